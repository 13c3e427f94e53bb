package cpw.mods.fml.common.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.packet.Packet;

/** Stand-in for FML's PacketDispatcher: sends through the running client's connection. */
public class PacketDispatcher {
	public static void sendPacketToServer(Packet packet) {
		Minecraft.func_71410_x().field_71439_g.field_71174_a.func_72552_c(packet);
	}
}

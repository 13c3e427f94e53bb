package net.minecraft.client.multiplayer;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.network.packet.NetHandler;
import net.minecraft.network.packet.Packet;

/** Stand-in for Minecraft's NetClientHandler: the client's end of its in-memory connection. */
public class NetClientHandler extends NetHandler {
	public NetClientHandler(EntityPlayer player) {
		super(player);
	}

	public void func_72552_c(Packet packet) {
		send(packet);
	}
}

package net.minecraft.network;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.packet.NetHandler;
import net.minecraft.network.packet.Packet;

/** Stand-in for Minecraft's NetServerHandler: the server's end of a player's in-memory connection. */
public class NetServerHandler extends NetHandler {
	public NetServerHandler(EntityPlayerMP player) {
		super(player);
	}

	public void func_72567_b(Packet packet) {
		send(packet);
	}
}

package net.minecraft.client;

import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.packet.NetHandler;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * Stand-in for the Minecraft client, not a game: a player in its own client world, joined in memory
 * to a player at x, z in the running stand-in server's world. The newest one is the running client.
 */
public class Minecraft {
	private static Minecraft instance;

	public final World field_71441_e = new World(true);
	public final EntityClientPlayerMP field_71439_g = new EntityClientPlayerMP(field_71441_e);
	/** The stand-in's own: this client's player on the server. */
	public final EntityPlayerMP serverPlayer;

	public Minecraft(WorldServer world, double x, double z) {
		serverPlayer = new EntityPlayerMP(world, x, z);
		NetHandler.connect(serverPlayer.field_71135_a, field_71439_g.field_71174_a);
		MinecraftServer.func_71196_a(MinecraftServer.func_71276_C()).field_72404_b.add(serverPlayer);
		instance = this;
	}

	public static Minecraft func_71410_x() {
		return instance;
	}
}

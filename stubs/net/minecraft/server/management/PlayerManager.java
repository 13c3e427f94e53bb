package net.minecraft.server.management;

import net.minecraft.entity.player.EntityPlayerMP;

/** Stand-in for Minecraft's PlayerManager: a player watches the chunks within the view distance of its own. */
public class PlayerManager {
	private final int viewDistance;

	public PlayerManager(int viewDistance) {
		this.viewDistance = viewDistance;
	}

	public boolean func_72694_a(EntityPlayerMP player, int chunkX, int chunkZ) {
		int playerX = (int) Math.floor(player.field_70165_t) >> 4;
		int playerZ = (int) Math.floor(player.field_70161_v) >> 4;
		return Math.abs(playerX - chunkX) <= viewDistance && Math.abs(playerZ - chunkZ) <= viewDistance;
	}
}

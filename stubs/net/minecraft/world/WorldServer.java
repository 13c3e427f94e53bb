package net.minecraft.world;

import net.minecraft.server.management.PlayerManager;

/** Stand-in for Minecraft's WorldServer: the server's world, with the manager of who watches which chunk. */
public class WorldServer extends World {
	private final PlayerManager playerManager;

	public WorldServer(int viewDistance) {
		super(false);
		this.playerManager = new PlayerManager(viewDistance);
	}

	public PlayerManager func_73040_p() {
		return playerManager;
	}
}

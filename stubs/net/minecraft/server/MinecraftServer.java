package net.minecraft.server;

import net.minecraft.server.management.ServerConfigurationManager;

/** Stand-in for Minecraft's server, not a game server: the running server and its player list. */
public class MinecraftServer {
	private static MinecraftServer instance;

	private final ServerConfigurationManager configurationManager = new ServerConfigurationManager();

	public MinecraftServer() {
		instance = this;
	}

	public static MinecraftServer func_71276_C() {
		return instance;
	}

	public static ServerConfigurationManager func_71196_a(MinecraftServer server) {
		return server.configurationManager;
	}
}

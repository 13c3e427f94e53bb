package net.minecraft.server.management;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's ServerConfigurationManager: the players on the server. */
public class ServerConfigurationManager {
	@SuppressWarnings("rawtypes")
	public final List field_72404_b = new ArrayList();
}

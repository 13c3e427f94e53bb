package net.minecraft.logging;

/** Stand-in for Minecraft's ILogAgent: the logger the host hands to packets. */
public interface ILogAgent {
	void func_98236_b(String warning);
}

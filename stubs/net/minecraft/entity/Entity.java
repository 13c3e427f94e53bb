package net.minecraft.entity;

import net.minecraft.world.World;

/** Stand-in for Minecraft's Entity: a thing in a world at a position. */
public abstract class Entity {
	public World field_70170_p;
	public double field_70165_t, field_70163_u, field_70161_v;

	public Entity(World world) {
		this.field_70170_p = world;
	}
}

package net.minecraft.block;

/** Stand-in for Minecraft's Block: a block kind, listed by its id. */
public class Block {
	public static final Block[] field_71973_m = new Block[4096];

	public final int field_71990_ca;

	public Block(int id) {
		this.field_71990_ca = id;
		field_71973_m[id] = this;
	}
}

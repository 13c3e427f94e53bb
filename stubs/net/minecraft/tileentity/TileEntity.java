package net.minecraft.tileentity;

import net.minecraft.world.World;

/** Stand-in for Minecraft's TileEntity: the extra data of the block at x, y, z in a world. */
public abstract class TileEntity {
	public World field_70331_k;
	public int field_70329_l, field_70330_m, field_70327_n;

	public int func_70322_n() {
		return field_70331_k.func_72805_g(field_70329_l, field_70330_m, field_70327_n);
	}
}

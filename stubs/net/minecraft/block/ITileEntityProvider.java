package net.minecraft.block;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

/** Stand-in for Minecraft's ITileEntityProvider: a block that makes a tile entity where it is placed. */
public interface ITileEntityProvider {
	TileEntity func_72274_a(World world);
}

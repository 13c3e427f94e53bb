package zalveza.mods.barrels;

import net.minecraft.block.Block;
import net.minecraft.block.ITileEntityProvider;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

/**
 * The barrel block; each placed barrel keeps its contents in a TileEntityBarrel
 */
public class BlockBarrel extends Block implements ITileEntityProvider {
	public BlockBarrel(int id) {
		super(id);
	}

	@Override
	public TileEntity func_72274_a(World world) {
		return new TileEntityBarrel();
	}

	/**
	 * The barrel at x, y, z, or null where there is none
	 */
	public static TileEntityBarrel getTileEntity(World world, int x, int y, int z) {
		TileEntity tileEntity = world.func_72796_p(x, y, z);
		return tileEntity instanceof TileEntityBarrel ? (TileEntityBarrel) tileEntity : null;
	}
}

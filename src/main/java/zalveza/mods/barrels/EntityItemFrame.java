package zalveza.mods.barrels;

import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/**
 * An item frame on one side (0..3) of the barrel at x, y, z, showing an item
 */
public class EntityItemFrame extends Entity {
	public final int side;
	private ItemStack item;

	public EntityItemFrame(World world, int x, int y, int z, int side) {
		super(world);
		this.field_70165_t = x + 0.5;
		this.field_70163_u = y + 0.5;
		this.field_70161_v = z + 0.5;
		this.side = side;
	}

	public void func_82334_a(ItemStack item) {
		this.item = item;
	}

	public ItemStack func_82335_i() {
		return item;
	}
}

package net.minecraft.item;

import net.minecraft.world.World;
import net.minecraft.world.storage.MapData;

/** Stand-in for Minecraft's map item: its data is the world's MapData "map_" + damage. */
public class ItemMap extends Item {
	public ItemMap(int id) {
		super(id);
	}

	public MapData func_77873_a(ItemStack stack, World world) {
		return world.func_72943_a(MapData.class, "map_" + stack.func_77960_j());
	}
}

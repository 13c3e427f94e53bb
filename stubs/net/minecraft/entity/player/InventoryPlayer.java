package net.minecraft.entity.player;

import net.minecraft.item.ItemStack;

/** Stand-in for Minecraft's InventoryPlayer: the 36 slots of a player's main inventory. */
public class InventoryPlayer {
	public ItemStack[] field_70462_a = new ItemStack[36];
}

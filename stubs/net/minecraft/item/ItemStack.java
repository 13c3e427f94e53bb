package net.minecraft.item;

import net.minecraft.nbt.NBTTagCompound;

/** Stand-in for Minecraft's ItemStack: an item id, count, damage and tag. */
public class ItemStack {
	public int field_77993_c;
	public int field_77994_a;
	public int field_77992_b;
	private int damage;
	private NBTTagCompound tag;

	public ItemStack(int id, int count, int damage) {
		this.field_77993_c = id;
		this.field_77994_a = count;
		this.damage = damage;
	}

	public int func_77960_j() {
		return damage;
	}

	public NBTTagCompound func_77978_p() {
		return tag;
	}

	public void func_77982_d(NBTTagCompound tag) {
		this.tag = tag;
	}

	public ItemStack func_77946_l() {
		ItemStack copy = new ItemStack(field_77993_c, field_77994_a, damage);
		// The copy shares this tag, unlike Minecraft's copy, which copies the tag too.
		copy.tag = tag;
		return copy;
	}

	public Item func_77973_b() {
		return Item.field_77698_e[field_77993_c];
	}
}

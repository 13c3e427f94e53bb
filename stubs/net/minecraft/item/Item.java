package net.minecraft.item;

/** Stand-in for Minecraft's Item: an item kind, listed by its id (256 above the number it is made with). */
public class Item {
	public static final Item[] field_77698_e = new Item[32000];
	public static final ItemMap field_77744_bd = new ItemMap(102);

	public final int field_77779_bT;

	public Item(int id) {
		this.field_77779_bT = 256 + id;
		field_77698_e[field_77779_bT] = this;
	}
}

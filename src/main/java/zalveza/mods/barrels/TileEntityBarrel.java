package zalveza.mods.barrels;

import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;

/**
 * A barrel: many items of one kind (the whole count in one ItemStack), the side it faces
 * and an item frame on each side where one is attached.
 */
public class TileEntityBarrel extends TileEntity {
	private ItemStack item;
	private int orientation;
	private final EntityItemFrame[] frames = new EntityItemFrame[4];
	private Integer[] lastSlotsChanged;

	public ItemStack getRawItem() {
		return item;
	}

	public void setItem(ItemStack item) {
		this.item = item;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public EntityItemFrame[] getFrames() {
		return frames;
	}

	/**
	 * The player slots the client changed and waits to see confirmed
	 */
	public Integer[] getLastSlotsChanged() {
		return lastSlotsChanged;
	}

	public void setLastSlotsChanged(Integer[] lastSlotsChanged) {
		this.lastSlotsChanged = lastSlotsChanged;
	}

	/**
	 * After an update: each attached frame shows one of the barrel's item
	 */
	public void localUpdate() {
		for (EntityItemFrame frame : frames) {
			if (frame == null) continue;
			ItemStack shown = null;
			if (item != null) {
				shown = item.func_77946_l();
				shown.field_77994_a = 1;
			}
			frame.func_82334_a(shown);
		}
	}

	/**
	 * Same item: both null, or the same id, damage and tag; the count is not compared
	 */
	public static boolean equals(ItemStack a, ItemStack b) {
		if (a == null || b == null) return a == b;
		return a.field_77993_c == b.field_77993_c && a.func_77960_j() == b.func_77960_j()
				&& (a.func_77978_p() == null ? b.func_77978_p() == null : a.func_77978_p().equals(b.func_77978_p()));
	}
}

package net.minecraft.world.storage;

import net.minecraft.nbt.NBTTagCompound;

/** Stand-in for Minecraft's MapData: a map's centre and colours, read from and written to a tag. */
public class MapData {
	public final String field_76190_i;
	public int field_76201_a, field_76199_b;
	public byte[] field_76198_e = new byte[16384];

	public MapData(String name) {
		this.field_76190_i = name;
	}

	public void func_76184_a(NBTTagCompound tag) {
		field_76201_a = tag.func_74762_e("xCenter");
		field_76199_b = tag.func_74762_e("zCenter");
		field_76198_e = tag.func_74770_j("colors");
	}

	public void func_76187_b(NBTTagCompound tag) {
		tag.func_74768_a("xCenter", field_76201_a);
		tag.func_74768_a("zCenter", field_76199_b);
		tag.func_74773_a("colors", field_76198_e);
	}
}

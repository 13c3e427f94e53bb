package net.minecraft.nbt;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's NBTTagCompound: named values, equal when all of them are. */
public class NBTTagCompound extends NBTBase {
	private static final long serialVersionUID = 1L;

	private final Map<String, Object> values = new HashMap<String, Object>();

	public void func_74768_a(String name, int value) {
		values.put(name, value);
	}

	public int func_74762_e(String name) {
		return values.containsKey(name) ? (Integer) values.get(name) : 0;
	}

	public void func_74773_a(String name, byte[] value) {
		values.put(name, value);
	}

	public byte[] func_74770_j(String name) {
		return values.containsKey(name) ? (byte[]) values.get(name) : new byte[0];
	}

	public void func_74778_a(String name, String value) {
		values.put(name, value);
	}

	@Override
	public boolean equals(Object o) {
		// No name is compared here, unlike Minecraft, where tags with different names are unequal.
		if (!(o instanceof NBTTagCompound) || !values.keySet().equals(((NBTTagCompound) o).values.keySet())) return false;
		for (String name : values.keySet())
			if (!Arrays.deepEquals(new Object[] { values.get(name) }, new Object[] { ((NBTTagCompound) o).values.get(name) }))
				return false;
		return true;
	}

	@Override
	public int hashCode() {
		return values.keySet().hashCode();
	}
}

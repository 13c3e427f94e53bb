package net.minecraft.nbt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Stand-in for Minecraft's NBTBase: a tag is written with Java's serialization, behind its length. */
public abstract class NBTBase implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Writes Java serialization behind an int length, unlike Minecraft, which writes the tag's
	 * type byte, name and payload.
	 */
	public static void func_74731_a(NBTBase tag, DataOutput out) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream objects = new ObjectOutputStream(bytes);
		objects.writeObject(tag);
		objects.close();
		out.writeInt(bytes.size());
		out.write(bytes.toByteArray());
	}

	public static NBTBase func_74739_b(DataInput in) throws IOException {
		byte[] bytes = new byte[in.readInt()];
		in.readFully(bytes);
		try {
			return (NBTBase) new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		}
	}
}

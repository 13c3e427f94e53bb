package net.minecraft.network.packet;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.logging.ILogAgent;

/**
 * Stand-in for Minecraft's Packet (not Minecraft's code): an id map, and a packet sent as its id byte
 * followed by the bytes of func_73273_a, read back as a new instance of the class registered for that id.
 */
public abstract class Packet {
	private static final Map<Integer, Class<? extends Packet>> classes = new HashMap<Integer, Class<? extends Packet>>();
	private static final Map<Class<? extends Packet>, Integer> ids = new HashMap<Class<? extends Packet>, Integer>();

	public boolean field_73287_r;
	public ILogAgent field_98193_m;

	public static void func_73285_a(int id, boolean client, boolean server, Class<? extends Packet> type) {
		classes.put(id, type);
		ids.put(type, id);
	}

	/** The stand-in's own: writes the packet's id and its data. */
	public static void writePacket(Packet packet, DataOutput out) throws IOException {
		Integer id = ids.get(packet.getClass());
		if (id == null) throw new IOException("Packet class not registered: " + packet.getClass().getName());
		out.write(id);
		packet.func_73273_a(out);
	}

	/** The stand-in's own: reads one packet's id and its data. */
	public static Packet readPacket(DataInput in) throws IOException {
		int id = in.readUnsignedByte();
		Class<? extends Packet> type = classes.get(id);
		if (type == null) throw new IOException("Bad packet id " + id);
		Packet packet;
		try {
			packet = type.newInstance();
		} catch (Exception e) {
			throw new IOException(e);
		}
		packet.func_73267_a(in);
		return packet;
	}

	public abstract void func_73267_a(DataInput in) throws IOException;

	public abstract void func_73273_a(DataOutput out) throws IOException;

	public abstract void func_73279_a(NetHandler handler);

	public abstract int func_73284_a();
}

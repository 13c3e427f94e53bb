package net.minecraft.network.packet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import net.minecraft.entity.player.EntityPlayer;

/**
 * Stand-in for Minecraft's NetHandler (not Minecraft's code): one end of an in-memory connection.
 * Sending writes the packet's bytes into the other end's queue; processReadPackets reads them back.
 */
public abstract class NetHandler {
	private final EntityPlayer player;
	private final ByteArrayOutputStream received = new ByteArrayOutputStream();
	private NetHandler peer;

	protected NetHandler(EntityPlayer player) {
		this.player = player;
	}

	public EntityPlayer getPlayer() {
		return player;
	}

	/** The stand-in's own: joins two ends. */
	public static void connect(NetHandler a, NetHandler b) {
		a.peer = b;
		b.peer = a;
	}

	protected void send(Packet packet) {
		try {
			Packet.writePacket(packet, new DataOutputStream(peer.received));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** The stand-in's own: reads every packet queued so far and processes each with this handler. */
	public void processReadPackets() throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(received.toByteArray()));
		received.reset();
		while (in.available() > 0)
			Packet.readPacket(in).func_73279_a(this);
	}
}

/*
 * Packs barrel state, frame changes, block metadata, orientation, slot requests and slices of
 * player inventory into compact byte arrays. It also decodes those arrays back into type-tagged
 * Object arrays and pushes packets to players. Every packet starts with the variable-length
 * position from encodeCoordinates, then one header byte whose bits 6-7 choose the kind: 01 marks a
 * short control packet, and any other value marks an item update. encode and encodePlayerInventory
 * must stay in lockstep with decode: the same bit positions, the same little-endian byte counts
 * from getLength, and the same walk through player slots. The send methods wrap state in a
 * PacketBarrel and hand it to sendPacket, which filters players by world and chunk.
 */
package zalveza.mods.barrels.server;

import cpw.mods.fml.common.network.PacketDispatcher;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import zalveza.mods.barrels.TileEntityBarrel;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.packet.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;
import net.minecraft.world.storage.MapData;

/**
 * Keeps no per-packet state; each encode and decode builds its own streams, so the one shared
 * instance can serve every caller.
 */
public class PacketHandler {

	/**
	 * Created eagerly when the class loads; the private constructor makes getInstance the only way
	 * to reach it.
	 */
	private static PacketHandler instance = new PacketHandler();

	public static PacketHandler getInstance() {
		return instance;
	}

	private PacketHandler() {
	}

	/**
	 * Creates and sends packet type #1
	 */
	public void updateClients(TileEntityBarrel barrel, boolean sendAdditional) {
		updateClients(barrel, sendAdditional, null);
	}

	/**
	 * Creates and sends packet type #1
	 */
	public void updateClients(TileEntityBarrel barrel, boolean sendAdditional, Entity[] exception) {
		// The IOException is rethrown unchecked, so callers need no handler; sendPacket skips the
		// entities in exception by reference identity.
		try {
			sendPacket(barrel.field_70329_l, barrel.field_70327_n, barrel.field_70331_k, new PacketBarrel(barrel.field_70329_l, barrel.field_70330_m,
					barrel.field_70327_n, barrel.getRawItem(), barrel.getOrientation(), barrel.getFrames(), sendAdditional,
					null), exception);
		} catch (IOException e) {
			throw new RuntimeException("Someting that sould never happen happens", e);
		}
	}

	/**
	 * Creates and sends packet type #1
	 */
	public void updateClient(EntityPlayerMP player, TileEntityBarrel barrel, boolean sendAdditional,
			Integer[] playerSlots, ItemStack[] playerItemStacks) {
		// Goes straight to this one player's field_71135_a through func_72567_b, without the
		// world, chunk and exclusion checks that sendPacket applies.
		player.field_71135_a.func_72567_b(new PacketBarrel(barrel.field_70329_l, barrel.field_70330_m, barrel.field_70327_n, barrel
				.getRawItem(), barrel.getOrientation(), barrel.getFrames(), sendAdditional, null, playerSlots,
				playerItemStacks));
	}

	/**
	 * Encodes packet type #1
	 */
	public byte[] encode(int x, int y, int z, ItemStack item, int side, boolean[] attachedFrames, boolean sendAll,
			MapData map) throws IOException {
		return encode(x, y, z, item, side, attachedFrames, sendAll, map, null, null);
	}

	/**
	 * Encodes packet type #1
	 */
	public byte[] encode(int x, int y, int z, ItemStack item, int side, boolean[] attachedFrames, boolean sendAll,
			MapData map, Integer[] playerSlots, ItemStack[] playerItemStacks) throws IOException {
		// out and data share one buffer, so raw out.write calls and data.write calls interleave,
		// and their call order is the wire order.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(out);
		out.write(encodeCoordinates(x, y, z));
		int sizeStack = 0;
		int sizeMeta = 0;
		// Block form needs the id to fit in 12 bits and the metadata in 4 bits, for example id 35
		// with meta 14; negative values fail both masks.
		boolean sendAsBlock = item != null && (item.field_77993_c & ~4095) == 0 && (item.func_77960_j() & ~15) == 0;
		boolean sendExtraByte = item != null && sendAll;
		// The item's own tag, map data or a player slot list each force the NBT section, because
		// its mode byte also announces the trailing inventory block.
		boolean sendNBTData = item != null && (item.func_77978_p() != null || map != null || playerSlots != null);
		int packed = 0;
		// For an empty barrel the header is 0xC0 | frames<<2 | side; frame index 1 with side 3
		// gives 0xC0 | 0x08 | 3 = 0xCB, and decode treats bits 6-7 = 11 as the empty case.
		if (item == null) {
			for (int i = 0; i < attachedFrames.length; i++) {
				if (attachedFrames[i]) {
					packed |= 4 << i;
				}
			}
			packed |= 192 | side & 3;
		} else {
			sizeMeta = getLength(item.func_77960_j());
			// Any id up to 16 bits with meta up to 15 is upgraded to block form, and the top
			// nibble of the id travels in the extra byte. The initial block test implies this one,
			// so block form always has the extra byte.
			if ((item.field_77993_c & ~65535) == 0 && (item.func_77960_j() & ~15) == 0) {
				sendExtraByte = true;
				sendAsBlock = true;
			} else if (!sendAsBlock && (item.field_77993_c & 256) != 0 && (item.field_77993_c & ~511) == 0) {
				// Ids 256-511 keep a one-byte id, with bit 8 moved into the extra byte.
				sendExtraByte = true;
				sendAsBlock = false;
			} else if (!sendAsBlock && item.func_77960_j() == 0) {
				// Zero metadata gets the extra byte, so its ignoreMeta flag can drop the metadata
				// bytes entirely.
				sendExtraByte = true;
			}
			// Item header: bit 7 extra byte, bit 5 NBT section, bit 4 block form, bits 2-3 stack
			// byte count minus one, bits 0-1 side or metadata byte count minus one. Bit 6 stays
			// clear, which keeps this header apart from the empty-barrel and control headers.
			if (sendExtraByte) packed |= 128;
			if (sendNBTData) packed |= 32;
			if (sendAsBlock) packed |= 16;
			// getLength gives the byte count minus one: a stack of 64 yields 0 (one byte) and 300
			// yields 1 (two bytes).
			sizeStack = getLength(item.field_77994_a);
			packed |= sizeStack << 2;
		}
		// In block form the metadata rides in the id bytes, so the header's low bits hold side;
		// otherwise side goes to bits 6-7 of the extra byte.
		if (sendAsBlock) {
			packed |= side & 3;
		} else {
			packed |= sizeMeta;
		}
		data.write(packed);
		if (item != null) {
			boolean ignoreMeta = false;
			if (sendExtraByte) {

				// Extra byte: bits 0-3 frames and bits 6-7 side outside block form. In block form
				// bits 4-7 hold id bits 12-15; outside it, bit 5 is the one-byte-id flag and bit 4
				// holds either id bit 8 or ignoreMeta.
				int additionalData = 0;
				if (!sendAsBlock) additionalData |= (side & 3) << 6;
				if (sendAsBlock) {
					additionalData |= (item.field_77993_c & 0xf000) >> 8;
				} else if ((item.field_77993_c & ~511) == 0) {
					// Id 300 (0x12C) sets bit 5 and, through (300 & 256) >> 4, bit 4; decode
					// rebuilds 0x2C | 0x10 << 4 = 300.
					additionalData |= 32 | (item.field_77993_c & 256) >> 4;
				} else {
					ignoreMeta = item.func_77960_j() == 0;
					additionalData |= ignoreMeta ? 16 : 0;
				}
				for (int i = 0; i < attachedFrames.length; i++) {
					if (attachedFrames[i]) {
						additionalData |= 1 << i;
					}
				}
				data.write(additionalData);
			}
			if (sendAsBlock) {
				// These two bytes carry id bits 4-11, then id bits 0-3 over metadata bits 0-3, and
				// write keeps only the low 8 bits; id 35 with meta 14 gives 0x02, 0x3E.
				data.write(item.field_77993_c >> 4);
				data.write(item.field_77993_c << 4 | item.func_77960_j() & 15);
			} else {
				// A one-byte id is valid only when bit 8 has already gone into the extra byte;
				// decode picks the width from the same bit 5 flag.
				if (sendExtraByte && (item.field_77993_c & ~511) == 0) {
					data.write(item.field_77993_c);
				} else {
					data.writeShort(item.field_77993_c);
				}
				// Metadata and stack size are written little-endian, low byte first, with counts
				// fixed earlier by getLength.
				if (!ignoreMeta) {
					for (int i = 0; i <= sizeMeta; i++) {
						data.write(item.func_77960_j() >> i * 8);
					}
				}
			}
			for (int i = 0; i <= sizeStack; i++) {
				data.write(item.field_77994_a >> i * 8);
			}
			if (sendNBTData) {
				// nbtMode: bit 0 means player slots follow, bit 1 a map tag, bit 2 the item's tag.
				// A map takes precedence, so the item's own tag is not written when map is given.
				int nbtMode = playerSlots != null ? 1 : 0;
				NBTTagCompound tag = null;
				if (map != null) {
					nbtMode |= 2;
					tag = new NBTTagCompound();
					map.func_76187_b(tag);
				} else if (item.func_77978_p() != null) {
					nbtMode |= 4;
					tag = item.func_77978_p();
				}
				data.write(nbtMode);
				if (tag != null) NBTBase.func_74731_a(tag, data);
			}
		}

		// The inventory block follows only when the NBT mode announced it or the barrel is empty,
		// matching the cases where decode sets readPlayerSlots.
		if ((sendNBTData && playerSlots != null) || item == null) {
			//It sends all the bytes, including: Slot#, size, and ItemID, this is if we have no set-up yet.
			data.write(encodePlayerInventory(playerSlots, playerItemStacks, item));

		}
		return out.toByteArray();
	}

	/**
	 * Returns the bytes needed minus one (0-3) for a non-negative value: 255 gives 0, 256 gives 1,
	 * 70000 gives 2. A negative input has its high bits set and gives 3.
	 */
	private int getLength(int i) {
		if ((i & ~255) == 0) {
			return 0;
		} else if ((i & ~65535) == 0) {
			return 1;
		} else if ((i & ~16777215) == 0) {
			return 2;
		} else {
			return 3;
		}
	}

	/**
	 * It sends all the bytes, including: Slot#, size, and ItemID, this is if we have no set-up yet.
	 */
	private byte[] encodePlayerInventory(Integer[] slots, ItemStack[] items, ItemStack item) throws IOException {
		// Writes a count byte. For each slot it then writes a slot byte (number in bits 0-6, bit 7
		// flagging more info), then optionally an info byte, an item-info byte, id, metadata and
		// NBT, and finally the stack bytes. Each item is compared with the one before it, starting
		// from the barrel item, so a repeated item costs only the slot and stack bytes.
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		//Writes the needed size

		data.write(slots == null ? 0 : slots.length);
		if (slots != null && slots.length > 0) {
			ItemStack playerItem = item;
			int itemIDSize = 0, itemMetadataSize = 0;
			// Entries are removed from the end of this mutable copy, so slots go out last to
			// first; decode receives them in reverse order, each still paired with its slot
			// number.
			List<Integer> playerSlots = new ArrayList<Integer>(Arrays.asList(slots));

			//Writes the slot it belongs to, itemstacksize and itemID
			while (!playerSlots.isEmpty()) {
				// The inner loop only walks to the last remaining entry: index ends at size minus
				// one, and the match test runs against that entry alone.
				int index = -1;
				boolean itemDoesNotMatch= true;
				for (Iterator<Integer> i = playerSlots.iterator(); i.hasNext();) {
					index++;
					i.next();
					if(!i.hasNext() && TileEntityBarrel.equals(playerItem, items[index])){
						itemDoesNotMatch = false;
					}
				}
				// An int argument makes this remove by position. index also addresses the original
				// slots and items arrays, which works because entries always leave from the end.
				playerSlots.remove(index);
				playerItem = items[index];

				//The high bit flags a slot that carries more than a single stack size byte
				data.write((slots[index] & 127) | ((itemDoesNotMatch || playerItem != null
						&& (playerItem.field_77994_a & ~255) != 0) ? 0x80 : 0));

				// Extra info is needed for a changed item or a stack above 255; an equal item with
				// a small stack needs only the trailing stack byte.
				if (itemDoesNotMatch || (playerItem != null && (playerItem.field_77994_a & ~255) != 0)) {
					if (playerItem != null) {
						if ((playerItem.field_77994_a & ~255) != 0) {
							//Stack size longer than one byte
							int stackLen = getLength(playerItem.field_77994_a);
							// Long-stack info byte: bits 0-1 are the stack byte count minus one,
							// bit 6 marks the long form, and bit 5 says an item-info byte follows.
							// A stack of 1000 with a new item gives 1 | 0x40 | 0x20 = 0x61.
							data.write(stackLen | 0x40 | (itemDoesNotMatch ? 0x20 : 0));
	
							if (itemDoesNotMatch) {
								itemIDSize = getLength(playerItem.field_77993_c);
								itemMetadataSize = getLength(playerItem.func_77960_j());
								// Item-info byte: bits 0-1 id byte count minus one, bits 2-3
								// metadata count minus one, bit 4 zero metadata (no metadata
								// bytes), bit 7 NBT follows. Bit 6 is never set here.
								data.write(itemIDSize | (playerItem.func_77960_j() == 0 ? 16 : 0) | itemMetadataSize << 2
										| (playerItem.func_77978_p() == null ? 0 : 0x80));
	
								for (int ii = 0; ii <= itemIDSize; ii++) {
									data.write(playerItem.field_77993_c >> ii * 8);
								}
								if (playerItem.func_77960_j() != 0) {
									for (int ii = 0; ii <= itemMetadataSize; ii++) {
										data.write(playerItem.func_77960_j() >> ii * 8);
									}
								}
								if (playerItem.func_77978_p() != null) {
									NBTBase.func_74731_a(playerItem.func_77978_p(), new DataOutputStream(data));
								}
							}
							for (int ii = 0; ii <= stackLen; ii++) {
								data.write(playerItem.field_77994_a >> ii * 8);
							}
						} else {
							//New item with a single byte stack size
							itemIDSize = getLength(playerItem.field_77993_c);
							itemMetadataSize = getLength(playerItem.func_77960_j());
							// Here the item-info byte doubles as the info byte; decode sees bit 6
							// clear and reads it as item info.
							data.write(itemIDSize | (playerItem.func_77960_j() == 0 ? 16 : 0) | itemMetadataSize << 2
									| (playerItem.func_77978_p() == null ? 0 : 0x80));
	
							for (int ii = 0; ii <= itemIDSize; ii++) {
								data.write(playerItem.field_77993_c >> ii * 8);
							}
							if (playerItem.func_77960_j() != 0) {
								for (int ii = 0; ii <= itemMetadataSize; ii++) {
									data.write(playerItem.func_77960_j() >> ii * 8);
								}
							}
							if (playerItem.func_77978_p() != null) {
								NBTBase.func_74731_a(playerItem.func_77978_p(), new DataOutputStream(data));
							}
						}
					} else {
						// 192 sets bits 6 and 7, which decode reads as a long-form slot with no
						// item.
						data.write(192);
					}
				}
				// A small stack always ends with one stack byte, flagged or not; an empty slot
				// writes nothing more.
				if (playerItem != null && (playerItem.field_77994_a & ~255) == 0) {
					data.write(playerItem.field_77994_a);
				}
			}
		}
		return data.toByteArray();
	}

	private byte[] encodeCoordinates(int x, int y, int z) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Only magnitudes are written, so only x and z keep a sign through the header; y goes out
		// as its absolute value. For (-300, 64, 5) the header is 0x41, followed by 0x2C, 0x01,
		// 0x40, 0x05.
		int lengthX = getLength(Math.abs(x));
		int lengthY = getLength(Math.abs(y));
		int lengthZ = getLength(Math.abs(z));
		//Lengths of the 3 coordinates and the sign bits of x and z
		out.write(lengthX | lengthY << 2 | lengthZ << 4 | (x < 0 ? 0x40 : 0) | (z < 0 ? 0x80 : 0));
		for (int i = 0; i <= lengthX; i++) {
			out.write(Math.abs(x) >> i * 8);
		}
		for (int i = 0; i <= lengthY; i++) {
			out.write(Math.abs(y) >> i * 8);
		}
		for (int i = 0; i <= lengthZ; i++) {
			out.write(Math.abs(z) >> i * 8);
		}
		return out.toByteArray();
	}

	private int[] decodeCoordinates(InputStream in) throws IOException {
		int x = 0, y = 0, z = 0;
		// Reads the lengths from the header, then the little-endian magnitudes, and applies the x
		// and z signs last.
		int packed = in.read();
		int lengthX = packed >> 0 & 3;
		int lengthY = packed >> 2 & 3;
		int lengthZ = packed >> 4 & 3;
		for (int i = 0; i <= lengthX; i++) {
			x |= in.read() << i * 8;
		}
		for (int i = 0; i <= lengthY; i++) {
			y |= in.read() << i * 8;
		}
		for (int i = 0; i <= lengthZ; i++) {
			z |= in.read() << i * 8;
		}
		if ((packed & 0x40) != 0) x = -x;
		if ((packed & 0x80) != 0) z = -z;
		return new int[] { x, y, z };
	}

	/**
	 * Creates and sends packet type #4
	 */
	public void sendClientsFrameChange(TileEntityBarrel barrel) {
		sendClientsFrameChange(barrel, null);
	}

	/**
	 * Creates and sends packet type #4
	 */
	public void sendClientsFrameChange(TileEntityBarrel barrel, Entity[] exception) {
		try {
			sendPacket(barrel.field_70329_l, barrel.field_70327_n, barrel.field_70331_k, new PacketBarrel(barrel.field_70329_l, barrel.field_70330_m,
					barrel.field_70327_n, barrel.getFrames()), exception);
		} catch (IOException e) {
			throw new RuntimeException("Something that sould never happen happens", e);
		}
	}

	/**
	 * Encodes packet type #4
	 */
	public byte[] encodeFrames(int x, int y, int z, boolean[] frames) {
		// An IOException is only printed, and whatever is in the buffer is still returned.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(encodeCoordinates(x, y, z));
			int frame = 0;
			for (int i = 0; i < frames.length; i++) {
				if (frames[i]) {
					frame |= 1 << i;
				}
			}
			// 0x40 with subtype 0 in bits 4-5 marks a frame packet; decode reads four frame bits
			// from the low nibble.
			out.write(0x40 | frame);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	/**
	 * Creates and sends packet type #3
	 */
	public void sendClientsBlockChange(TileEntityBarrel barrel) {
		sendClientsBlockChange(barrel, null);
	}

	/**
	 * Creates and sends packet type #3
	 */
	public void sendClientsBlockChange(TileEntityBarrel barrel, Entity[] exception) {
		try {
			sendPacket(barrel.field_70329_l, barrel.field_70327_n, barrel.field_70331_k, new PacketBarrel(barrel.field_70329_l, barrel.field_70330_m,
					barrel.field_70327_n, barrel.func_70322_n(), true), exception);
		} catch (IOException e) {
			throw new RuntimeException("Something that sould never happen happens", e);
		}
	}

	/**
	 * Encodes packet type #3
	 */
	public byte[] encodeMetadata(int x, int y, int z, int metadata) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(encodeCoordinates(x, y, z));
			// 0x50 is control subtype 1; decode keeps the metadata from the low four bits.
			out.write(0x50 | metadata);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	/**
	 * Encodes packet type #5
	 */
	public byte[] encodeOrientation(int x, int y, int z, int orientation) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(encodeCoordinates(x, y, z));
			// 0x60 is control subtype 2; decode keeps the orientation from the low two bits.
			out.write(0x60 | orientation);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	/**
	 * Encodes packet type #0, #8 and #9
	 */
	public byte[] encodeRequest(int x, int y, int z, Integer[] slots, boolean sendItem) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(encodeCoordinates(x, y, z));
			// 0x70 alone is a bare request (type 0). With slots, 0x71 decodes as type 8 and 0x73
			// as type 9, followed by a one-byte count and one byte per slot.
			out.write(0x70 | (slots != null ? (sendItem ? 1 : 3) : 0));
			if (slots != null) {
				out.write(slots.length);
				for (int i : slots) {
					out.write(i);
				}
			}
		} catch (IOException e) {
			throw new RuntimeException("Someting that sould never happen happens", e);
		}
		return out.toByteArray();
	}

	/**
	 * Encodes packet type #10
	 */
	public byte[] encodePlayerItem(int x, int y, int z, Integer[] playerSlots, ItemStack[] playerItemStacks) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(encodeCoordinates(x, y, z));
			// 0x78 sets bit 3, which decode reads as type 10 with an inventory block. Passing null
			// as the starting item makes the first slot compare against no item, as decode does.
			out.write(0x78);
			out.write(encodePlayerInventory(playerSlots, playerItemStacks, null));
		} catch (IOException io) {

			io.printStackTrace();

		}
		return out.toByteArray();
	}

	/**
	 * Creates and sends packet type #5
	 */
	public void sendClientsOrientationChange(TileEntityBarrel barrel) {
		sendClientsOrientationChange(barrel, null);
	}

	/**
	 * Creates and sends packet type #5
	 */
	public void sendClientsOrientationChange(TileEntityBarrel barrel, Entity[] exception) {
		try {
			sendPacket(barrel.field_70329_l, barrel.field_70327_n, barrel.field_70331_k, new PacketBarrel(barrel.field_70329_l, barrel.field_70330_m,
					barrel.field_70327_n, barrel.getOrientation(), false), exception);
		} catch (IOException e) {
			throw new RuntimeException("Something that sould never happen happens", e);
		}
	}

	//Sends the packet to every player in the world watching the chunk, except the excluded ones
	@SuppressWarnings("unchecked")
	private void sendPacket(int x, int z, World world, Packet packet, Entity[] exception) throws IOException {
		// The arithmetic shift floors toward negative infinity, so x = -1 lands in chunk -1 and x
		// = 15 in chunk 0.
		int chunkX = x >> 4;
		int chunkZ = z >> 4;

		for (Iterator<EntityPlayerMP> i = MinecraftServer.func_71196_a(MinecraftServer.func_71276_C()).field_72404_b
				.iterator(); i.hasNext();) {
			EntityPlayerMP player = i.next();
			boolean found = false;
			if (exception != null) {
				for (Entity e : exception) {
					// Exclusion uses reference identity, not equals.
					if (e == player) {
						found = true;

					}
				}
			}
			if (found) continue;
			// The world test is a reference comparison with the world passed in.
			if (player.field_70170_p == world && player.func_71121_q().func_73040_p().func_72694_a(player, chunkX, chunkZ)) {
				player.field_71135_a.func_72567_b(packet);
			}
		}
	}

	/**
	 * Sends an item request to the server
	 */
	public void sendServerRequestForItem(int x, int y, int z) {
		PacketDispatcher.sendPacketToServer(new PacketBarrel(x, y, z));
	}

	/**
	 * Sends an item request for the given player slots to the server
	 */
	public void sendServerRequestForItem(int x, int y, int z, Integer[] slots) {
		PacketDispatcher.sendPacketToServer(new PacketBarrel(x, y, z, slots));
	}

	public Object[] decode(InputStream stream) throws IOException {
		// Fills only the locals the decoded type uses; the rest keep -1 or null and are left out
		// of the returned array.
		int x = 0, y = 0, z = 0, type = -1, blockMetadata = -1;
		Boolean[] frames = null;
		ItemStack item = null;
		int orientation = -1;
		NBTTagCompound map = null;
		Integer[] playerSlots = null;
		ItemStack[] playerItemStacks = null;
		boolean readPlayerSlots = false;
		DataInputStream data = new DataInputStream(stream);
		int[] coords = decodeCoordinates(data);
		x = coords[0];
		y = coords[1];
		z = coords[2];
		int packed = data.read();
		// Control header 01xxxxxx: bits 4-5 choose frames, metadata, orientation or a request.
		if ((packed & 0xC0) == 0x40) {
			switch ((packed & 0x30) >> 4) {
			// frames
			case 0:
				type = 4;
				frames = new Boolean[4];
				for (int i = 0; i < frames.length; i++) {
					frames[i] = (packed & 1 << i) != 0;
				}
				break;
			// metadata
			case 1:
				type = 3;
				blockMetadata = packed & 15;
				break;
			// orientation
			case 2:
				type = 5;
				orientation = packed & 3;
				break;
			// requests
			case 3:
				// 0x78 (bit 3) carries an inventory block; 0x71 and 0x73 carry a slot list whose
				// length comes from the next byte.
				if ((packed & 0x08) != 0) {
					type = 10;
					readPlayerSlots = true;
				} else if ((packed & 0x01) != 0) {
					type = (packed & 0x02) != 0 ? 9 : 8;
					int len = data.read();
					playerSlots = new Integer[len];
					for (int i = 0; i < len; i++) {
						playerSlots[i] = data.read();
					}
				} else {
					type = 0;
				}
			}
		} else {
			type = 1;
			// Bit 6 set here means bits 6-7 are 11, the empty-barrel header: frames in bits 2-5,
			// side in bits 0-1, always followed by an inventory block.
			if ((packed & 0x40) != 0) {
				//Empty barrel
				item = null;
				orientation = packed & 0x03;
				frames = new Boolean[4];
				for (int i = 0; i < frames.length; i++) {
					frames[i] = (packed & 4 << i) != 0;
				}
				readPlayerSlots = true;
				type = 6;
			} else {
				int additionalData = -1;
				if ((packed & 0x80) != 0) {
					additionalData = data.read();
				}
				int blockid = 0, metadata = 0, stackSize = 0;
				if ((packed & 0x10) != 0) {
					// Block form: id = first<<4 | second>>4 | (extra bits 4-7) << 8. Bytes 0x02,
					// 0x3E with extra byte 0x00 give id 35 and metadata 14.
					blockid = data.read() << 4;
					int idLowAndMetadata = data.read();
					blockid |= idLowAndMetadata >> 4;
					if (additionalData != -1) {
						blockid |= (additionalData & 0xF0) << 8;
					}
					metadata = idLowAndMetadata & 15;
					orientation = packed & 3;
				} else {
					boolean ignoreMeta = false;
					// Extra bit 5 means a one-byte id with bit 8 taken from extra bit 4. Without
					// it a two-byte id is read, and bit 4 instead means no metadata bytes follow.
					if (additionalData != -1 && (additionalData & 0x20) != 0) {
						blockid = data.readUnsignedByte() | (additionalData & 0x10) << 4;
					} else {
						blockid = data.readUnsignedShort();
						if (additionalData != -1) ignoreMeta = (additionalData & 0x10) != 0;
					}
					if (!ignoreMeta) {
						// The header's low two bits give the metadata byte count minus one, since
						// side moved to the extra byte.
						for (int i = 0; i <= (packed & 3); i++) {
							metadata |= data.read() << i * 8;
						}
					}
					if (additionalData != -1) {
						orientation = (additionalData & 0xC0) >> 6;
					}
				}
				// Stack bytes: header bits 2-3 plus one.
				for (int i = 0; i <= (packed & 0xC) >> 2; i++) {
					stackSize |= data.read() << i * 8;
				}
				item = new ItemStack(blockid, stackSize, metadata);
				if ((packed & 0x20) != 0) {
					int nbtMode = data.read();
					// Mode bit 0 turns the result into type 6; a map tag makes it type 7, or type
					// 2 without slots.
					readPlayerSlots = (nbtMode & 1) != 0;
					if (readPlayerSlots) {
						type = 6;
					}
					if ((nbtMode & 6) != 0) {
						NBTTagCompound tag = (NBTTagCompound) NBTBase.func_74739_b(data);
						if ((nbtMode & 2) != 0) {
							type = readPlayerSlots ? 7 : 2;
							map = tag;
						} else if ((nbtMode & 4) != 0) {
							item.func_77982_d(tag);
						}
					}
				}
				// frames stays null when no extra byte was sent.
				if (additionalData != -1) {
					frames = new Boolean[4];
					for (int i = 0; i < frames.length; i++) {
						frames[i] = (additionalData & 1 << i) != 0;
					}
				}
			}
		}

		if (readPlayerSlots) {
			//It receives all the bytes, including: Slot#, size, and ItemID as bytes

			int size = data.readUnsignedByte(), itemID = 0, stacksize = 0, metadata = 0;

			if (size > 0) {
				// playerItem starts from the barrel item, or null for empty-barrel and type 10
				// packets, matching the starting point of the encoder's comparison chain.
				ItemStack playerItem = item;
				List<Integer> slots = new ArrayList<Integer>();
				List<ItemStack> items = new ArrayList<ItemStack>();

				while (size-- > 0) {

					//This is the slot it corresponds to (last bit represents if it is a new item (not same as last item))
					int slot = data.readUnsignedByte();

					boolean isNormalLength = true;

					// An unflagged slot reuses playerItem from the previous slot and only reads a
					// stack byte.
					if ((slot & 0x80) != 0) {

						//A flagged slot carries 1 byte of more information
						int info = data.read();

						//New item with a single byte stack size
						if ((info & 0x40) == 0) {

							//Item ID
							itemID = 0;
							// Info bit 6 clear means this byte is an item-info byte, as in the
							// encoder's single-byte-stack case; the stack byte is read below.
							metadata = 0;
							for (int i = 0; i <= (info & 3); i++) {
								itemID |= data.read() << i * 8;
							}

							//If it has metadata in it
							if ((info & 0x10) == 0) {

								for (int i = 0; i <= ((info >> 2) & 3); i++) {
									metadata |= data.read() << i * 8;
								}
							}

							//Set the item just sent to playerItem
							playerItem = new ItemStack(itemID, 0, metadata);

							//If the item has NBTData
							if ((info & 0x80) != 0) {
								playerItem.func_77982_d((NBTTagCompound) NBTBase.func_74739_b(data));
							}

						} else {

							//That item: is not a "normal length" item
							isNormalLength = false;

							//If that item is not at all null
							if ((info & 0x80) == 0) {

								//If it is different from the one before
								if ((info & 0x20) != 0) {
									// Only a changed item carries an item-info byte; otherwise the
									// previous playerItem is kept and only the long stack size
									// follows.
									int itemInfo = data.read();

									//Item ID
									itemID = 0;
									metadata = 0;
									for (int i = 0; i <= (itemInfo & 3); i++) {
										itemID |= data.read() << i * 8;
									}

									//If it has metadata in it
									if ((itemInfo & 0x10) == 0) {
										for (int i = 0; i <= ((itemInfo >> 2) & 3); i++) {
											metadata |= data.read() << i * 8;
										}
									}

									//Set the item just sent to playerItem
									playerItem = new ItemStack(itemID, 0, metadata);

									//If the item has NBTData
									if ((itemInfo & 0x80) != 0) {
										playerItem.func_77982_d((NBTTagCompound) NBTBase.func_74739_b(data));
									}

								}
								// For a long stack, bits 0-1 of the info byte give the stack byte
								// count minus one.
								stacksize = 0;
								//Stack size
								for (int i = 0; i <= (info & 3); i++) {
									stacksize |= data.read() << i * 8;
								}
							} else {
								//Empty slot
								playerItem = null;
							}

						}
					}

					//A "normal length" item is followed by a single stack size byte
					if (playerItem != null && isNormalLength) {

						stacksize = data.readUnsignedByte();

					}

					//Add the slot it refers to
					slots.add(slot & 127);

					//If item is not empty
					if (playerItem != null) {

						// temp, not playerItem, receives the decoded stack size; playerItem stays
						// the template that later unflagged slots reuse.
						ItemStack temp = playerItem.func_77946_l();
						temp.field_77994_a = stacksize;
						items.add(temp);

					}// else add an empty ItemStack
					else {

						items.add(null);

					}

				}

				//set PlayerSlots to slots
				playerSlots = slots.toArray(new Integer[slots.size()]);

				playerItemStacks = items.toArray(new ItemStack[items.size()]);

			}
		}
		// The result always starts with x, y, z, type; the rest depends on type, so type 6 adds
		// item, orientation, frames, playerSlots and playerItemStacks.
		switch (type) {
		case 0:
			return new Object[] { x, y, z, type };
		case 1:
			return new Object[] { x, y, z, type, item, orientation, frames };
		case 2:
			return new Object[] { x, y, z, type, item, orientation, frames, map };
		case 3:
			return new Object[] { x, y, z, type, blockMetadata };
		case 4:
			return new Object[] { x, y, z, type, frames };
		case 5:
			return new Object[] { x, y, z, type, orientation };
		case 6:
			return new Object[] { x, y, z, type, item, orientation, frames, playerSlots, playerItemStacks };
		case 7:
		case 10:
			return new Object[] { x, y, z, type, item, orientation, frames, map, playerSlots, playerItemStacks };
		case 8:
		case 9:
			return new Object[] { x, y, z, type, playerSlots };
		}
		throw new IOException("Invalid type: " + type);
	}
}

/*
 * Carries barrel state between the two sides of a connection as a single packet type whose mode
 * picks what travels: block metadata, orientation, item frames, the stored item, map data, player
 * inventory slots, or a request for any of these. Each constructor fixes one mode, and write()
 * turns the matching fields into bytes through PacketHandler, caching them in buffer. On reading,
 * the decoded type tag is mapped back onto a mode, and the raw bytes are kept in buffer so the
 * packet can be sent on unchanged. On processing, the fields are applied to the barrel on the
 * receiving side, while request modes are answered by filling in barrel data and sending the same
 * object back.
 */
package zalveza.mods.barrels.server;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zalveza.mods.barrels.BlockBarrel;
import zalveza.mods.barrels.EntityItemFrame;
import zalveza.mods.barrels.TileEntityBarrel;

import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemMap;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.packet.NetHandler;
import net.minecraft.network.packet.Packet;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.MapData;

public class PacketBarrel extends Packet{
	private int x, y, z;
	private boolean useItem = false;
	private ItemStack item;
	private Integer[] playerSlots;
	private ItemStack[] playerInventory;

	/**
	 *  -1: None <br/>
	 * >-1: The orientation of the barrel
	 */
	private int orientation = -1, blockMetadata = -1;
	/**
	 * Holds EntityItemFrame entries when built locally and Boolean entries when decoded; either
	 * kind is read as frame present or absent.
	 */
	private Object[] frames = null;

	/**
	 * Holds MapData when built locally, or whatever the decoder returned at the map index;
	 * processing handles MapData and NBTTagCompound.
	 */
	private Object map = null;
	/**
	 *  -1: None <br/>
	 *  0: All (Block + TileEntityBarrel) <br/>
	 *  1: TileEntityBarrel item frames <br/>
	 *  2: Block metadata <br/>
	 *  3: TileEntityBarrel orientation <br/>
	 *  4: Request for the whole barrel <br/>
	 *  5: All (Block + TileEntityBarrel + Inventory) <br/>
	 *  6: Request for player slots <br/>
	 *  7: Player items
	 */
	private int mode = -1;
	private boolean sendAll = false;
	/**
	 * Encoded bytes shared by func_73284_a and func_73273_a, so the reported size always matches
	 * what is written.
	 */
	private byte[] buffer = null;


	public PacketBarrel() {
		// Every other constructor calls this one, so this flag is set on all instances.
		this.field_73287_r = true;
	}
	public PacketBarrel(int x, int y, int z, ItemStack item, int orientation, EntityItemFrame[] frames, boolean sendAll, MapData map) {
		this();
		this.x = x;
		this.y = y;
		this.z = z;
		this.item = item;
		this.useItem = true;
		this.orientation = orientation;
		this.frames = frames;
		this.sendAll = sendAll;
		this.map = map;
		this.mode = 0;
	}
	public PacketBarrel(int x, int y, int z, ItemStack item, int orientation, EntityItemFrame[] frames, boolean sendAll, MapData map, Integer[] playerSlots, ItemStack[] playerInventory) {
		this();
		this.x = x;
		this.y = y;
		this.z = z;
		this.item = item;
		this.useItem = true;
		this.orientation = orientation;
		this.frames = frames;
		this.sendAll = sendAll;
		this.map = map;
		this.playerSlots = playerSlots;
		this.playerInventory = playerInventory;
		this.mode = 5;
	}
	public PacketBarrel(int x, int y, int z, EntityItemFrame[] entityItemFrames) {
		this();
		this.x = x;
		this.y = y;
		this.z = z;
		this.frames = entityItemFrames;
		this.mode = 1;
	}
	public PacketBarrel(int x, int y, int z, int value, boolean isBlockMetadata) {
		this();
		this.x = x;
		this.y = y;
		this.z = z;
		if (isBlockMetadata)
			this.blockMetadata = value;
		else
			this.orientation = value;
		this.mode = isBlockMetadata ? 2 : 3;
	}
	public PacketBarrel(int x, int y, int z) {
		this();
		this.x = x;
		this.y = y;
		this.z = z;
		this.mode = 4;
	}
	public PacketBarrel(int x, int y, int z, Integer[] slots) {
		this();
		this.x = x;
		this.y = y;
		this.z = z;
		this.playerSlots = slots;
		this.mode = 6;
	}

	private byte[] write(){
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {

			// Reduces frames to presence flags, keeping Booleans as they are; for example {frame,
			// null, TRUE} becomes {true, false, true}.
			boolean[] frames = null;
			if (this.frames != null) {
				frames = new boolean[this.frames.length];
				for (int i = 0; i < frames.length; i++) {
					if (this.frames[i] instanceof Boolean)
						frames[i] = ((Boolean)this.frames[i]).booleanValue();
					else
						frames[i] = this.frames[i] != null;
				}
			}

			switch (mode) {
				case 0:
					out.write(PacketHandler.getInstance().encode(this.x, this.y, this.z, this.item, this.orientation, frames, this.sendAll, (MapData) this.map));
					break;
				case 1:
					out.write(PacketHandler.getInstance().encodeFrames(this.x, this.y, this.z, frames));
					break;
				case 2:
					out.write(PacketHandler.getInstance().encodeMetadata(this.x, this.y, this.z, this.blockMetadata));
					break;
				case 3:
					out.write(PacketHandler.getInstance().encodeOrientation(this.x, this.y, this.z, this.orientation));
					break;
				case 4:
					// The trailing flag is the only thing separating a whole-barrel request (mode
					// 4) from a slots-only request (mode 6).
					out.write(PacketHandler.getInstance().encodeRequest(this.x, this.y, this.z, this.playerSlots, true));
					break;
				case 5:
					out.write(PacketHandler.getInstance().encode(this.x, this.y, this.z, this.item, this.orientation, frames, this.sendAll, (MapData) this.map, this.playerSlots, this.playerInventory));
					break;
				case 6:
					out.write(PacketHandler.getInstance().encodeRequest(this.x, this.y, this.z, this.playerSlots, false));
					break;
				case 7: 
					out.write(PacketHandler.getInstance().encodePlayerItem(this.x, this.y, this.z, this.playerSlots, this.playerInventory));
					break;
				default:

					break;
			}
		} catch (IOException e) {
			// On failure, the bytes written so far are still returned; for modes outside 0–7 the
			// result is empty.
			e.printStackTrace();
		}

		return out.toByteArray();
	}

	@Override
	public void func_73267_a(DataInput in) throws IOException {
		InputStreamBuffer stream = new InputStreamBuffer(in);
		Object[] o = PacketHandler.getInstance().decode(stream);
		stream.close();

		// Indices 0–2 are always coordinates and index 3 is the wire type; the rest depends on
		// that type, which does not equal the mode number.
		this.x = (Integer) o[0];
		this.y = (Integer) o[1];
		this.z = (Integer) o[2];
		int type = (Integer) o[3];
		switch (type) {
		case 0: 
			this.mode = 4; 
			break;
		// Type 2 deliberately falls through into type 1 after taking the map, so both end as mode
		// 0 with item, orientation and frames.
		case 2: 
			this.map = o[7];
		case 1: 
			this.mode = 0; 
			this.useItem = true; 
			this.item = (ItemStack) o[4];
			this.orientation = (Integer) o[5];
			this.frames = (Object[]) o[6];
			break;
		case 3: 
			this.mode = 2; 
			this.blockMetadata = (Integer) o[4];
			break;
		case 4:
			this.mode = 1;
			this.frames = (Object[]) o[4];
			break;
		case 5:
			this.mode = 3; 
			this.orientation = (Integer) o[4];
			break;
		case 6: 
			this.mode = 5; 
			this.useItem = true; 
			this.item = (ItemStack) o[4];
			this.orientation = (Integer) o[5];
			this.frames = (Object[]) o[6];
			this.playerSlots = (Integer[]) o[7];
			this.playerInventory = (ItemStack[]) o[8];
			break;
		case 7: 
			this.mode = 5; 
			this.useItem = true; 
			this.item = (ItemStack) o[4];
			this.orientation = (Integer) o[5];
			this.frames = (Object[]) o[6];
			this.map = o[7];
			this.playerSlots = (Integer[]) o[8];
			this.playerInventory = (ItemStack[]) o[9];
			break;
		case 8: 
			this.mode = 4; 
			this.playerSlots = (Integer[]) o[4];
			break;
		case 9: 
			this.mode = 6;
			this.playerSlots = (Integer[]) o[4];
			break;
		case 10:
			this.mode = 7;
			this.playerSlots = (Integer[]) o[8];
			this.playerInventory = (ItemStack[]) o[9];
			break;
		}
	}
	@Override
	public void func_73273_a(DataOutput out) throws IOException {
		// Encoding happens at most once per buffer; a decoded packet already has buffer filled by
		// InputStreamBuffer.close, so it is re-sent byte for byte.
		if (this.buffer == null)
			this.buffer = write();
		out.write(this.buffer);
	}
	@Override
	public void func_73279_a(NetHandler handler) {
		EntityPlayer player = handler.getPlayer();
		World world = player.field_70170_p;
		TileEntityBarrel barrel = BlockBarrel.getTileEntity(world, this.x, this.y, this.z);
		if (barrel == null) return;

		// Only a server world with a server player that passes the chunk check on x >> 4, z >> 4
		// goes on to answer requests; everything else applies the packet to the local barrel.
		if (!(world instanceof WorldServer) || !(player instanceof EntityPlayerMP) || !((WorldServer)world).func_73040_p().func_72694_a((EntityPlayerMP)player, this.x >> 4, this.z >> 4)) {
			// Packets reaching this branch are dropped unless field_72995_K is set on the world.
			if (!world.field_72995_K) return;
			if (barrel.getLastSlotsChanged() != null && this.playerSlots != null) {
				if (barrel.getLastSlotsChanged().length != this.playerSlots.length) {
					// Slots the barrel marked as changed but missing from this packet are cleared
					// and requested again; for example, last {3, 5, 7} against packet {3, 7}
					// clears slot 5 and requests [5]. This runs only when the two lengths differ.
					List<Integer> list = new ArrayList<Integer>(Arrays.asList(barrel.getLastSlotsChanged()));
					list.removeAll(Arrays.asList(this.playerSlots));
					if (list.size() > 0) {
						for (int i = 0; i < list.size(); i++)
							player.field_71071_by.field_70462_a[list.get(i)] = null;
						PacketHandler.getInstance().sendServerRequestForItem(this.x, this.y, this.z, list.toArray(new Integer[list.size()]));
					}
				} 
				barrel.setLastSlotsChanged(null);
			}
			if (this.useItem) {
				barrel.setItem(this.item);
			}
			if (this.orientation != -1) {
				barrel.setOrientation(this.orientation);
			}
			if (this.frames != null) {

				// The loop runs over the barrel's own frame array, indexing the packet's frames by
				// the same position.
				for (int i = 0; i < barrel.getFrames().length; i++) {
					if (frames[i] instanceof Boolean ? (Boolean)frames[i] : frames[i] != null) {
						if (barrel.getFrames()[i] == null) {
							// A Boolean marker makes a new frame at side i, while a received
							// entity is placed as it is; an existing frame is left untouched.
							barrel.getFrames()[i] = frames[i] instanceof Boolean ? new EntityItemFrame(world, this.x, this.y, this.z, i) : (EntityItemFrame)frames[i];
							if (barrel.getRawItem() != null) {
								// The frame shows a copy of the stored stack with its size forced
								// to 1.
								ItemStack item = barrel.getRawItem().func_77946_l();
								item.field_77994_a = 1;
								barrel.getFrames()[i].func_82334_a(item);
							} else {
								barrel.getFrames()[i].func_82334_a(null);
							}
						}
					} else {
						barrel.getFrames()[i] = null;
					}
				}
				// Skipped when metadata is set below, because that block calls func_72902_n
				// itself.
				if (this.blockMetadata == -1)
					world.func_72902_n(this.x, this.y, this.z);
			}
			if (map != null) {
				// Looks up the map data for the packet's item; a different MapData carried in the
				// packet replaces it under "map_" plus the item's func_77960_j value, a missing
				// one is created under that key, and NBT contents are then loaded into it.
				MapData map = Item.field_77744_bd.func_77873_a(this.item, world);
				if (this.map instanceof MapData && this.map != map) {
					map = (MapData)this.map;
					world.func_72823_a("map_" + this.item.func_77960_j(), map);
				}
				if (map == null) {
					String s = "map_" + this.item.func_77960_j();
					map = new MapData(s);
					world.func_72823_a(s, map);
				}
				if( this.map instanceof NBTTagCompound ){
					map.func_76184_a((NBTTagCompound)this.map);
				}
			}
			if (this.blockMetadata != -1){
				world.func_72921_c(this.x, this.y, this.z, this.blockMetadata, 0);
				world.func_72902_n(this.x, this.y, this.z);
			}
			if (this.playerSlots != null) {
				for (int i = 0; i < this.playerSlots.length; i++) {
					// Slots that are out of range, or that have no stack at the same index, are
					// skipped.
					if (!isInventorySlot(player, this.playerSlots[i]) || this.playerInventory == null || i >= this.playerInventory.length)
						continue;
					System.out.println("Setting slot: " + this.playerSlots[i]);
					// The incoming stack takes field_77992_b from the stack it replaces, or 0 if
					// the slot was empty.
					if (this.playerInventory[i] != null)
						this.playerInventory[i].field_77992_b = player.field_71071_by.field_70462_a[this.playerSlots[i]] == null ? 0 : player.field_71071_by.field_70462_a[this.playerSlots[i]].field_77992_b;
					player.field_71071_by.field_70462_a[this.playerSlots[i]] = this.playerInventory[i];
				}
			}	
			barrel.localUpdate();
			return;
		}
		// Server side: mode 4 loads the barrel's item, orientation and frames into this packet,
		// and mode 6 only answers about player slots.
		if (mode == 4 || mode == 6) {
			if (mode == 4) {
				useItem = true;
				this.item = barrel.getRawItem();
				this.orientation = barrel.getOrientation();
				this.frames = barrel.getFrames();
			}

			// When slots were requested without stacks, the reply becomes mode 5 or 7 and carries
			// the player's current stacks, with invalid slots left null. Otherwise a plain mode 4
			// request becomes a full mode 0 reply, which adds map data only when the barrel holds
			// an ItemMap.
			if( playerSlots != null && playerInventory == null ){
				mode = mode == 4 ? 5 : 7;
				playerInventory = new ItemStack[playerSlots.length];
				for (int i = 0; i < playerSlots.length; i++)
					if (isInventorySlot(player, playerSlots[i]))
						playerInventory[i] = player.field_71071_by.field_70462_a[playerSlots[i]];
			} else {
				if (mode == 4) {
					sendAll = true;
					mode = 0;
					this.map = barrel.getRawItem() != null && barrel.getRawItem().func_77973_b() instanceof ItemMap ? Item.field_77744_bd.func_77873_a(barrel.getRawItem(), barrel.field_70331_k ) : null;
				}
			}
			// Cleared so the reply is encoded from the fields just changed instead of the bytes
			// that were received.
			buffer = null;
			// The packet object itself is sent back through the player's connection; if the player
			// type is not recognised, an exception is thrown or the error is reported through
			// field_98193_m.
			if (!world.field_72995_K && (player instanceof EntityPlayerMP)) {
				((EntityPlayerMP)player).field_71135_a.func_72567_b( this );
			}else if (world.field_72995_K && (player instanceof EntityClientPlayerMP)) {
				((EntityClientPlayerMP)player).field_71174_a.func_72552_c( this );
			} else
				if( this.field_98193_m == null ){
					throw new IllegalStateException("Unable to update a barrel becuase the entityPlayer intance is not recognized");
				} else
					this.field_98193_m.func_98236_b("Unable to update a barrel becuase the entityPlayer intance is not recognized");
		}
	}

	/**
	 * False for null, negative or too-large indices, so callers can index the main inventory array
	 * directly.
	 */
	private static boolean isInventorySlot(EntityPlayer player, Integer slot) {
		return slot != null && slot >= 0 && slot < player.field_71071_by.field_70462_a.length;
	}

	@Override
	public int func_73284_a() {
		if (this.buffer == null)
			this.buffer = write();
		return buffer.length;
	}
	/**
	 * Adapts DataInput to InputStream one unsigned byte at a time and records each byte, so the
	 * decoder's reads become the packet's buffer once close() is called.
	 */
	private class InputStreamBuffer extends InputStream {
		private final DataInput parent;
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();

		public InputStreamBuffer(DataInput parent) {
			this.parent = parent;
		}

		@Override
		public int read() throws IOException {
			int b = parent.readUnsignedByte();
			out.write(b);
			return b;
		}
		@Override
		public void close() throws IOException {
			buffer = out.toByteArray();
		}
	}

	@Override
	public PacketBarrel clone() {
		// Copies every field by reference, so the clone shares the item, arrays and buffer with
		// this packet.
		PacketBarrel p = new PacketBarrel();
		p.blockMetadata = this.blockMetadata;
		p.item = this.item;
		p.buffer = this.buffer;
		p.frames = this.frames;
		p.map = this.map;
		p.mode = this.mode;
		p.useItem = this.useItem;
		p.sendAll = this.sendAll;
		p.orientation = this.orientation;
		p.x = this.x;
		p.y = this.y;
		p.z = this.z;
		p.playerSlots = this.playerSlots;
		p.playerInventory = this.playerInventory;
		return p;
	}
}

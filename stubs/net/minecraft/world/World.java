package net.minecraft.world;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.ITileEntityProvider;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.storage.MapData;

/** Stand-in for Minecraft's World, no terrain: block metadata, tile entities and item data by place and name. */
public class World {
	public final boolean field_72995_K;
	private final Map<List<Integer>, Integer> metadata = new HashMap<List<Integer>, Integer>();
	private final Map<List<Integer>, TileEntity> tileEntities = new HashMap<List<Integer>, TileEntity>();
	private final Map<String, MapData> itemData = new HashMap<String, MapData>();

	public World(boolean remote) {
		this.field_72995_K = remote;
	}

	/** Places block id with its metadata; a block that provides a tile entity gets a new one there. */
	public boolean func_72832_d(int x, int y, int z, int id, int meta, int flags) {
		func_72921_c(x, y, z, meta, flags);
		tileEntities.remove(Arrays.asList(x, y, z));
		if (Block.field_71973_m[id] instanceof ITileEntityProvider)
			func_72837_a(x, y, z, ((ITileEntityProvider) Block.field_71973_m[id]).func_72274_a(this));
		return true;
	}

	public int func_72805_g(int x, int y, int z) {
		Integer meta = metadata.get(Arrays.asList(x, y, z));
		return meta == null ? 0 : meta;
	}

	public boolean func_72921_c(int x, int y, int z, int meta, int flags) {
		metadata.put(Arrays.asList(x, y, z), meta);
		return true;
	}

	/** Marks a block for update: nothing to render or resend in the stand-in. */
	public void func_72902_n(int x, int y, int z) {
	}

	public TileEntity func_72796_p(int x, int y, int z) {
		return tileEntities.get(Arrays.asList(x, y, z));
	}

	public void func_72837_a(int x, int y, int z, TileEntity tileEntity) {
		tileEntity.field_70331_k = this;
		tileEntity.field_70329_l = x;
		tileEntity.field_70330_m = y;
		tileEntity.field_70327_n = z;
		tileEntities.put(Arrays.asList(x, y, z), tileEntity);
	}

	public void func_72823_a(String name, MapData data) {
		itemData.put(name, data);
	}

	public MapData func_72943_a(Class<MapData> type, String name) {
		return itemData.get(name);
	}
}

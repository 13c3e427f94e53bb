package zalveza.mods.barrels;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.network.packet.Packet;
import zalveza.mods.barrels.server.PacketBarrel;

/**
 * The mod class FML loads: creates the barrel block and registers its tile entity and packet
 */
@Mod(modid = "barrels", name = "Barrels")
public class BarrelsMod {
	public static final int BLOCK_ID = 2400;
	public static final int PACKET_ID = 220;

	public static BlockBarrel barrel;

	@Mod.Init
	public void load(FMLInitializationEvent event) {
		barrel = new BlockBarrel(BLOCK_ID);
		GameRegistry.registerTileEntity(TileEntityBarrel.class, "barrel");
		Packet.func_73285_a(PACKET_ID, true, true, PacketBarrel.class);
	}
}

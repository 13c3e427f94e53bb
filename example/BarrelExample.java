import cpw.mods.fml.common.Loader;

import net.minecraft.client.Minecraft;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import zalveza.mods.barrels.BarrelsMod;
import zalveza.mods.barrels.BlockBarrel;
import zalveza.mods.barrels.TileEntityBarrel;
import zalveza.mods.barrels.server.PacketHandler;

/**
 * Does the host's part on the Minecraft/FML stand-in: starts the server and one client, loads the mod as FML
 * would, places a barrel at the same spot in both worlds, puts the item given as arguments (id count damage)
 * into the server's barrel, sends it to the clients and prints what the client's barrel holds.
 */
public class BarrelExample {
	private static final int X = 100, Y = 64, Z = -200;

	public static void main(String[] args) throws Exception {
		if (args.length != 3) {
			System.err.println("usage: BarrelExample <item id> <count> <damage>");
			System.exit(2);
		}
		Loader.loadMod(BarrelsMod.class);
		new MinecraftServer();
		WorldServer world = new WorldServer(10);
		Minecraft client = new Minecraft(world, X, Z);
		TileEntityBarrel barrel = place(world);
		place(client.field_71441_e);

		barrel.setItem(new ItemStack(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2])));
		PacketHandler.getInstance().updateClients(barrel, true);
		client.field_71439_g.field_71174_a.processReadPackets();

		TileEntityBarrel got = BlockBarrel.getTileEntity(client.field_71441_e, X, Y, Z);
		ItemStack item = got.getRawItem();
		StringBuilder frames = new StringBuilder();
		for (int side = 0; side < got.getFrames().length; side++)
			if (got.getFrames()[side] != null) frames.append(" ").append(side);
		System.out.println("client barrel at " + X + ", " + Y + ", " + Z + ": "
				+ (item == null ? "empty" : "item " + item.field_77993_c + ":" + item.func_77960_j() + " x" + item.field_77994_a)
				+ ", orientation " + got.getOrientation() + ", frames on sides:" + (frames.length() == 0 ? " none" : frames));
	}

	private static TileEntityBarrel place(World world) {
		world.func_72832_d(X, Y, Z, BarrelsMod.barrel.field_71990_ca, 0, 3);
		return BlockBarrel.getTileEntity(world, X, Y, Z);
	}
}

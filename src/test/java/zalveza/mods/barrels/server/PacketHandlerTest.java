/*
 * Checks the barrel packets end to end: each test gets a fresh server, world and client with a
 * barrel at the same spot in both worlds, makes a PacketHandler call, then drains the connection
 * queues and compares the client's barrel, slots or map with the server's. A send only queues
 * bytes at the other end, so every assertion follows toClient or toServerAndBack. PacketDispatcher
 * sends through the client made last, which decides whose server handler must be drained.
 */
package zalveza.mods.barrels.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.network.PacketDispatcher;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.MapData;
import zalveza.mods.barrels.BarrelsMod;
import zalveza.mods.barrels.BlockBarrel;
import zalveza.mods.barrels.EntityItemFrame;
import zalveza.mods.barrels.TileEntityBarrel;

/**
 * Each kind of packet through its bytes, as the stand-in's in-memory connection carries them.
 */
public class PacketHandlerTest {
	/**
	 * The barrel is in chunk -3, -75 (-37 >> 4, -1200 >> 4); a client at X + 1000 is in chunk 60,
	 * 63 chunks away.
	 */
	private static final int X = -37, Y = 64, Z = -1200;
	private static final PacketHandler handler = PacketHandler.getInstance();

	private WorldServer world;
	private TileEntityBarrel barrel;
	private Minecraft client;

	@BeforeClass
	public static void startMod() throws Exception {
		// Runs once per class and registers the block, the tile entity and the packet id that
		// every packet is written and read under.
		Loader.loadMod(BarrelsMod.class);
	}

	@Before
	public void startServerAndClient() {
		// The Minecraft constructor adds each client's server player to the running server's list,
		// so a new server per test keeps earlier tests' players out of it.
		new MinecraftServer();
		world = new WorldServer(10);
		barrel = place(world);
		client = join(X, Z);
	}

	private Minecraft join(double x, double z) {
		Minecraft joined = new Minecraft(world, x, z);
		// Without its own barrel a client gets null from barrelOf, as
		// packetsWithoutBarrelOrWatcherAreIgnored shows.
		place(joined.field_71441_e);
		return joined;
	}

	private static TileEntityBarrel place(World in) {
		in.func_72832_d(X, Y, Z, BarrelsMod.barrel.field_71990_ca, 0, 3);
		return BlockBarrel.getTileEntity(in, X, Y, Z);
	}

	private static TileEntityBarrel barrelOf(Minecraft of) {
		return BlockBarrel.getTileEntity(of.field_71441_e, X, Y, Z);
	}

	/** The client reads what the server sent it */
	private static void toClient(Minecraft of) throws IOException {
		// Reads and clears every packet queued for this client so far, in the order they were
		// sent.
		of.field_71439_g.field_71174_a.processReadPackets();
	}

	/** The server reads what the client sent, then the client reads the answer */
	private static void toServerAndBack(Minecraft of) throws IOException {
		// The server goes first because the answer is only queued once it has read the request.
		of.serverPlayer.field_71135_a.processReadPackets();
		toClient(of);
	}

	@Test
	public void startRegistersBlockAndPacket() throws IOException {
		barrel.setItem(new ItemStack(1, 70, 0));
		// A count of 70, above 64, must arrive whole.
		handler.updateClients(barrel, false);
		toClient(client);
		assertEquals(70, barrelOf(client).getRawItem().field_77994_a);
	}

	@Test
	public void updateReachesWatchingPlayersOnly() throws IOException {
		// excluded stands on the barrel but is passed as excluded below, and far is 63 chunks off,
		// so neither may get the item.
		Minecraft excluded = join(X, Z), far = join(X + 1000, Z);
		barrel.setItem(new ItemStack(4, 1000, 0));
		barrel.setOrientation(2);
		barrel.getFrames()[1] = new EntityItemFrame(world, X, Y, Z, 1);
		handler.updateClients(barrel, true, new Entity[] { excluded.serverPlayer });
		toClient(client);
		toClient(excluded);
		toClient(far);

		TileEntityBarrel got = barrelOf(client);
		assertEquals(1000, got.getRawItem().field_77994_a);
		assertEquals(2, got.getOrientation());
		assertNull(got.getFrames()[0]);
		assertTrue(TileEntityBarrel.equals(barrel.getRawItem(), got.getFrames()[1].func_82335_i()));
		// A frame shows a one-item copy, so its count is 1 while the barrel holds 1000.
		assertEquals(1, got.getFrames()[1].func_82335_i().field_77994_a);
		assertNull(barrelOf(excluded).getRawItem());
		assertNull(barrelOf(far).getRawItem());
	}

	@Test
	public void everyItemShapeArrivesWhole() throws IOException {
		ItemStack tagged = new ItemStack(276, 1, 0);
		tagged.func_77982_d(new NBTTagCompound());
		tagged.func_77978_p().func_74778_a("name", "Edge");
		// These cover id 5000, damage 300 and 1000 above a byte, count 70000 above a short, a tag
		// compared with NBTTagCompound.equals, and null, which empties the barrel.
		ItemStack[] shapes = { new ItemStack(35, 100, 14), new ItemStack(5000, 64, 3), new ItemStack(276, 1, 300), new ItemStack(4000, 70000, 1000),
				new ItemStack(100, 5, 20), tagged, null };
		// i & 3 runs 0, 1, 2, 3, 0, 1, 2; server frames are never cleared, so from i = 3 all four
		// sides have one and the client must match each side.
		for (int i = 0; i < shapes.length; i++) {
			barrel.setItem(shapes[i]);
			barrel.setOrientation(i & 3);
			barrel.getFrames()[i & 3] = new EntityItemFrame(world, X, Y, Z, i & 3);
			handler.updateClients(barrel, true);
			toClient(client);

			TileEntityBarrel got = barrelOf(client);
			String shape = "shape " + i;
			assertTrue(shape, TileEntityBarrel.equals(shapes[i], got.getRawItem()));
			// equals ignores the count, so it is checked here, for non-null shapes only.
			if (shapes[i] != null) assertEquals(shape, shapes[i].field_77994_a, got.getRawItem().field_77994_a);
			assertEquals(shape, i & 3, got.getOrientation());
			for (int side = 0; side < 4; side++)
				assertEquals(shape, barrel.getFrames()[side] != null, got.getFrames()[side] != null);
		}
	}

	@Test
	public void frameChangeAddsAndDropsFrames() throws IOException {
		barrel.setItem(new ItemStack(4, 500, 0));
		barrel.getFrames()[0] = new EntityItemFrame(world, X, Y, Z, 0);
		barrel.getFrames()[2] = new EntityItemFrame(world, X, Y, Z, 2);
		handler.updateClients(barrel, true);
		toClient(client);
		// Kept to check that a frame change reuses a frame still on its side.
		EntityItemFrame kept = barrelOf(client).getFrames()[2];

		barrel.getFrames()[0] = null;
		barrel.getFrames()[3] = new EntityItemFrame(world, X, Y, Z, 3);
		// Side 0 is dropped and side 3 added; the new frame must show id 4 with count 1.
		handler.sendClientsFrameChange(barrel);
		toClient(client);

		EntityItemFrame[] frames = barrelOf(client).getFrames();
		assertNull(frames[0]);
		assertNull(frames[1]);
		assertSame(kept, frames[2]);
		assertEquals(4, frames[3].func_82335_i().field_77993_c);
		assertEquals(1, frames[3].func_82335_i().field_77994_a);
	}

	@Test
	public void blockChangeSetsClientMetadata() throws IOException {
		world.func_72921_c(X, Y, Z, 13, 3);
		handler.sendClientsBlockChange(barrel);
		toClient(client);
		assertEquals(13, client.field_71441_e.func_72805_g(X, Y, Z));
	}

	@Test
	public void orientationChangeSetsClientOrientation() throws IOException {
		barrel.setOrientation(3);
		handler.sendClientsOrientationChange(barrel);
		toClient(client);
		assertEquals(3, barrelOf(client).getOrientation());
	}

	@Test
	public void requestForItemAnswersWithBarrelAndMap() throws IOException {
		MapData map = new MapData("map_7");
		map.field_76201_a = -512;
		map.field_76198_e[300] = 42;
		world.func_72823_a("map_7", map);
		// The map item's id is 256 + 102 = 358 and ItemMap looks up "map_" + damage, so damage 7
		// names the "map_7" data the answer must carry to the client.
		barrel.setItem(new ItemStack(Item.field_77744_bd.field_77779_bT, 3, 7));
		barrel.setOrientation(1);

		handler.sendServerRequestForItem(X, Y, Z);
		toServerAndBack(client);

		assertEquals(3, barrelOf(client).getRawItem().field_77994_a);
		assertEquals(1, barrelOf(client).getOrientation());
		MapData got = client.field_71441_e.func_72943_a(MapData.class, "map_7");
		assertEquals(-512, got.field_76201_a);
		assertArrayEquals(map.field_76198_e, got.field_76198_e);
	}

	@Test
	public void packetsWithoutBarrelOrWatcherAreIgnored() throws IOException {
		// No barrel is placed in this client's world, so the update has nowhere to land.
		Minecraft noBarrel = new Minecraft(world, X, Z);
		barrel.setItem(new ItemStack(4, 10, 0));
		handler.updateClients(barrel, true);
		toClient(noBarrel);
		assertNull(barrelOf(noBarrel));

		// far is now the newest client and 63 chunks away, so its request must bring back no item.
		Minecraft far = join(X + 1000, Z);
		handler.sendServerRequestForItem(X, Y, Z);
		toServerAndBack(far);
		assertNull(barrelOf(far).getRawItem());

		ItemStack[] stacks = { new ItemStack(276, 64, 0) };
		// From far, this request for 64 of id 276 in slot 0 must change neither the server
		// barrel's 10 nor far's server slot.
		PacketDispatcher.sendPacketToServer(new PacketBarrel(X, Y, Z, stacks[0], 0, new EntityItemFrame[4], false, null, new Integer[] { 0 }, stacks));
		far.serverPlayer.field_71135_a.processReadPackets();
		assertEquals(10, barrel.getRawItem().field_77994_a);
		assertNull(far.serverPlayer.field_71071_by.field_70462_a[0]);
	}

	private static ItemStack[] slotsOf(Minecraft of) {
		return of.field_71439_g.field_71071_by.field_70462_a;
	}

	private static void assertStack(ItemStack expected, ItemStack got) {
		// Counts are compared here because equals ignores them.
		assertTrue(TileEntityBarrel.equals(expected, got));
		if (expected != null) assertEquals(expected.field_77994_a, got.field_77994_a);
	}

	@Test
	public void updateWithSlotsSetsThePlayersSlots() throws IOException {
		slotsOf(client)[2] = new ItemStack(3, 1, 0);
		barrel.setItem(new ItemStack(4, 300, 0));
		ItemStack[] stacks = { new ItemStack(4, 64, 0), new ItemStack(4, 7, 0), null, new ItemStack(3, 1, 0) };
		// Slot 40 lies past the 36 slots and is not checked; slot 2's null must clear the stack
		// set above.
		handler.updateClient(client.serverPlayer, barrel, true, new Integer[] { 0, 1, 2, 40 }, stacks);
		toClient(client);

		assertEquals(300, barrelOf(client).getRawItem().field_77994_a);
		for (int slot = 0; slot < 3; slot++)
			assertStack(stacks[slot], slotsOf(client)[slot]);
	}

	/** The server sends the barrel with these stacks in slots 0, 1, ...; the client's slots take them */
	private void sendSlotsAndCheck(ItemStack... stacks) throws IOException {
		Integer[] slots = new Integer[stacks.length];
		for (int slot = 0; slot < slots.length; slot++)
			slots[slot] = slot;
		handler.updateClient(client.serverPlayer, barrel, false, slots, stacks);
		toClient(client);
		for (int slot = 0; slot < stacks.length; slot++)
			assertStack(stacks[slot], slotsOf(client)[slot]);
	}

	@Test
	public void slotWithAnotherItemThanTheOneBeforeKeepsItsItem() throws IOException {
		barrel.setItem(new ItemStack(4, 300, 0));
		// Slot 1 holds id 3 while the barrel holds id 4.
		sendSlotsAndCheck(new ItemStack(4, 5, 0), new ItemStack(3, 3, 0));
	}

	@Test
	public void slotsWithDamageAboveAByteArriveWhole() throws IOException {
		barrel.setItem(new ItemStack(4, 300, 0));
		sendSlotsAndCheck(new ItemStack(3, 2, 0), new ItemStack(276, 1, 300), new ItemStack(277, 300, 400));
	}

	@Test
	public void emptyBarrelUpdateSetsTheSlots() throws IOException {
		sendSlotsAndCheck(new ItemStack(4, 64, 0));
		// The barrel stays empty while the slot still takes its stack.
		assertNull(barrelOf(client).getRawItem());
	}

	@Test
	public void requestForSlotsGetsTheServersStacks() throws IOException {
		ItemStack[] server = client.serverPlayer.field_71071_by.field_70462_a;
		server[0] = new ItemStack(4, 20, 0);
		server[5] = new ItemStack(276, 1, 300);
		handler.sendServerRequestForItem(X, Y, Z, new Integer[] { 0, 5 });
		toServerAndBack(client);
		assertStack(server[0], slotsOf(client)[0]);
		assertStack(server[5], slotsOf(client)[5]);
	}

	@Test
	public void updateConfirmingFewerSlotsAsksForTheOthers() throws IOException {
		ItemStack[] server = client.serverPlayer.field_71071_by.field_70462_a;
		server[0] = new ItemStack(4, 20, 0);
		server[1] = new ItemStack(3, 9, 0);
		slotsOf(client)[2] = new ItemStack(3, 1, 0);
		// The client waits for slots 0 to 2 but the update confirms only 0, so it must ask for 1
		// and 2; slot 2 then becomes null like the server's.
		barrelOf(client).setLastSlotsChanged(new Integer[] { 0, 1, 2 });
		handler.updateClient(client.serverPlayer, barrel, false, new Integer[] { 0 }, new ItemStack[] { server[0] });
		toClient(client);
		toServerAndBack(client);
		for (int slot = 0; slot < 3; slot++)
			assertStack(server[slot], slotsOf(client)[slot]);
	}
}

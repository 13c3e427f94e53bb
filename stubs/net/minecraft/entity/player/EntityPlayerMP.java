package net.minecraft.entity.player;

import net.minecraft.network.NetServerHandler;
import net.minecraft.world.WorldServer;

/** Stand-in for Minecraft's EntityPlayerMP: a player on the server, at x, z, with its connection. */
public class EntityPlayerMP extends EntityPlayer {
	public NetServerHandler field_71135_a;

	public EntityPlayerMP(WorldServer world, double x, double z) {
		super(world);
		this.field_70165_t = x;
		this.field_70161_v = z;
		this.field_71135_a = new NetServerHandler(this);
	}

	public WorldServer func_71121_q() {
		return (WorldServer) field_70170_p;
	}
}

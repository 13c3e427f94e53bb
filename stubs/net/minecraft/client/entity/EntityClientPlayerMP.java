package net.minecraft.client.entity;

import net.minecraft.client.multiplayer.NetClientHandler;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

/** Stand-in for Minecraft's EntityClientPlayerMP: the client's own player, with its connection to the server. */
public class EntityClientPlayerMP extends EntityPlayer {
	public NetClientHandler field_71174_a;

	public EntityClientPlayerMP(World world) {
		super(world);
		this.field_71174_a = new NetClientHandler(this);
	}
}

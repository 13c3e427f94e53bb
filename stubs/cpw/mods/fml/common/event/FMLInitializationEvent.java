package cpw.mods.fml.common.event;

/** Stand-in for FML's FMLInitializationEvent: handed to a mod's @Mod.Init method. */
public class FMLInitializationEvent {
}

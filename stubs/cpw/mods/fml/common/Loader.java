package cpw.mods.fml.common;

import java.lang.reflect.Method;

import cpw.mods.fml.common.event.FMLInitializationEvent;

/** Stand-in for FML's loader: makes an instance of a @Mod class and calls its @Mod.Init methods, as FML does at start. */
public class Loader {
	public static Object loadMod(Class<?> modClass) throws Exception {
		if (!modClass.isAnnotationPresent(Mod.class)) throw new IllegalArgumentException(modClass.getName() + " is not a @Mod class");
		Object mod = modClass.newInstance();
		for (Method method : modClass.getMethods())
			if (method.isAnnotationPresent(Mod.Init.class))
				method.invoke(mod, new FMLInitializationEvent());
		return mod;
	}
}

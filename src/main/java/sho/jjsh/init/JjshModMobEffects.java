/*
 * Registers two mob effects in a "jjsh" deferred registry. Each constructor reference runs only
 * when the registry fires, so callers reach the effect objects through get() on these
 * RegistryObject fields after registration.
 */
package sho.jjsh.init;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import sho.jjsh.potion.HeteromorphicBodyMobEffect;
import sho.jjsh.potion.WaterWalkFromPhysicalDetachmentEffect;

public class JjshModMobEffects {
	public static final DeferredRegister<MobEffect> REGISTRY = DeferredRegister
			.create(ForgeRegistries.MOB_EFFECTS, "jjsh");

	public static final RegistryObject<MobEffect> WATER_WALK_FROM_PHYSICAL_DETACHMENT =
			REGISTRY.register("water_walk_from_physical_detachment",
					WaterWalkFromPhysicalDetachmentEffect::new);

	public static final RegistryObject<MobEffect> HETEROMORPHIC_BODY =
			REGISTRY.register("heteromorphic_body",
					HeteromorphicBodyMobEffect::new);
}

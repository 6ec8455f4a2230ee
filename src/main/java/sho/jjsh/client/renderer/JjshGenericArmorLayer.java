/*
 * Subclasses the jujutsucraft armor layer so it can be built from a GeckoLib dynamic entity
 * renderer. It passes that renderer straight to the parent constructor and adds no behaviour of
 * its own.
 */
package sho.jjsh.client.renderer;

import net.mcreator.jujutsucraft.GenericArmorLayer;
import net.minecraft.world.entity.LivingEntity;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.DynamicGeoEntityRenderer;

/** GeckoLib dynamic entity 렌더러에 {@link GenericArmorLayer}를 연결하는 브릿지. */
public class JjshGenericArmorLayer<T extends LivingEntity & GeoAnimatable> extends GenericArmorLayer<T> {

	public JjshGenericArmorLayer(DynamicGeoEntityRenderer<T> geoRenderer) {
		super(geoRenderer);
	}
}

/*
 * Lets GeckoLib dynamic entity renderers use the jujutsucraft held-item layer. The constructor
 * only forwards the renderer to the parent, so all drawing logic lives in the parent class.
 */
package sho.jjsh.client.renderer;

import net.mcreator.jujutsucraft.GenericItemLayer;
import net.minecraft.world.entity.LivingEntity;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.DynamicGeoEntityRenderer;

/** GeckoLib dynamic entity 렌더러에 {@link GenericItemLayer}를 연결하는 브릿지. */
public class JjshGenericItemLayer<T extends LivingEntity & GeoAnimatable> extends GenericItemLayer<T> {

	public JjshGenericItemLayer(DynamicGeoEntityRenderer<T> renderer) {
		super(renderer);
	}
}

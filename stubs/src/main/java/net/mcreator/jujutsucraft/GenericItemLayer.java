// Stand-in for the base mod's GenericItemLayer (host class, see README): the held-item layer of a dynamic GeckoLib entity renderer; it draws nothing here.
package net.mcreator.jujutsucraft;

import net.minecraft.world.entity.LivingEntity;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.DynamicGeoEntityRenderer;

public class GenericItemLayer<T extends LivingEntity & GeoAnimatable> {
    public GenericItemLayer(DynamicGeoEntityRenderer<T> renderer) {
    }
}

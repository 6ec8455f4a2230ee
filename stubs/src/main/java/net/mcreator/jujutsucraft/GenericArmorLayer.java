// Stand-in for the base mod's GenericArmorLayer (host class, see README): the armor layer of a dynamic GeckoLib entity renderer; it draws nothing here.
package net.mcreator.jujutsucraft;

import net.minecraft.world.entity.LivingEntity;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.DynamicGeoEntityRenderer;

public class GenericArmorLayer<T extends LivingEntity & GeoAnimatable> {
    public GenericArmorLayer(DynamicGeoEntityRenderer<T> renderer) {
    }
}

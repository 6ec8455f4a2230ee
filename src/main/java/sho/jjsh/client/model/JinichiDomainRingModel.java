/*
 * Maps a JinichiDomainRingEntity to its GeckoLib geometry and animation files, the second
 * jinichi_domain pair in the jujutsucraft namespace, and asks the entity for its texture.
 */
package sho.jjsh.client.model;

import net.minecraft.resources.ResourceLocation;

import sho.jjsh.entity.JinichiDomainRingEntity;

import software.bernie.geckolib.model.GeoModel;

public class JinichiDomainRingModel extends GeoModel<JinichiDomainRingEntity> {
    @Override
    public ResourceLocation getModelResource(JinichiDomainRingEntity animatable) {
        return new ResourceLocation("jujutsucraft", "geo/jinichi_domain2.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(JinichiDomainRingEntity animatable) {
        // The ring entity supplies the texture, the same file the core entity uses, so the two
        // share one skin.
        return animatable.getTextureResource();
    }

    @Override
    public ResourceLocation getAnimationResource(JinichiDomainRingEntity animatable) {
        return new ResourceLocation("jujutsucraft", "animations/jinichi_domain2.animation.json");
    }
}

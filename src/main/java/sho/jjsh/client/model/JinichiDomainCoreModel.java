/*
 * Tells GeckoLib which geometry, texture and animation files draw a JinichiDomainCoreEntity. The
 * geometry and animation paths are fixed under the jujutsucraft namespace, and the texture comes
 * from the entity itself.
 */
package sho.jjsh.client.model;

import net.minecraft.resources.ResourceLocation;

import sho.jjsh.entity.JinichiDomainCoreEntity;

import software.bernie.geckolib.model.GeoModel;

public class JinichiDomainCoreModel extends GeoModel<JinichiDomainCoreEntity> {
    @Override
    public ResourceLocation getModelResource(JinichiDomainCoreEntity animatable) {
        return new ResourceLocation("jujutsucraft", "geo/jinichi_domain1.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(JinichiDomainCoreEntity animatable) {
        // Delegates to the entity, whose getTextureResource returns the same texture that the ring
        // entity returns.
        return animatable.getTextureResource();
    }

    @Override
    public ResourceLocation getAnimationResource(JinichiDomainCoreEntity animatable) {
        return new ResourceLocation("jujutsucraft", "animations/jinichi_domain1.animation.json");
    }
}

// Stand-in for the base mod's FushiguroMegumiModel (host class, see README): the GeckoLib geometry, texture and animation ids of FushiguroMegumi.
package net.mcreator.jujutsucraft.entity.model;

import net.mcreator.jujutsucraft.entity.FushiguroMegumiEntity;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.model.GeoModel;

public class FushiguroMegumiModel extends GeoModel<FushiguroMegumiEntity> {
    @Override
    public ResourceLocation getModelResource(FushiguroMegumiEntity entity) {
        return new ResourceLocation("jujutsucraft", "geo/fushiguro_megumi.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(FushiguroMegumiEntity entity) {
        return new ResourceLocation("jujutsucraft", "textures/entities/" + entity.getTexture() + ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(FushiguroMegumiEntity entity) {
        return new ResourceLocation("jujutsucraft", "animations/fushiguro_megumi.animation.json");
    }
}

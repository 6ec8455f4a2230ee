// Stand-in for the base mod's MahitoModel (host class, see README): the GeckoLib geometry, texture and animation ids of Mahito.
package net.mcreator.jujutsucraft.entity.model;

import net.mcreator.jujutsucraft.entity.MahitoEntity;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.model.GeoModel;

public class MahitoModel extends GeoModel<MahitoEntity> {
    @Override
    public ResourceLocation getModelResource(MahitoEntity entity) {
        return new ResourceLocation("jujutsucraft", "geo/mahito.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(MahitoEntity entity) {
        return new ResourceLocation("jujutsucraft", "textures/entities/" + entity.getTexture() + ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(MahitoEntity entity) {
        return new ResourceLocation("jujutsucraft", "animations/mahito.animation.json");
    }
}

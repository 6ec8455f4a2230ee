// Stand-in for the base mod's EsoModel (host class, see README): the GeckoLib geometry, texture and animation ids of Eso.
package net.mcreator.jujutsucraft.entity.model;

import net.mcreator.jujutsucraft.entity.EsoEntity;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.model.GeoModel;

public class EsoModel extends GeoModel<EsoEntity> {
    @Override
    public ResourceLocation getModelResource(EsoEntity entity) {
        return new ResourceLocation("jujutsucraft", "geo/eso.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(EsoEntity entity) {
        return new ResourceLocation("jujutsucraft", "textures/entities/" + entity.getTexture() + ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(EsoEntity entity) {
        return new ResourceLocation("jujutsucraft", "animations/eso.animation.json");
    }
}

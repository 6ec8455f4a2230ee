// Stand-in for the base mod's SukunaModel (host class, see README): the GeckoLib geometry, texture and animation ids of Sukuna.
package net.mcreator.jujutsucraft.entity.model;

import net.mcreator.jujutsucraft.entity.SukunaEntity;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.model.GeoModel;

public class SukunaModel extends GeoModel<SukunaEntity> {
    @Override
    public ResourceLocation getModelResource(SukunaEntity entity) {
        return new ResourceLocation("jujutsucraft", "geo/sukuna.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(SukunaEntity entity) {
        return new ResourceLocation("jujutsucraft", "textures/entities/" + entity.getTexture() + ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(SukunaEntity entity) {
        return new ResourceLocation("jujutsucraft", "animations/sukuna.animation.json");
    }
}

// Stand-in for the base mod's TransfiguredHumanModel (host class, see README): the GeckoLib geometry, texture and animation ids of TransfiguredHuman.
package net.mcreator.jujutsucraft.entity.model;

import net.mcreator.jujutsucraft.entity.TransfiguredHumanEntity;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.model.GeoModel;

public class TransfiguredHumanModel extends GeoModel<TransfiguredHumanEntity> {
    @Override
    public ResourceLocation getModelResource(TransfiguredHumanEntity entity) {
        return new ResourceLocation("jujutsucraft", "geo/transfigured_human.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(TransfiguredHumanEntity entity) {
        return new ResourceLocation("jujutsucraft", "textures/entities/" + entity.getTexture() + ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(TransfiguredHumanEntity entity) {
        return new ResourceLocation("jujutsucraft", "animations/transfigured_human.animation.json");
    }
}

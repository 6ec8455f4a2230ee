// Stand-in for the base mod's GojoSatoruModel (host class, see README): the GeckoLib geometry, texture and animation ids of GojoSatoru.
package net.mcreator.jujutsucraft.entity.model;

import net.mcreator.jujutsucraft.entity.GojoSatoruEntity;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.model.GeoModel;

public class GojoSatoruModel extends GeoModel<GojoSatoruEntity> {
    @Override
    public ResourceLocation getModelResource(GojoSatoruEntity entity) {
        return new ResourceLocation("jujutsucraft", "geo/gojo_satoru.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(GojoSatoruEntity entity) {
        return new ResourceLocation("jujutsucraft", "textures/entities/" + entity.getTexture() + ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(GojoSatoruEntity entity) {
        return new ResourceLocation("jujutsucraft", "animations/gojo_satoru.animation.json");
    }
}

// Stand-in for the base mod's ItadoriYujiModel (host class, see README): the GeckoLib geometry, texture and animation ids of ItadoriYuji.
package net.mcreator.jujutsucraft.entity.model;

import net.mcreator.jujutsucraft.entity.ItadoriYujiEntity;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.model.GeoModel;

public class ItadoriYujiModel extends GeoModel<ItadoriYujiEntity> {
    @Override
    public ResourceLocation getModelResource(ItadoriYujiEntity entity) {
        return new ResourceLocation("jujutsucraft", "geo/itadori_yuji.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(ItadoriYujiEntity entity) {
        return new ResourceLocation("jujutsucraft", "textures/entities/" + entity.getTexture() + ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(ItadoriYujiEntity entity) {
        return new ResourceLocation("jujutsucraft", "animations/itadori_yuji.animation.json");
    }
}

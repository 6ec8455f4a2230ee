// Stand-in for the base mod's ZeninJinichiModel (host class, see README): the GeckoLib geometry, texture and animation ids of ZeninJinichi.
package net.mcreator.jujutsucraft.entity.model;

import net.mcreator.jujutsucraft.entity.ZeninJinichiEntity;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.model.GeoModel;

public class ZeninJinichiModel extends GeoModel<ZeninJinichiEntity> {
    @Override
    public ResourceLocation getModelResource(ZeninJinichiEntity entity) {
        return new ResourceLocation("jujutsucraft", "geo/zenin_jinichi.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(ZeninJinichiEntity entity) {
        return new ResourceLocation("jujutsucraft", "textures/entities/" + entity.getTexture() + ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(ZeninJinichiEntity entity) {
        return new ResourceLocation("jujutsucraft", "animations/zenin_jinichi.animation.json");
    }
}

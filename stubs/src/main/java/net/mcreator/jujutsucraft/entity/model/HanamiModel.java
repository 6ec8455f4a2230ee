// Stand-in for the base mod's HanamiModel (host class, see README): the GeckoLib geometry, texture and animation ids of Hanami.
package net.mcreator.jujutsucraft.entity.model;

import net.mcreator.jujutsucraft.entity.HanamiEntity;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.model.GeoModel;

public class HanamiModel extends GeoModel<HanamiEntity> {
    @Override
    public ResourceLocation getModelResource(HanamiEntity entity) {
        return new ResourceLocation("jujutsucraft", "geo/hanami.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(HanamiEntity entity) {
        return new ResourceLocation("jujutsucraft", "textures/entities/" + entity.getTexture() + ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(HanamiEntity entity) {
        return new ResourceLocation("jujutsucraft", "animations/hanami.animation.json");
    }
}

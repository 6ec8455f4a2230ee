// Stand-in for the base mod's YoshinoJunpeiModel (host class, see README): the GeckoLib geometry, texture and animation ids of YoshinoJunpei.
package net.mcreator.jujutsucraft.entity.model;

import net.mcreator.jujutsucraft.entity.YoshinoJunpeiEntity;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.model.GeoModel;

public class YoshinoJunpeiModel extends GeoModel<YoshinoJunpeiEntity> {
    @Override
    public ResourceLocation getModelResource(YoshinoJunpeiEntity entity) {
        return new ResourceLocation("jujutsucraft", "geo/yoshino_junpei.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(YoshinoJunpeiEntity entity) {
        return new ResourceLocation("jujutsucraft", "textures/entities/" + entity.getTexture() + ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(YoshinoJunpeiEntity entity) {
        return new ResourceLocation("jujutsucraft", "animations/yoshino_junpei.animation.json");
    }
}

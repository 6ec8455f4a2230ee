// Stand-in for the base mod's TodoAoiModel (host class, see README): the GeckoLib geometry, texture and animation ids of TodoAoi.
package net.mcreator.jujutsucraft.entity.model;

import net.mcreator.jujutsucraft.entity.TodoAoiEntity;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.model.GeoModel;

public class TodoAoiModel extends GeoModel<TodoAoiEntity> {
    @Override
    public ResourceLocation getModelResource(TodoAoiEntity entity) {
        return new ResourceLocation("jujutsucraft", "geo/todo_aoi.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(TodoAoiEntity entity) {
        return new ResourceLocation("jujutsucraft", "textures/entities/" + entity.getTexture() + ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(TodoAoiEntity entity) {
        return new ResourceLocation("jujutsucraft", "animations/todo_aoi.animation.json");
    }
}

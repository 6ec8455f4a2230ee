// Stand-in for the base mod's NobaraKugisakiModel (host class, see README): the GeckoLib geometry, texture and animation ids of NobaraKugisaki.
package net.mcreator.jujutsucraft.entity.model;

import net.mcreator.jujutsucraft.entity.NobaraKugisakiEntity;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.model.GeoModel;

public class NobaraKugisakiModel extends GeoModel<NobaraKugisakiEntity> {
    @Override
    public ResourceLocation getModelResource(NobaraKugisakiEntity entity) {
        return new ResourceLocation("jujutsucraft", "geo/nobara_kugisaki.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(NobaraKugisakiEntity entity) {
        return new ResourceLocation("jujutsucraft", "textures/entities/" + entity.getTexture() + ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(NobaraKugisakiEntity entity) {
        return new ResourceLocation("jujutsucraft", "animations/nobara_kugisaki.animation.json");
    }
}

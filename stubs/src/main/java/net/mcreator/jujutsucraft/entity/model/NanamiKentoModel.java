// Stand-in for the base mod's NanamiKentoModel (host class, see README): the GeckoLib geometry, texture and animation ids of NanamiKento.
package net.mcreator.jujutsucraft.entity.model;

import net.mcreator.jujutsucraft.entity.NanamiKentoEntity;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.model.GeoModel;

public class NanamiKentoModel extends GeoModel<NanamiKentoEntity> {
    @Override
    public ResourceLocation getModelResource(NanamiKentoEntity entity) {
        return new ResourceLocation("jujutsucraft", "geo/nanami_kento.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(NanamiKentoEntity entity) {
        return new ResourceLocation("jujutsucraft", "textures/entities/" + entity.getTexture() + ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(NanamiKentoEntity entity) {
        return new ResourceLocation("jujutsucraft", "animations/nanami_kento.animation.json");
    }
}

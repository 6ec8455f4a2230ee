// Stand-in for the base mod's CursedSpiritGrade01Model (host class, see README): the GeckoLib geometry, texture and animation ids of CursedSpiritGrade01.
package net.mcreator.jujutsucraft.entity.model;

import net.mcreator.jujutsucraft.entity.CursedSpiritGrade01Entity;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.model.GeoModel;

public class CursedSpiritGrade01Model extends GeoModel<CursedSpiritGrade01Entity> {
    @Override
    public ResourceLocation getModelResource(CursedSpiritGrade01Entity entity) {
        return new ResourceLocation("jujutsucraft", "geo/cursed_spirit_grade_01.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(CursedSpiritGrade01Entity entity) {
        return new ResourceLocation("jujutsucraft", "textures/entities/" + entity.getTexture() + ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(CursedSpiritGrade01Entity entity) {
        return new ResourceLocation("jujutsucraft", "animations/cursed_spirit_grade_01.animation.json");
    }
}

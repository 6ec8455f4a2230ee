/*
 * Swaps ItadoriYujiModel's geometry for painting_yuji whenever DeathPaintingPose reports a
 * non-empty role for the entity. The role's value is not checked, so every painting role gets the
 * same body, and entities with no role fall through to the model's own geometry.
 */
package sho.jjsh.mixins.client;

import net.mcreator.jujutsucraft.entity.ItadoriYujiEntity;
import net.mcreator.jujutsucraft.entity.model.ItadoriYujiModel;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.client.raid.DeathPaintingPose;

@Mixin(value = ItadoriYujiModel.class, remap = false)
public abstract class PaintingItadoriYujiModelMixin {
    @Inject(method = "getModelResource(Lnet/mcreator/jujutsucraft/entity/ItadoriYujiEntity;)Lnet/minecraft/resources/ResourceLocation;", at = @At("HEAD"), cancellable = true, require = 1)
    private void jjsh$isolated(ItadoriYujiEntity e, CallbackInfoReturnable<ResourceLocation> result) {
        if (!DeathPaintingPose.role(e).isEmpty()) result.setReturnValue(ResourceLocation.m_135820_("jjsh:geo/painting_yuji.geo.json"));
    }
}

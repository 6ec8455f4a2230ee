/*
 * Swaps NobaraKugisakiModel's geometry for painting_nobara whenever DeathPaintingPose reports a
 * non-empty role for the entity. The role's value is not checked, so every painting role shares
 * that body, and entities with no role fall through to the model's own geometry.
 */
package sho.jjsh.mixins.client;

import net.mcreator.jujutsucraft.entity.NobaraKugisakiEntity;
import net.mcreator.jujutsucraft.entity.model.NobaraKugisakiModel;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.client.raid.DeathPaintingPose;

@Mixin(value = NobaraKugisakiModel.class, remap = false)
public abstract class PaintingNobaraKugisakiModelMixin {
    @Inject(method = "getModelResource(Lnet/mcreator/jujutsucraft/entity/NobaraKugisakiEntity;)Lnet/minecraft/resources/ResourceLocation;", at = @At("HEAD"), cancellable = true, require = 1)
    private void jjsh$isolated(NobaraKugisakiEntity e, CallbackInfoReturnable<ResourceLocation> result) {
        if (!DeathPaintingPose.role(e).isEmpty()) result.setReturnValue(ResourceLocation.m_135820_("jjsh:geo/painting_nobara.geo.json"));
    }
}

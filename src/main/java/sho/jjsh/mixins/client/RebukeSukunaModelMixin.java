/*
 * Gives any SukunaEntity with a rebuke role the model jjsh:geo/rebuke_sukuna.geo.json with no
 * tick-based exception, while entities without a role keep SukunaModel's own resource.
 */
package sho.jjsh.mixins.client;

import net.mcreator.jujutsucraft.entity.SukunaEntity;
import net.mcreator.jujutsucraft.entity.model.SukunaModel;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.client.raid.SukunaRebukePose;

@Mixin(value = SukunaModel.class, remap = false)
public abstract class RebukeSukunaModelMixin {
    @Inject(method = "getModelResource(Lnet/mcreator/jujutsucraft/entity/SukunaEntity;)Lnet/minecraft/resources/ResourceLocation;", at = @At("HEAD"), cancellable = true, require = 1)
    private void jjsh$isolatedBody(SukunaEntity e, CallbackInfoReturnable<ResourceLocation> result) {
        // The role is read on every model lookup, so the entity returns to the original model as
        // soon as role(e) is empty.
        if (!SukunaRebukePose.role(e).isEmpty()) result.setReturnValue(ResourceLocation.m_135820_("jjsh:geo/rebuke_sukuna.geo.json"));
    }
}

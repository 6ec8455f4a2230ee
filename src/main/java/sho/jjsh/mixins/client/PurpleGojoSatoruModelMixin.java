/*
 * Redirects GojoSatoruModel to the purple_gojo geometry whenever GojoPurplePose reports any
 * non-empty role for the entity, whichever role string it holds. Entities outside the cutscene
 * keep the model's usual geometry.
 */
package sho.jjsh.mixins.client;

import net.mcreator.jujutsucraft.entity.GojoSatoruEntity;
import net.mcreator.jujutsucraft.entity.model.GojoSatoruModel;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.client.raid.GojoPurplePose;

@Mixin(value = GojoSatoruModel.class, remap = false)
public abstract class PurpleGojoSatoruModelMixin {
    @Inject(method = "getModelResource(Lnet/mcreator/jujutsucraft/entity/GojoSatoruEntity;)Lnet/minecraft/resources/ResourceLocation;", at = @At("HEAD"), cancellable = true, require = 1)
    private void jjsh$isolatedBody(GojoSatoruEntity e, CallbackInfoReturnable<ResourceLocation> result) {
        if (!GojoPurplePose.role(e).isEmpty()) result.setReturnValue(ResourceLocation.m_135820_("jjsh:geo/purple_gojo.geo.json"));
    }
}

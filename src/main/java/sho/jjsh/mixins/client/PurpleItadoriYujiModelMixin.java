/*
 * Swaps ItadoriYujiModel's geometry for purple_yuji whenever GojoPurplePose reports a non-empty
 * role for the entity. The role's value is not checked, so any purple role gets the same body, and
 * entities with no role fall through to the model's own geometry.
 */
package sho.jjsh.mixins.client;

import net.mcreator.jujutsucraft.entity.ItadoriYujiEntity;
import net.mcreator.jujutsucraft.entity.model.ItadoriYujiModel;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.client.raid.GojoPurplePose;

@Mixin(value = ItadoriYujiModel.class, remap = false)
public abstract class PurpleItadoriYujiModelMixin {
    @Inject(method = "getModelResource(Lnet/mcreator/jujutsucraft/entity/ItadoriYujiEntity;)Lnet/minecraft/resources/ResourceLocation;", at = @At("HEAD"), cancellable = true, require = 1)
    private void jjsh$isolatedBody(ItadoriYujiEntity e, CallbackInfoReturnable<ResourceLocation> result) {
        if (!GojoPurplePose.role(e).isEmpty()) result.setReturnValue(ResourceLocation.m_135820_("jjsh:geo/purple_yuji.geo.json"));
    }
}

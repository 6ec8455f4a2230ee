/*
 * Draws any NanamiKentoEntity that SukunaRebukePose gives a role with
 * jjsh:geo/rebuke_nanami.geo.json. Unlike the Yuji and Mahito versions, no timeline check brings
 * back the original model.
 */
package sho.jjsh.mixins.client;

import net.mcreator.jujutsucraft.entity.NanamiKentoEntity;
import net.mcreator.jujutsucraft.entity.model.NanamiKentoModel;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.client.raid.SukunaRebukePose;

@Mixin(value = NanamiKentoModel.class, remap = false)
public abstract class RebukeNanamiKentoModelMixin {
    @Inject(method = "getModelResource(Lnet/mcreator/jujutsucraft/entity/NanamiKentoEntity;)Lnet/minecraft/resources/ResourceLocation;", at = @At("HEAD"), cancellable = true, require = 1)
    private void jjsh$isolatedBody(NanamiKentoEntity e, CallbackInfoReturnable<ResourceLocation> result) {
        // An empty role leaves the callback alone, so the original getModelResource result is
        // returned.
        if (!SukunaRebukePose.role(e).isEmpty()) result.setReturnValue(ResourceLocation.m_135820_("jjsh:geo/rebuke_nanami.geo.json"));
    }
}

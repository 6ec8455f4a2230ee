/*
 * While a MahitoEntity holds a rebuke role, its geo model becomes jjsh:geo/rebuke_mahito.geo.json.
 * At ticks where SukunaRebukeTimeline.nativeEscape is true for that role, MahitoModel's own
 * resource is used instead.
 */
package sho.jjsh.mixins.client;

import net.mcreator.jujutsucraft.entity.MahitoEntity;
import net.mcreator.jujutsucraft.entity.model.MahitoModel;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.client.raid.RaidCutsceneClient;
import sho.jjsh.client.raid.SukunaRebukePose;
import sho.jjsh.raid.SukunaRebukeTimeline;

@Mixin(value = MahitoModel.class, remap = false)
public abstract class RebukeMahitoModelMixin {
    @Inject(method = "getModelResource(Lnet/mcreator/jujutsucraft/entity/MahitoEntity;)Lnet/minecraft/resources/ResourceLocation;", at = @At("HEAD"), cancellable = true, require = 1)
    private void jjsh$isolatedBody(MahitoEntity e, CallbackInfoReturnable<ResourceLocation> result) {
        // The tick comes from RaidCutsceneClient on each lookup, so the chosen model can change
        // between frames as the cutscene advances; with no role, nativeEscape is not consulted.
        if (!SukunaRebukePose.role(e).isEmpty() && !SukunaRebukeTimeline.nativeEscape(SukunaRebukePose.role(e), RaidCutsceneClient.elapsedTicks())) result.setReturnValue(ResourceLocation.m_135820_("jjsh:geo/rebuke_mahito.geo.json"));
    }
}

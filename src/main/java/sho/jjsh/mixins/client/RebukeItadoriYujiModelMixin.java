/*
 * While an ItadoriYujiEntity holds a rebuke role, swaps its geo model for
 * jjsh:geo/rebuke_yuji.geo.json. When SukunaRebukeTimeline.nativeEscape is true for that role at
 * the current cutscene tick, the original model resource is kept.
 */
package sho.jjsh.mixins.client;

import net.mcreator.jujutsucraft.entity.ItadoriYujiEntity;
import net.mcreator.jujutsucraft.entity.model.ItadoriYujiModel;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.client.raid.RaidCutsceneClient;
import sho.jjsh.client.raid.SukunaRebukePose;
import sho.jjsh.raid.SukunaRebukeTimeline;

@Mixin(value = ItadoriYujiModel.class, remap = false)
public abstract class RebukeItadoriYujiModelMixin {
    @Inject(method = "getModelResource(Lnet/mcreator/jujutsucraft/entity/ItadoriYujiEntity;)Lnet/minecraft/resources/ResourceLocation;", at = @At("HEAD"), cancellable = true, require = 1)
    private void jjsh$isolatedBody(ItadoriYujiEntity e, CallbackInfoReturnable<ResourceLocation> result) {
        // role(e) is looked up twice, and an empty role short-circuits before nativeEscape is
        // asked.
        if (!SukunaRebukePose.role(e).isEmpty() && !SukunaRebukeTimeline.nativeEscape(SukunaRebukePose.role(e), RaidCutsceneClient.elapsedTicks())) result.setReturnValue(ResourceLocation.m_135820_("jjsh:geo/rebuke_yuji.geo.json"));
    }
}

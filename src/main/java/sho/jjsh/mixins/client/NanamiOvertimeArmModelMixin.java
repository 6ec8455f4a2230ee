/*
 * Swaps the animation file and geometry that MahitoModel loads for Mahito entities in the overtime
 * cutscene. A target uses the shared overtime animation file, and its geometry changes with the
 * cutscene's elapsed tick. An entity carrying the severed-arm custom name is drawn with arm-only
 * geometry.
 */
package sho.jjsh.mixins.client;

import net.mcreator.jujutsucraft.entity.MahitoEntity;
import net.mcreator.jujutsucraft.entity.model.MahitoModel;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.client.raid.NanamiOvertimePose;
import sho.jjsh.client.raid.RaidCutsceneClient;

@Mixin(value = MahitoModel.class, remap = false)
public abstract class NanamiOvertimeArmModelMixin {
    @Inject(method = "getAnimationResource(Lnet/mcreator/jujutsucraft/entity/MahitoEntity;)Lnet/minecraft/resources/ResourceLocation;", at = @At("HEAD"), cancellable = true, require = 1)
    private void jjsh$fluidRecoil(MahitoEntity e, CallbackInfoReturnable<ResourceLocation> result) {
        // Only the target role is redirected here. Every other entity, including the arm, keeps
        // the model's own animation file.
        if (NanamiOvertimePose.target(e)) result.setReturnValue(ResourceLocation.m_135820_("jjsh:animations/overtime.animation.json"));
    }
    @Inject(method = "getModelResource(Lnet/mcreator/jujutsucraft/entity/MahitoEntity;)Lnet/minecraft/resources/ResourceLocation;", at = @At("HEAD"), cancellable = true, require = 1)
    private void jjsh$armOnly(MahitoEntity e, CallbackInfoReturnable<ResourceLocation> result) {
        // The name check runs first, so an entity named jjsh:overtime_severed_arm gets the arm
        // geometry whatever its pose role. The name is compared only when the entity has a custom
        // name.
        if (e.m_8077_() && "jjsh:overtime_severed_arm".equals(e.m_7770_().getString())) {
            result.setReturnValue(ResourceLocation.m_135820_("jjsh:geo/overtime_arm.geo.json"));
        } else if (NanamiOvertimePose.target(e) && RaidCutsceneClient.elapsedTicks() >= 174) {
            result.setReturnValue(ResourceLocation.m_135820_("jjsh:geo/overtime_mahito_wounded.geo.json"));
        }
    }
}

/*
 * Points NanamiKentoModel at the shared overtime animation file whenever NanamiOvertimePose marks
 * the entity as the cutscene caster. The clips that NanamiOvertimeTimeline names are then looked
 * up in that file. Other entities keep the model's own animation file, and geometry is never
 * redirected here.
 */
package sho.jjsh.mixins.client;

import net.mcreator.jujutsucraft.entity.NanamiKentoEntity;
import net.mcreator.jujutsucraft.entity.model.NanamiKentoModel;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.client.raid.NanamiOvertimePose;

@Mixin(value = NanamiKentoModel.class, remap = false)
public abstract class NanamiOvertimeModelMixin {
    @Inject(method = "getAnimationResource(Lnet/mcreator/jujutsucraft/entity/NanamiKentoEntity;)Lnet/minecraft/resources/ResourceLocation;", at = @At("HEAD"), cancellable = true, require = 1)
    private void jjsh$fluidStrike(NanamiKentoEntity e, CallbackInfoReturnable<ResourceLocation> result) {
        if (NanamiOvertimePose.caster(e)) result.setReturnValue(ResourceLocation.m_135820_("jjsh:animations/overtime.animation.json"));
    }
}

/*
 * Points transfigured human entities at school cutscene resources once they hold a school role, so
 * the timeline's clips play on a dedicated model. Both handlers inject at the head of the getter.
 * They cancel it with the jjsh resource only when the role is non-empty.
 */
package sho.jjsh.mixins.client;

import net.mcreator.jujutsucraft.entity.TransfiguredHumanEntity;
import net.mcreator.jujutsucraft.entity.model.TransfiguredHumanModel;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.client.raid.SchoolTransfigurationPose;

@Mixin(value = TransfiguredHumanModel.class, remap = false)
public abstract class SchoolTransfiguredHumanModelMixin {
	@Inject(method = "getAnimationResource(Lnet/mcreator/jujutsucraft/entity/TransfiguredHumanEntity;)Lnet/minecraft/resources/ResourceLocation;", at = @At("HEAD"), cancellable = true, require = 1)
	private void jjsh$schoolClips(TransfiguredHumanEntity e, CallbackInfoReturnable<ResourceLocation> cir) {
		if (!SchoolTransfigurationPose.role(e).isEmpty()) cir.setReturnValue(ResourceLocation.m_135820_("jjsh:animations/school.animation.json"));
	}

	@Inject(method = "getModelResource(Lnet/mcreator/jujutsucraft/entity/TransfiguredHumanEntity;)Lnet/minecraft/resources/ResourceLocation;", at = @At("HEAD"), cancellable = true, require = 1)
	private void jjsh$schoolGeometry(TransfiguredHumanEntity e, CallbackInfoReturnable<ResourceLocation> cir) {
		// An entity with an empty role keeps the getter's own result, since neither handler sets a
		// value then.
		if (!SchoolTransfigurationPose.role(e).isEmpty()) cir.setReturnValue(ResourceLocation.m_135820_("jjsh:geo/school_transfigured.geo.json"));
	}
}

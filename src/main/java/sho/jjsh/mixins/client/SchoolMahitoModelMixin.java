/*
 * Swaps Mahito's geometry and animation resources for the school cutscene versions whenever the
 * entity holds a school transfiguration role. Both handlers run at the head of the getter. On a
 * non-empty role they set the return value, which cancels the original getter; otherwise the
 * getter runs unchanged.
 */
package sho.jjsh.mixins.client;

import net.mcreator.jujutsucraft.entity.MahitoEntity;
import net.mcreator.jujutsucraft.entity.model.MahitoModel;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.client.raid.SchoolTransfigurationPose;

@Mixin(value = MahitoModel.class, remap = false)
public abstract class SchoolMahitoModelMixin {
	@Inject(method = "getAnimationResource(Lnet/mcreator/jujutsucraft/entity/MahitoEntity;)Lnet/minecraft/resources/ResourceLocation;", at = @At("HEAD"), cancellable = true, require = 1)
	private void jjsh$schoolClips(MahitoEntity e, CallbackInfoReturnable<ResourceLocation> cir) {
		// The Sukuna, Junpei and transfigured model mixins return this same animation file, so
		// every timeline clip for this role is looked up here.
		if (!SchoolTransfigurationPose.role(e).isEmpty()) cir.setReturnValue(ResourceLocation.m_135820_("jjsh:animations/school.animation.json"));
	}

	@Inject(method = "getModelResource(Lnet/mcreator/jujutsucraft/entity/MahitoEntity;)Lnet/minecraft/resources/ResourceLocation;", at = @At("HEAD"), cancellable = true, require = 1)
	private void jjsh$schoolGeometry(MahitoEntity e, CallbackInfoReturnable<ResourceLocation> cir) {
		if (!SchoolTransfigurationPose.role(e).isEmpty()) cir.setReturnValue(ResourceLocation.m_135820_("jjsh:geo/school_mahito.geo.json"));
	}
}

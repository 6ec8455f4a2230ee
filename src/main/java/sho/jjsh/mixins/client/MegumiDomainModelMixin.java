/*
 * Gives every FushiguroMegumiEntity that has a MegumiDomainPose role the
 * jjsh:geo/garden_megumi.geo.json geometry, checked each time the model resource is requested.
 * With an empty role, the original method runs and picks the model.
 */
package sho.jjsh.mixins.client;

import net.mcreator.jujutsucraft.entity.FushiguroMegumiEntity;
import net.mcreator.jujutsucraft.entity.model.FushiguroMegumiModel;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.client.raid.MegumiDomainPose;

@Mixin(value = FushiguroMegumiModel.class, remap = false)
public abstract class MegumiDomainModelMixin {
	/**
	 * require = 1 makes the mixin fail to apply if this exact method signature is not found,
	 * rather than silently doing nothing.
	 */
	@Inject(method = "getModelResource(Lnet/mcreator/jujutsucraft/entity/FushiguroMegumiEntity;)Lnet/minecraft/resources/ResourceLocation;", at = @At("HEAD"), cancellable = true, require = 1)
	private void jjsh$gardenBody(FushiguroMegumiEntity entity, CallbackInfoReturnable<ResourceLocation> result) {
		if (!MegumiDomainPose.role(entity).isEmpty())
			result.setReturnValue(ResourceLocation.m_135820_("jjsh:geo/garden_megumi.geo.json"));
	}
}

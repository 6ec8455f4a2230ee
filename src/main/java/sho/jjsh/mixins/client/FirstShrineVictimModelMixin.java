/*
 * Swaps the geometry of the FirstShrinePose victim, a CursedSpiritGrade01Entity, to
 * jjsh:geo/first_shrine_victim.geo.json from tick 210 of the cutscene onward. Before that tick,
 * and for every other entity of this class, the model's own resource is returned.
 */
package sho.jjsh.mixins.client;

import net.mcreator.jujutsucraft.entity.CursedSpiritGrade01Entity;
import net.mcreator.jujutsucraft.entity.model.CursedSpiritGrade01Model;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.client.raid.FirstShrinePose;
import sho.jjsh.client.raid.RaidCutsceneClient;

@Mixin(value = CursedSpiritGrade01Model.class, remap = false)
public abstract class FirstShrineVictimModelMixin {
	@Inject(method = "getModelResource(Lnet/mcreator/jujutsucraft/entity/CursedSpiritGrade01Entity;)Lnet/minecraft/resources/ResourceLocation;", at = @At("HEAD"), cancellable = true)
	private void jjsh$dividedModel(CursedSpiritGrade01Entity entity, CallbackInfoReturnable<ResourceLocation> result) {
		// The comparison is inclusive: tick 209.9 still gets the usual model, and tick 210 gets
		// the replacement.
		if (FirstShrinePose.victim(entity) && RaidCutsceneClient.elapsedTicks() >= 210)
			result.setReturnValue(ResourceLocation.m_135820_("jjsh:geo/first_shrine_victim.geo.json"));
	}
}

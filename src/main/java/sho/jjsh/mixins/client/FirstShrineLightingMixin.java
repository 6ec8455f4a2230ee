/*
 * Overrides the packed light value EntityRenderer reports for entities taking part in the raid
 * cutscenes, replacing the computed value with fixed constants. The hook runs on the original
 * method's return. The checks are not exclusive, so when an entity matches several of them, the
 * last matching one wins. For example, an entity with both a DeathPaintingPose and a
 * SukunaRebukePose role ends with 0x00D000D0 from the final check.
 */
package sho.jjsh.mixins.client;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.client.raid.DeathPaintingPose;
import sho.jjsh.client.raid.FirstShrinePose;
import sho.jjsh.client.raid.GojoPurplePose;
import sho.jjsh.client.raid.NanamiOvertimePose;
import sho.jjsh.client.raid.SchoolTransfigurationPose;
import sho.jjsh.client.raid.SukunaRebukePose;

@Mixin(EntityRenderer.class)
public abstract class FirstShrineLightingMixin {
	@Inject(method = "getPackedLightCoords", at = @At("RETURN"), cancellable = true)
	private void jjsh$portraitLight(Entity entity, float partial, CallbackInfoReturnable<Integer> result) {
		// An entity that matches none of these checks keeps the value the renderer computed.
		if (FirstShrinePose.caster(entity) || FirstShrinePose.victim(entity))
			result.setReturnValue(0x00F000F0);
		if (NanamiOvertimePose.caster(entity) || NanamiOvertimePose.target(entity) || NanamiOvertimePose.arm(entity))
			result.setReturnValue(0x00D000D0);
		if (!SchoolTransfigurationPose.role(entity).isEmpty())
			result.setReturnValue(0x00E000E0);
		if (!DeathPaintingPose.role(entity).isEmpty())
			result.setReturnValue(0x00D000D0);
		if (!GojoPurplePose.role(entity).isEmpty())
			result.setReturnValue(0x00F000F0);
		if (!SukunaRebukePose.role(entity).isEmpty())
			result.setReturnValue(0x00D000D0);
	}
}

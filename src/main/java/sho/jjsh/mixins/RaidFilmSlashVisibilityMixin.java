/*
 * Makes the Sukuna slash visibility check report visible to every viewer for slashes that
 * RaidStoryEffects marks as visual.
 */
package sho.jjsh.mixins;

import net.mcreator.jujutsucraft.procedures.CanSeeSukunaSlashProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.raid.RaidStoryEffects;

@Mixin(value = CanSeeSukunaSlashProcedure.class, remap = false)
public abstract class RaidFilmSlashVisibilityMixin {

	@Inject(method = "execute", at = @At("HEAD"), cancellable = true)
	private static void jjsh$filmSlash(LevelAccessor level, Entity slash, Entity viewer,
			CallbackInfoReturnable<Boolean> result) {
		// On a cancellable callback, setReturnValue ends the procedure at HEAD, so its own checks
		// are skipped. Other slashes fall through to the normal check.
		if (RaidStoryEffects.isVisual(slash)) {
			result.setReturnValue(true);
		}
	}
}

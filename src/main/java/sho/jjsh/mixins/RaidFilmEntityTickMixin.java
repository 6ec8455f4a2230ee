/*
 * Lets RaidStoryDirector hold back the per-tick update of individual non-passenger entities in a
 * server level.
 */
package sho.jjsh.mixins;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import sho.jjsh.raid.RaidStoryDirector;

@Mixin(ServerLevel.class)
public abstract class RaidFilmEntityTickMixin {

	@Inject(method = "tickNonPassenger", at = @At("HEAD"), cancellable = true)
	private void jjshPauseFilmActor(Entity entity, CallbackInfo ci) {
		// When pauseEntityTick returns true, the entity's update is skipped for this server tick.
		// Otherwise the normal tick runs.
		if (RaidStoryDirector.pauseEntityTick(entity)) {
			ci.cancel();
		}
	}
}

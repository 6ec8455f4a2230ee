/*
 * Hands GeckoLib animation of the three mixed-in entity classes over to DeathPaintingTimeline
 * while the entity has a painting role. movementPredicate and attackingPredicate return STOP for
 * such entities, so only procedurePredicate drives motion. That predicate looks up the timeline
 * clip for the elapsed cutscene tick and feeds it to the controller. The per-instance field
 * remembers the last clip, so a change of clip resets the controller once rather than on every
 * call.
 */
package sho.jjsh.mixins.client;

import net.mcreator.jujutsucraft.entity.EsoEntity;
import net.mcreator.jujutsucraft.entity.ItadoriYujiEntity;
import net.mcreator.jujutsucraft.entity.NobaraKugisakiEntity;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.client.raid.DeathPaintingPose;
import sho.jjsh.client.raid.RaidCutsceneClient;
import sho.jjsh.raid.DeathPaintingTimeline;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

@Mixin(value = {
		ItadoriYujiEntity.class,
		NobaraKugisakiEntity.class,
		EsoEntity.class
}, remap = false)
public abstract class DeathPaintingAnimationMixin {
	// Last clip given to this entity's controller. It is empty before the first clip and after the
	// entity loses its role, so the next clip it gets always counts as a change.
	@Unique
	private String jjsh$nativeFilmClip = "";

	@Inject(method = { "movementPredicate", "attackingPredicate" }, at = @At("HEAD"), cancellable = true, require = 1)
	private void jjsh$oneFilmController(AnimationState<?> state, CallbackInfoReturnable<PlayState> result) {
		// Stopping both of these predicates keeps their controllers from playing alongside the
		// timeline clip.
		if (!DeathPaintingPose.role((Entity) (Object) this).isEmpty())
			result.setReturnValue(PlayState.STOP);
	}

	@Inject(method = "procedurePredicate", at = @At("HEAD"), cancellable = true, require = 1)
	private void jjsh$nativeMotion(AnimationState<?> state, CallbackInfoReturnable<PlayState> result) {
		String role = DeathPaintingPose.role((Entity) (Object) this);
		if (role.isEmpty()) {
			// Clearing here means an entity that regains a role later gets a reset even if its
			// first clip matches the old one.
			this.jjsh$nativeFilmClip = "";
			return;
		}
		String clip = DeathPaintingTimeline.animation(role, RaidCutsceneClient.elapsedTicks());
		// Only a change of clip calls forceAnimationReset, so a looping or held clip is not
		// restarted on each predicate call.
		if (!clip.equals(this.jjsh$nativeFilmClip)) {
			state.getController().forceAnimationReset();
			this.jjsh$nativeFilmClip = clip;
			// Boolean.getBoolean reads a JVM system property, so this trace prints only when the
			// game runs with -Djjsh.raid.review.record=true.
			if (Boolean.getBoolean("jjsh.raid.review.record")) {
				System.out.println("JJSH_PAINTING_NATIVE_MOTION role=" + role + " clip=" + clip
						+ " tick=" + RaidCutsceneClient.elapsedTicks());
			}
		}
		// punch_right and sword_overhead blend in over 1 tick; every other clip blends over 3.
		state.getController().setTransitionLength(clip.equals("punch_right") || clip.equals("sword_overhead") ? 1 : 3);
		state.getController().setAnimationSpeed(1.0D);
		// DeathPaintingTimeline.animationLoops picks between looping the clip and playing it once,
		// then holding its last frame.
		state.getController().setAnimation(DeathPaintingTimeline.animationLoops(clip)
				? RawAnimation.begin().thenLoop(clip)
				: RawAnimation.begin().thenPlayAndHold(clip));
		result.setReturnValue(PlayState.CONTINUE);
	}
}

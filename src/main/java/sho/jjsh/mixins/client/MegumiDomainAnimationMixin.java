/*
 * For FushiguroMegumiEntity, CursedSpiritGrade01Entity, DivineDogTotalityEntity and NueEntity
 * instances with a MegumiDomainPose role, replaces procedurePredicate with the clip
 * MegumiDomainTimeline names for the elapsed cutscene tick. Unlike the painting mixin, it keeps no
 * last-clip state and calls setAnimation on every predicate call with a 5-tick transition.
 * movementPredicate and attackingPredicate are not touched.
 */
package sho.jjsh.mixins.client;

import net.mcreator.jujutsucraft.entity.CursedSpiritGrade01Entity;
import net.mcreator.jujutsucraft.entity.DivineDogTotalityEntity;
import net.mcreator.jujutsucraft.entity.FushiguroMegumiEntity;
import net.mcreator.jujutsucraft.entity.NueEntity;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.client.raid.MegumiDomainPose;
import sho.jjsh.client.raid.RaidCutsceneClient;
import sho.jjsh.raid.MegumiDomainTimeline;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

@Mixin(value = {
		FushiguroMegumiEntity.class,
		CursedSpiritGrade01Entity.class,
		DivineDogTotalityEntity.class,
		NueEntity.class
}, remap = false)
public abstract class MegumiDomainAnimationMixin {
	@Inject(method = "procedurePredicate", at = @At("HEAD"), cancellable = true, require = 1)
	private void jjsh$gardenMotion(AnimationState<?> state, CallbackInfoReturnable<PlayState> result) {
		String role = MegumiDomainPose.role((Entity) (Object) this);
		// Entities without a role run their own predicate unchanged.
		if (role.isEmpty())
			return;
		String clip = MegumiDomainTimeline.animation(role, RaidCutsceneClient.elapsedTicks());
		state.getController().setTransitionLength(5);
		// punch_right and plus_ultra play once and hold their last frame; every other clip loops.
		state.getController().setAnimation(clip.equals("punch_right") || clip.equals("plus_ultra")
				? RawAnimation.begin().thenPlayAndHold(clip)
				: RawAnimation.begin().thenLoop(clip));
		result.setReturnValue(PlayState.CONTINUE);
	}
}

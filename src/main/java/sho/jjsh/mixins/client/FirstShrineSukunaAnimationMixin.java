/*
 * Drives procedurePredicate for the SukunaEntity that is the FirstShrinePose caster during
 * SUKUNA_FINGER_BEARER. Both clips are built once as static RawAnimation constants and reused on
 * every call. The controller loops domain_expansion1 until tick 266 of the cutscene, then loops
 * idle. Any other Sukuna, or any other scene, falls back to the entity's own predicate.
 */
package sho.jjsh.mixins.client;

import net.mcreator.jujutsucraft.entity.SukunaEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.client.raid.FirstShrinePose;
import sho.jjsh.client.raid.RaidCutsceneClient;
import sho.jjsh.raid.RaidStoryEvent;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

@Mixin(value = SukunaEntity.class, remap = false)
public abstract class FirstShrineSukunaAnimationMixin {
	private static final RawAnimation JJSH_DOMAIN = RawAnimation.begin().thenLoop("domain_expansion1");
	private static final RawAnimation JJSH_IDLE = RawAnimation.begin().thenLoop("idle");

	@Inject(method = "procedurePredicate", at = @At("HEAD"), cancellable = true, require = 1)
	private void jjsh$nativeDomain(AnimationState<?> state, CallbackInfoReturnable<PlayState> result) {
		if (!FirstShrinePose.caster((SukunaEntity) (Object) this)
				|| RaidCutsceneClient.currentScene() != RaidStoryEvent.SUKUNA_FINGER_BEARER)
			return;
		// The comparison is strict: an elapsed tick of 265.5 still picks domain_expansion1, and
		// 266 or later picks idle.
		state.getController().setAnimation(RaidCutsceneClient.elapsedTicks() < 266 ? JJSH_DOMAIN : JJSH_IDLE);
		result.setReturnValue(PlayState.CONTINUE);
	}
}

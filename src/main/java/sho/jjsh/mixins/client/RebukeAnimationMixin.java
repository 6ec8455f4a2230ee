/*
 * While an entity holds a rebuke role, hands animation for four jujutsucraft GeckoLib entities
 * over to SukunaRebukeTimeline. The movement and attacking predicates return STOP, and the
 * procedure predicate plays the clip that the timeline names for the current cutscene tick. The
 * last clip is kept per instance so that a change can be detected.
 */
package sho.jjsh.mixins.client;

import net.mcreator.jujutsucraft.entity.ItadoriYujiEntity;
import net.mcreator.jujutsucraft.entity.MahitoEntity;
import net.mcreator.jujutsucraft.entity.NanamiKentoEntity;
import net.mcreator.jujutsucraft.entity.SukunaEntity;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.client.raid.RaidCutsceneClient;
import sho.jjsh.client.raid.SukunaRebukePose;
import sho.jjsh.raid.SukunaRebukeTimeline;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

@Mixin(value = {MahitoEntity.class, ItadoriYujiEntity.class, SukunaEntity.class, NanamiKentoEntity.class}, remap = false)
public abstract class RebukeAnimationMixin {
    // Holds the last clip given to this instance's controller, and is cleared to empty when the
    // entity has no role.
    @Unique private String jjsh$rebukeClip = "";

    @Inject(method = {"movementPredicate", "attackingPredicate"}, at = @At("HEAD"), cancellable = true, require = 1)
    private void jjsh$singleController(AnimationState<?> state, CallbackInfoReturnable<PlayState> result) {
        // Returning STOP makes these two controllers play nothing while the entity holds a role.
        if (!SukunaRebukePose.role((Entity)(Object)this).isEmpty()) result.setReturnValue(PlayState.STOP);
    }

    @Inject(method = "procedurePredicate", at = @At("HEAD"), cancellable = true, require = 1)
    private void jjsh$rebukeMotion(AnimationState<?> state, CallbackInfoReturnable<PlayState> result) {
        String role = SukunaRebukePose.role((Entity)(Object)this);
        if (role.isEmpty()) { jjsh$rebukeClip = ""; return; }
        String clip = SukunaRebukeTimeline.animation(role, RaidCutsceneClient.elapsedTicks());
        // Resetting only on a change lets a clip keep running across ticks: "sprint" followed by
        // "sprint" continues, but a switch to any other name restarts the controller once.
        if (!clip.equals(jjsh$rebukeClip)) { state.getController().forceAnimationReset(); jjsh$rebukeClip = clip;
        // This log line prints only when the boolean system property named here is set to true.
        if (Boolean.getBoolean("jjsh.raid.review.record")) System.out.println("JJSH_REBUKE_NATIVE_MOTION role=" + role + " clip=" + clip + " tick=" + RaidCutsceneClient.elapsedTicks());
        }
        state.getController().setTransitionLength(3); state.getController().setAnimationSpeed(1.0);
        // "sprint" and "idle" loop, while every other clip plays once and holds its last frame;
        // the transition length is 3 and the speed is 1.0 on each call.
        state.getController().setAnimation(clip.equals("sprint") || clip.equals("idle") ? RawAnimation.begin().thenLoop(clip) : RawAnimation.begin().thenPlayAndHold(clip));
        result.setReturnValue(PlayState.CONTINUE);
    }
}

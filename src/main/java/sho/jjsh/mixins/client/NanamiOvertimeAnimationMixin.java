/*
 * Replaces the GeckoLib animation predicate of NanamiKentoEntity and MahitoEntity while
 * NanamiOvertimePose gives them a cutscene role. The clip and playback speed come from
 * NanamiOvertimeTimeline at the client's elapsed tick. Entities with no role fall through to their
 * normal predicate.
 */
package sho.jjsh.mixins.client;

import net.mcreator.jujutsucraft.entity.MahitoEntity;
import net.mcreator.jujutsucraft.entity.NanamiKentoEntity;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.client.raid.NanamiOvertimePose;
import sho.jjsh.client.raid.RaidCutsceneClient;
import sho.jjsh.raid.NanamiOvertimeTimeline;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

@Mixin(value = {NanamiKentoEntity.class, MahitoEntity.class}, remap = false)
public abstract class NanamiOvertimeAnimationMixin {
    @Inject(method = "procedurePredicate", at = @At("HEAD"), cancellable = true, require = 1)
    private void jjsh$overtimeMotion(AnimationState<?> state, CallbackInfoReturnable<PlayState> result) {
        var e = (Entity) (Object) this;
        boolean caster = NanamiOvertimePose.caster(e);
        if (!(caster || NanamiOvertimePose.arm(e) || NanamiOvertimePose.target(e))) return;
        // The arm role always plays idle at speed 1.0. Caster and target clips come from the
        // timeline, and the caster flag tells it which of the two roles is asking.
        String clip = NanamiOvertimePose.arm(e) ? "idle" : NanamiOvertimeTimeline.animation(caster, RaidCutsceneClient.elapsedTicks());
        // The blend length depends on the clip: 2 for overtime_cut, 1 for overtime_recoil and 5
        // for any other clip. A short blend makes the cut and recoil start almost at once.
        state.getController().setTransitionLength(clip.equals("overtime_cut") ? 2 : clip.equals("overtime_recoil") ? 1 : 5);
        state.getController().setAnimationSpeed(NanamiOvertimePose.arm(e) ? 1.0 : NanamiOvertimeTimeline.animationSpeed(caster, RaidCutsceneClient.elapsedTicks()));
        state.getController().setAnimation(RawAnimation.begin().thenLoop(clip));
        // Setting a return value at the head skips the original predicate, and CONTINUE keeps the
        // controller playing the looping clip.
        result.setReturnValue(PlayState.CONTINUE);
    }
}

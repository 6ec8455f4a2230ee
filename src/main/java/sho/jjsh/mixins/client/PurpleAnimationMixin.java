/*
 * Overrides the GeckoLib animation predicate of the four entity types in the purple cutscene while
 * GojoPurplePose gives them a role. Every role plays the idle clip, held on its last frame, with a
 * three-tick blend. Entities without a role run their normal predicate.
 */
package sho.jjsh.mixins.client;

import net.mcreator.jujutsucraft.entity.GojoSatoruEntity;
import net.mcreator.jujutsucraft.entity.HanamiEntity;
import net.mcreator.jujutsucraft.entity.ItadoriYujiEntity;
import net.mcreator.jujutsucraft.entity.TodoAoiEntity;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.client.raid.GojoPurplePose;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

@Mixin(value = {HanamiEntity.class, ItadoriYujiEntity.class, GojoSatoruEntity.class, TodoAoiEntity.class}, remap = false)
public abstract class PurpleAnimationMixin {
    @Inject(method = "procedurePredicate", at = @At("HEAD"), cancellable = true, require = 1)
    private void jjsh$purpleMotion(AnimationState<?> state, CallbackInfoReturnable<PlayState> result) {
        String role = GojoPurplePose.role((Entity) (Object) this);
        if (role.isEmpty()) return;
        String clip = "idle";
        state.getController().setTransitionLength(3);
        // With the clip fixed to idle, this speed choice comes to 1.0. A backstep clip would give
        // 0.3 and a walk clip 0.7.
        state.getController().setAnimationSpeed(clip.equals("backstep") ? 0.3 : clip.equals("walk") ? 0.7 : 1.0);
        state.getController().setAnimation(RawAnimation.begin().thenPlayAndHold(clip));
        // Setting the return value at the head skips the original predicate.
        result.setReturnValue(PlayState.CONTINUE);
    }
}

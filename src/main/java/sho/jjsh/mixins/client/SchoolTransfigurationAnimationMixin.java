/*
 * Overrides the GeckoLib animation predicate of five cutscene entity types while they hold a
 * school role. The clip for the current cutscene tick is looped on the controller, with transition
 * length and speed picked from its name. Returning CONTINUE skips the entity's own predicate.
 */
package sho.jjsh.mixins.client;

import net.mcreator.jujutsucraft.entity.ItadoriYujiEntity;
import net.mcreator.jujutsucraft.entity.MahitoEntity;
import net.mcreator.jujutsucraft.entity.SukunaEntity;
import net.mcreator.jujutsucraft.entity.TransfiguredHumanEntity;
import net.mcreator.jujutsucraft.entity.YoshinoJunpeiEntity;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.client.raid.RaidCutsceneClient;
import sho.jjsh.client.raid.SchoolTransfigurationPose;
import sho.jjsh.raid.SchoolTransfigurationTimeline;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

@Mixin(value = {MahitoEntity.class, YoshinoJunpeiEntity.class, ItadoriYujiEntity.class, SukunaEntity.class, TransfiguredHumanEntity.class}, remap = false)
public abstract class SchoolTransfigurationAnimationMixin {
	@Inject(method = "procedurePredicate", at = @At("HEAD"), cancellable = true, require = 1)
	private void jjsh$schoolMotion(AnimationState<?> state, CallbackInfoReturnable<PlayState> cir) {
		// Casting through Object lets the mixin refer to the target instance as an Entity.
		String role = SchoolTransfigurationPose.role((Entity)(Object)this);
		if (role.isEmpty()) return;
		String clip = SchoolTransfigurationTimeline.animation(role, RaidCutsceneClient.elapsedTicks());
		// Clips prefixed school_ blend over 2 and all others over 5. For example, walk gets 5 and
		// speed .65, backstep gets 5 and .25, and any other clip plays at speed 1.
		state.getController().setTransitionLength(clip.startsWith("school_") ? 2 : 5);
		state.getController().setAnimationSpeed(clip.equals("backstep") ? .25D : clip.equals("walk") ? .65D : 1D);
		state.getController().setAnimation(RawAnimation.begin().thenLoop(clip));
		cir.setReturnValue(PlayState.CONTINUE);
	}
}

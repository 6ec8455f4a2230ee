/*
 * Runs after GeoModel.handleAnimations has applied the regular animations, and hands the model to
 * each cutscene pose helper so it can set bones on top of them. The helpers run in a fixed order.
 * FirstShrinePose is filtered here on caster or victim; each other helper is called for every
 * entity along with the frame's partial tick. Because all of them run on RETURN in sequence, any
 * bone written by more than one helper ends with the value from the later one.
 */
package sho.jjsh.mixins.client;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import sho.jjsh.client.raid.DeathPaintingPose;
import sho.jjsh.client.raid.FirstShrinePose;
import sho.jjsh.client.raid.GojoPurplePose;
import sho.jjsh.client.raid.MegumiDomainPose;
import sho.jjsh.client.raid.NanamiOvertimePose;
import sho.jjsh.client.raid.SchoolTransfigurationPose;
import sho.jjsh.client.raid.SukunaRebukePose;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

@Mixin(value = GeoModel.class, remap = false)
public abstract class FirstShrinePoseMixin {
	@Inject(method = "handleAnimations", at = @At("RETURN"), require = 1)
	private void jjsh$authoredPose(GeoAnimatable animatable, long instance, AnimationState<?> state, CallbackInfo ci) {
		// Only this helper is filtered in the mixin itself, and it is the only one called without
		// the partial tick.
		if (animatable instanceof Entity entity && (FirstShrinePose.caster(entity) || FirstShrinePose.victim(entity)))
			FirstShrinePose.apply((GeoModel<?>) (Object) this, entity);
		// The instanceof pattern is repeated because a binding from one if statement is not in
		// scope in the next.
		if (animatable instanceof Entity entity)
			NanamiOvertimePose.apply((GeoModel<?>) (Object) this, entity, state.getPartialTick());
		if (animatable instanceof Entity entity)
			SchoolTransfigurationPose.apply((GeoModel<?>) (Object) this, entity, state.getPartialTick());
		if (animatable instanceof Entity entity)
			DeathPaintingPose.apply((GeoModel<?>) (Object) this, entity, state.getPartialTick());
		if (animatable instanceof Entity entity)
			MegumiDomainPose.apply((GeoModel<?>) (Object) this, entity, state.getPartialTick());
		if (animatable instanceof Entity entity)
			GojoPurplePose.apply((GeoModel<?>) (Object) this, entity, state.getPartialTick());
		if (animatable instanceof Entity entity)
			SukunaRebukePose.apply((GeoModel<?>) (Object) this, entity, state.getPartialTick());
	}
}

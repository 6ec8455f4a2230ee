/*
 * Enlarges a living entity's collision size by its Sukuna finger scale when the dimensions for a
 * pose are computed on the server, but only if the feature is enabled for that level and the scale
 * is above 1.
 */
package sho.jjsh.mixins;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.geto.GetoSpiritFingerScale;
import sho.jjsh.geto.GetoSukunaFingerStorage;

@Mixin(Entity.class)
public class GetoLivingEntityDimensionsMixin {

	@Inject(method = "m_6972_", at = @At("RETURN"), cancellable = true, remap = false)
	private void jjsh$scaleDimensions(Pose pose, CallbackInfoReturnable<EntityDimensions> cir) {
		Entity self = (Entity) (Object) this;
		if (!(self instanceof LivingEntity living) || living.m_9236_().m_5776_()) {
			return;
		}
		if (!GetoSpiritFingerScale.isEnabled(living.m_9236_())) {
			return;
		}
		float scale = (float) GetoSukunaFingerStorage.getScale(living);
		// Scales at or just above 1 are ignored. The small margin over 1.0 keeps values that land
		// just past 1 after the cast to float from replacing the result.
		if (scale <= 1.0001f) {
			return;
		}
		// The original result is scaled, not rebuilt. For example, a 0.6 by 1.8 box with scale 2
		// becomes 1.2 by 3.6.
		cir.setReturnValue(cir.getReturnValue().m_20388_(scale));
	}
}

/*
 * Enlarges the dimensions of living entities on the client by a per-entity scale from
 * GetoSpiritFingerScaleClient, keyed by m_19879_. The hook runs on return from m_6972_. It
 * multiplies the computed dimensions only when the entity's level passes m_5776_,
 * GetoSpiritFingerScale.isEnabled holds for that level, and the scale is above 1.0001.
 */
package sho.jjsh.mixins.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.client.GetoSpiritFingerScaleClient;
import sho.jjsh.geto.GetoSpiritFingerScale;

@Mixin(Entity.class)
public class GetoLivingEntityDimensionsClientMixin {
	@Inject(method = "m_6972_", at = @At("RETURN"), cancellable = true, remap = false)
	private void jjsh$scaleDimensionsClient(Pose pose, CallbackInfoReturnable<EntityDimensions> cir) {
		Entity self = (Entity) (Object) this;
		if (!(self instanceof LivingEntity living) || !living.m_9236_().m_5776_()) {
			return;
		}
		if (!GetoSpiritFingerScale.isEnabled(living.m_9236_())) {
			return;
		}
		float scale = GetoSpiritFingerScaleClient.getScale(living.m_19879_());
		// Because of the small margin, a scale of 1.0 or 1.00005 leaves the result unchanged and a
		// scale below 1 never shrinks it. A scale of 2.0 passes m_20388_(2.0).
		if (scale > 1.0001F) {
			cir.setReturnValue(cir.getReturnValue().m_20388_(scale));
		}
	}
}

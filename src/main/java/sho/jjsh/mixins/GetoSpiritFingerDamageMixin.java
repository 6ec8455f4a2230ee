/*
 * Scales the damage value returned by ChangeDamage1Procedure by a factor taken from the attacker's
 * stored Sukuna finger count. GetoSpiritFingerAttacker picks the attacker from the procedure's two
 * entity arguments, and GetoSpiritFingerPower.powerMultiplier gives the factor.
 */
package sho.jjsh.mixins;

import net.mcreator.jujutsucraft.procedures.ChangeDamage1Procedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.geto.GetoSpiritFingerAttacker;
import sho.jjsh.geto.GetoSpiritFingerPower;
import sho.jjsh.geto.GetoSukunaFingerStorage;

/**
 * ダメージ算出後に、指数に応じた乗算を適用する。
 */
@Mixin(value = ChangeDamage1Procedure.class, priority = 9998)
public class GetoSpiritFingerDamageMixin {

	@Inject(method = "execute", at = @At("RETURN"), cancellable = true, remap = false)
	private static void jjsh$applySpiritFingerDamage(LevelAccessor world, Entity entity, Entity entityiterator,
			CallbackInfoReturnable<Double> cir) {
		LivingEntity attacker = GetoSpiritFingerAttacker.resolveFromChangeDamageArgs(entity, entityiterator);
		// If no attacker can be resolved, the computed damage is left unchanged.
		if (attacker == null) {
			return;
		}
		int fingers = GetoSukunaFingerStorage.get(attacker);
		if (fingers <= 0) {
			// With zero fingers, or a negative count, the damage is left untouched.
			return;
		}
		double base = cir.getReturnValue();
		// A zero result stays zero, and powerMultiplier is not called.
		if (base == 0d) {
			return;
		}
		// For example, a base of 10 with a multiplier of 1.5 returns 15. No cap is applied here.
		cir.setReturnValue(base * GetoSpiritFingerPower.powerMultiplier(fingers));
	}
}

package sho.jjsh.mixins;

import net.mcreator.jujutsucraft.procedures.DomainExpansionEffectExpiresProcedure;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

import sho.jjsh.domain.DomainTierModes;

/**
 * Incomplete domain tier: lets {@link DomainTierModes} adjust the post-expiry duration
 * after the domain mob effect ends.
 *
 * We do this by editing the numeric constant {@code 600} that appears inside
 * {@code DomainExpansionEffectExpiresProcedure#lambda$execute$0}.
 */
@Mixin(value = DomainExpansionEffectExpiresProcedure.class, remap = false)
public class DomainExpansionEffectExpiresProcedureMixin {

 /**
  * Replace the hard-coded {@code 600} used by the original lambda.
  */
 @ModifyConstant(method = "lambda$execute$0", constant = @Constant(intValue = 600), remap = false)
 private static int jjshLambda0PostExpireDuration(int vanillaTicks, Entity entity) {
  // Every int 600 in the lambda goes through here, not just one. The Entity parameter is captured
  // from the lambda's leading argument, so the lambda's signature must keep it.
  return DomainTierModes.incompleteDomainPostExpireDuration(vanillaTicks, entity);
 }
}

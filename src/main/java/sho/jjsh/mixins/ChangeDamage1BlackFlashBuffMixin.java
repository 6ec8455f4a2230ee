package sho.jjsh.mixins;

import net.mcreator.jujutsucraft.procedures.ChangeDamage1Procedure;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.Jjsh;

/**
 * Black Flash damage buff for players.
 *
 * Implementation:
 * - Only active when the {@code Jjsh.BLACKFLASH_STACK} gamerule is enabled.
 * - Read the per-player stack NBT: {@code jjsh_blackflash_damage_stack}.
 * - Apply a multiplier based on the {@code Jjsh.BLACKFLASH_STACK_BONUS_PERCENT} gamerule.
 * - Final multiplier = 1.0 + stacks * bonusPercent/100.
 *   - 1 stack: +bonusPercent
 *   - 2 stacks: +2*bonusPercent, etc.
 * - The bonus percent per stack is clamped to 0..500.
 */
@Mixin(value = ChangeDamage1Procedure.class, priority = 9999)
public class ChangeDamage1BlackFlashBuffMixin {

 /** Max allowed bonus percent per stack. */
 private static final int BONUS_PERCENT_MAX = 500;

 /**
  * Runs at RETURN and scales whatever execute returned. Non-players and a disabled rule keep the
  * original value.
  */
 @Inject(method = "execute", at = @At("RETURN"), cancellable = true, remap = false)
 private static void jjsh$applyBlackFlashDamageBuff(LevelAccessor world, Entity entity, Entity entityiterator, CallbackInfoReturnable<Double> cir) {
  if (!(entity instanceof Player player)) {
   return;
  }

  boolean enabled = player.m_9236_().m_46469_().m_46207_(Jjsh.BLACKFLASH_STACK);
  if (!enabled) {
   return;
  }

  double stacks = player.getPersistentData().m_128459_("jjsh_blackflash_damage_stack");
  // Zero or negative stacks leave damage unchanged. Stacks have no upper bound, and fractional
  // values scale proportionally.
  if (stacks <= 0.0) {
   return;
  }

  int bonusPercentPerStack = Mth.m_14045_(
          player.m_9236_().m_46469_().m_46215_(Jjsh.BLACKFLASH_STACK_BONUS_PERCENT),
          0,
          BONUS_PERCENT_MAX
  );
  // With the rule at 20 and 3 stacks, the multiplier is 1 + 3 * 0.20 = 1.6. A rule of -10 clamps
  // to 0 (multiplier 1.0), and 800 clamps to 500.
  double bonusFraction = bonusPercentPerStack / 100.0;
  double finalMultiplier = 1.0 + stacks * bonusFraction;

  cir.setReturnValue(cir.getReturnValue() * finalMultiplier);
 }
}

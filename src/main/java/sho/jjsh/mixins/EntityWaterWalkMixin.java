package sho.jjsh.mixins;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.init.JjshModMobEffects;

/**
 * Water walking (physical detachment): reports {@code Entity#m_20069_()} (isInWater) as false for living entities
 * with the effect whose feet are at or above the top of the water block just below them.
 * Sneaking players are not affected.
 */
@Mixin(Entity.class)
public class EntityWaterWalkMixin {

    /**
     * Only ever forces false; in every other case the original m_20069_ runs.
     */
    @Inject(method = "m_20069_", at = @At("HEAD"), cancellable = true, remap = false)
    private void jjsh$waterWalkAsNotInWater(CallbackInfoReturnable<Boolean> cir) {
        Entity self = (Entity) (Object) this;
        if (!(self instanceof LivingEntity liv) || !self.m_6084_()) {
            return;
        }
        if (!liv.m_21023_(JjshModMobEffects.WATER_WALK_FROM_PHYSICAL_DETACHMENT.get())) {
            return;
        }
        if (liv instanceof Player player && player.m_6144_()) {
            return;
        }
        // Probes 0.1 below the feet. Feet at 64.0 probe block 63, so the surface is 64 and 64.0 >=
        // 63.99 reports not in water. Feet at 63.5 stay in water.
        if (self.m_9236_().m_8055_(BlockPos.m_274561_(self.m_20185_(), self.m_20186_() - 0.1, self.m_20189_())).m_60713_(Blocks.f_49990_)) {
            double surfaceY = BlockPos.m_274561_(self.m_20185_(), self.m_20186_() - 0.1, self.m_20189_()).m_123342_() + 1;
            if (self.m_20186_() >= surfaceY - 0.01) {
                cir.setReturnValue(false);
            }
        }
    }
}

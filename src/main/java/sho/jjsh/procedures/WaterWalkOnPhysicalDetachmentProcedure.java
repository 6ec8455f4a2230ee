/*
 * Lets a living entity that is not in lava stand on water or kelp. It probes the block just below
 * the feet; if that block is water-tagged fluid or one of the two kelp blocks, and the entity is
 * not a crouching player, it raises the entity to that block's top, marks it on the ground and
 * removes downward velocity.
 */
package sho.jjsh.procedures;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * 발밑이 물(또는 켈프)이면 수면 위에 세우고 아래로 가라앉지 않게 합니다. 웅크리면 적용하지 않습니다.
 */
public class WaterWalkOnPhysicalDetachmentProcedure {

   public static void execute(LevelAccessor world, Entity entity) {
      if (entity == null || !entity.m_6084_()) {
         return;
      }

      if (entity.m_20077_()) {
         return;
      }

      // Probing 0.1 below the feet hits the supporting block even when the feet sit exactly on a
      // block top: a y of 64.0 probes block 63.
      BlockPos belowFeet = BlockPos.m_274561_(entity.m_20185_(), entity.m_20186_() - 0.1, entity.m_20189_());
      BlockState belowState = world.m_8055_(belowFeet);
      boolean isWaterOrKelp = world.m_6425_(belowFeet).m_205070_(FluidTags.f_13131_)
         || belowState.m_60713_(Blocks.f_50575_)
         || belowState.m_60713_(Blocks.f_50576_);

      if (!isWaterOrKelp) {
         return;
      }

      if (entity instanceof Player player && player.m_6144_()) {
         return;
      }

      // The surface is the probed block's top face. The entity is only ever raised: at y 63.7 over
      // block 63 it moves to 64.0.
      double surfaceY = belowFeet.m_123342_() + 1.0;
      if (entity.m_20186_() < surfaceY) {
         entity.m_6034_(entity.m_20185_(), surfaceY, entity.m_20189_());
      }
      entity.m_6853_(true);
      Vec3 delta = entity.m_20184_();
      // Only downward speed is cut to 0; upward speed is kept, so jumping still works.
      double newY = Math.max(0.0, delta.f_82480_);
      entity.m_20334_(delta.f_82479_, newY, delta.f_82481_);
   }
}

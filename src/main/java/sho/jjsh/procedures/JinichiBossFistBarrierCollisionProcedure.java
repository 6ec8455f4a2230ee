/*
 * Lets a falling sky fist from the boss domain strike other casters' domain barrier blocks.
 * tryHitDomainBarriers reads three values from the fist's persistent data: the sky-fist tag, a hit
 * cooldown and the owner UUID. It then scans the blocks under the fist's enlarged box. For each
 * domain block whose living owner is not the boss, it passes the block centre to the shared
 * collision procedure. A pass with at least one hit stores a short cooldown, so the next calls
 * skip scanning.
 */
package sho.jjsh.procedures;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.mcreator.jujutsucraft.entity.FistEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModBlocks;
import net.mcreator.jujutsucraft.procedures.DomainEntityCollidesInTheBlockProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Boss 领域天降 {@link net.mcreator.jujutsucraft.entity.FistEntity} 与领域方块碰撞：
 * 扫描拳头周围的 AABB，对不属于 Boss 的领域结界方块（其所有者存活）调用
 * {@link DomainEntityCollidesInTheBlockProcedure}，每个所有者每次扫描只处理一次。
 */
public final class JinichiBossFistBarrierCollisionProcedure {
    private JinichiBossFistBarrierCollisionProcedure() {
    }

    /** {@link FistEntity} NBT：命中后的扫描冷却（tick） */
    public static final String DOMAIN_HIT_COOLDOWN_KEY = "jjshFistDomainBarrierCd";

    /**
     * Boolean tag written on fists by the sky-fist wave; without it this procedure returns at
     * once.
     */
    public static final String SKY_FIST_MARKER_KEY = "jjshBossDomainSkyFist";

    /**
     * After a hit, the next two calls only count this down (2 to 1, 1 to 0) and the third call
     * scans again.
     */
    private static final int TICKS_BETWEEN_SCANS = 2;

    public static void tryHitDomainBarriers(ServerLevel level, FistEntity fist) {
        if (!fist.getPersistentData().m_128471_(SKY_FIST_MARKER_KEY)) {
            return;
        }

        CompoundTag fd = fist.getPersistentData();
        int cd = fd.m_128451_(DOMAIN_HIT_COOLDOWN_KEY);
        if (cd > 0) {
            fd.m_128405_(DOMAIN_HIT_COOLDOWN_KEY, cd - 1);
            return;
        }

        // Owner UUID written on the fist at spawn; an empty, malformed or unloaded owner stops the
        // scan.
        LivingEntity boss = resolveBoss(level, fd.m_128461_("OWNER_UUID"));
        if (boss == null) {
            return;
        }
        String bossUuid = boss.m_20149_();
        // The box grows by 0.55 blocks on every side, and min and max are the blocks holding its
        // corners, so the inclusive loop also covers partly touched blocks.
        AABB box = fist.m_20191_().m_82400_(0.55D);

        BlockPos min = BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_);
        BlockPos max = BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_);

        Set<String> ownersProcessed = new HashSet<>();
        boolean hitAny = false;

        // Paired with exit in the finally block, so the context is left even when a collision call
        // throws.
        JjshBossFistDomainCollideContext.enter();
        try {
            for (BlockPos pos : BlockPos.m_121940_(min, max)) {
                BlockState st = level.m_8055_(pos);
                if (!st.m_60713_(JujutsucraftModBlocks.DOMAIN.get())) {
                    continue;
                }
                BlockEntity be = level.m_7702_(pos);
                if (be == null) {
                    continue;
                }
                CompoundTag td = be.getPersistentData();
                String owner = td.m_128461_("OWNER_UUID");
                // Barriers with no owner, or owned by the boss itself, are skipped.
                if (owner.isEmpty() || owner.equals(bossUuid)) {
                    continue;
                }
                UUID ownerId;
                try {
                    ownerId = UUID.fromString(owner);
                } catch (IllegalArgumentException e) {
                    continue;
                }
                Entity ownerEnt = level.m_8791_(ownerId);
                // Only barriers whose owner is a loaded, living entity are struck.
                if (!(ownerEnt instanceof LivingEntity victim) || !victim.m_6084_()) {
                    continue;
                }
                // Deduplicates by owner string, giving one collision per owner per scan even when
                // the box touches many of that owner's blocks.
                if (!ownersProcessed.add(owner)) {
                    continue;
                }
                DomainEntityCollidesInTheBlockProcedure.execute(level,
                        (double) pos.m_123341_() + 0.5D,
                        (double) pos.m_123342_() + 0.5D,
                        (double) pos.m_123343_() + 0.5D,
                        fist);
                hitAny = true;
            }
        } finally {
            JjshBossFistDomainCollideContext.exit();
        }

        // The cooldown is set only after a hit, so a scan that hits nothing runs again on the next
        // call.
        if (hitAny) {
            fd.m_128405_(DOMAIN_HIT_COOLDOWN_KEY, TICKS_BETWEEN_SCANS);
        }
    }

    /**
     * Returns null instead of throwing for an empty or unparsable UUID string or a non-living
     * entity.
     */
    private static LivingEntity resolveBoss(ServerLevel level, String uuidStr) {
        if (uuidStr == null || uuidStr.isEmpty()) {
            return null;
        }
        try {
            Entity e = level.m_8791_(UUID.fromString(uuidStr));
            return e instanceof LivingEntity le ? le : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}

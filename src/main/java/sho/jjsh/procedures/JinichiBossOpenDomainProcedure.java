/*
 * Starts the boss's open domain on the server. It records the domain state and centre in the
 * caster's persistent data, then calls the shared barrier procedure. Next it writes the select and
 * skill_domain values again and spawns ring decorations sized from the map-wide domain radius. It
 * ends by playing the animation. The centre uses the caster's x and z with a floor height found by
 * probing downward, while the barrier call gets the caster's own position.
 */
package sho.jjsh.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.DomainExpansionCreateBarrierProcedure;
import net.mcreator.jujutsucraft.procedures.PlayAnimationProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

/**
 * Boss 展开开放领域：写入领域状态、建立结界、生成装饰并播放动画。
 */
public final class JinichiBossOpenDomainProcedure {
    private static final double BOSS_OPEN_DOMAIN_SELECT = 22.0D;
    private static final double BOSS_OPEN_DOMAIN_SKILL_DOMAIN = 80.0D;

    private JinichiBossOpenDomainProcedure() {
    }

    public static void execute(LevelAccessor world, Entity entity) {
        // Client levels and non-living entities are ignored.
        if (!(world instanceof ServerLevel level) || !(entity instanceof LivingEntity living)) {
            return;
        }

        double x = living.m_20185_();
        double y = resolveDomainFloorY(world, living);
        double z = living.m_20189_();

        // 写入进入展开阶段所需的 persistent 状态，NameRanged 未设置时随机填入
        living.getPersistentData().m_128347_("select", BOSS_OPEN_DOMAIN_SELECT);
        living.getPersistentData().m_128347_("skill_domain", BOSS_OPEN_DOMAIN_SKILL_DOMAIN);
        living.getPersistentData().m_128347_("cnt2", 1.0D);
        living.getPersistentData().m_128347_("x_pos_doma", x);
        living.getPersistentData().m_128347_("y_pos_doma", y);
        living.getPersistentData().m_128347_("z_pos_doma", z);
        living.getPersistentData().m_128379_("Failed", false);
        living.getPersistentData().m_128379_("Cover", false);
        living.getPersistentData().m_128379_("DomainDefeated", false);
        // A value of 0 marks NameRanged as unset; Math.random fills it with a value in [0, 1).
        if (living.getPersistentData().m_128459_("NameRanged") == 0.0D) {
            living.getPersistentData().m_128347_("NameRanged", Math.random());
        }

        DomainExpansionCreateBarrierProcedure.execute(world, living.m_20185_(), living.m_20186_(), living.m_20189_(), living);

        // 建立结界后重新写入选区状态，再补装饰
        living.getPersistentData().m_128347_("select", BOSS_OPEN_DOMAIN_SELECT);
        living.getPersistentData().m_128347_("skill_domain", BOSS_OPEN_DOMAIN_SKILL_DOMAIN);

        double domainRadius = JujutsucraftModVariables.MapVariables.get(world).DomainExpansionRadius;
        // The decoration ring distance comes from the map-wide DomainExpansionRadius, converted by
        // JinichiOpenDomainDecorations.
        double hemisphereRadius = JinichiOpenDomainDecorations.vanillaRingDistance(domainRadius);
        JinichiOpenDomainDecorations.spawnDecorations(level, living, x, y, z, hemisphereRadius);

        PlayAnimationProcedure.execute(world, living);
    }

    private static double resolveDomainFloorY(LevelAccessor world, LivingEntity entity) {
        // The probe starts at the block holding the caster's feet.
        BlockPos.MutableBlockPos cursor = BlockPos.m_274561_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_()).m_122032_();
        int minY = world.m_141937_();
        // Takes at most 32 steps and stops at the world's minimum height. A caster at y 70
        // standing on a solid block at 69 returns 70 at once.
        for (int i = 0; i < 32 && cursor.m_123342_() > minY; i++) {
            if (!world.m_8055_(cursor.m_7495_()).m_60795_()) {
                return cursor.m_123342_();
            }
            cursor.m_122184_(0, -1, 0);
        }
        // If no ground is found, the caster's own Y, clamped to the world's build range, is used.
        return Mth.m_14008_(entity.m_20186_(), minY, world.m_151558_());
    }
}

/*
 * Spawns one wave of six falling fists above the boss's domain. execute runs only on the server,
 * for a living caster that either carries the jjshBossDomainActive tag or has the domain expansion
 * effect with skill_domain 80. Each fist gets a random point inside the domain circle around the
 * stored centre and a random height above it. Its persistent data includes the owner UUID and the
 * sky-fist tag, which the barrier collision and homing procedures read. Each fist has AI turned
 * off, is invulnerable, and gets 30 health and a larger display size.
 */
package sho.jjsh.procedures;

import net.mcreator.jujutsucraft.entity.FistEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModAttributes;
import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.SetRangedAmmoProcedure;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.LevelAccessor;

/**
 * Boss 开放领域期间，在领域范围上空生成一波向下落的拳头。
 */
public final class JinichiBossOpenDomainSkyFistProcedure {
    /**
     * Matches the skill_domain value written by the open domain procedure.
     */
    private static final double BOSS_OPEN_DOMAIN_SKILL_DOMAIN = 80.0D;
    private static final int FISTS_PER_WAVE = 6;
    private static final double BASE_HEIGHT = 20.0D;
    private static final double BASE_HEIGHT_EXTRA = 18.0D;
    private static final double SPAWN_CIRCLE_MARGIN = 0.5D;
    private static final float FALL_PITCH = 89.0F;
    private static final double BOSS_SKY_FIST_DISPLAY_SIZE = 1.35D;

    private JinichiBossOpenDomainSkyFistProcedure() {
    }

    /**
     * Boss 领域激活标记存在，或 Boss 处于领域展开且 skill_domain=80 时生成一波拳头。
     */
    public static void execute(LevelAccessor world, Entity entity) {
        if (!(world instanceof ServerLevel level) || !(entity instanceof LivingEntity caster)) {
            return;
        }
        // Together with the next check, this lets the wave spawn when the active tag is set, or
        // when the effect is present and skill_domain equals 80.
        if (!entity.getPersistentData().m_128471_("jjshBossDomainActive")
                && !caster.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())) {
            return;
        }
        if (!entity.getPersistentData().m_128471_("jjshBossDomainActive")
                && caster.getPersistentData().m_128459_("skill_domain") != BOSS_OPEN_DOMAIN_SKILL_DOMAIN) {
            return;
        }

        RandomSource random = level.m_213780_();
        double centerX = caster.getPersistentData().m_128459_("x_pos_doma");
        double centerY = caster.getPersistentData().m_128459_("y_pos_doma");
        double centerZ = caster.getPersistentData().m_128459_("z_pos_doma");
        // An all-zero stored centre counts as unset, and the caster's current position is used
        // instead.
        if (centerX == 0.0D && centerY == 0.0D && centerZ == 0.0D) {
            centerX = caster.m_20185_();
            centerY = caster.m_20186_();
            centerZ = caster.m_20189_();
        }

        double mapR = JujutsucraftModVariables.MapVariables.get(world).DomainExpansionRadius;
        double minR = 0.5;
        // Keeps the spawn ring at least 1.5 blocks wide; with a map radius of 22, the outer edge
        // is 21.5.
        double maxRadius = Math.max(minR + 1.0, mapR - SPAWN_CIRCLE_MARGIN);

        for (int i = 0; i < FISTS_PER_WAVE; i++) {
            double angle = Math.toRadians(random.m_188500_() * 360.0D);
            // The square root spreads points evenly over the disc area instead of bunching them
            // near the centre; with maxRadius 21.5, distances fall between 0.5 and 21.5.
            double distance = minR + Math.sqrt(random.m_188500_()) * Math.max(1.0, maxRadius - minR);
            double x = centerX + Math.cos(angle) * distance;
            double z = centerZ + Math.sin(angle) * distance;
            // Spawn height is 20 to 38 blocks above the centre.
            double y = centerY + BASE_HEIGHT + random.m_188500_() * BASE_HEIGHT_EXTRA;
            float yaw = random.m_188501_() * 360.0F;
            Entity spawned = JujutsucraftModEntities.FIST.get().m_20615_(level);
            // If the registered type does not produce a FistEntity, that slot of the wave is
            // skipped.
            if (!(spawned instanceof FistEntity fist)) {
                continue;
            }
            // A pitch of 89 points the fist almost straight down; body and head yaw are set to
            // match the random yaw.
            fist.m_7678_(x, y, z, yaw, FALL_PITCH);
            fist.m_5618_(fist.m_146908_());
            fist.m_5616_(fist.m_146908_());
            fist.m_21557_(true);
            // 设为无敌
            fist.m_20331_(true);
            SetRangedAmmoProcedure.execute(caster, fist);

            // The owner UUID and the sky-fist tag let the collision and homing procedures find the
            // boss and recognise this fist.
            fist.getPersistentData().m_128359_("OWNER_UUID", caster.m_20149_());
            fist.getPersistentData().m_128379_("jjshBossDomainSkyFist", true);
            fist.getPersistentData().m_128347_("move", 1.0);
            fist.getPersistentData().m_128347_("cnt1", 0.0);
            fist.getPersistentData().m_128347_("cnt2", 1.0);
            fist.getPersistentData().m_128347_("cnt3", 1.0);
            fist.getPersistentData().m_128347_("cnt6", 1.5 + random.m_188500_() * 4.0);
            fist.getPersistentData().m_128347_("speed", 0.22 + random.m_188500_() * 0.35);
            fist.getPersistentData().m_128347_("x_pos", 0.0);
            fist.getPersistentData().m_128347_("y_pos", -10.0 - random.m_188500_() * 18.0);
            fist.getPersistentData().m_128347_("z_pos", 0.0);

            AttributeInstance healthAttribute = fist.m_21051_(Attributes.f_22276_);
            if (healthAttribute != null) {
                // Max health is set before current health, so the value 30 is not clamped to an
                // older, lower maximum.
                healthAttribute.m_22100_(30.0);
                fist.m_21153_(30.0F);
            }
            // 放大显示尺寸
            AttributeInstance sizeAttribute = fist.m_21051_(JujutsucraftModAttributes.SIZE.get());
            if (sizeAttribute != null) {
                sizeAttribute.m_22100_(BOSS_SKY_FIST_DISPLAY_SIZE);
            }
            // The fist is added to the level only after all its data and attributes are set.
            level.m_7967_(fist);
        }
    }
}

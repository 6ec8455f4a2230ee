/*
 * Adds mobility to the boss each tick in a fixed order: remap one skill selection to another,
 * recharge the double-jump effect on the ground, then try a chasing jump toward the current
 * target. The skill value and the jump cooldown both live in the boss's persistent data. The
 * ground recharge is delegated to AirJumpDoubleJumpGroundRechargeProcedure with a 5-tick interval.
 */
package sho.jjsh.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.GetDistanceProcedure;
import net.mcreator.jujutsucraft.procedures.KeySpaceOnKeyPressedProcedure;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import sho.jjsh.entity.ZeninJinichiBossEntity;

/**
 * 甚尔 Boss 机动补强：重定向特定技能选择、地面二段跳充能、对目标的二段跳追击。
 */
public final class JinichiBossMobilityProcedure {
    private JinichiBossMobilityProcedure() {
    }

    /**
     * Persistent-data key counting the ticks left until the next chasing jump.
     */
    public static final String JUMP_COOLDOWN_KEY = "jjshBossJumpCooldown";

    /** 技能编号基数，技能序号 = skill - 基数。 */
    private static final double JINICHI_SKILL_BASE = 2200D;
    /** 被重定向的技能序号。 */
    private static final double JINICHI_OVERHEAD_INDEX = 4D;
    /** 单点拳技的技能序号。 */
    private static final double JINICHI_FIST_SINGLE_INDEX = 5D;

    /** 距离过近不强制二段跳追击。 */
    private static final double JUMP_MIN_DISTANCE = 4.0D;
    private static final int JUMP_COOLDOWN_TICKS = 10;
    /** 每 5 tick = 0.25 秒 @ 20TPS。 */
    private static final int GROUND_RECHARGE_INTERVAL = 5;
    private static final double VANILLA_JUMP_Y = 0.42D;

    /**
     * A dead boss skips all three steps.
     */
    public static void tick(ZeninJinichiBossEntity boss) {
        if (!boss.m_6084_()) {
            return;
        }
        redirectOverheadSkillSelection(boss);
        AirJumpDoubleJumpGroundRechargeProcedure.rechargeOnGroundLiving(boss, GROUND_RECHARGE_INTERVAL);
        tryAggressiveDoubleJump(boss);
    }

    private static void redirectOverheadSkillSelection(ZeninJinichiBossEntity boss) {
        double skill = boss.getPersistentData().m_128459_("skill");
        // Rounding absorbs small floating-point error. Skill 2204.0 gives index 4 and is rewritten
        // to 2205; skill 0 gives -2200 and is left unchanged.
        double index = Math.round(skill - JINICHI_SKILL_BASE);

        if (index == JINICHI_OVERHEAD_INDEX) {
            // 改为 5 号技能
            boss.getPersistentData().m_128347_("skill", JINICHI_SKILL_BASE + JINICHI_FIST_SINGLE_INDEX);
            return;
        }
    }

    /**
     * 未释放技能、有存活目标且距离足够时进行二段跳追击。
     */
    private static void tryAggressiveDoubleJump(ZeninJinichiBossEntity boss) {
        // A nonzero skill value means a skill is in progress, so no jump is attempted.
        if (boss.getPersistentData().m_128459_("skill") != 0) {
            return;
        }
        LivingEntity target = boss.m_5448_();
        if (target == null || !target.m_6084_()) {
            return;
        }

        // The cooldown counts down only while the boss has no skill and a living target; otherwise
        // it pauses.
        int cooldown = boss.getPersistentData().m_128451_(JUMP_COOLDOWN_KEY);
        if (cooldown > 0) {
            boss.getPersistentData().m_128405_(JUMP_COOLDOWN_KEY, cooldown - 1);
            return;
        }

        MobEffect doubleJump = JujutsucraftModMobEffects.DOUBLE_JUMP_EFFECT.get();
        if (!boss.m_21023_(doubleJump)) {
            return;
        }

        // Jumps only when the distance from GetDistanceProcedure is more than 4 blocks.
        double distance = GetDistanceProcedure.execute(boss);
        if (distance <= JUMP_MIN_DISTANCE) {
            return;
        }

        if (boss.m_20096_()) {
            MobEffectInstance stack = boss.m_21124_(doubleJump);
            // On the ground, the jump needs the double-jump effect at amplifier 1 or higher.
            if (stack == null || stack.m_19564_() < 1) {
                return;
            }
            Vec3 motion = boss.m_20184_();
            // Keeps any stronger upward speed, otherwise lifts it to the vanilla jump value of
            // 0.42, then clears the on-ground flag.
            boss.m_20334_(motion.f_82479_, Math.max(motion.f_82480_, VANILLA_JUMP_Y), motion.f_82481_);
            boss.m_6853_(false);
            boss.getPersistentData().m_128405_(JUMP_COOLDOWN_KEY, JUMP_COOLDOWN_TICKS);
            return;
        }

        // 空中补跳：走与玩家按空格相同的流程
        KeySpaceOnKeyPressedProcedure.execute(boss.m_9236_(), boss.m_20185_(), boss.m_20186_(), boss.m_20189_(), boss);
        boss.getPersistentData().m_128405_(JUMP_COOLDOWN_KEY, JUMP_COOLDOWN_TICKS);
    }
}

/*
 * Plays a blood-particle burst at a player's head while that player forms an incomplete-barrier
 * domain with brain damage. The tick checks player type, server level, the incomplete-barrier cost
 * path, the brain damage effect, and the cnt3/cnt1 thresholds. It then hands off to
 * spawnHeadBloodBurst, which places the particles just in front of the head along the view
 * direction.
 */
package sho.jjsh.domain;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.init.JujutsucraftModParticleTypes;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

/**
 * 미완성 결계 전개 중 뇌 손상 효과가 있으면 머리 앞쪽에 혈액 파티클을 뿌리는 연출.
 */
public final class IncompleteDomainBrainBloodEffects {

    /**
     * Both thresholds are inclusive: cnt3 of exactly 20 and cnt1 of exactly 5 already trigger the
     * burst.
     */
    private static final double BARRIER_FORMATION_CNT3 = 20;
    private static final double BLOOD_BURST_MIN_CNT1 = 5;

    private IncompleteDomainBrainBloodEffects() {
    }

    /**
     * 뇌 손상 중이고 이번 전개가 미완성 결계 전개로 진행될 때,
     * cnt3 / cnt1 이 기준값 이상이면 연출한다.
     */
    public static void tickDuringBarrierCreation(LevelAccessor world, Entity entity) {
        if (!(entity instanceof ServerPlayer sp))
            return;
        if (!(world instanceof ServerLevel level))
            return;
        if (!DomainTierModes.willUseIncompleteBarrierDomainForCost(sp))
            return;
        if (!sp.m_21023_(JujutsucraftModMobEffects.BRAIN_DAMAGE.get()))
            return;

        CompoundTag tag = sp.getPersistentData();
        if (tag.m_128459_("cnt3") < BARRIER_FORMATION_CNT3)
            return;
        if (tag.m_128459_("cnt1") < BLOOD_BURST_MIN_CNT1)
            return;

        spawnHeadBloodBurst(level, sp);
    }

    /** 시선 방향 기준 머리 앞쪽 위치에 혈액 파티클을 소환한다. */
    static void spawnHeadBloodBurst(ServerLevel level, Entity entity) {
        // Adding 90 degrees to Minecraft's yaw makes cos and sin give the facing direction's x and
        // z, so the offset points where the entity looks.
        double yawRad = Math.toRadians(entity.m_146908_() + 90.0f);
        double pitchRad = Math.toRadians(entity.m_146909_());
        double scale = entity.m_20205_() * 0.5;
        double px = entity.m_20185_() + Math.cos(yawRad) * Math.cos(pitchRad) * scale;
        // Pitch is positive when looking down, so -sin(pitch) lowers the point; looking straight
        // ahead it sits at 90% of body height.
        double py = entity.m_20186_() + entity.m_20206_() * 0.9 + Math.sin(pitchRad) * -scale;
        double pz = entity.m_20189_() + Math.sin(yawRad) * Math.cos(pitchRad) * scale;

        // Scale is half the hitbox width, so a 0.6-wide player gives scale 0.3, count (int) 2.3 =
        // 2 particles and spread 0.03.
        int count = (int) (2.0 + scale);
        double spread = 0.1 * scale;
        ParticleOptions particle = JujutsucraftModParticleTypes.PARTICLE_BLOOD_RED.get();

        // Sends the particles from the server level to clients with speed 0.1.
        level.m_8767_(particle, px, py, pz, count, spread, spread, spread, 0.1);
    }
}

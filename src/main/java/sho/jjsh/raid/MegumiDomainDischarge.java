/*
 * Draws the domain caster's charge-up and release effects from the scene tick. Between CHARGE and
 * RELEASE, orange particles rise above the caster. At RELEASE, an orange impact wave and a
 * particle burst are spawned once.
 */
package sho.jjsh.raid;

import net.mcreator.jujutsucraft.entity.EntityImpactWaveEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Orange priming particles and the impact wave released around the domain caster. */
public final class MegumiDomainDischarge {
    private MegumiDomainDischarge() {}
    public static final int WAVE_LIFE = 10;
    public static final double WAVE_MAX_SCALE = 4.5;
    /**
     * Scale grows 1.5 per unit of age from 1 and caps at 4.5. Age 2 gives 4.0, age 3 would give
     * 5.5 and is capped, and a negative age stays at 1.
     */
    public static double waveScale(double age) { return Math.min(WAVE_MAX_SCALE, 1 + 1.5 * Math.max(0,age)); }

    public static void tick(ServerLevel level, RaidInstance raid, int tick, Entity domainPoint) {
        // Emits on even ticks only, up to but not including RELEASE.
        if (tick >= MegumiDomainTimeline.CHARGE && tick < MegumiDomainTimeline.RELEASE && tick % 2 == 0) {
            var orange = JujutsucraftModParticleTypes.PARTICLE_CURSE_POWER_ORANGE.get();
            // rise eases over the 24 ticks after CHARGE. The orb climbs from 1.5 to 2.7 blocks
            // above the caster, and its count grows from 1 to 3 particles.
            double rise = MegumiDomainTimeline.ease(tick,MegumiDomainTimeline.CHARGE,24.0);
            Vec3 orb = domainPoint.m_20182_().m_82520_(0,1.5+1.2*rise,0);
            level.m_8767_(orange, orb.f_82479_, orb.f_82480_, orb.f_82481_, 1+(int)(2*rise), .35+.45*rise, .45, .35+.45*rise, .018);
            // From tick 264, every fourth tick adds a wider burst at body height.
            if (tick >= 264 && tick % 4 == 0) level.m_8767_(orange, domainPoint.m_20185_(), domainPoint.m_20186_()+1.1, domainPoint.m_20189_(), 2, .65, .7, .65, .01);
        }
        if (tick == MegumiDomainTimeline.RELEASE) {
            Vec3 s = domainPoint.m_20182_().m_82520_(0,.8,0);
            Entity wave = RaidStoryEffects.visual(level, raid, "entity_impact_wave", s, s, WAVE_LIFE, 1.0);
            // The wave takes the caster's yaw on its entity, head and body, so it faces where the
            // caster faces.
            if (wave instanceof EntityImpactWaveEntity effect) { effect.setTexture("orange"); effect.m_20088_().m_135381_(EntityImpactWaveEntity.DATA_mode,0); effect.m_146922_(domainPoint.m_146908_()); effect.m_5616_(domainPoint.m_146908_()); effect.m_5618_(domainPoint.m_146908_()); }
            level.m_8767_(JujutsucraftModParticleTypes.PARTICLE_CURSE_POWER_ORANGE.get(), domainPoint.m_20185_(), domainPoint.m_20186_()+1.3, domainPoint.m_20189_(), 32, .35,.55,.35, .28);
        }
    }
}

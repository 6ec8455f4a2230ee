/*
 * Computes domain radii from the map-wide DomainExpansionRadius. The active-procedure read scales
 * by four only for open domains, openDomainRadius returns the fourfold open radius, and
 * incompleteDomainRadius triples the base when the effect is amplified. Owners whose skill_domain
 * lies within 0.5 of 1 or 18 keep the base radius for open domains. The client decides openness
 * from the jjsh_map_radius_4x persistent flag, while the server uses player tier modes or the
 * boss-domain flag.
 */
package sho.jjsh.domain;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

/**
 * 영역 반경(기본·열린 영역 4배·미완성 영역 3배)을 한곳에서 계산한다.
 * <p>
 * 스쿠나(1.0) / 게토(18.0) 영역은 열린 영역이어도 반경을 배율하지 않는다.
 */
public final class DomainRadii {

    private static final double SUKUNA_DOMAIN_ID = 1.0;
    private static final double GETO_DOMAIN_ID = 18.0;

    private DomainRadii() {}

    /**
     * 영역 상태 처리에서 기준 반경을 읽을 때 사용한다.
     * 열린 영역이면 4배를 적용하며, 클라이언트에서는 {@code jjsh_map_radius_4x} 플래그를 따른다.
     */
    public static double effectiveMapRadiusReadForActiveProcedure(JujutsucraftModVariables.MapVariables mapVars, LevelAccessor world, Entity entity) {
        double base = mapVars.DomainExpansionRadius;
        if (!(entity instanceof LivingEntity living))
            return base;
        double effCnt2 = effectiveCnt2ForMapRadius(living, world);
        // Any cnt2 not near 1.0 reads the unscaled base.
        if (!DomainTierModes.isNearDouble(effCnt2, 1.0))
            return base;
        if (shouldKeepBaseOpenDomainRadius(living))
            return base;
        // On the client the decision rests on the persistent flag alone; with base 22 a flagged
        // read returns 88.
        if (world != null && world.m_5776_()) {
            if (living.getPersistentData().m_128471_("jjsh_map_radius_4x"))
                return base * 4.0;
            return base;
        }
        if (living instanceof ServerPlayer sp) {
            if (DomainTierModes.shouldUseOpenDomain(sp))
                return base * 4.0;
            return base;
        }
        // Non-player server entities are scaled only while the boss-domain flag is set.
        if (living.getPersistentData().m_128471_("jjshBossDomainActive"))
            return base * 4.0;
        return base;
    }

    private static double effectiveCnt2ForMapRadius(LivingEntity living, LevelAccessor world) {
        // Server players use the remapped cnt2; client-side reads and non-player entities fall
        // back to the effect-guard value.
        if (world != null && !world.m_5776_() && living instanceof ServerPlayer sp)
            return DomainTierModes.effectiveCnt2AfterRemapOnServer(sp);
        return DomainTierModes.effectiveCnt2ForEffectGuards(living, world);
    }

    public static double openDomainRadius(LevelAccessor world, LivingEntity owner) {
        double baseRadius = JujutsucraftModVariables.MapVariables.get(world).DomainExpansionRadius;
        // Sukuna and Geto owners keep the unscaled base, e.g. 22 stays 22 while other owners get
        // 88.
        if (shouldKeepBaseOpenDomainRadius(owner))
            return baseRadius;

        double radius = baseRadius * 4.0;
        MobEffectInstance domain = owner.m_21124_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
        if (domain != null && domain.m_19564_() > 0)
            radius = baseRadius * 4.0;

        return radius;
    }

    /**
     * 미완성 영역 반경: 영역전개 효과 증폭이 0보다 크면 기본 반경의 3배, 아니면 기본 반경.
     */
    public static double incompleteDomainRadius(LevelAccessor world, LivingEntity owner) {
        // Example: base 22 with domain expansion amplifier 1 gives 66; amplifier 0 or no effect
        // leaves 22.
        double radius = JujutsucraftModVariables.MapVariables.get(world).DomainExpansionRadius;
        MobEffectInstance domain = owner.m_21124_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
        if (domain != null && domain.m_19564_() > 0)
            radius = JujutsucraftModVariables.MapVariables.get(world).DomainExpansionRadius * 3.0;
        return radius;
    }

    /**
     * Public access to the Sukuna/Geto check for callers outside this class.
     */
    public static boolean keepsSukunaGetoBaseOpenDomainRadius(LivingEntity owner) {
        return shouldKeepBaseOpenDomainRadius(owner);
    }

    /**
     * 스쿠나/게토 영역은 기본 반경을 유지한다.
     */
    private static boolean shouldKeepBaseOpenDomainRadius(LivingEntity owner) {
        double skillDomain = owner.getPersistentData().m_128459_("skill_domain");
        return isNearTechnique(skillDomain, SUKUNA_DOMAIN_ID)
                || isNearTechnique(skillDomain, GETO_DOMAIN_ID);
    }

    /**
     * The strict 0.5 tolerance gives an open interval around the id. For example, 1.3 matches
     * Sukuna, but 17.5 does not match Geto because the difference equals 0.5.
     */
    private static boolean isNearTechnique(double current, double expected) {
        return Math.abs(current - expected) < 0.5D;
    }
}

/*
 * Identifies active open-barrier domain casters and estimates their open radius for proximity
 * checks. Identification tries the jjsh caster check, then the base mod's grant, then domain
 * expansion with cnt2 near 1.0.
 */
package sho.jjsh.domain;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

/**
 * 열린 영역(결계 없는 영역) 시전자 판별과 반경 근사.
 */
public final class OpenBarrierCasters {

    private OpenBarrierCasters() {
    }

    public static boolean isActiveOpenBarrierDomainCaster(LivingEntity living) {
        // Client-side or dead entities are never reported as casters.
        if (living == null || living.m_9236_().m_5776_() || !living.m_6084_())
            return false;
        if (DomainTierModes.isJjshOpenBarrierDomainCaster(living))
            return true;
        if (DomainTierModes.doesVanillaGrantOpenBarrierDomain(living))
            return true;
        return living.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())
                && DomainTierModes.isNearDouble(living.getPersistentData().m_128459_("cnt2"), 1.0);
    }

    /**
     * 근접 판정용: 해당 시전자의 열린 영역 반경을 근사한다.
     * (보스 영역이거나 영역전개 중 cnt2 == 1 이면 4배)
     */
    public static double estimateOpenBarrierRadius(LevelAccessor world, LivingEntity caster) {
        double baseR = JujutsucraftModVariables.MapVariables.get(world).DomainExpansionRadius;
        // Order matters: the tier-mode path may keep the base radius for Sukuna or Geto owners.
        // The boss flag and the cnt2 fallback below always return four times the base, e.g. 22
        // becomes 88.
        if (DomainTierModes.shouldUseOpenDomain(caster))
            return DomainRadii.openDomainRadius(world, caster);
        if (caster.getPersistentData().m_128471_("jjshBossDomainActive"))
            return baseR * 4.0;
        if (caster.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()) && DomainTierModes.isNearDouble(caster.getPersistentData().m_128459_("cnt2"), 1.0))
            return baseR * 4.0;
        // Anything else, including non-open domains, is estimated at the base radius.
        return baseR;
    }
}

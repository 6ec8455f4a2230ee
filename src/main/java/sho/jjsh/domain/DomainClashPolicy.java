/*
 * Decides whether domain-failure handling should be skipped when an open-barrier domain caster is
 * involved. The two proximity checks scan living entities in a box around a domain centre. They
 * keep only alive entities that hold the domain expansion effect and that OpenBarrierCasters
 * reports as active open casters. Each one's centre distance is compared with the base map radius
 * plus that caster's estimated open radius. The tag lookup lets a caller that holds only a
 * CompoundTag find the entity that owns it.
 */
package sho.jjsh.domain;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 열린 영역 시전자와의 충돌 문맥에서 실패 처리를 억제할지 판정한다.
 */
public final class DomainClashPolicy {

    private DomainClashPolicy() {}

    /**
     * True only for a living entity that currently counts as an active open-barrier caster; every
     * other entity type yields false.
     */
    public static boolean shouldSuppressOpponentFailedForOpenBarrierDomain(Entity entity) {
        if (entity instanceof LivingEntity le) {
            return OpenBarrierCasters.isActiveOpenBarrierDomainCaster(le);
        }
        return false;
    }

    /**
     * 열린 영역이 아닌 영역 시전자가 열린 영역 시전자 근처에 있을 때만 {@code SelfFailed}를 억제한다.
     */
    public static boolean shouldSuppressSelfFailedWhenNearOpenBarrierDomain(LevelAccessor world, Entity victim) {
        // Client-side calls never suppress.
        if (victim == null || world == null || victim.m_9236_().m_5776_())
            return false;
        if (!(victim instanceof LivingEntity livingVictim) || !livingVictim.m_6084_())
            return false;
        if (OpenBarrierCasters.isActiveOpenBarrierDomainCaster(livingVictim))
            return false;
        // Only a victim holding the domain expansion effect qualifies; the caster variant below
        // has no such requirement.
        if (!livingVictim.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()))
            return false;
        double baseR = JujutsucraftModVariables.MapVariables.get(world).DomainExpansionRadius;
        // The victim centre falls back to its position when its stored domain centre is all zeros,
        // while each opponent's centre below comes straight from its stored coordinates.
        Vec3 vCenter = DomainSpatial.domainAnchorForSpatialQueries(victim);
        // The box half-width is ten base radii, e.g. base 22 gives 220. That covers the largest
        // maxDist of five base radii: the base plus a fourfold estimate.
        double search = baseR * 5.0 * 2.0;
        AABB box = new AABB(vCenter, vCenter).m_82400_(search);
        for (LivingEntity other : world.m_6443_(LivingEntity.class, box,
                o -> o != victim && o.m_6084_())) {
            if (!other.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()))
                continue;
            if (!OpenBarrierCasters.isActiveOpenBarrierDomainCaster(other))
                continue;
            Vec3 oCenter = DomainSpatial.domainCenterOrEntityPos(other);
            // Example: base 22 and an opponent with a fourfold open radius give maxDist 22 + 88 =
            // 110, so centres up to 110 blocks apart count as overlapping.
            double maxDist = baseR + OpenBarrierCasters.estimateOpenBarrierRadius(world, other);
            // Returns on the first qualifying opponent, so scan order cannot change the result.
            if (vCenter.m_82554_(oCenter) <= maxDist)
                return true;
        }
        return false;
    }

    /**
     * {@code exclude} 주변 160블록 내 {@link LivingEntity} 중 {@code getPersistentData() == tag} 인 엔티티를 찾는다.
     */
    public static LivingEntity findLivingEntityOwningPersistentTag(LevelAccessor world, CompoundTag tag, Entity exclude) {
        if (exclude == null)
            return null;
        // The box extends 160 blocks along each axis from exclude's position, so it is a cube
        // rather than a sphere.
        Vec3 o = exclude.m_20182_();
        AABB box = new AABB(o, o).m_82400_(160.0);
        // Matching is by reference identity, so an equal but distinct tag never matches. Exclude
        // itself is skipped even if it owns the tag.
        for (LivingEntity le : world.m_6443_(LivingEntity.class, box, e -> e != exclude && e.m_6084_())) {
            if (le.getPersistentData() == tag)
                return le;
        }
        return null;
    }

    /**
     * Same overlap test as the victim variant, but centred on the given coordinates and without
     * requiring the caster to hold the domain expansion effect.
     */
    public static boolean shouldSuppressCasterSelfFailedWhenClashingOpenBarrierNearby(LevelAccessor world, double cx, double cy, double cz, LivingEntity caster) {
        if (world == null || caster == null)
            return false;
        if (caster.m_9236_().m_5776_() || !caster.m_6084_())
            return false;
        if (OpenBarrierCasters.isActiveOpenBarrierDomainCaster(caster))
            return false;
        double baseR = JujutsucraftModVariables.MapVariables.get(world).DomainExpansionRadius;
        Vec3 cPos = new Vec3(cx, cy, cz);
        // Eight base radii covers the widest maxDist of five base radii, e.g. base 22 gives a 176
        // half-width against at most 110.
        AABB box = new AABB(cPos, cPos).m_82400_(baseR * 8.0);
        for (LivingEntity other : world.m_6443_(LivingEntity.class, box, o -> o != caster && o.m_6084_())) {
            if (!other.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()))
                continue;
            if (!OpenBarrierCasters.isActiveOpenBarrierDomainCaster(other))
                continue;
            Vec3 oCenter = DomainSpatial.domainCenterOrEntityPos(other);
            double maxDist = baseR + OpenBarrierCasters.estimateOpenBarrierRadius(world, other);
            if (cPos.m_82554_(oCenter) <= maxDist)
                return true;
        }
        return false;
    }
}

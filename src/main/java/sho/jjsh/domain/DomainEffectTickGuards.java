/*
 * Holds the head-hook logic both domain-procedure mixins share. For each call it decides whether
 * the original procedure runs, is cancelled, or is preceded by the open-domain tick. Boss domains
 * cancel both hooks outright. Server players are classified through their remapped cnt2 and tier
 * modes, while other entities and client-side calls use the effect-guard cnt2.
 * noOpDomainActiveInvokeFromOnEffect returns true in exactly the cases where applyHead cancels the
 * active-procedure hook.
 */
package sho.jjsh.domain;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * {@code DomainExpansionOnEffectActiveTickProcedure},
 * {@code DomainExpansionActiveProcedure} Mixin에서 공통으로 쓰인다.
 */
public final class DomainEffectTickGuards {

    private DomainEffectTickGuards() {}

    /**
     * 영역 활성 처리 호출을 건너뛸지 판정한다.
     * 보스 도메인·플레이어의 cnt2 호환(열린·미완성 면제)을 반영한다.
     */
    public static boolean noOpDomainActiveInvokeFromOnEffect(LevelAccessor world, double x, double y, double z, Entity e) {
        if (e == null)
            return false;
        // A boss-domain flag skips the invocation regardless of side or tier.
        if (e.getPersistentData().m_128471_("jjshBossDomainActive"))
            return true;

        // Server players take their own branch, where the remapped cnt2 and their tier settings
        // decide; the code below only sees other entities or client-side calls.
        if (e instanceof ServerPlayer sp && !world.m_5776_()) {
            if (DomainTierModes.shouldUseOpenDomain(sp))
                return false;
            if (DomainTierModes.allowsIncompleteDomainSpecialEffects(sp))
                return false;
            double eff = DomainTierModes.effectiveCnt2AfterRemapOnServer(sp);
            // A value near 1.0 marks an open domain, which still runs.
            if (DomainTierModes.isNearDouble(eff, 1.0))
                return false;
            return DomainTierModes.isCnt2IncompleteBarrier(eff);
        }
        double cnt2 = DomainTierModes.effectiveCnt2ForEffectGuards(e, world);
        if (DomainTierModes.isNearDouble(cnt2, 1.0))
            return false;
        // Non-player entities with an incomplete barrier are never skipped here.
        if (DomainTierModes.isCnt2IncompleteBarrier(cnt2) && e instanceof Player p
                && !DomainTierModes.allowsIncompleteDomainSpecialEffects(p))
            return true;
        return false;
    }

    public static void onDomainExpansionOnEffectActiveTickHead(CallbackInfo ci, LevelAccessor world, double x, double y, double z, Entity entity) {
        applyHead(ci, world, x, y, z, entity, false);
    }

    public static void onDomainActiveProcedureHead(CallbackInfo ci, LevelAccessor world, double x, double y, double z, Entity entity) {
        applyHead(ci, world, x, y, z, entity, true);
    }

    /**
     * isDomainActiveEntry is true for the active-procedure hook and false for the on-effect tick
     * hook; the branches below cancel or tick differently per hook.
     */
    private static void applyHead(CallbackInfo ci, LevelAccessor world, double x, double y, double z, Entity entity,
                                  boolean isDomainActiveEntry) {
        // Boss domains cancel both hooks on either side.
        if (entity != null && entity.getPersistentData().m_128471_("jjshBossDomainActive")) {
            ci.cancel();
            return;
        }
        if (entity == null)
            return;

        if (entity instanceof ServerPlayer sp && !world.m_5776_()) {
            // Open domains never cancel: the active hook runs tickOpenDomain first and then lets
            // the original procedure continue.
            if (DomainTierModes.shouldUseOpenDomain(sp)) {
                if (isDomainActiveEntry)
                    DomainTickHandlers.tickOpenDomain(world, sp);
                return;
            }
            if (DomainTierModes.allowsIncompleteDomainSpecialEffects(sp))
                return;
            double eff = DomainTierModes.effectiveCnt2AfterRemapOnServer(sp);
            if (DomainTierModes.isNearDouble(eff, 1.0)) {
                if (isDomainActiveEntry)
                    DomainTickHandlers.tickOpenDomain(world, sp);
                return;
            }
            if (!DomainTierModes.isCnt2IncompleteBarrier(eff))
                return;
            // An incomplete barrier cancels only the active procedure; the on-effect tick still
            // runs for server players.
            if (isDomainActiveEntry) {
                ci.cancel();
            }
            return;
        }

        double cnt2 = DomainTierModes.effectiveCnt2ForEffectGuards(entity, world);
        // This branch also sees client calls, so the open-domain tick is limited to the server
        // side.
        if (DomainTierModes.isNearDouble(cnt2, 1.0)) {
            if (isDomainActiveEntry && !world.m_5776_())
                DomainTickHandlers.tickOpenDomain(world, entity);
            return;
        }
        if (DomainTierModes.isCnt2IncompleteBarrier(cnt2)) {
            if (entity instanceof Player p && DomainTierModes.allowsIncompleteDomainSpecialEffects(p))
                return;
            // On the active hook only players are cancelled, so non-player casters keep running
            // the original procedure.
            if (isDomainActiveEntry) {
                if (entity instanceof Player)
                    ci.cancel();
                return;
            }
            // The on-effect hook is cancelled for incomplete barriers only on the client side.
            if (world.m_5776_())
                ci.cancel();
        }
    }
}

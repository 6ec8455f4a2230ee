/*
 * Keeps the player's manual domain tier choice in step with eligibility on the server. The choice
 * is a double in persistent data: -1 is incomplete, 0 is closed and 1 is open. On login and at the
 * end of every tick, current eligibility and the Sukuna host effect are compared with booleans
 * stored the previous time. Only changes (edges) are acted on, and then the new snapshot is
 * stored. Severe brain damage has its own edge handling. Death clones copy these keys to the new
 * player, and respawn and tier changes push a mirror packet to the client.
 */
package sho.jjsh.procedures;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import sho.jjsh.domain.DomainTierModes;
import sho.jjsh.network.DomainCnt2ClientMirrorPacket;

/**
 * 영역 전개 등급 자격이 새로 생기면 수동 등급 선택을 승격한다. 로그인 시와 매 틱 확인한다.
 * <p>
 * 1. 스쿠나 빙의 효과 획득 - 개방(+1)
 * 2. 스쿠나 빙의 효과 상실 - 자격이 있는 가장 높은 등급
 * 3. 개방·닫힘·불완전 자격이 새로 생기고 현재 선택이 그보다 낮으면 - 해당 등급
 * <p>
 * 심한 뇌 손상이 생기면 이전 등급을 보관하고 불완전으로 내리며, 회복되면 보관한 등급을 되돌린다.
 */
@Mod.EventBusSubscriber(modid = "jjsh", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DomainTierPromoteClosedWhenEligible {
	private DomainTierPromoteClosedWhenEligible() {
	}

	/**
	 * Runs at HIGH priority and handles only clones caused by death; any other clone returns
	 * without copying.
	 */
	@SubscribeEvent(priority = EventPriority.HIGH)
	public static void onPlayerClone(PlayerEvent.Clone event) {
		if (!event.isWasDeath())
			return;
		if (!(event.getOriginal() instanceof ServerPlayer from) || !(event.getEntity() instanceof ServerPlayer to))
			return;
		copyDomainTierPersistentAfterDeath(from, to);
	}

	/** 리스폰 후 서버 작업으로 미러를 다시 보낸다. */
	@SubscribeEvent(priority = EventPriority.LOW)
	public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer sp) || sp.m_9236_().m_5776_() || sp.m_20194_() == null)
			return;
		// The send is scheduled as a server task, and the check inside the task skips sending if
		// the player's state has changed by the time it runs.
		sp.m_20194_().execute(() -> {
			if (!sp.m_213877_())
				DomainCnt2ClientMirrorPacket.sendEntityCnt2Mirror(sp, DomainTierModes.effectiveManualChoiceOrRemap(sp), true);
		});
	}

	/**
	 * Only keys that exist are copied, so absent keys stay absent on the new player and later read
	 * as false. The stashed pre-damage tier is copied only when it is stored as a double, while
	 * the choice key is copied whenever it is present.
	 */
	private static void copyDomainTierPersistentAfterDeath(ServerPlayer from, ServerPlayer to) {
		CompoundTag fromTag = from.getPersistentData();
		CompoundTag toTag = to.getPersistentData();
		if (fromTag.m_128441_("jjsh_domain_cnt2_choice"))
			toTag.m_128347_("jjsh_domain_cnt2_choice", fromTag.m_128459_("jjsh_domain_cnt2_choice"));
		if (fromTag.m_128441_("jjsh_prev_eligible_manual_incomplete"))
			toTag.m_128379_("jjsh_prev_eligible_manual_incomplete", fromTag.m_128471_("jjsh_prev_eligible_manual_incomplete"));
		if (fromTag.m_128441_("jjsh_prev_eligible_manual_closed"))
			toTag.m_128379_("jjsh_prev_eligible_manual_closed", fromTag.m_128471_("jjsh_prev_eligible_manual_closed"));
		if (fromTag.m_128441_("jjsh_prev_eligible_manual_open"))
			toTag.m_128379_("jjsh_prev_eligible_manual_open", fromTag.m_128471_("jjsh_prev_eligible_manual_open"));
		if (fromTag.m_128441_("jjsh_prev_sukuna_host_effect"))
			toTag.m_128379_("jjsh_prev_sukuna_host_effect", fromTag.m_128471_("jjsh_prev_sukuna_host_effect"));
		if (fromTag.m_128441_("jjsh_prev_brain_damage_severe"))
			toTag.m_128379_("jjsh_prev_brain_damage_severe", fromTag.m_128471_("jjsh_prev_brain_damage_severe"));
		if (fromTag.m_128425_("jjsh_domain_cnt2_before_severe_brain_damage", Tag.TAG_DOUBLE))
			toTag.m_128347_("jjsh_domain_cnt2_before_severe_brain_damage", fromTag.m_128459_("jjsh_domain_cnt2_before_severe_brain_damage"));
	}

	@SubscribeEvent(priority = EventPriority.HIGH)
	public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer sp) || sp.m_9236_().m_5776_())
			return;
		syncAfterLogin(sp);
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;
		if (!(event.player instanceof ServerPlayer sp) || sp.m_9236_().m_5776_())
			return;
		tickPromoteEdge(sp);
	}

	/**
	 * Follows the same sequence as tickPromoteEdge but always ends by sending the mirror, so the
	 * client receives the tier after login even when no edge fired.
	 */
	private static void syncAfterLogin(ServerPlayer sp) {
		// These normalisations run before eligibility is read, so the edge logic sees the
		// corrected choice.
		DomainTierModes.ensureExcludedTechniqueDefaultsClosed(sp);
		DomainTierModes.ensureInvalidManualIncompleteChoiceCleared(sp);
		CompoundTag tag = sp.getPersistentData();
		boolean nowIncomplete = DomainTierModes.isEligibleManualIncompleteDomain(sp);
		boolean nowClosed = DomainTierModes.isEligibleManualClosedDomain(sp);
		boolean nowOpen = DomainTierModes.isEligibleManualOpenDomain(sp);
		boolean nowSukuna = DomainTierModes.hasSukunaHostEffect(sp);
		boolean prevIncomplete = tag.m_128471_("jjsh_prev_eligible_manual_incomplete");
		boolean prevClosed = tag.m_128471_("jjsh_prev_eligible_manual_closed");
		boolean prevOpen = tag.m_128471_("jjsh_prev_eligible_manual_open");
		boolean prevSukuna = tag.m_128471_("jjsh_prev_sukuna_host_effect");
		applyPromoteOnEligibilityEdges(sp, nowIncomplete, nowClosed, nowOpen, prevIncomplete, prevClosed, prevOpen, nowSukuna, prevSukuna);
		applyBrainDamageSevereEdge(sp, tag.m_128471_("jjsh_prev_brain_damage_severe"));
		storeEligibilitySnapshot(sp, nowIncomplete, nowClosed, nowOpen, nowSukuna);
		DomainCnt2ClientMirrorPacket.sendEntityCnt2Mirror(sp, DomainTierModes.effectiveManualChoiceOrRemap(sp), true);
	}

	private static void tickPromoteEdge(ServerPlayer sp) {
		// When this call reports a change, the mirror is sent with 0, the closed tier.
		if (DomainTierModes.ensureExcludedTechniqueDefaultsClosed(sp))
			DomainCnt2ClientMirrorPacket.sendEntityCnt2Mirror(sp, 0, true);
		if (DomainTierModes.ensureInvalidManualIncompleteChoiceCleared(sp)) {
			DomainCnt2ClientMirrorPacket.sendEntityCnt2Mirror(sp, DomainTierModes.effectiveManualChoiceOrRemap(sp), true);
			DomainTierModes.resyncDomainExpansionOverlayCost(sp);
		}
		CompoundTag tag = sp.getPersistentData();
		boolean nowIncomplete = DomainTierModes.isEligibleManualIncompleteDomain(sp);
		boolean nowClosed = DomainTierModes.isEligibleManualClosedDomain(sp);
		boolean nowOpen = DomainTierModes.isEligibleManualOpenDomain(sp);
		boolean nowSukuna = DomainTierModes.hasSukunaHostEffect(sp);
		boolean prevIncomplete = tag.m_128471_("jjsh_prev_eligible_manual_incomplete");
		boolean prevClosed = tag.m_128471_("jjsh_prev_eligible_manual_closed");
		boolean prevOpen = tag.m_128471_("jjsh_prev_eligible_manual_open");
		boolean prevSukuna = tag.m_128471_("jjsh_prev_sukuna_host_effect");
		// Order matters here. The edges compare against the snapshot from the previous call, and
		// storeEligibilitySnapshot overwrites it afterwards. On a player's first check the keys
		// are missing and read false, so any current eligibility counts as a new edge.
		applyPromoteOnEligibilityEdges(sp, nowIncomplete, nowClosed, nowOpen, prevIncomplete, prevClosed, prevOpen, nowSukuna, prevSukuna);
		applyBrainDamageSevereEdge(sp, tag.m_128471_("jjsh_prev_brain_damage_severe"));
		storeEligibilitySnapshot(sp, nowIncomplete, nowClosed, nowOpen, nowSukuna);
	}

	private static void storeEligibilitySnapshot(ServerPlayer sp, boolean nowIncomplete, boolean nowClosed, boolean nowOpen, boolean nowSukuna) {
		CompoundTag tag = sp.getPersistentData();
		tag.m_128379_("jjsh_prev_eligible_manual_incomplete", nowIncomplete);
		tag.m_128379_("jjsh_prev_eligible_manual_closed", nowClosed);
		tag.m_128379_("jjsh_prev_eligible_manual_open", nowOpen);
		tag.m_128379_("jjsh_prev_sukuna_host_effect", nowSukuna);
		// Severity is read again here, after applyBrainDamageSevereEdge has compared against the
		// stored previous value.
		tag.m_128379_("jjsh_prev_brain_damage_severe", DomainTierModes.hasSevereBrainDamage(sp));
	}

	/**
	 * Becoming severe stashes the current tier and forces incomplete (-1), but only when
	 * brainDamageForcesIncompleteDomain agrees. On recovery, the notice, mirror and cost resync
	 * happen only if restoreDomainTierAfterSevereBrainDamage returns true.
	 */
	private static void applyBrainDamageSevereEdge(ServerPlayer sp, boolean prevSevere) {
		boolean nowSevere = DomainTierModes.hasSevereBrainDamage(sp);
		if (nowSevere && !prevSevere && DomainTierModes.brainDamageForcesIncompleteDomain(sp)) {
			DomainTierModes.stashDomainTierBeforeSevereBrainDamage(sp);
			applyPromoteToIncomplete(sp);
			return;
		}
		if (prevSevere && !nowSevere && DomainTierModes.restoreDomainTierAfterSevereBrainDamage(sp)) {
			double tier = DomainTierModes.effectiveManualChoiceOrRemap(sp);
			DomainTierModes.sendManualDomainTierNoticeToSelfOnly(sp, tier);
			DomainCnt2ClientMirrorPacket.sendEntityCnt2Mirror(sp, tier, true);
			DomainTierModes.resyncDomainExpansionOverlayCost(sp);
		}
	}

	private static void applyPromoteOnEligibilityEdges(
		ServerPlayer sp,
		boolean nowIncomplete,
		boolean nowClosed,
		boolean nowOpen,
		boolean prevIncomplete,
		boolean prevClosed,
		boolean prevOpen,
		boolean nowSukuna,
		boolean prevSukuna
	) {
		// The Sukuna edges take precedence and return early, so any eligibility edge in the same
		// tick is skipped. Because the snapshot is stored afterwards, that eligibility edge is not
		// seen again.
		if (nowSukuna && !prevSukuna) {
			applyPromoteToOpen(sp);
			return;
		}
		if (prevSukuna && !nowSukuna) {
			applyHighestEligibleManualTier(sp);
			return;
		}
		// At most one promotion happens per call, checked from highest to lowest, and only upward.
		// For example, a choice of -1 (rank 0) with a new open edge has target rank 2; 0 < 2, so
		// the choice becomes 1. A choice already at 1 is never lowered by a new closed edge.
		if (nowOpen && !prevOpen && isChoiceBelowTier(sp, 1)) {
			applyPromoteToOpen(sp);
		} else if (nowClosed && !prevClosed && isChoiceBelowTier(sp, 0)) {
			applyPromoteToClosed(sp);
		} else if (nowIncomplete && !prevIncomplete && isChoiceBelowTier(sp, -1)) {
			applyPromoteToIncomplete(sp);
		}
	}

	/**
	 * 불완전=0, 닫힘=1, 열림=2. 그 외의 값은 -1.
	 */
	private static int tierRank(double tier) {
		// Values are matched with isNearDouble rather than ==, so a stored double only needs to be
		// near -1, 0 or 1 to get a rank.
		if (DomainTierModes.isNearDouble(tier, -1))
			return 0;
		if (DomainTierModes.isNearDouble(tier, 0))
			return 1;
		if (DomainTierModes.isNearDouble(tier, 1))
			return 2;
		return -1;
	}

	private static int currentChoiceRank(ServerPlayer sp) {
		CompoundTag tag = sp.getPersistentData();
		// A missing or non-double choice gives -1, the same as an unrecognised value.
		if (!tag.m_128425_("jjsh_domain_cnt2_choice", Tag.TAG_DOUBLE))
			return -1;
		return tierRank(tag.m_128459_("jjsh_domain_cnt2_choice"));
	}

	private static boolean isChoiceBelowTier(ServerPlayer sp, double tier) {
		int target = tierRank(tier);
		// A tier with no rank never counts as a target. A choice with no rank always counts as
		// below. For example, tier 0 gives target 1, and a stored -1 (rank 0) is below it.
		if (target < 0)
			return false;
		int cur = currentChoiceRank(sp);
		return cur < 0 || cur < target;
	}

	private static void applyPromoteToIncomplete(ServerPlayer sp) {
		applyManualDomainTierChoice(sp, -1);
	}

	private static void applyPromoteToClosed(ServerPlayer sp) {
		applyManualDomainTierChoice(sp, 0);
	}

	private static void applyPromoteToOpen(ServerPlayer sp) {
		applyManualDomainTierChoice(sp, 1);
	}

	/** 스쿠나 빙의 효과를 잃으면 자격이 있는 가장 높은 등급으로 선택을 바꾼다. */
	private static void applyHighestEligibleManualTier(ServerPlayer sp) {
		Double highest = DomainTierModes.highestEligibleManualDomainTier(sp);
		// Null leaves the current choice unchanged.
		if (highest == null)
			return;
		applyManualDomainTierChoice(sp, highest);
	}

	/**
	 * Every choice change goes through here in a fixed order: store the choice, notify the player,
	 * mirror it to the client, then resync the overlay cost.
	 */
	private static void applyManualDomainTierChoice(ServerPlayer sp, double tier) {
		sp.getPersistentData().m_128347_("jjsh_domain_cnt2_choice", tier);
		DomainTierModes.sendManualDomainTierNoticeToSelfOnly(sp, tier);
		DomainCnt2ClientMirrorPacket.sendEntityCnt2Mirror(sp, tier, true);
		DomainTierModes.resyncDomainExpansionOverlayCost(sp);
	}
}

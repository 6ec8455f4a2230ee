package sho.jjsh.procedures;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import sho.jjsh.Jjsh;

/**
 * 영역전개 성패 계산 시 플레이어 본인 성패치에 적용하는 advancement 기반 보너스.
 * 서버 플레이어만 대상이며, 그 외(NPC 등)는 배수 1.0.
 */
public final class DomainBattleAdvancementBonus {

	/** jjsh:domain_mastery_beginner — rawSelf 1.2배 */
	public static final double MULT_BEGINNER = 1.2;
	/** jjsh:domain_mastery_intermediate — rawSelf 1.3배 */
	public static final double MULT_INTERMEDIATE = 1.3;
	/** jjsh:domain_mastery_master — rawSelf 1.5배 */
	public static final double MULT_MASTER = 1.5;

	public static final ResourceLocation ADVANCEMENT_BEGINNER = Jjsh.loc("jjsh:domain_mastery_beginner");
	public static final ResourceLocation ADVANCEMENT_INTERMEDIATE = Jjsh.loc("jjsh:domain_mastery_intermediate");
	public static final ResourceLocation ADVANCEMENT_MASTER = Jjsh.loc("jjsh:domain_mastery_master");

	private DomainBattleAdvancementBonus() {
	}

	/**
	 * 성패치에 advancement 보너스 곱셈. NPC와 advancement 미달성 플레이어는 원값 그대로.
	 */
	public static double applySelfScoreMultiplier(double selfScore, Entity entity) {
		double mult = selfScoreMultiplier(entity);
		// 1.0 only ever comes back as a literal, so this exact match covers every no-bonus case.
		if (mult == 1.0)
			return selfScore;
		return selfScore * mult;
	}

	/**
	 * 플레이어의 advancement 상태에서 성패치 증폭 배수를 계산.
	 * 상위 티어부터 매칭하여 1건만 적용 (계단식 다중 곱셈 없음).
	 * NPC / non-ServerPlayer / advancement 미달성 시 1.0 반환.
	 */
	public static double selfScoreMultiplier(Entity entity) {
		Player player = entity instanceof Player p ? p : null;
		// Non-players and any Player that is not a ServerPlayer fall through to 1.0.
		if (!(player instanceof ServerPlayer serverPlayer))
			return 1.0;
		// Client-side levels never get a bonus.
		if (serverPlayer.m_9236_().m_5776_())
			return 1.0;
		// The highest tier wins and the tiers never stack. A master with selfScore 10 gets 15, not
		// 10 × 1.2 × 1.3 × 1.5.
		if (advancementDone(serverPlayer, ADVANCEMENT_MASTER))
			return MULT_MASTER;
		if (advancementDone(serverPlayer, ADVANCEMENT_INTERMEDIATE))
			return MULT_INTERMEDIATE;
		if (advancementDone(serverPlayer, ADVANCEMENT_BEGINNER))
			return MULT_BEGINNER;
		return 1.0;
	}

	private static boolean advancementDone(ServerPlayer player, ResourceLocation id) {
		Advancement adv = player.f_8924_.m_129889_().m_136041_(id);
		return adv != null && player.m_8960_().m_135996_(adv).m_8193_();
	}
}

/*
 * Grants the three domain mastery advancements from a server player's fame, checking at the end
 * phase once every 20 player ticks. Fame comes from the jujutsucraft player capability. The tiers
 * are cumulative, so reaching one tier also grants every lower tier. Each grant walks up the
 * advancement's parent chain first, so ancestors are completed before the child.
 */
package sho.jjsh.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import sho.jjsh.Jjsh;

/**
 * 플레이어 명성이 등급 기준에 이르면 해당 등급 {@code jjsh:domain_mastery_*} 업적과 그 상위 업적의 남은 기준을 모두 부여한다.
 * <p>
 * 20틱마다 확인한다.
 */
@Mod.EventBusSubscriber(modid = "jjsh", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DomainMasteryJjshAdvancementSync {
	/**
	 * The thresholds are inclusive. Fame of exactly 20,000 reaches intermediate, while 19,999.9
	 * stops at beginner.
	 */
	private static final double FAME_BEGINNER = 10_000;
	private static final double FAME_INTERMEDIATE = 20_000;
	private static final double FAME_MASTER = 40_000;

	private static final ResourceLocation JJSH_BEGINNER = Jjsh.loc("jjsh:domain_mastery_beginner");
	private static final ResourceLocation JJSH_INTERMEDIATE = Jjsh.loc("jjsh:domain_mastery_intermediate");
	private static final ResourceLocation JJSH_MASTER = Jjsh.loc("jjsh:domain_mastery_master");

	private DomainMasteryJjshAdvancementSync() {
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;
		// Only server players with a non-null value in this field go on, because grantAllCriteria
		// dereferences it to look up advancements.
		if (!(event.player instanceof ServerPlayer sp) || sp.f_8924_ == null)
			return;
		if (sp.m_9236_().m_5776_())
			return;
		if (sp.f_19797_ % 20 != 0)
			return;
		// If the capability is absent, this falls back to a new default PlayerVariables, so the
		// fame read below never hits a null object.
		JujutsucraftModVariables.PlayerVariables vars = sp.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
				.orElse(new JujutsucraftModVariables.PlayerVariables());
		double fame = vars.PlayerFame;
		// The early returns make the grants cumulative. For example, fame 25,000 grants beginner
		// and intermediate, then returns before master.
		if (fame < FAME_BEGINNER)
			return;
		grantAllCriteria(sp, JJSH_BEGINNER);
		if (fame < FAME_INTERMEDIATE)
			return;
		grantAllCriteria(sp, JJSH_INTERMEDIATE);
		if (fame < FAME_MASTER)
			return;
		grantAllCriteria(sp, JJSH_MASTER);
	}

	private static void grantAllCriteria(ServerPlayer player, ResourceLocation advancementId) {
		// An id the server's advancement list does not know yields null, and the grant is skipped
		// without any message.
		Advancement adv = player.f_8924_.m_129889_().m_136041_(advancementId);
		if (adv == null)
			return;
		grantAllCriteriaFromRoot(player, adv);
	}

	/**
	 * The recursion reaches the root first, so ancestors are awarded before descendants, and its
	 * depth equals the length of the parent chain.
	 */
	private static void grantAllCriteriaFromRoot(ServerPlayer player, Advancement adv) {
		Advancement parent = adv.m_138319_();
		if (parent != null)
			grantAllCriteriaFromRoot(player, parent);
		AdvancementProgress progress = player.m_8960_().m_135996_(adv);
		// A completed advancement is left alone, so the 20-tick repeat does nothing once it is
		// done. Otherwise each criterion the progress returns is awarded one at a time.
		if (progress.m_8193_())
			return;
		for (String criterion : progress.m_8219_())
			player.m_8960_().m_135988_(adv, criterion);
	}
}

/*
 * Keeps the heteromorphic_body advancement in step with whether a server player has the
 * Heteromorphic Body effect. execute and grant award it when the effect starts. On login,
 * syncAdvancementToEffect grants or revokes it to match the effect, and then the Sukuna
 * suppression check runs.
 */
package sho.jjsh.procedures;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import sho.jjsh.Jjsh;
import sho.jjsh.init.JjshModMobEffects;

/**
 * Grants the {@code jjsh:heteromorphic_body} advancement when the Heteromorphic Body effect starts and keeps it
 * in line with the effect on login. On login the Sukuna suppression is also re-checked; see
 * {@link HeteromorphicBodySukunaSuppressor}.
 */
@Mod.EventBusSubscriber(modid = "jjsh")
public final class HeteromorphicBodyEffectStartedProcedure {
	/**
	 * The advancement is looked up on every call, so grant and revoke do nothing while it is not
	 * loaded.
	 */
	public static final ResourceLocation HETEROMORPHIC_BODY_ADVANCEMENT = Jjsh.loc("jjsh:heteromorphic_body");

	private HeteromorphicBodyEffectStartedProcedure() {
	}

	public static void execute(Entity entity) {
		if (entity instanceof ServerPlayer player) {
			grant(player);
		}
	}

	public static void grant(ServerPlayer player) {
		// A player without a server reference has no advancement tree to read, so nothing happens.
		if (player == null || player.f_8924_ == null)
			return;
		Advancement heteroDef = player.f_8924_.m_129889_().m_136041_(HETEROMORPHIC_BODY_ADVANCEMENT);
		if (heteroDef == null)
			return;
		AdvancementProgress heteroProgress = player.m_8960_().m_135996_(heteroDef);
		// An advancement that is already complete returns early, so its criteria are not awarded
		// again.
		if (heteroProgress.m_8193_())
			return;
		// Awards each criterion still outstanding, which completes the advancement whatever
		// criteria it defines.
		for (String s : heteroProgress.m_8219_())
			player.m_8960_().m_135988_(heteroDef, s);
	}

	public static void revoke(ServerPlayer player) {
		if (player == null || player.f_8924_ == null)
			return;
		Advancement advancement = player.f_8924_.m_129889_().m_136041_(HETEROMORPHIC_BODY_ADVANCEMENT);
		if (advancement == null)
			return;
		// Revokes every criterion the advancement defines, done or not, so progress drops back to
		// none.
		for (String s : advancement.m_138325_().keySet())
			player.m_8960_().m_135998_(advancement, s);
	}

	public static void syncAdvancementToEffect(ServerPlayer player) {
		if (player == null || player.m_9236_().m_5776_())
			return;
		if (player.m_21023_(JjshModMobEffects.HETEROMORPHIC_BODY.get()))
			grant(player);
		else
			revoke(player);
	}

	@SubscribeEvent
	public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer sp) || sp.m_9236_().m_5776_())
			return;
		syncAdvancementToEffect(sp);
		// Runs after the sync, so the advancement follows the effect even while Sukuna suppresses
		// it.
		HeteromorphicBodySukunaSuppressor.suppressIfNeeded(sp);
	}
}

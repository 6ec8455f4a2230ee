/*
 * Keeps the client informed of a player's domain Cnt2 value. On login it clears the
 * jjsh_cnt2_net_dedup tag and sends the value from DomainTierModes.effectiveManualChoiceOrRemap.
 * After that, at the end of each server tick while the player has the DOMAIN_EXPANSION effect, it
 * sends the value from effectiveCnt2AfterRemapOnServer.
 */
package sho.jjsh.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import sho.jjsh.domain.DomainTierModes;
import sho.jjsh.network.DomainCnt2ClientMirrorPacket;

/**
 * 접속 직후와 영역전개 중 Cnt2 미러 전송.
 * 접속 시에는 dedup 태그를 지워 미러가 다시 전송되도록 함.
 */
@Mod.EventBusSubscriber(modid = "jjsh", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DomainCnt2MirrorEventHandler {

	private DomainCnt2MirrorEventHandler() {
	}

	@SubscribeEvent
	public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer sp) || sp.m_9236_().m_5776_())
			return;
		sp.getPersistentData().m_128473_("jjsh_cnt2_net_dedup");
		double c = DomainTierModes.effectiveManualChoiceOrRemap(sp);
		DomainCnt2ClientMirrorPacket.sendEntityCnt2Mirror(sp, c, true);
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		// PlayerTickEvent fires in both the START and END phases. Filtering to END sends once per
		// tick, after the player's own update.
		if (event.phase != TickEvent.Phase.END)
			return;
		if (!(event.player instanceof ServerPlayer sp) || sp.m_9236_().m_5776_())
			return;
		// Outside an active domain nothing is sent per tick, so the login send is the only one in
		// that case.
		if (!sp.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()))
			return;
		double c = DomainTierModes.effectiveCnt2AfterRemapOnServer(sp);
		DomainCnt2ClientMirrorPacket.sendEntityCnt2Mirror(sp, c, true);
	}
}

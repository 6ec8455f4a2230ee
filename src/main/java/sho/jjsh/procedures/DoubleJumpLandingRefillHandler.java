/*
 * Refills air jumps on the server when a player lands. Landing is detected as the ground flag
 * turning true between two end-of-tick checks, with the previous flag kept in persistent data.
 */
package sho.jjsh.procedures;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 더블 점프(공중 도약)는 착지할 때마다 가능 횟수를 최대로 채운다.
 */
@Mod.EventBusSubscriber(modid = "jjsh")
public class DoubleJumpLandingRefillHandler {
	private static final String PREV_ON_GROUND = "jjsh_double_jump_prev_on_ground";

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;
		if (!(event.player instanceof ServerPlayer player))
			return;
		boolean onGround = player.m_20096_();
		boolean prevOnGround = player.getPersistentData().m_128471_(PREV_ON_GROUND);
		// The ground state is stored even without the advancement, so the landing edge is based on
		// the latest value once the advancement is gained.
		if (!AirJumpDoubleJumpGroundRechargeProcedure.hasAirJumpAdvancement(player)) {
			player.getPersistentData().m_128379_(PREV_ON_GROUND, onGround);
			return;
		}
		// The refill happens only on the tick of landing, while the ground recharge below runs on
		// every tick.
		if (onGround && !prevOnGround)
			AirJumpDoubleJumpGroundRechargeProcedure.applyMaxDoubleJump(player);
		AirJumpDoubleJumpGroundRechargeProcedure.rechargeLikeSukunaGroundTick(player);
		player.getPersistentData().m_128379_(PREV_ON_GROUND, onGround);
	}
}

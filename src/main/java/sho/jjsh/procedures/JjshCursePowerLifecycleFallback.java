/*
 * Recalculates curse power when a player logs in or respawns, at lowest priority. The
 * registry-based recalculation in JjshCursePowerSync runs first, then the
 * HeteromorphicBodyCursePower step. Both handlers make the same two calls in the same order.
 */
package sho.jjsh.procedures;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Przelicza CE po zalogowaniu i respawnie gracza, korzystając z wpisów {@link JjshExtendedTechniqueRegistry}.
 */
@Mod.EventBusSubscriber
public class JjshCursePowerLifecycleFallback {

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
		Player player = event.getEntity();
		if (player == null)
			return;
		JjshCursePowerSync.applyIfRegistered(player);
		HeteromorphicBodyCursePower.multiplyForVanillaTechniqueIfNeeded(player);
	}

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onPlayerRespawned(PlayerEvent.PlayerRespawnEvent event) {
		Player player = event.getEntity();
		if (player == null)
			return;
		JjshCursePowerSync.applyIfRegistered(player);
		HeteromorphicBodyCursePower.multiplyForVanillaTechniqueIfNeeded(player);
	}
}

/*
 * Listens at LOWEST priority so it runs after other respawn listeners. For a player whose active
 * technique is 129, it resets PlayerCursePowerMAX to 600, fills PlayerCursePower to that value and
 * syncs the capability.
 */
package sho.jjsh.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class FixKasaPowerMaxOnRespawnProcedure {

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerRespawned(PlayerEvent.PlayerRespawnEvent event) {
        Player player = event.getEntity();
        if (player == null) return;

        player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(cap -> {
            // SecondTechnique selects which of the two technique fields is active. The value is
            // truncated to int before comparing, so a stored 129.7 also matches.
            int tech = cap.SecondTechnique ? (int) cap.PlayerCurseTechnique2 : (int) cap.PlayerCurseTechnique;
            if (tech == 129) {
                cap.PlayerCursePowerMAX = 600.0d;
                cap.PlayerCursePower = cap.PlayerCursePowerMAX;
                cap.syncPlayerVariables(player);
            }
        });
    }
}

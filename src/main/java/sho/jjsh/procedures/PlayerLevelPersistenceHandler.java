/*
 * Keeps a player's PlayerLevel from ever dropping below a floor held in persistent NBT, guarded by
 * an init flag. The tick handler seeds the floor from the current level the first time it sees a
 * player. After that, it lifts the level up to the floor when the level is lower, or raises the
 * floor when the level is higher. onPlayerClone copies the floor and the counter from the original
 * player to the new player object.
 */
package sho.jjsh.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class PlayerLevelPersistenceHandler {

    public static final String KEY_LEVEL_FLOOR = "jjsh_player_level_floor";
    public static final String KEY_LEVEL_FLOOR_INIT = "jjsh_player_level_floor_init";
    public static final String KEY_BLACKFLASH_DAMAGE_STACK = "jjsh_blackflash_damage_stack";

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        CompoundTag oldData = event.getOriginal().getPersistentData();
        CompoundTag newData = player.getPersistentData();

        // The floor is copied only if the old data was initialised; otherwise the new player is
        // seeded from its current level on its next tick. The counter is copied unconditionally.
        if (oldData.m_128471_(KEY_LEVEL_FLOOR_INIT)) {
            newData.m_128379_(KEY_LEVEL_FLOOR_INIT, true);
            newData.m_128347_(KEY_LEVEL_FLOOR, oldData.m_128459_(KEY_LEVEL_FLOOR));
        }
        newData.m_128347_(KEY_BLACKFLASH_DAMAGE_STACK, oldData.m_128459_(KEY_BLACKFLASH_DAMAGE_STACK));
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Acts once per tick, in the END phase, and only for a ServerPlayer.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(cap -> {
            double current = cap.PlayerLevel;
            CompoundTag data = player.getPersistentData();

            if (!data.m_128471_(KEY_LEVEL_FLOOR_INIT)) {
                data.m_128379_(KEY_LEVEL_FLOOR_INIT, true);
                data.m_128347_(KEY_LEVEL_FLOOR, current);
                return;
            }

            double floor = data.m_128459_(KEY_LEVEL_FLOOR);
            // Example: with floor 5.0 and a level that fell to 4.2, the level is set back to 5.0
            // and synced. A level of 5.6 instead moves the floor up to 5.6 with no sync, because
            // the capability itself is unchanged.
            if (current < floor) {
                cap.PlayerLevel = floor;
                cap.syncPlayerVariables(player);
            } else if (current > floor) {
                data.m_128347_(KEY_LEVEL_FLOOR, current);
            }
        });
    }
}

/*
 * Denies mob spawn position checks whose coordinates fall inside a raid area. The handler goes
 * from the event's level accessor to its server level and server, then gets the raid store. It
 * sets the event result to deny when a raid covers the point.
 */
package sho.jjsh.raid;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Denies mob spawn position checks inside an active raid area. */
@Mod.EventBusSubscriber(modid = "jjsh")
public final class RaidNaturalSpawnBlocker {
    private RaidNaturalSpawnBlocker() {}

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onPositionCheck(MobSpawnEvent.PositionCheck event) {
        ServerLevelAccessor levelAccessor = event.getLevel();
        if (levelAccessor == null) return;
        ServerLevel level = levelAccessor.m_6018_();
        if (level == null || level.m_7654_() == null) return;
        RaidStore store = RaidStore.get(level.m_7654_());
        // With no raids stored there is nothing to test, so the position lookup is skipped.
        if (store.isEmpty()) return;
        if (store.byPosition(level, event.getX(), event.getY(), event.getZ()).isPresent()) {
            event.setResult(Event.Result.DENY);
        }
    }
}

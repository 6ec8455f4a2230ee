/*
 * Wires raid systems into the server lifecycle. The registry loads on starting and again on
 * started if still not loaded, and legacy migration runs only after that. Raid and party managers
 * tick at the end of each server tick, and shutdown clears the static boss bar and arena caches.
 */
package sho.jjsh.raid;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import sho.jjsh.raid.legacy.RaidLegacyMigration;

/**
 * Raid registry bootstrap and migration on server start.
 */
@Mod.EventBusSubscriber(modid = "jjsh")
public final class RaidBootstrap {
    private RaidBootstrap() {
    }

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        RaidRegistry.loadFromServer(event.getServer());
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // This second load attempt makes sure the registry exists before migration reads it.
        if (!RaidRegistry.isLoaded()) {
            RaidRegistry.loadFromServer(event.getServer());
        }
        RaidLegacyMigration.run(event.getServer());
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            // The raid manager ticks before the party manager within the same tick.
            RaidManager.tick(event.getServer().m_129783_());
            sho.jjsh.raid.party.RaidPartyManager.tick(event.getServer());
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Bars and caches live in static fields, so clearing them here keeps state from one server
        // run out of the next.
        RaidBossBarHelper.clearAll();
        RaidArenaRuntime.clearCaches();
    }
}

/*
 * Checks raid saving on a test host: the jujutsu_high arc's stages and arenas are defined, a raid
 * started on one host comes back on a fresh host from its saved tag, and legacy raid map data is
 * migrated on a server start event but not on a later one. The first test carries the store's NBT
 * by hand from one host's data storage to the other's. The second posts ServerStartedEvent itself
 * after seeding the legacy tag.
 */
package sho.jjsh;

import static org.junit.jupiter.api.Assertions.*;

import host.Host;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartedEvent;
import org.junit.jupiter.api.Test;

import sho.jjsh.raid.RaidArenaTheme;
import sho.jjsh.raid.RaidDefinition;
import sho.jjsh.raid.RaidInstance;
import sho.jjsh.raid.RaidRegistry;
import sho.jjsh.raid.RaidStore;
import sho.jjsh.raid.legacy.LegacyRaidMapVariables;

/** J9: arcs loaded at start; a running raid survives a save and load of jjsh_raids; legacy data migrated once. */
class RaidSaveTest {
    @Test
    void runningRaidSurvivesSaveAndLoad() {
        Host a = Host.start();
        RaidDefinition arc = RaidRegistry.getArc("jujutsu_high").orElseThrow();
        assertEquals(9, arc.getStages().size());
        assertEquals(RaidArenaTheme.SCHOOL, arc.getStage(7).orElseThrow().getArena());
        assertEquals(RaidArenaTheme.BRIDGE, arc.getStage(4).orElseThrow().getArena());
        assertEquals(RaidArenaTheme.BRIDGE, arc.getStage(8).orElseThrow().getArena());
        // Starts the arc at stage 3, the stage that the status line on the second host reports.
        a.run("/raid start jujutsu_high 3");
        a.tick(2);
        RaidInstance before = RaidStore.get(a.server).all().iterator().next();
        DimensionDataStorage disk = a.server.m_129783_().m_8895_();
        disk.save();
        // The raw tag under the store's data name is what gets copied to the second host.
        CompoundTag saved = disk.disk.get(RaidStore.DATA_NAME);

        Host b = Host.start();
        DimensionDataStorage next = b.server.m_129783_().m_8895_();
        // Dropping the second host's cached entry means the store looked up below has to be built
        // from the copied tag.
        next.cache.remove(RaidStore.DATA_NAME);
        next.disk.put(RaidStore.DATA_NAME, saved);
        RaidInstance after = RaidStore.get(b.server).byPlayer(b.player().m_20148_()).orElseThrow();
        assertEquals(before.raidId, after.raidId);
        assertEquals(10, after.pendingSpawns);
        // Right after loading, both counts are the saved ones: 10 still to spawn and 5 active.
        assertTrue(b.run("/raid status").contains("Raid jujutsu_high stage 3: 10 to spawn, 5 active."));
        // Its raiders stayed in the old world: the count is resynced and the next wave comes.
        b.tick(101);
        // After 101 ticks, 5 of the 10 pending raiders have spawned here. That leaves 10 − 5 = 5
        // to spawn, and the 5 active are the new ones, counted next by their jjsh_raider flag.
        assertTrue(b.run("/raid status").contains("5 to spawn, 5 active."));
        assertEquals(5, b.server.m_129783_().m_6443_(Entity.class, after.area(), e -> e.getPersistentData().m_128471_("jjsh_raider")).size());
    }

    @Test
    void legacyDataMigratedOnce() {
        Host h = Host.start();
        DimensionDataStorage disk = h.server.m_129783_().m_8895_();
        // Legacy variables as a running raid left them, with the spawning and border values to
        // restore and a timer of 7.
        LegacyRaidMapVariables old = new LegacyRaidMapVariables();
        old.active = true;
        old.oldMobSpawning = true;
        old.borderActive = true;
        old.oldBorderSize = 500;
        old.autoStartTimer = 7;
        old.centerY = 64;
        disk.disk.put(LegacyRaidMapVariables.DATA_NAME, old.m_7176_(new CompoundTag()));
        h.run("/gamerule doMobSpawning false");
        h.run("/summon jujutsucraft:transfigured_human 5 64 5 {ForgeData:{jjsh_raider:1b}}");
        // The legacy tag was added after Host.start, so this posted start event is the one that
        // finds and migrates it.
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(h.server));
        RaidStore store = RaidStore.get(h.server);
        assertEquals(7, store.autoStartTimer);
        assertTrue(h.server.m_129783_().m_46469_().m_46207_(GameRules.f_46134_));
        assertEquals(500, h.server.m_129783_().m_6857_().size);
        assertFalse(h.run("entities").contains("transfigured_human"));
        // A later start finds the reset data and migrates nothing again.
        store.autoStartTimer = 3;
        disk.save();
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(h.server));
        // Still 3: a second migration would have set it back to 7.
        assertEquals(3, store.autoStartTimer);
        assertFalse(disk.disk.get(LegacyRaidMapVariables.DATA_NAME).m_128471_("active"));
    }
}

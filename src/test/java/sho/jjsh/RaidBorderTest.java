/*
 * Walks a named border through add, list and remove, checking the saved data, the client cache and
 * whether the frame draws the forcefield walls. It then checks that a raid creates its own border
 * and removes it on finish. A second test covers duplicate and missing names, distance from the
 * walls and the operator check on listing.
 */
package sho.jjsh;

import static org.junit.jupiter.api.Assertions.*;

import host.Host;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

import sho.jjsh.border.ClientBorderCache;
import sho.jjsh.border.JjshBorderSavedData;
import sho.jjsh.raid.RaidArenaRuntime;
import sho.jjsh.raid.RaidInstance;
import sho.jjsh.raid.RaidStore;

/** J7: /raid border add|list|remove → saved data → sync to the client → walls drawn; raids make their own border. */
class RaidBorderTest {
    /**
     * The frame output contains this texture only while border walls are being drawn.
     */
    private static final String WALL = "texture=minecraft:textures/misc/forcefield.png";

    @Test
    void borderCommandsSaveSyncAndDraw() {
        Host host = Host.start();
        assertTrue(host.run("/raid border add arena 0 0 50").contains("Border arena added at 0.0, 0.0 (size 50.0)."));
        assertTrue(host.run("/raid border list").contains("- arena at 0.0, 0.0 (size 50.0)"));
        assertEquals(50.0, ClientBorderCache.get(Level.f_46428_).iterator().next().size());
        assertTrue(host.run("frame").contains(WALL));
        ServerLevel overworld = host.server.m_129783_();
        // After save() and clearing cache, the border read back through JjshBorderSavedData must
        // still have size 50.
        overworld.m_8895_().save();
        overworld.m_8895_().cache.clear();
        assertEquals(50.0, JjshBorderSavedData.get(overworld).get("arena").size());
        assertTrue(host.run("/raid border remove arena").contains("Border arena removed."));
        assertTrue(ClientBorderCache.get(Level.f_46428_).isEmpty());
        assertFalse(host.run("frame").contains(WALL));

        host.run("/raid start jujutsu_high 1");
        host.tick(40);
        RaidInstance raid = RaidStore.get(host.server).byPlayer(host.player().m_20148_()).orElseThrow();
        assertEquals(128.0, ClientBorderCache.get(RaidArenaRuntime.DIMENSION).iterator().next().size());
        // The raid's 128-wide border is already in the client cache, yet its walls only appear
        // after two Esc presses, each followed by a tick.
        assertFalse(host.run("frame").contains(WALL), "hidden during the film");
        host.run("key escape");
        host.tick(1);
        host.run("key escape");
        host.tick(1);
        assertTrue(host.run("frame").contains(WALL));
        host.run("/raid finish");
        // Finishing drops the raid's border, by its own name, from the raid dimension's saved data
        // and leaves no border on the client.
        assertNull(JjshBorderSavedData.get(host.server.m_129880_(RaidArenaRuntime.DIMENSION)).get(raid.borderName()));
        assertTrue(ClientBorderCache.all().isEmpty());
    }

    @Test
    void refusalsAndFarWalls() {
        Host host = Host.start();
        host.run("/raid border add arena 0 0 50");
        // A duplicate name is refused, and the first border keeps its size of 50.
        assertTrue(host.run("/raid border add arena 5 5 9").contains("A border named arena already exists."));
        assertTrue(host.run("/raid border remove other").contains("No border named other."));
        assertEquals(50.0, JjshBorderSavedData.get(host.server.m_129783_()).get("arena").size());
        // At 1000 blocks out, no wall of the size-50 border at the origin is drawn.
        host.run("tp 1000 64 0");
        assertFalse(host.run("frame").contains(WALL));
        host.run("/deop Dev");
        assertFalse(host.run("/raid border list").contains("arena"));
    }
}

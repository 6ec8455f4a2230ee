package sho.jjsh;

import static org.junit.jupiter.api.Assertions.*;

import host.Host;
import org.junit.jupiter.api.Test;

import sho.jjsh.item.RaidFlagItem;

/** J18: Itadori Yuji drops a Sukuna finger at the game rule's chance; the raid flag is given once for the base mod's first advancement. */
class DropsAndRewardsTest {
    static long fingers(Host h) {
        return h.run("entities").lines().filter(l -> l.contains("item.jujutsucraft.sukuna_finger")).count();
    }

    static int flags(Host h) {
        int n = 0;
        for (int i = 0; i < h.player().m_150109_().m_6643_(); i++)
            if (h.player().m_150109_().m_8020_(i).m_41720_() instanceof RaidFlagItem) n += h.player().m_150109_().m_8020_(i).m_41613_();
        return n;
    }

    @Test
    void itadoriFingerDropFollowsTheGameRule() {
        Host h = Host.start();
        h.run("/gamerule jjshItadoriSukunaFingerDropPercent 100");
        h.run("/summon jujutsucraft:itadori_yuji 2 64 2");
        h.run("/kill @e[type=jujutsucraft:itadori_yuji]");
        assertEquals(1, fingers(h));
        h.run("/gamerule jjshItadoriSukunaFingerDropPercent 0");
        h.run("/summon jujutsucraft:itadori_yuji 2 64 2");
        h.run("/kill @e[type=jujutsucraft:itadori_yuji]");
        assertEquals(1, fingers(h));
        h.run("/summon jujutsucraft:sukuna 2 64 2");
        h.run("/gamerule jjshItadoriSukunaFingerDropPercent 100");
        h.run("/kill @e[type=jujutsucraft:sukuna]");
        assertEquals(1, fingers(h), "only Itadori Yuji drops it");
        // A raider of a finger-reward stage drops none, counted down once; a plain Itadori there still drops it.
        h.run("/effect give @s minecraft:resistance infinite 4 true");
        h.run("/raid start jujutsu_high 9");
        h.run("/summon jujutsucraft:itadori_yuji 2 64 2 {ForgeData:{jjsh_raider:1b}}");
        h.tick(100);
        assertTrue(h.run("/raid status").contains("6 active"));
        h.run("/kill @e[type=jujutsucraft:itadori_yuji]");
        assertTrue(h.run("/raid status").contains("5 active"));
        assertEquals(1, fingers(h));
        h.run("/summon jujutsucraft:itadori_yuji 2 64 2");
        h.run("/kill @e[type=jujutsucraft:itadori_yuji]");
        assertEquals(2, fingers(h));
    }

    @Test
    void raidFlagIsGivenOnce() {
        Host h = Host.start();
        assertTrue(h.run("/advancement grant @s only jujutsucraft:start_jujutsu_craft").contains("[actionbar] You received a Raid Flag!"));
        assertEquals(1, flags(h));
        h.run("/advancement revoke @s only jujutsucraft:start_jujutsu_craft");
        assertFalse(h.run("/advancement grant @s only jujutsucraft:start_jujutsu_craft").contains("Raid Flag"));
        assertEquals(1, flags(h));
        // At login: none while one is held (the inventory is saved and read back), a new one once it is lost.
        h.run("leave Dev");
        assertFalse(h.run("join Dev").contains("Raid Flag"));
        h.run("as Dev");
        assertEquals(1, flags(h));
        h.player().m_150109_().m_6836_(0, net.minecraft.world.item.ItemStack.f_41583_);
        h.run("leave Dev");
        assertTrue(h.run("join Dev").contains("(to Dev) [actionbar] You received a Raid Flag!"));
        h.run("as Dev");
        assertEquals(1, flags(h));
    }
}

/*
 * Checks that the auto-start countdown opens a raid and then pauses while that raid runs, and that
 * overlap and the concurrent-raid rule refuse manual starts.
 */
package sho.jjsh;

import static org.junit.jupiter.api.Assertions.*;

import host.Host;
import org.junit.jupiter.api.Test;

import sho.jjsh.raid.RaidStore;

/** J8: the auto-start countdown starts a raid; the concurrent-raid rule and overlap refuse starts. */
class RaidAutoStartTest {
    @Test
    void countdownStartsTheNextStage() {
        Host h = Host.start();
        // A player in another dimension does not count the seconds a second time.
        h.run("join Bob");
        h.run("as Bob");
        h.run("/execute in jujutsucraft:cursed_spirit_manipulation_dimension run tp 0 64 0");
        h.run("as Dev");
        // With frequency 8, the first 140 ticks show the countdown from 5 down to 1 without
        // starting a raid, and the raid must start within the next 20 ticks.
        h.run("/gamerule jjshAutoRaidFrequency 8");
        h.run("/gamerule jjshAutoRaidStart true");
        String countdown = h.run("wait 140");
        assertFalse(countdown.contains("A raid has begun!"));
        assertTrue(countdown.contains("[chat] §4§l5") && countdown.contains("[chat] §4§l1"));
        assertTrue(h.run("wait 20").contains("A raid has begun!"));
        assertTrue(h.run("/raid list").contains("jujutsu_high stage 1, owner Dev"));
        // A running raid pauses the countdown.
        int timer = RaidStore.get(h.server).autoStartTimer;
        h.run("wait 200");
        assertEquals(timer, RaidStore.get(h.server).autoStartTimer);
        assertEquals(1, RaidStore.get(h.server).activeCount());
    }

    @Test
    void concurrentLimitAndOverlapRefuse() {
        Host h = Host.start();
        h.run("/raid start jujutsu_high 3");
        h.run("join Bob");
        h.run("as Bob");
        // Without moving, Bob's start is refused as too close to Dev's stage-3 raid.
        assertTrue(h.run("/raid start jujutsu_high 6").contains("Too close to another raid."));
        // Moving to 600, 600 clears the overlap, which leaves the concurrent limit to decide: a
        // limit of 1 refuses the start and a limit of 2 allows it.
        h.run("/tp 600 64 600");
        h.run("/gamerule jjshMaxConcurrentRaids 1");
        assertTrue(h.run("/raid start jujutsu_high 6").contains("Too many raids are running (at most 1)."));
        h.run("/gamerule jjshMaxConcurrentRaids 2");
        assertTrue(h.run("/raid start jujutsu_high 6").contains("Started raid jujutsu_high stage 6."));
        assertEquals(2, RaidStore.get(h.server).activeCount());
    }
}

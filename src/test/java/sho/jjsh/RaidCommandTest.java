/*
 * Drives the raid admin commands and their /jjsh raid aliases through a full start, status, list
 * and finish. It then goes through each refusal, including the op-level branches that stay hidden
 * from a non-operator.
 */
package sho.jjsh;

import static org.junit.jupiter.api.Assertions.*;

import host.Host;
import org.junit.jupiter.api.Test;

/** J3: /raid start, status, list, finish and their /jjsh raid aliases, with the refusals they answer. */
class RaidCommandTest {
    @Test
    void adminCommandsStartListAndFinishARaid() {
        Host h = Host.start();
        assertTrue(h.run("/raid start jujutsu_high 3").contains("Started raid jujutsu_high stage 3."));
        // Stage 3 of jujutsu_high starts with 15 enemies to spawn and none active.
        assertTrue(h.run("/raid status").contains("Raid jujutsu_high stage 3: 15 to spawn, 0 active."));
        assertTrue(h.run("/jjsh raid list").contains("jujutsu_high stage 3, owner Dev at 0.5, 0.5, players 1, enemies left 15"));
        String finish = h.run("/jjsh raid finish");
        assertTrue(finish.contains("MISSION CANCELED") && finish.contains("The raid was ended."), finish);
        assertTrue(h.run("/raid list").contains("There are no raids."));
        // With the raid gone, finish has nothing to end and says so.
        assertTrue(h.run("/raid finish").contains("There is no raid here."));
    }

    @Test
    void refusedStartsAnswerWithTheirMessage() {
        Host h = Host.start();
        assertTrue(h.run("/raid start nope 1").contains("Unknown raid arc: nope"));
        // A known arc with stage 99 gets the generic refusal, not the unknown-arc message.
        assertTrue(h.run("/raid start jujutsu_high 99").contains("The raid could not start."));
        h.run("/difficulty peaceful");
        assertTrue(h.run("/raid start jujutsu_high 3").contains("Raids cannot run on Peaceful difficulty."));
        h.run("/difficulty normal");
        // Back on normal difficulty the start succeeds, so the following start meets the
        // already-in-a-raid rule.
        h.run("/raid start jujutsu_high 3");
        assertTrue(h.run("/raid start jujutsu_high 1").contains("You are already in a raid."));
        // A non-operator sees status but not the op-level-2 branches.
        h.run("join Bob");
        h.run("/deop Bob");
        h.run("as Bob");
        // Both start and list are missing for Bob, while status still answers with Dev's raid.
        assertTrue(h.run("/jjsh raid start jujutsu_high 3").contains("Unknown or incomplete command"));
        assertTrue(h.run("/raid list").contains("Unknown or incomplete command"));
        assertTrue(h.run("/jjsh raid status").contains("Raid jujutsu_high stage 3"));
    }
}

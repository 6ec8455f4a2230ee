package sho.jjsh;

import static org.junit.jupiter.api.Assertions.*;

import host.Host;
import org.junit.jupiter.api.Test;

/** J2: /PlayerLevel, /fame and /black flash stack answer from the base mod's player variables and the player's NBT. */
class PlayerInfoCommandTest {
    @Test
    void infoCommandsShowThePlayersValues() {
        Host h = Host.start();
        assertTrue(h.run("/fame").contains("Dev Fame: 0.0"));
        assertTrue(h.run("/black flash stack").contains("Black Flash stacks: 0 | Final damage multiplier: x1.00"));
        h.run("var PlayerLevel 12.5");
        h.run("var PlayerFame 25000");
        h.run("nbt jjsh_blackflash_damage_stack 4");
        assertTrue(h.run("/PlayerLevel").contains("Dev PlayerLevel: 12.5"));
        assertTrue(h.run("/fame").contains("Dev Fame: 25000.0"));
        assertTrue(h.run("/black flash stack").contains("Black Flash stacks: 4 | Final damage multiplier: x1.20"));
        // It shows what the buff applies: the bonus-percent rule per stack, nothing when the rule is off.
        h.run("/gamerule jjshBlackflashStackBonusPercent 20");
        assertTrue(h.run("/black flash stack").contains("Final damage multiplier: x1.80"));
        h.run("/gamerule jjshBlackflashStack false");
        assertTrue(h.run("/black flash stack").contains("Final damage multiplier: x1.00"));
    }
}

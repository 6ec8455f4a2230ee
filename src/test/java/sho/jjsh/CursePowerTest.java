package sho.jjsh;

import static org.junit.jupiter.api.Assertions.*;

import host.Host;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import org.junit.jupiter.api.Test;

/** J24: PlayerCursePowerMAX of the registered technique 129 recomputed on level change, advancement, login and respawn. */
class CursePowerTest {
    static JujutsucraftModVariables.PlayerVariables vars(Host h) {
        return h.player().getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
    }

    @Test
    void maxFollowsLevelOnTickAdvancementLoginAndRespawn() {
        Host h = Host.start();
        h.run("var PlayerCurseTechnique 129");
        h.run("var PlayerLevel 10");
        h.tick(10);
        // 200 x round(12 / 1.1) = 2200, empty curse power refilled.
        assertEquals(2200.0, vars(h).PlayerCursePowerMAX);
        assertEquals(2200.0, vars(h).PlayerCursePower);
        h.run("var PlayerLevel 20");
        h.run("/advancement grant @s only jjsh:air_jump");
        assertEquals(4000.0, vars(h).PlayerCursePowerMAX);
        h.run("var PlayerLevel 30");
        h.run("leave");
        h.join("Dev");
        h.as("Dev");
        assertEquals(5800.0, vars(h).PlayerCursePowerMAX);
        h.run("var PlayerLevel 40");
        h.run("/kill");
        h.run("respawn");
        assertEquals(7600.0, vars(h).PlayerCursePowerMAX);
    }

    @Test
    void floorFormerSukunaBonusAndInactiveTechnique() {
        Host h = Host.start();
        // Level 0: 200 x 2 = 400 is lifted to the 600 floor.
        h.run("var PlayerCurseTechnique 129");
        h.tick(10);
        assertEquals(600.0, vars(h).PlayerCursePowerMAX);
        // 129 as the active second technique over Fushiguro (5): former 400; level 0 gives 800, above the 600 floor.
        h.run("var PlayerCurseTechnique 5");
        h.run("var PlayerCurseTechnique2 129");
        h.run("var SecondTechnique true");
        h.run("var PlayerLevel 0.5");
        h.tick(10);
        assertEquals(400.0, vars(h).PlayerCursePowerFormer);
        assertEquals(800.0, vars(h).PlayerCursePowerMAX);
        // Sukuna amplifier 9 (n = 10) lifts MAX to 8000.
        h.run("/effect give @s jujutsucraft:sukuna_effect infinite 9");
        h.run("var PlayerLevel 1");
        h.tick(10);
        assertEquals(8000.0, vars(h).PlayerCursePowerMAX);
        // Without the second technique active (Fushiguro alone), nothing is recomputed.
        h.run("var SecondTechnique false");
        h.run("var PlayerLevel 2");
        h.tick(10);
        assertEquals(8000.0, vars(h).PlayerCursePowerMAX);
    }
}

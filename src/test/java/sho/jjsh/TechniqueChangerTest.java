/*
 * Drives the technique changer through the host's text commands. It gives the player a second
 * technique, uses the item to open its screen, checks the screen and the drawn frame, clicks
 * Marking, and then reads the player's capability variables on the server side.
 */
package sho.jjsh;

import static org.junit.jupiter.api.Assertions.*;

import host.Host;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import org.junit.jupiter.api.Test;

/** J14: the technique changer opens its screen on the client; the marking button changes the technique on the server. */
class TechniqueChangerTest {
    @Test
    void markingButtonMakesMarkingTheActiveTechnique() {
        Host host = Host.start();
        host.run("var SecondTechnique true");
        host.run("hold jjsh:jjg_technique_changer");
        host.run("use");
        assertEquals("screen JJGTechniqueChangerScreen \"Technique Changer\"\n  button \"Marking\"", host.run("screen"));
        String frame = host.run("frame");
        assertTrue(frame.contains("blit jjsh:textures/screens/select_technique.png") && frame.contains("text \"Choose a technique\""), frame);
        host.run("click Marking");
        JujutsucraftModVariables.PlayerVariables vars = host.player().getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        // Marking is stored as technique 129; the click also clears SecondTechnique and sets both
        // curse power values to 600.
        assertEquals(129, vars.PlayerCurseTechnique);
        assertFalse(vars.SecondTechnique);
        assertEquals(600, vars.PlayerCursePowerMAX);
        assertEquals(600, vars.PlayerCursePower);
        assertEquals(1, host.player().m_21205_().m_41613_());
        assertTrue(host.run("key escape").endsWith("screen now none"));
    }
}

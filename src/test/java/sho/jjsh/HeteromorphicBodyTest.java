/*
 * Tests the heteromorphic body item from start to finish. Using it gives an effect that adds flat
 * bonuses to four attributes and doubles the maximum curse power. The Sukuna effect suspends both
 * for as long as it lasts, and that suspended state has to hold across a relog. The body itself
 * survives death, and both clearing and running out undo it. The test compares attributes against
 * base values read before any bonus, and the relog helper hands back a new player object that
 * callers must use from then on.
 */
package sho.jjsh;

import static org.junit.jupiter.api.Assertions.*;

import host.Host;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.Test;

import sho.jjsh.init.JjshModMobEffects;

/** J12: the heteromorphic body item, its bonuses, the curse power it doubles, and death. */
class HeteromorphicBodyTest {
    /**
     * The order of this array matches the order of the bonus arguments to assertBonus; the index
     * shows up in failure messages.
     */
    static final Attribute[] BONUS = {Attributes.f_22276_, Attributes.f_22281_, Attributes.f_22284_, Attributes.f_22285_};

    static double maxCursePower(ServerPlayer p) {
        // orElse(null) means a player without the capability fails here with a
        // NullPointerException.
        return p.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null).PlayerCursePowerMAX;
    }

    static void assertBonus(ServerPlayer p, double[] base, double... bonus) {
        for (int i = 0; i < BONUS.length; i++) assertEquals(base[i] + bonus[i], p.m_21133_(BONUS[i]), 1e-9, "attribute " + i);
    }

    static ServerPlayer rejoin(Host host) {
        // Leaving and rejoining makes a new ServerPlayer, so the caller has to replace its
        // reference with the one returned.
        host.run("leave Dev");
        host.run("join Dev");
        host.run("as Dev");
        return host.player();
    }

    @Test
    void itemGivesTheBodyDoublesCursePowerAndTheBodyOutlastsDeath() {
        Host host = Host.start();
        ServerPlayer dev = host.player();
        double[] base = new double[BONUS.length];
        // The base values are taken before the item is used, so every later check is relative to
        // this player's defaults.
        for (int i = 0; i < BONUS.length; i++) base[i] = dev.m_21133_(BONUS[i]);
        host.run("var PlayerCursePowerMAX 1000");
        host.run("/effect give @s jujutsucraft:sukuna_effect 100");
        host.run("hold jjsh:heteromorphic_body 2");
        // While Sukuna is active the use is refused and the stack is not consumed.
        assertTrue(host.run("use").endsWith(": FAIL"), "refused under Sukuna");
        host.run("/effect clear @s jujutsucraft:sukuna_effect");
        assertTrue(host.run("use").endsWith(": CONSUME"));
        assertEquals(1, dev.m_21205_().m_41613_());
        assertBonus(dev, base, 20, 11, 11, 20);
        // The maximum of 1000 set above is doubled to 2000.
        assertEquals(2000, maxCursePower(dev));
        assertTrue(UnlockItemTest.done(dev, "jjsh:heteromorphic_body"));
        assertTrue(host.run("use").endsWith(": FAIL"), "already active");

        // Sukuna switches the bonuses off and halves the doubled maximum once; that state is saved and read
        // back on login; Sukuna running out brings both back.
        host.run("/effect give @s jujutsucraft:sukuna_effect 30");
        host.tick(1);
        assertBonus(dev, base, 0, 0, 0, 0);
        assertEquals(1000, maxCursePower(dev));
        dev = rejoin(host);
        assertBonus(dev, base, 0, 0, 0, 0);
        assertEquals(1000, maxCursePower(dev));
        // Thirty seconds is 600 ticks, and one tick has already passed, so 600 more ticks let
        // Sukuna run out.
        host.tick(600);
        assertBonus(dev, base, 20, 11, 11, 20);
        assertEquals(2000, maxCursePower(dev));
        // Logged out in the tick Sukuna came: the login check suppresses; clearing Sukuna restores.
        host.run("/effect give @s jujutsucraft:sukuna_effect 30");
        dev = rejoin(host);
        assertBonus(dev, base, 0, 0, 0, 0);
        assertEquals(1000, maxCursePower(dev));
        host.run("/effect clear @s jujutsucraft:sukuna_effect");
        host.tick(1);
        assertBonus(dev, base, 20, 11, 11, 20);
        assertEquals(2000, maxCursePower(dev));

        // Killing and respawning makes a new player object, which must still carry the body effect
        // and its bonuses.
        host.run("/kill @s");
        host.run("respawn");
        host.tick(1);
        ServerPlayer again = host.player();
        assertNotSame(dev, again);
        assertTrue(again.m_21023_(JjshModMobEffects.HETEROMORPHIC_BODY.get()));
        assertBonus(again, base, 20, 11, 11, 20);
        assertEquals(2000, maxCursePower(again));

        host.run("/effect clear @s jjsh:heteromorphic_body");
        assertBonus(again, base, 0, 0, 0, 0);
        assertEquals(1000, maxCursePower(again));
        // Clearing the effect also takes away the unlock recorded for the item.
        assertFalse(UnlockItemTest.done(again, "jjsh:heteromorphic_body"));

        // Running out ends the body as a removal does: the maximum doubled at login is halved again.
        host.run("/effect give @s jjsh:heteromorphic_body 10");
        again = rejoin(host);
        assertEquals(2000, maxCursePower(again));
        host.tick(220);
        assertFalse(again.m_21023_(JjshModMobEffects.HETEROMORPHIC_BODY.get()));
        assertEquals(1000, maxCursePower(again));
    }
}

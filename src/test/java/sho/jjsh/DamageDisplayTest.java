/*
 * Tests the floating damage numbers by hurting a summoned grade 1 cursed spirit and reading the
 * text3d lines of the rendered frame. The first test checks the label and colour of one hit, that
 * it is gone 45 ticks later, and that jjshDamageDisplay false stops new numbers. The second test
 * checks the three colour bands and that a mob or self source shows no number.
 */
package sho.jjsh;

import static org.junit.jupiter.api.Assertions.*;

import host.Host;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import org.junit.jupiter.api.Test;

/** J19: damage a player deals floats as a number over the victim on that player's frame, unless jjshDamageDisplay is off. */
class DamageDisplayTest {
    private static LivingEntity summon(Host h) {
        h.run("/summon jujutsucraft:cursed_spirit_grade_01 3 64 0");
        // Takes the first non-player living entity for which m_21224_ is false, which should be
        // the spirit just summoned.
        for (Entity e : h.player().m_9236_().entities)
            if (!(e instanceof Player) && e instanceof LivingEntity l && !l.m_21224_()) return l;
        throw new AssertionError("nothing summoned");
    }

    @Test
    void attackerSeesTheNumberFloatAndFade() {
        Host h = Host.start();
        LivingEntity mob = summon(h);
        // Health going from 20 to 19 means 1.0 damage, so the label is "1.0" and the colour is
        // light red, since 1.0 is below 8.
        assertTrue(h.run("attack " + mob.m_19879_()).contains("health 19.0/20.0: hurt"));
        String frame = h.run("frame");
        assertTrue(frame.contains("text3d \"1.0\"") && frame.contains("color=ffff6666"), frame);
        // 45 ticks is enough for the number to fade.
        h.tick(45);
        assertFalse(h.run("frame").contains("text3d"));
        h.run("/gamerule jjshDamageDisplay false");
        // The attack still lands; only the floating number is gone.
        h.run("attack " + mob.m_19879_());
        assertFalse(h.run("frame").contains("text3d"));
    }

    @Test
    void colourFollowsTheAmountAndOnlyPlayersOthersThanTheVictimSeeIt() {
        Host h = Host.start();
        LivingEntity mob = summon(h);
        Player p = h.player();
        DamageSources sources = new DamageSources();
        // Below 8 light red, from 8 yellow, from 20 orange.
        mob.m_6469_(sources.m_269075_(p), 7.9F);
        mob.m_6469_(sources.m_269075_(p), 8F);
        mob.m_6469_(sources.m_269075_(p), 20F);
        String frame = h.run("frame");
        assertTrue(frame.matches("(?s).*text3d \"7\\.9\" at \\S+ color=ffff6666.*"), frame);
        assertTrue(frame.matches("(?s).*text3d \"8\\.0\" at \\S+ color=ffffff66.*"), frame);
        assertTrue(frame.matches("(?s).*text3d \"20\\.0\" at \\S+ color=ffffaa33.*"), frame);
        h.tick(45);
        // Hurt by a mob, or by oneself: no number.
        p.m_6469_(sources.m_269333_(mob), 2F);
        p.m_6469_(sources.m_269075_(p), 2F);
        assertFalse(h.run("frame").contains("text3d"));
    }
}

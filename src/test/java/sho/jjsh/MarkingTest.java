/*
 * Tests marking technique 129. The first test presses the change-technique key the way Mixin
 * would: the HEAD handler runs first, and the base procedure runs only if that handler did not
 * cancel. The test then reads the selected slot's number, name and cost from the player
 * capability. The second test places marked spirits, turns the field on through persistent data,
 * and checks how the marks move, how route progress is reported, and how curse power drains until
 * the field switches itself off.
 */
package sho.jjsh;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;

import host.Host;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.KeyChangeTechniqueOnKeyPressedProcedure;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import sho.jjsh.mixins.KeyChangeTechniqueOnKeyPressedProcedureMixin;

/** J26: the marking technique (129): the change-technique key mixin cycles its slots; the force field ticks while on. */
class MarkingTest {
    static JujutsucraftModVariables.PlayerVariables vars(Host h) {
        // orElse(null) makes a player without the capability fail here with a
        // NullPointerException.
        return h.player().getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
    }

    /** The change-technique key: the mixin at HEAD of KeyChangeTechniqueOnKeyPressedProcedure, then the procedure unless cancelled. */
    static boolean press(Host h) throws Exception {
        ServerPlayer p = h.player();
        // The callback has to be cancellable, or the handler could not stop the base procedure.
        CallbackInfo ci = new CallbackInfo("execute", true);
        Method m = KeyChangeTechniqueOnKeyPressedProcedureMixin.class.getDeclaredMethod("onExecute", net.minecraft.world.level.LevelAccessor.class,
                double.class, double.class, double.class, Entity.class, CallbackInfo.class);
        m.setAccessible(true);
        m.invoke(null, p.m_9236_(), p.m_20185_(), p.m_20186_(), p.m_20189_(), p, ci);
        // Copies the injection's effect: the base procedure runs only when the handler lets it.
        if (!ci.isCancelled()) KeyChangeTechniqueOnKeyPressedProcedure.execute(p.m_9236_(), p.m_20185_(), p.m_20186_(), p.m_20189_(), p);
        return ci.isCancelled();
    }

    static String slot(Host h) {
        // Gives "number name cost", with number and cost cut to integers.
        return (int) vars(h).PlayerSelectCurseTechnique + " " + vars(h).PlayerSelectCurseTechniqueName + " " + (int) vars(h).PlayerSelectCurseTechniqueCost;
    }

    @Test
    void changeTechniqueKeyCyclesMarkingSlots() throws Exception {
        Host h = Host.start();
        h.run("var PlayerCurseTechnique 129");
        // From slot 2 the next press lands on 4, so 3 is skipped.
        h.run("var PlayerSelectCurseTechnique 2");
        assertTrue(press(h));
        assertEquals("4 Love Rendezvous Coin 100", slot(h));
        assertTrue(press(h));
        assertEquals("5 Clear Marks 0", slot(h));
        // From 11 the press skips 12 to 21 without a domain and wraps round to 0.
        h.run("var PlayerSelectCurseTechnique 11");
        assertTrue(press(h));
        assertEquals("0 jujutsu.technique.attack1 0", slot(h), "12-21 are skipped without a domain, then it wraps");
        // Sneaking from 0 steps back round to 11.
        h.player().m_20260_(true);
        assertTrue(press(h));
        assertEquals("11 Mark: Gacrux 10", slot(h), "sneaking steps back");
        h.player().m_20260_(false);
        // With a domain expansion, 21 cancels it; holding the loudspeaker withholds 0-2 and 21.
        h.run("/effect give @s jujutsucraft:domain_expansion 30");
        assertTrue(press(h));
        assertEquals("21 jujutsu.technique.cancel_domain 0", slot(h));
        // Holding the loudspeaker, the press from 21 skips 0 to 2 and also 3, landing on 4.
        h.run("hold jujutsucraft:loudspeaker");
        assertTrue(press(h));
        assertEquals("4 Love Rendezvous Coin 100", slot(h));
        // noChangeTechnique keeps a usable slot.
        h.run("var noChangeTechnique true");
        assertTrue(press(h));
        assertEquals(4, (int) vars(h).PlayerSelectCurseTechnique);
        // Another technique is left to the base mod.
        h.run("var PlayerCurseTechnique 18");
        assertFalse(press(h));
        assertEquals(4, (int) vars(h).PlayerSelectCurseTechnique);
    }

    @Test
    void forceFieldMovesOwnMarksAndDrainsCursePowerWhileOn() {
        Host h = Host.start();
        ServerPlayer p = h.player();
        h.run("var PlayerCurseTechnique 129");
        h.run("var PlayerCursePower 25");
        String owner = p.m_20148_().toString();
        // The spirit at x = 9 gets a different owner, so the field must leave it alone.
        for (String s : new String[] {"Imai 3 64 0", "Gacrux 3 64 3", "Imai 9 64 9"}) {
            String[] w = s.split(" ");
            h.run("/summon jujutsucraft:cursed_spirit_grade_01 " + w[1] + " " + w[2] + " " + w[3] + " {NoAI:1b,ForgeData:{jjg_marking:\"" + w[0]
                    + "\",jjg_marking_owner:\"" + (w[1].equals("9") ? "someone-else" : owner) + "\"}}");
        }
        // Index 0 is taken before these summons, so indexes 1 to 3 are the three spirits in the
        // order they were summoned.
        Entity imai = p.m_9236_().entities.get(1), gacrux = p.m_9236_().entities.get(2), stranger = p.m_9236_().entities.get(3);
        h.tick(5);
        // The summon centres the spirit at z 0.5; with the field off it stays there.
        assertEquals(0.5, imai.m_20189_(), 1e-9, "off: nothing moves");
        h.run("nbt jjg_marking_technique_on 1");
        h.tick(1);
        // Imai (1) and Gacrux (5) may not meet: set 10 apart on z; the stranger's mark stays.
        assertTrue(gacrux.m_20189_() - imai.m_20189_() >= 10.0 - 1e-9, imai.m_20189_() + " " + gacrux.m_20189_());
        assertEquals(9.5, stranger.m_20189_(), 1e-9);
        // The player carries an Acrux mark and touches Imai: the route goes on.
        p.getPersistentData().m_128359_("jjg_marking", "Acrux");
        p.getPersistentData().m_128359_("jjg_marking_owner", owner);
        h.run(String.format(java.util.Locale.ROOT, "tp %.2f 64 %.2f", imai.m_20185_(), imai.m_20189_()));
        String out = h.run("wait 1");
        assertTrue(out.contains("Reached Imai. Next: Mimosa"), out);
        // 10 curse power a second; below 10 the field turns off.
        out = h.run("wait 60");
        assertTrue(out.contains("Marking field off."), out);
        assertEquals(5.0, vars(h).PlayerCursePower);
        assertEquals(0.0, p.getPersistentData().m_128459_("jjg_marking_technique_on"));
    }
}

/*
 * Calls the domain mixin handlers by reflection with arguments built the way Mixin would pass
 * them, after running the targeted base mod procedures. The first test follows a brain-damaged
 * player through the domain check being let through, the cost cut from 1200 to 500, the client
 * mirror of -1, the shorter 300 instability and the refusal once unstable. The second test checks
 * that a closed-barrier caster keeps cost and duration. It also checks that the radius is four
 * times as large only with the open barrier rule, the master advancement and an allowed
 * skill_domain.
 */
package sho.jjsh;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;

import host.Host;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.LogicConfilmDomainProcedure;
import net.mcreator.jujutsucraft.procedures.TechniqueDecideProcedure;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.mixins.DomainExpansionEffectExpiresProcedureMixin;
import sho.jjsh.mixins.DomainExpansionMobEffectMixin;
import sho.jjsh.mixins.DomainMapRadius2ArgMixin;
import sho.jjsh.mixins.DomainMapRadius5ArgMixin;
import sho.jjsh.mixins.LogicConfilmDomainProcedureMixin;
import sho.jjsh.mixins.TechniqueDecideProcedureMixin;

/** J21: the domain mixins listed in jjsh.mixins.json, their handlers called as Mixin would on the base mod's stand-in targets. */
class DomainMixinsTest {
    /**
     * Invokes the first declared method with that name on self, which is null for static handlers.
     * Overloads are not told apart, and a missing name throws NoSuchMethodException.
     */
    static Object call(Class<?> mixin, Object self, String name, Object... args) throws Exception {
        for (Method m : mixin.getDeclaredMethods())
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m.invoke(self, args);
            }
        throw new NoSuchMethodException(name);
    }

    /** A player whose severe brain damage forces an incomplete domain. */
    static ServerPlayer braindamaged(Host h) {
        // The mastery grant makes a domain possible; brain damage at amplifier 2 for 30 seconds is
        // what blocks a full one.
        h.run("/advancement grant @s only jujutsucraft:mastery_domain_expansion");
        h.run("/effect give @s jujutsucraft:brain_damage 30 2");
        return h.player();
    }

    @Test
    void incompleteDomainIsAllowedMirroredCheaperAndShorterAfterwards() throws Exception {
        Host h = Host.start();
        ServerPlayer p = braindamaged(h);
        // LogicConfilmDomain: blocked by the brain damage, let through to an incomplete domain unless unstable.
        CallbackInfoReturnable<Boolean> cir = new CallbackInfoReturnable<>("execute", true, LogicConfilmDomainProcedure.execute(p.m_9236_(), 0, 0, 0, p));
        call(LogicConfilmDomainProcedureMixin.class, null, "jjshAllowIncompleteDomainWhenBrainDamageBlocked", p.m_9236_(), 0.0, 0.0, 0.0, p, cir);
        assertTrue(cir.getReturnValue());
        // TechniqueDecide: the domain expansion slot (20) costs 500 when incomplete; the full cost is kept.
        TechniqueDecideProcedure.execute(p, false, false, 1200, 0, 20, "Domain");
        call(TechniqueDecideProcedureMixin.class, null, "jjshAdjustIncompleteDomainTechniqueCost", p, false, false, 1200.0, 0.0, 20.0, "Domain", new CallbackInfo("execute", false));
        JujutsucraftModVariables.PlayerVariables v = p.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        // The 1200 full cost is cut to 500 for the incomplete domain and stashed under
        // jjsh_domain_full_technique_cost.
        assertEquals(500.0, v.PlayerSelectCurseTechniqueCost);
        assertEquals(1200.0, p.getPersistentData().m_128459_("jjsh_domain_full_technique_cost"));
        // The domain effect starts: incomplete flag set and -1 mirrored; when it expires the instability lasts 300, not 600.
        call(DomainExpansionMobEffectMixin.class, new DomainExpansionMobEffectMixin(), "jjshPushCnt2MirrorWhenDomainStarts", p, null, 0, new CallbackInfo("m_6385_", false));
        assertTrue(p.getPersistentData().m_128471_("jjsh_incomplete_domain_active"));
        // The mirror is read from the client level's entity with the same ID, where -1 marks an
        // incomplete domain.
        assertEquals(-1.0, Minecraft.m_91087_().f_91073_.m_6815_(p.m_19879_()).getPersistentData().m_128459_("jjsh_cnt2_effective"));
        // For this incomplete caster an expiry duration of 600 comes back as 300.
        assertEquals(300, call(DomainExpansionEffectExpiresProcedureMixin.class, null, "jjshLambda0PostExpireDuration", 600, p));
        h.run("/effect give @s jujutsucraft:unstable 30");
        // A false base result stands for the blocked check; with the unstable effect on, the
        // handler leaves it false.
        cir = new CallbackInfoReturnable<>("execute", true, false);
        call(LogicConfilmDomainProcedureMixin.class, null, "jjshAllowIncompleteDomainWhenBrainDamageBlocked", p.m_9236_(), 0.0, 0.0, 0.0, p, cir);
        assertFalse(cir.getReturnValue());
    }

    @Test
    void closedDomainKeepsCostAndDurationAndOnlyOpenCastersGetFourTimesTheRadius() throws Exception {
        Host h = Host.start();
        // A player with no brain damage who has only closed-tier eligibility.
        ServerPlayer p = h.player();
        h.run("/advancement grant @s only jujutsucraft:mastery_domain_expansion");
        h.run("/advancement grant @s only jujutsucraft:sorcerer_grade_1");
        TechniqueDecideProcedure.execute(p, false, false, 1200, 0, 20, "Domain");
        call(TechniqueDecideProcedureMixin.class, null, "jjshAdjustIncompleteDomainTechniqueCost", p, false, false, 1200.0, 0.0, 20.0, "Domain", new CallbackInfo("execute", false));
        // Without an incomplete domain the 1200 cost is kept, and the expiry duration stays at
        // 600.
        assertEquals(1200.0, p.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null).PlayerSelectCurseTechniqueCost);
        assertEquals(600, call(DomainExpansionEffectExpiresProcedureMixin.class, null, "jjshLambda0PostExpireDuration", 600, p));
        JujutsucraftModVariables.MapVariables map = JujutsucraftModVariables.MapVariables.get(p.m_9236_());
        // The base radius without the open barrier rule is 16.
        assertEquals(16.0, call(DomainMapRadius2ArgMixin.class, null, "jjshMapRadius2", map, p.m_9236_(), p));
        h.run("/gamerule jjshOpenBarrierDomain true");
        h.run("/advancement grant @s only jjsh:domain_mastery_master");
        // With the rule and jjsh:domain_mastery_master the radius becomes 64, four times 16, for
        // both the two-argument and the five-argument overloads.
        assertEquals(64.0, call(DomainMapRadius2ArgMixin.class, null, "jjshMapRadius2", map, p.m_9236_(), p));
        assertEquals(64.0, call(DomainMapRadius5ArgMixin.class, null, "jjshMapRadius5", map, p.m_9236_(), 0.0, 0.0, 0.0, p));
        // Sukuna's and Geto's domains keep the base radius even when open.
        p.getPersistentData().m_128347_("skill_domain", 1);
        // With skill_domain set to 1 the radius falls back to 16, even with the rule and the
        // advancement in place.
        assertEquals(16.0, call(DomainMapRadius2ArgMixin.class, null, "jjshMapRadius2", map, p.m_9236_(), p));
    }
}

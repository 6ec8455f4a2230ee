/*
 * Tests the tiers kept in jjsh_domain_cnt2_choice: -1 for incomplete, 0 for closed barrier, 1 for
 * open barrier. It covers cycling with the next and previous keys, upkeep through severe brain
 * damage, the Sukuna effect, death and respawn, the default for technique 27, the unstable effect
 * on a spirit whose domain data outlives its effect, and the mastery advancements earned from
 * PlayerFame. Chat lines such as "Domain: Closed Barrier" show each tier change, and the client
 * entity's jjsh_cnt2_effective shows what was mirrored.
 */
package sho.jjsh;

import static org.junit.jupiter.api.Assertions.*;

import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import org.junit.jupiter.api.Test;

/** J20-J22: the domain tier keys, the tier upkeep (eligibility, brain damage, Sukuna, death) and the mastery advancements from fame. */
class DomainTierTest {
    /**
     * Persistent data key that holds the current tier as a double.
     */
    static final String CHOICE = "jjsh_domain_cnt2_choice";

    /** What the client entity of the current player holds (written by DomainCnt2ClientMirrorPacket). */
    static CompoundTag client(Host h) {
        // Looks up the client level's entity with the current player's ID, so the test sees what
        // reached the client, not the server copy.
        return Minecraft.m_91087_().f_91073_.m_6815_(h.player().m_19879_()).getPersistentData();
    }

    static double mirror(Host h) {
        return client(h).m_128459_("jjsh_cnt2_effective");
    }

    static String step(Host h, String line) {
        // Appends the output of a one-tick wait, so chat sent on the following tick is caught too.
        return h.run(line) + h.run("wait 1");
    }

    /** Closed tier earned: the base mod's domain expansion mastery and a sorcerer grade. */
    static void closedEligible(Host h) {
        h.run("/advancement grant @s only jujutsucraft:mastery_domain_expansion");
        h.run("/advancement grant @s only jujutsucraft:sorcerer_grade_1");
    }

    @Test
    void tierKeysCycleAmongTheEligibleTiers() {
        Host h = Host.start();
        // Nothing eligible: a press changes nothing.
        assertFalse(step(h, "key key.jjsh.domain_tier_next").contains("Domain:"));
        assertFalse(h.player().getPersistentData().m_128441_(CHOICE));
        closedEligible(h);
        h.run("/gamerule jjshOpenBarrierDomain true");
        h.run("/advancement grant @s only jjsh:domain_mastery_master");
        h.tick(1);
        // Once open is eligible, one tick sets the choice to 1, the highest eligible tier.
        assertEquals(1.0, h.player().getPersistentData().m_128459_(CHOICE));
        // With only tiers 0 and 1 eligible, next from 1 wraps around to 0.
        assertTrue(step(h, "key key.jjsh.domain_tier_next").contains("[chat] Domain: Closed Barrier"));
        assertEquals(0.0, h.player().getPersistentData().m_128459_(CHOICE));
        assertEquals(0.0, mirror(h));
        assertTrue(step(h, "key key.jjsh.domain_tier_next").contains("[chat] Domain: Open Barrier"));
        assertEquals(1.0, mirror(h));
        // Prev from 1 steps back to 0.
        assertTrue(step(h, "key key.jjsh.domain_tier_prev").contains("[chat] Domain: Closed Barrier"));
        assertEquals(0.0, h.player().getPersistentData().m_128459_(CHOICE));
    }

    @Test
    void tierFollowsEligibilityBrainDamageSukunaAndDeath() {
        Host h = Host.start();
        closedEligible(h);
        // Earning closed eligibility is announced on the next tick.
        assertTrue(h.run("wait 1").contains("[chat] Domain: Closed Barrier"));
        // Severe brain damage forces incomplete (not announced) and stashes the tier; recovery restores it.
        assertFalse(step(h, "/effect give @s jujutsucraft:brain_damage 30 2").contains("Domain:"));
        CompoundTag d = h.player().getPersistentData();
        assertEquals(-1.0, d.m_128459_(CHOICE));
        assertEquals(0.0, d.m_128459_("jjsh_domain_cnt2_before_severe_brain_damage"));
        assertEquals(-1.0, mirror(h));
        assertTrue(step(h, "/effect clear @s jujutsucraft:brain_damage").contains("[chat] Domain: Closed Barrier"));
        assertEquals(0.0, d.m_128459_(CHOICE));
        // The saved key is removed once the tier is restored.
        assertFalse(d.m_128441_("jjsh_domain_cnt2_before_severe_brain_damage"));
        // The Sukuna host goes open; losing it falls back to the highest eligible tier.
        assertTrue(step(h, "/effect give @s jujutsucraft:sukuna_effect 30").contains("[chat] Domain: Open Barrier"));
        assertTrue(step(h, "/effect clear @s jujutsucraft:sukuna_effect").contains("[chat] Domain: Closed Barrier"));
        // Death ends the domain; the tier survives the respawn and is mirrored again.
        h.run("/effect give @s jujutsucraft:domain_expansion 30");
        h.run("/kill");
        // The domain_expansion effect is gone from the dead player before the respawn.
        assertFalse(h.player().m_21023_(net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()));
        h.run("respawn");
        assertEquals(0.0, h.player().getPersistentData().m_128459_(CHOICE));
        // The respawned player's client entity gets the mirror key again, and the unchanged tier
        // brings no new announcement.
        assertTrue(client(h).m_128441_("jjsh_cnt2_effective"));
        assertFalse(h.run("wait 1").contains("Domain:"));
    }

    @Test
    void excludedTechniqueDefaultsClosedAndADomainLeftWithoutItsEffectExpiresOnDeath() {
        Host h = Host.start();
        // Technique 27 is excluded, so the tier defaults to 0 (closed).
        h.run("var PlayerCurseTechnique 27");
        h.tick(1);
        assertEquals(0.0, h.player().getPersistentData().m_128459_(CHOICE));
        // This spirit carries domain data (skill_domain 5 and a domain centre) without the domain
        // effect; the second spirit has neither.
        h.run("/summon jujutsucraft:cursed_spirit_grade_01 3 64 0 {ForgeData:{skill_domain:5.0d,x_pos_doma:10.0d,y_pos_doma:64.0d,z_pos_doma:4.0d}}");
        h.run("/summon jujutsucraft:cursed_spirit_grade_01 5 64 0");
        h.run("/kill @e[type=jujutsucraft:cursed_spirit_grade_01]");
        int unstable = 0;
        // Counts over every non-player entity in the level and casts each one to LivingEntity;
        // after the kill exactly one spirit should have the unstable effect.
        for (Entity e : h.player().m_9236_().entities)
            if (!(e instanceof Player) && ((LivingEntity) e).m_21023_(net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects.UNSTABLE.get())) unstable++;
        assertEquals(1, unstable);
    }

    @Test
    void masteryAdvancementsFollowFame() {
        Host h = Host.start();
        // 9999 earns no domain_mastery advancement; 20000 earns beginner and intermediate but not
        // master; 40000 earns master.
        h.run("var PlayerFame 9999");
        // Twenty ticks give the fame check time to run before the advancements are read.
        h.tick(20);
        assertFalse(h.run("player").contains("domain_mastery"));
        h.run("var PlayerFame 20000");
        h.tick(20);
        String p = h.run("player");
        assertTrue(p.contains("jjsh:domain_mastery_beginner") && p.contains("jjsh:domain_mastery_intermediate") && !p.contains("domain_mastery_master"), p);
        h.run("var PlayerFame 40000");
        h.tick(20);
        assertTrue(h.run("player").contains("jjsh:domain_mastery_master"));
    }
}

/*
 * Follows the raid flag from the stage screen through the party screen, an invite and its
 * acceptance to a raid start, then checks that the party is gone once the raid runs. The second
 * test shows how invites and parties end: by timeout, by cancel, or when the invitee leads a party
 * of his own. It also shows that only the owner or an operator can cancel a running raid with the
 * flag.
 */
package sho.jjsh;

import static org.junit.jupiter.api.Assertions.*;

import host.Host;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

import sho.jjsh.raid.RaidArenaRuntime;
import sho.jjsh.raid.RaidInstance;
import sho.jjsh.raid.RaidManager;
import sho.jjsh.raid.RaidStore;
import sho.jjsh.raid.party.RaidPartyManager;

/** J5: raid flag → stage screen → party screen → invite → accept → start; the rules that end parties and raids. */
class RaidPartyTest {
    @Test
    void flagPartyInviteAcceptAndStart() {
        Host host = Host.start();
        ServerPlayer bob = host.join("Bob");
        host.as("Dev");
        // Granting the stage-1 advancement marks that stage cleared, which the screen shows as a
        // stamp.
        host.run("/advancement grant Dev only jjsh:raid_jujutsu_high_1");
        host.run("hold jjsh:raid_flag");
        host.run("use");
        String screen = host.run("screen");
        assertTrue(screen.contains("RaidStageSelectScreen \"Raids\""), screen);
        assertTrue(screen.contains("button \"Overtime\" tooltip"), screen);
        assertTrue(screen.contains("button \"Death Painting\" (disabled)"), screen);
        String frame = host.run("frame");
        // Occurrences are counted as split pieces minus one, and the -1 limit keeps a trailing
        // empty piece so a match at the very end still counts. One stamp and seven locks are
        // expected.
        assertEquals(1, frame.split("raid_stamp.png", -1).length - 1, frame);
        assertEquals(7, frame.split("raid_lock.png", -1).length - 1, frame);

        assertTrue(host.run("click Finger Bearer").endsWith("screen now RaidPartyScreen \"Raid Party\""));
        // With only the leader in the party, Start is disabled; Bob's acceptance below enables it.
        assertTrue(host.run("screen").contains("button \"Start\" (disabled)"));
        String invite = host.run("click Bob");
        assertTrue(invite.contains("(to Bob) [chat] Dev invites you to jujutsu_high stage 1. [Accept] [Decline]"), invite);
        assertTrue(invite.contains("{click: /raid accept "), invite);

        host.as("Bob");
        assertTrue(host.run("click Accept").contains("You joined the party."));
        host.as("Dev");
        assertFalse(host.run("screen").contains("(disabled)"));
        host.run("click Start");
        host.tick(60);
        // The raid is found through Bob, its owner is Dev, Bob has been moved to the raid
        // dimension, and the party is dissolved.
        RaidInstance raid = RaidStore.get(host.server).byPlayer(bob.m_20148_()).orElseThrow();
        assertEquals(host.player().m_20148_(), raid.ownerId);
        assertEquals(RaidArenaRuntime.DIMENSION, bob.m_9236_().m_46472_());
        assertTrue(RaidPartyManager.partyOf(bob.m_20148_()).isEmpty());
    }

    @Test
    void invitesAndPartiesEndAndOnlyOwnerOrOpCancelsWithTheFlag() {
        Host host = Host.start();
        ServerPlayer bob = host.join("Bob");
        host.as("Dev");
        host.run("hold jjsh:raid_flag");
        host.run("use");
        host.run("click Finger Bearer");
        host.run("click Bob");
        // Waiting one tick short of the timeout and then one more pins the expiry message to the
        // exact timeout tick.
        host.tick(RaidPartyManager.INVITE_TIMEOUT_TICKS - 1);
        assertTrue(host.run("wait 1").contains("Bob did not answer in time."));
        host.as("Bob");
        assertTrue(host.run("click Accept").contains("That invitation is no longer valid."));
        host.as("Dev");
        assertTrue(host.run("click Cancel").contains("The party was dissolved."));
        assertTrue(RaidPartyManager.partyOf(host.player().m_20148_()).isEmpty());

        // Bob opens his own party while holding Dev's invite: the invite no longer takes him, and he still leads his party.
        host.run("use");
        host.run("click Finger Bearer");
        // Pulls the /raid accept command with its token out of the click data, so Bob can send it
        // after opening his own party.
        String accept = host.run("click Bob").replaceAll("(?s).*\\{click: (/raid accept \\S+) .*", "$1");
        host.as("Bob");
        host.run("hold jjsh:raid_flag");
        host.run("use");
        host.run("click Finger Bearer");
        assertTrue(host.run(accept).contains("That invitation is no longer valid."));
        assertEquals(bob.m_20148_(), RaidPartyManager.partyOf(bob.m_20148_()).orElseThrow().leaderId);
        host.run("click Cancel");
        host.as("Dev");
        host.run("click Cancel");

        host.run("use");
        host.tick(100);
        host.run("use");
        host.run("click Finger Bearer");
        // A party left untouched is gone after PARTY_TIMEOUT_TICKS.
        host.tick(RaidPartyManager.PARTY_TIMEOUT_TICKS);
        assertTrue(RaidPartyManager.partyOf(host.player().m_20148_()).isEmpty());
        assertTrue(String.join("\n", host.out).contains("The party timed out."));

        RaidInstance raid = RaidManager.start(host.player().m_284548_(), "jujutsu_high", 1, host.player(),
                List.of(host.player().m_20148_(), bob.m_20148_())).orElseThrow();
        host.run("/deop Bob");
        host.as("Bob");
        host.run("hold jjsh:raid_flag");
        // Bob, no longer an operator and not the owner, is refused, and the raid still exists a
        // tick later; Dev's use cancels it within one tick.
        assertTrue(host.run("use").contains("Only the raid owner can cancel this raid."));
        host.tick(1);
        assertTrue(RaidStore.get(host.server).byId(raid.raidId).isPresent());
        host.as("Dev");
        host.run("use");
        host.tick(1);
        assertTrue(RaidStore.get(host.server).byId(raid.raidId).isEmpty());
    }
}

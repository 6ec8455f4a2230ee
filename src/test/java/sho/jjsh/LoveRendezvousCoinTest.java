/*
 * Tests the love rendezvous coin entity. Once summoned, its renderer draws it with its geo model,
 * and it pulls nothing until an owner is set. From then on it pushes the owner toward itself with
 * a speed that grows up to a cap, and it removes itself after 40 ticks.
 */
package sho.jjsh;

import static org.junit.jupiter.api.Assertions.*;

import host.Host;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

import sho.jjsh.entity.LoveRendezvousCoinEntity;

/** J16: a summoned coin pulls its owner toward itself, is drawn by its renderer, and is gone after 40 ticks. */
class LoveRendezvousCoinTest {
    @Test
    void coinPullsItsOwnerAndIsGoneAfter40Ticks() {
        Host h = Host.start();
        h.run("/summon jjsh:love_rendezvous_coin 0.5 65 4.5");
        LoveRendezvousCoinEntity coin = (LoveRendezvousCoinEntity) h.player().m_9236_().entities.stream()
                .filter(e -> e instanceof LoveRendezvousCoinEntity).findFirst().orElseThrow();
        assertTrue(h.run("frame").contains("geo Love Rendezvous Coin model=jjsh:geo/love_rendezvous_coin.geo.json"));
        h.tick(1);
        // Before an owner is set, the player's velocity stays at zero.
        assertEquals(0.0, h.player().m_20184_().m_82553_(), "no owner, no pull");

        coin.m_5602_(h.player());
        h.tick(1);
        Vec3 pull = h.player().m_20184_();
        // The coin lies at larger z than the player, so the first tick's pull is mostly along +z,
        // with speed at most 0.8.
        assertTrue(pull.f_82481_ > 0.7 && pull.m_82553_() <= 0.8 + 1e-9, pull.toString());
        h.tick(3);
        // After three more ticks the speed reaches the 1.4 cap exactly.
        assertEquals(1.4, h.player().m_20184_().m_82553_(), 1e-9, "the pull is capped at 1.4");

        // 1 + 1 + 3 + 34 makes 39 ticks since the summon, so the coin is still there; the 40th
        // tick removes it.
        h.tick(34);
        assertFalse(coin.m_213877_());
        h.tick(1);
        assertTrue(coin.m_213877_());
        assertFalse(h.run("entities").contains("love_rendezvous_coin"));
    }
}

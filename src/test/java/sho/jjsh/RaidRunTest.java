package sho.jjsh;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import host.Host;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;
import org.junit.jupiter.api.Test;

import sho.jjsh.raid.RaidArenaRuntime;
import sho.jjsh.raid.RaidInstance;
import sho.jjsh.raid.RaidManager;
import sho.jjsh.raid.RaidRaiderHelper;
import sho.jjsh.raid.RaidStageDefinition;
import sho.jjsh.raid.RaidStore;

/** J4: a started raid runs by itself on the server tick; its player and raider rules. */
class RaidRunTest {
    @Test
    void arenaStageRunsToAWinByItself() {
        Host h = Host.start();
        h.run("/raid start jujutsu_high 1");
        String run = h.run("wait 300");
        for (String shown : List.of("Building the arena", "Phase 1/1: Finger Bearer", "[bossbar] Phase 1/1: Finger Bearer 100%"))
            assertTrue(run.contains(shown), shown);
        assertEquals(RaidArenaRuntime.DIMENSION, h.player().m_9236_().m_46472_());
        assertTrue(h.run("/raid status").contains("0 to spawn, 1 active"));
        // The killing blow is held for the story scene; the scene then ends the bearer.
        h.run("/kill @e[type=jujutsucraft:cursed_spirit_grade_01]");
        assertTrue(h.run("entities").contains("jujutsucraft:sukuna \"jjsh:shrine_caster\""));
        String end = h.run("wait 400");
        for (String shown : List.of("[bossbar] Phase 1/1: Finger Bearer 0%", "MISSION COMPLETE", "First clear reward"))
            assertTrue(end.contains(shown), shown);
        ServerPlayer p = h.player();
        assertEquals(Level.f_46428_, p.m_9236_().m_46472_());
        assertTrue(h.run("player").contains("jjsh:raid_jujutsu_high_1"));
        assertTrue(p.getPersistentData().m_128471_("jjsh_raid_cleared_jujutsu_high_1"));
        assertEquals(new ResourceLocation("jujutsucraft", "sukuna_finger"), net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(p.m_21205_().m_41720_()));
        assertTrue(h.run("/raid status").contains("Next raid: jujutsu_high stage 2"));
    }

    @Test
    void openWorldRulesForRaidersAndPlayers() {
        Host h = Host.start();
        ServerPlayer bob = h.join("Bob");
        ServerLevel level = h.server.m_129783_();
        RaidInstance raid = RaidManager.start(level, "jujutsu_high", 3, null).orElseThrow();
        assertEquals(2, raid.participantIds.size());
        h.tick(20);
        List<Mob> raiders = level.m_6443_(Mob.class, raid.area(), RaidRaiderHelper::isRaider);
        assertEquals(5, raiders.size());
        // AI: raiders pick a participant; raiders of one raid never target each other.
        assertInstanceOf(ServerPlayer.class, raiders.get(0).m_5448_());
        raiders.get(0).m_6710_(raiders.get(1));
        assertNotSame(raiders.get(1), raiders.get(0).m_5448_());
        // Natural spawns are denied inside a raid area only.
        assertEquals(Event.Result.DENY, spawnCheck(raiders.get(0), level));
        raiders.get(2).m_6034_(900, 64, 900);
        assertEquals(Event.Result.DEFAULT, spawnCheck(raiders.get(2), level));
        // Knockdown: a participant who dies while another stands becomes a spectator.
        h.run("/kill Bob");
        assertTrue(bob.m_6084_() && bob.f_8941_.m_9290_() == GameType.SPECTATOR && raid.spectatorIds.contains(bob.m_20148_()));
        assertTrue(h.out.contains("(to Bob) [title] YOU DIED"));
        // The last standing participant logging out fails the raid.
        h.run("leave Dev");
        assertTrue(h.run("wait 1").contains("(to Bob) [title] MISSION FAILED"));
        assertTrue(RaidStore.get(h.server).isEmpty());
    }

    @Test
    void arenaDamageBalanceAndRecoveryOnLogin() {
        Host h = Host.start();
        h.run("/tp 3 64 2");
        h.run("/raid start jujutsu_high 1");
        RaidInstance raid = RaidStore.get(h.server).all().iterator().next();
        for (int i = 0; i < 400 && (raid.scriptedWaveIndex == 0 || raid.cinematicTicks > 0); i++) h.tick(1);
        var json = raid.stageDefinition.toJson();
        json.add("balance", JsonParser.parseString("{mob_health:40,boss_health:80,damage_scale:0.5,hit_fraction:0.25,second_fraction:0.5}"));
        raid.stageDefinition = RaidStageDefinition.fromJson(json);
        // Damage to a player is halved, capped at a quarter of max health a hit and half a second.
        ServerPlayer p = h.player();
        for (int hit = 0; hit < 3; hit++) p.m_6469_(new DamageSource("generic", null, null), 14.0F);
        assertEquals(10.0F, p.m_21223_());
        // Fail on logout, then the returning player is sent back to where the raid took them from.
        h.run("leave Dev");
        h.run("wait 1");
        assertTrue(RaidStore.get(h.server).isEmpty());
        h.run("join Dev");
        h.run("as Dev");
        ServerPlayer back = h.player();
        assertEquals(Level.f_46428_, back.m_9236_().m_46472_());
        assertEquals(3.5, back.m_20185_(), 1e-6);
        assertFalse(back.getPersistentData().m_128441_("jjsh_raid_return"));
    }

    private static Event.Result spawnCheck(Entity mob, ServerLevel level) {
        MobSpawnEvent.PositionCheck check = new MobSpawnEvent.PositionCheck((Mob) mob, level, MobSpawnType.NATURAL);
        MinecraftForge.EVENT_BUS.post(check);
        return check.getResult();
    }
}

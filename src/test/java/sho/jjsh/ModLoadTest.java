package sho.jjsh;

import static org.junit.jupiter.api.Assertions.*;

import host.Loader;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

import sho.jjsh.init.JjshModEntities;
import sho.jjsh.init.JjshModMenus;
import sho.jjsh.init.JjshModMobEffects;

/** J1: the host constructs the mod and posts its registry and setup events. */
class ModLoadTest {
    @Test
    void registriesFillWhenTheModLoads() {
        Loader.load();
        for (String id : new String[] {"water_walking", "air_jump", "heteromorphic_body", "sukuna_combo_book",
                "jjg_technique_changer", "zenin_jinichi_boss_spawn_egg", "raid_flag", "jjsh"})
            assertNotNull(ForgeRegistries.ITEMS.getValue(new ResourceLocation("jjsh", id)), id);
        assertNotNull(JjshModMobEffects.HETEROMORPHIC_BODY.get());
        assertNotNull(JjshModMenus.JJG_TECHNIQUE_CHANGER_GUI.get());
        assertTrue(DefaultAttributes.SUPPLIERS.containsKey(JjshModEntities.ZENIN_JINICHI_BOSS.get()));
        assertTrue(GameRules.KEYS.containsKey("jjshMaxConcurrentRaids"));
        assertEquals(20, Config.getoSukunaFingerMaxCount);
    }
}

/*
 * Boots the host and checks everything the mod adds while loading, then checks its creative tab.
 * The first test swaps System.err for an in-memory stream around Host.start to catch the startup
 * log line. It then asserts registry entries, entity attributes and renderers, key mappings, game
 * rules, the common config and the network channel, down to which message class each packet id
 * decodes to. The second test asks the host to describe the tab, and each test starts its own
 * host.
 */
package sho.jjsh;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import host.Host;
import host.Loader;
import io.netty.buffer.Unpooled;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

import sho.jjsh.init.JjshModEntities;
import sho.jjsh.init.JjshModMenus;
import sho.jjsh.network.*;

/** J1: the host constructs the mod and posts its registry and setup events; J27: the creative tab. */
class ModLoadTest {
    @Test
    void registriesChannelRulesAndConfigFillWhenTheModLoads() {
        // System.err is replaced before Host.start, with autoflush on, so the startup log lands in
        // the buffer and can be searched afterwards.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            Host.start();
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("INFO sho.jjsh.Jjsh - HELLO from server starting"), log.toString());

        for (String id : new String[] {"water_walking", "air_jump", "heteromorphic_body", "sukuna_combo_book",
                "jjg_technique_changer", "zenin_jinichi_boss_spawn_egg", "raid_flag", "jjsh"})
            assertNotNull(ForgeRegistries.ITEMS.getValue(new ResourceLocation("jjsh", id)), id);
        for (String id : new String[] {"water_walk_from_physical_detachment", "heteromorphic_body"})
            assertNotNull(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("jjsh", id)), id);
        // assertSame rather than assertNotNull: the registry must hold the very object the mod's
        // holder returns, not just something under that name.
        assertSame(JjshModEntities.LOVE_RENDEZVOUS_COIN.get(), ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("jjsh:love_rendezvous_coin")));
        assertSame(JjshModEntities.ZENIN_JINICHI_BOSS.get(), ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("jjsh:zenin_jinichi_boss")));
        assertTrue(DefaultAttributes.SUPPLIERS.containsKey(JjshModEntities.ZENIN_JINICHI_BOSS.get()));
        assertTrue(Loader.renderers.renderers.keySet().containsAll(List.of(JjshModEntities.LOVE_RENDEZVOUS_COIN.get(), JjshModEntities.ZENIN_JINICHI_BOSS.get())));
        assertNotNull(ForgeRegistries.registry(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS).getValue(new ResourceLocation("jjsh:add_jujutsucraft_structure_chest_items")));
        assertSame(JjshModMenus.JJG_TECHNIQUE_CHANGER_GUI.get(), ForgeRegistries.MENU_TYPES.getValue(new ResourceLocation("jjsh:jjg_technique_changer_gui")));
        assertTrue(KeyMapping.ALL.keySet().containsAll(List.of("key.jjsh.domain_tier_next", "key.jjsh.domain_tier_prev")));
        // Exactly 13 rule keys start with jjsh, so adding or removing a rule means updating this
        // count.
        assertEquals(13, GameRules.KEYS.keySet().stream().filter(k -> k.startsWith("jjsh")).count());
        assertTrue(ModLoadingContext.get().configs.stream().anyMatch(c -> c.getType() == ModConfig.Type.COMMON && c.getSpec() == Config.SPEC));
        assertEquals(20, Config.getoSukunaFingerMaxCount);

        SimpleChannel channel = NetworkRegistry.CHANNELS.get(new ResourceLocation("jjsh:jjsh"));
        assertSame(Jjsh.PACKET_HANDLER, channel);
        // The channel speaks protocol 6 and must refuse a peer on 5.
        assertTrue(channel.protocolVersion.equals("6") && channel.accepts("6", true) && !channel.accepts("5", false));
        // The list position is the id each message was registered under, so reordering the
        // registrations changes the wire ids and breaks this check.
        List<Class<?>> order = List.of(JJGTechniqueChangerButtonMessage.class, DamageDisplayPacket.class, DomainTierCycleMessage.class,
                DomainCnt2ClientMirrorPacket.class, GetoSpiritFingerScalePacket.class, RaidStageMenuPacket.class, RaidStageStartPacket.class,
                RaidBorderSyncPacket.class, RaidPartyOpenPacket.class, RaidPartyStatePacket.class, RaidPartyInvitePacket.class,
                RaidInviteResponsePacket.class, RaidPartyStartPacket.class, RaidPartyCancelPacket.class, RaidCutscenePacket.class,
                RaidCutsceneSkipPacket.class, RaidAtmospherePacket.class);
        // A buffer holding only the id byte is decoded to a type; for example, id 2 must yield
        // DomainTierCycleMessage.
        for (int id = 0; id < order.size(); id++)
            assertEquals(order.get(id), new SimpleChannel.Packet(channel, Unpooled.buffer().writeByte(id)).type(), "message " + id);
        // The list has 17 entries, ids 0 to 16, so id 17 has no message and reading its type
        // throws.
        assertThrows(NullPointerException.class, () -> new SimpleChannel.Packet(channel, Unpooled.buffer().writeByte(17)).type());
    }

    @Test
    void creativeTabShowsTheSevenItemsInOrder() {
        Host host = Host.start();
        // Seven items in registration order, with the jjsh item as the icon, under the tab id
        // example_tab.
        assertEquals("tab \"JJSH\" icon jjsh:jjsh: jjsh:water_walking, jjsh:air_jump, jjsh:heteromorphic_body, jjsh:sukuna_combo_book, "
                + "jjsh:jjg_technique_changer, jjsh:zenin_jinichi_boss_spawn_egg, jjsh:raid_flag", host.run("tab jjsh:example_tab"));
    }
}

/*
 * Acts as the mod's entry point: static fields declare game-rule keys, item and creative-tab
 * deferred registers, and a versioned network channel when the class loads. The constructor hands
 * every deferred register (items, tabs, mob effects, loot modifiers, menus, entities) to the mod
 * event bus and adds the setup and attribute listeners, so the registry objects become resolvable
 * only after that bus fires its registry events. Common setup then registers seventeen packet
 * types, whose numeric ids come solely from the order of those calls through a shared counter. A
 * client-only nested subscriber binds the technique-changer menu to its screen.
 */
package sho.jjsh;

import com.mojang.logging.LogUtils;

import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

import sho.jjsh.client.gui.JJGTechniqueChangerScreen;
import sho.jjsh.entity.ZeninJinichiBossEntity;
import sho.jjsh.init.JjshModEntities;
import sho.jjsh.init.JjshModLootModifiers;
import sho.jjsh.init.JjshModMenus;
import sho.jjsh.init.JjshModMobEffects;
import sho.jjsh.network.JJGTechniqueChangerButtonMessage;

import software.bernie.geckolib.GeckoLib;

// The value here should match an entry in the META-INF/mods.toml file
@Mod("jjsh")
public class Jjsh {
    public static final String MODID = "jjsh";
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Resolves an id to a ResourceLocation, adding the "jjsh" namespace only when none is given:
     * "raid_flag" becomes "jjsh:raid_flag", while "minecraft:stone" is passed through unchanged.
     * If the parse yields null, requireNonNull throws NullPointerException with a message naming
     * the original id. A null id fails earlier, at contains.
     */
    public static ResourceLocation loc(String id) {
        String resolved = id.contains(":") ? id : (MODID + ":" + id);
        return Objects.requireNonNull(ResourceLocation.m_135820_(resolved), "Invalid ResourceLocation: " + id);
    }

    /**
     * Each key is created once, during static initialization of this class, under a
     * "jjsh"-prefixed name, a category and a default. The boolean rules default to true except
     * jjshGetoSorcererAbsorb and jjshAutoRaidStart, which start false. The integer defaults are 5,
     * 5, 1200, 1, 1, 17 and 8 in declaration order.
     */
    public static final GameRules.Key<GameRules.BooleanValue> BLACKFLASH_STACK = GameRules.m_46189_("jjshBlackflashStack", GameRules.Category.PLAYER, GameRules.BooleanValue.m_46250_(true));
    public static final GameRules.Key<GameRules.IntegerValue> BLACKFLASH_STACK_BONUS_PERCENT = GameRules.m_46189_("jjshBlackflashStackBonusPercent", GameRules.Category.PLAYER, GameRules.IntegerValue.m_46312_(5));
    public static final GameRules.Key<GameRules.BooleanValue> DAMAGE_DISPLAY = GameRules.m_46189_("jjshDamageDisplay", GameRules.Category.PLAYER, GameRules.BooleanValue.m_46250_(true));
    public static final GameRules.Key<GameRules.BooleanValue> OPEN_BARRIER_DOMAIN = GameRules.m_46189_("jjshOpenBarrierDomain", GameRules.Category.PLAYER, GameRules.BooleanValue.m_46250_(true));
    /**
     * Filed under the DROPS category rather than PLAYER like the other percentage rules.
     */
    public static final GameRules.Key<GameRules.IntegerValue> ITADORI_SUKUNA_FINGER_DROP_PERCENT = GameRules.m_46189_("jjshItadoriSukunaFingerDropPercent", GameRules.Category.DROPS, GameRules.IntegerValue.m_46312_(5));
    public static final GameRules.Key<GameRules.BooleanValue> GETO_SORCERER_ABSORB = GameRules.m_46189_("jjshGetoSorcererAbsorb", GameRules.Category.PLAYER, GameRules.BooleanValue.m_46250_(false));
    public static final GameRules.Key<GameRules.BooleanValue> GETO_SUKUNA_FINGER_SCALE = GameRules.m_46189_("jjshGetoSukunaFingerScale", GameRules.Category.MOBS, GameRules.BooleanValue.m_46250_(true));
    public static final GameRules.Key<GameRules.BooleanValue> AUTO_RAID_START = GameRules.m_46189_("jjshAutoRaidStart", GameRules.Category.MISC, GameRules.BooleanValue.m_46250_(false));
    /**
     * The default of 1200 is only a starting value and is changeable per world like any game rule.
     * What the number is measured in is decided by the code that reads it.
     */
    public static final GameRules.Key<GameRules.IntegerValue> AUTO_RAID_FREQUENCY = GameRules.m_46189_("jjshAutoRaidFrequency", GameRules.Category.MISC, GameRules.IntegerValue.m_46312_(1200));
    public static final GameRules.Key<GameRules.IntegerValue> HETEROMORPHIC_BODY_SELECT_PERCENT = GameRules.m_46189_("jjshHeteromorphicBodySelectPercent", GameRules.Category.PLAYER, GameRules.IntegerValue.m_46312_(1));
    public static final GameRules.Key<GameRules.IntegerValue> SIX_EYES_SELECT_PERCENT = GameRules.m_46189_("jjshSixEyesSelectPercent", GameRules.Category.PLAYER, GameRules.IntegerValue.m_46312_(1));
    public static final GameRules.Key<GameRules.IntegerValue> PHYSICAL_DETACHMENT_SELECT_PERCENT = GameRules.m_46189_("jjshPhysicalDetachmentSelectPercent", GameRules.Category.PLAYER, GameRules.IntegerValue.m_46312_(17));
    public static final GameRules.Key<GameRules.IntegerValue> MAX_CONCURRENT_RAIDS = GameRules.m_46189_("jjshMaxConcurrentRaids", GameRules.Category.MISC, GameRules.IntegerValue.m_46312_(8));

	// Create a Deferred Register to hold Items which will all be registered under the "jjsh" namespace
	public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, Jjsh.MODID);
	// Create a Deferred Register to hold CreativeModeTabs which will all be registered under the "jjsh" namespace
	public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.f_279569_,
			Jjsh.MODID);

	// Creates a new Item with the id "jjsh:water_walking"
	public static final RegistryObject<Item> WATER_WALKING = ITEMS.register("water_walking",
            () -> new sho.jjsh.item.WaterWalkingItem(
                    new net.minecraft.world.item.Item.Properties().m_41487_(64)
            ));
    /**
     * Each item is built lazily by its supplier when the ITEMS register fires, so calling get() on
     * any of these RegistryObjects before registration has run throws.
     */
    public static final RegistryObject<Item> AIR_JUMP = ITEMS.register("air_jump",
            () -> new sho.jjsh.item.AirJumpItem(
                    new net.minecraft.world.item.Item.Properties().m_41487_(64).m_41497_(net.minecraft.world.item.Rarity.EPIC)
            ));
    public static final RegistryObject<Item> HETEROMORPHIC_BODY_ITEM = ITEMS.register("heteromorphic_body",
            () -> new sho.jjsh.item.HeteromorphicBodyItem(
                    new net.minecraft.world.item.Item.Properties()
                            .m_41487_(64)
                            .m_41497_(net.minecraft.world.item.Rarity.EPIC)
            ));
    /**
     * Differs from its neighbours by passing 1 instead of 64 to the first Properties call and by
     * using RARE instead of EPIC.
     */
    public static final RegistryObject<Item> SUKUNA_COMBO_BOOK = ITEMS.register("sukuna_combo_book",
            () -> new sho.jjsh.item.SukunaComboBookItem(
                    new net.minecraft.world.item.Item.Properties()
                            .m_41487_(1)
                            .m_41497_(net.minecraft.world.item.Rarity.RARE)
            ));
    public static final RegistryObject<Item> JJG_TECHNIQUE_CHANGER = ITEMS.register("jjg_technique_changer",
            () -> new sho.jjsh.item.JJGTechniqueChangerItem(
                    new net.minecraft.world.item.Item.Properties()
                            .m_41487_(64)
                            .m_41497_(net.minecraft.world.item.Rarity.EPIC)
            ));
    /**
     * A plain Item with no subclass behaviour, used as the creative tab's icon. It is not among
     * the entries the tab lists.
     */
    public static final RegistryObject<Item> JJSH = ITEMS.register("jjsh",
            () -> new Item(
                    new Item.Properties()
                            .m_41487_(64))
            );
    /**
     * No Properties object is passed here, so RaidFlagItem's own constructor decides its settings.
     */
    public static final RegistryObject<Item> RAID_FLAG = ITEMS.register("raid_flag",
            () -> new sho.jjsh.item.RaidFlagItem());
    /**
     * The entity type is passed as the RegistryObject itself, not its value, so the spawn egg can
     * resolve the boss type lazily even though items and entities register through separate
     * deferred registers. The two ARGB ints are the egg's two colours.
     */
    public static final RegistryObject<Item> ZENIN_JINICHI_BOSS_SPAWN_EGG = ITEMS.register(
            "zenin_jinichi_boss_spawn_egg",
            () -> new net.minecraftforge.common.ForgeSpawnEggItem(
                    JjshModEntities.ZENIN_JINICHI_BOSS,
                    0xFF000000, 0xFF663300,
                    new Item.Properties()
            )
    );

	// Creates a creative tab with the id "jjsh:example_tab" holding the mod's items
		public static final RegistryObject<CreativeModeTab> EXAMPLE_TAB = CREATIVE_MODE_TABS.register("example_tab",
				() -> CreativeModeTab.builder().withTabsBefore(CreativeModeTabs.f_256731_)
						.m_257941_(Component.m_237115_("itemGroup.jjsh")) //The language key for the title of your CreativeModeTab
						.m_257737_(() -> JJSH.get().m_7968_())
						.m_257501_((parameters, output) -> {
							// Entries appear in the tab in the order of these calls. An item added
							// to ITEMS but not listed here does not show up in this tab.
							output.m_246326_(WATER_WALKING.get()); // Add the items to the tab
							output.m_246326_(AIR_JUMP.get());
							output.m_246326_(HETEROMORPHIC_BODY_ITEM.get());
                            output.m_246326_(SUKUNA_COMBO_BOOK.get());
                            output.m_246326_(JJG_TECHNIQUE_CHANGER.get());
                            output.m_246326_(ZENIN_JINICHI_BOSS_SPAWN_EGG.get());
							output.m_246326_(RAID_FLAG.get());
						}).m_257652_());

    /**
     * The channel advertises protocol version "6", and both the client and the server predicates
     * accept only that exact string. A peer whose channel reports any other version is therefore
     * refused, so a change to the wire format of any message below should come with a change to
     * all three strings together.
     */
    public static final SimpleChannel PACKET_HANDLER = NetworkRegistry.newSimpleChannel(loc("jjsh:jjsh"), () -> "6", n -> "6".equals(n), n -> "6".equals(n));

    /**
     * Shared counter that hands out discriminator ids. It starts at 0 and only addNetworkMessage
     * advances it.
     */
    private static int messageID = 0;

    /**
     * Registers one message type under the current counter value and then advances the counter, so
     * ids are handed out 0, 1, 2 in call order. Both sides must make the same calls in the same
     * order for an id to mean the same class on each end.
     */
    public static <T> void addNetworkMessage(Class<T> messageType, BiConsumer<T, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, T> decoder, BiConsumer<T, Supplier<NetworkEvent.Context>> messageConsumer) {
        PACKET_HANDLER.registerMessage(messageID,messageType,encoder,decoder,messageConsumer);
        messageID++;
    }

	/**
	 * Runs once when the mod is constructed. The deferred registers must be attached to the mod
	 * bus here, before registry events fire, or their RegistryObjects never get filled.
	 */
	public Jjsh(){
        // Initialize GeckoLib
        GeckoLib.initialize();

		// The mod-specific bus carries registry, setup and attribute events. It is distinct from
		// MinecraftForge.EVENT_BUS, which carries game events such as server starting.
		IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
		// Register the commonSetup method for modloading
		modEventBus.addListener(this::commonSetup);
		// Register the Deferred Register to the mod event bus so items get registered
		ITEMS.register(modEventBus);
		// Register the Deferred Register to the mod event bus so tabs get registered
		CREATIVE_MODE_TABS.register(modEventBus);
		// Register the Deferred Register to the mod event bus so mob effects get registered
		JjshModMobEffects.REGISTRY.register(modEventBus);
        // Loot modifiers, menus and entities register the same way. The menu register must be
        // attached for the client screen binding in ClientModEvents to find its menu type, and the
        // entity register for both the spawn egg and the attribute listener.
        JjshModLootModifiers.REGISTRY.register(modEventBus);
		JjshModMenus.REGISTRY.register(modEventBus);
		JjshModEntities.REGISTRY.register(modEventBus);

		// Added as a mod-bus listener because EntityAttributeCreationEvent is posted on the mod
		// bus rather than the game bus.
		modEventBus.addListener(this::onEntityAttributeCreation);

		// Register ourselves for server and other game events we are interested in
		MinecraftForge.EVENT_BUS.register(this);

        // Register our mod's ForgeConfigSpec so that Forge can create and load the config file for us
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

	/**
	 * Logs a marker line and then defers all packet registration to the queued work.
	 */
	private void commonSetup(final FMLCommonSetupEvent event){

		LOGGER.info("HELLO FROM COMMON SETUP");

        // enqueueWork runs the lambda later on the main thread rather than on the parallel setup
        // thread. This keeps the messageID increments strictly sequential, so the ids stay
        // deterministic.
        event.enqueueWork(() -> {
            // With the counter starting at 0, this button message gets id 0, DamageDisplayPacket
            // gets 1, and so on down to RaidAtmospherePacket at 16. Inserting or reordering a line
            // shifts the id of every message after it. Each line pairs an encoder with a
            // constructor taking the buffer as decoder and a handler.
            addNetworkMessage(JJGTechniqueChangerButtonMessage.class, JJGTechniqueChangerButtonMessage::buffer, JJGTechniqueChangerButtonMessage::new, JJGTechniqueChangerButtonMessage::handler);
            addNetworkMessage(sho.jjsh.network.DamageDisplayPacket.class, sho.jjsh.network.DamageDisplayPacket::encode, sho.jjsh.network.DamageDisplayPacket::new, sho.jjsh.network.DamageDisplayPacket::handle);
            addNetworkMessage(sho.jjsh.network.DomainTierCycleMessage.class, sho.jjsh.network.DomainTierCycleMessage::encode, sho.jjsh.network.DomainTierCycleMessage::new, sho.jjsh.network.DomainTierCycleMessage::handle);
            addNetworkMessage(sho.jjsh.network.DomainCnt2ClientMirrorPacket.class, sho.jjsh.network.DomainCnt2ClientMirrorPacket::encode, sho.jjsh.network.DomainCnt2ClientMirrorPacket::new, sho.jjsh.network.DomainCnt2ClientMirrorPacket::handle);
            addNetworkMessage(sho.jjsh.network.GetoSpiritFingerScalePacket.class, sho.jjsh.network.GetoSpiritFingerScalePacket::encode, sho.jjsh.network.GetoSpiritFingerScalePacket::new, sho.jjsh.network.GetoSpiritFingerScalePacket::handle);
            addNetworkMessage(sho.jjsh.network.RaidStageMenuPacket.class, sho.jjsh.network.RaidStageMenuPacket::encode, sho.jjsh.network.RaidStageMenuPacket::new, sho.jjsh.network.RaidStageMenuPacket::handle);
            addNetworkMessage(sho.jjsh.network.RaidStageStartPacket.class, sho.jjsh.network.RaidStageStartPacket::encode, sho.jjsh.network.RaidStageStartPacket::new, sho.jjsh.network.RaidStageStartPacket::handle);
            addNetworkMessage(sho.jjsh.network.RaidBorderSyncPacket.class, sho.jjsh.network.RaidBorderSyncPacket::encode, sho.jjsh.network.RaidBorderSyncPacket::new, sho.jjsh.network.RaidBorderSyncPacket::handle);
            addNetworkMessage(sho.jjsh.network.RaidPartyOpenPacket.class, sho.jjsh.network.RaidPartyOpenPacket::encode, sho.jjsh.network.RaidPartyOpenPacket::new, sho.jjsh.network.RaidPartyOpenPacket::handle);
            addNetworkMessage(sho.jjsh.network.RaidPartyStatePacket.class, sho.jjsh.network.RaidPartyStatePacket::encode, sho.jjsh.network.RaidPartyStatePacket::new, sho.jjsh.network.RaidPartyStatePacket::handle);
            addNetworkMessage(sho.jjsh.network.RaidPartyInvitePacket.class, sho.jjsh.network.RaidPartyInvitePacket::encode, sho.jjsh.network.RaidPartyInvitePacket::new, sho.jjsh.network.RaidPartyInvitePacket::handle);
            addNetworkMessage(sho.jjsh.network.RaidInviteResponsePacket.class, sho.jjsh.network.RaidInviteResponsePacket::encode, sho.jjsh.network.RaidInviteResponsePacket::new, sho.jjsh.network.RaidInviteResponsePacket::handle);
            addNetworkMessage(sho.jjsh.network.RaidPartyStartPacket.class, sho.jjsh.network.RaidPartyStartPacket::encode, sho.jjsh.network.RaidPartyStartPacket::new, sho.jjsh.network.RaidPartyStartPacket::handle);
            addNetworkMessage(sho.jjsh.network.RaidPartyCancelPacket.class, sho.jjsh.network.RaidPartyCancelPacket::encode, sho.jjsh.network.RaidPartyCancelPacket::new, sho.jjsh.network.RaidPartyCancelPacket::handle);
            addNetworkMessage(sho.jjsh.network.RaidCutscenePacket.class, sho.jjsh.network.RaidCutscenePacket::encode, sho.jjsh.network.RaidCutscenePacket::new, sho.jjsh.network.RaidCutscenePacket::handle);
            addNetworkMessage(sho.jjsh.network.RaidCutsceneSkipPacket.class, sho.jjsh.network.RaidCutsceneSkipPacket::encode, sho.jjsh.network.RaidCutsceneSkipPacket::new, sho.jjsh.network.RaidCutsceneSkipPacket::handle);
            addNetworkMessage(sho.jjsh.network.RaidAtmospherePacket.class, sho.jjsh.network.RaidAtmospherePacket::encode, sho.jjsh.network.RaidAtmospherePacket::new, sho.jjsh.network.RaidAtmospherePacket::handle);
        });
    }

	/**
	 * Living entity types need an attribute set supplied through this event before instances can
	 * be created. Without it, the boss type would have no attributes to spawn with.
	 */
	private void onEntityAttributeCreation(EntityAttributeCreationEvent event) {
		// createAttributes returns a builder, and the trailing call turns it into the finished
		// attribute set stored for the boss type.
		event.put(JjshModEntities.ZENIN_JINICHI_BOSS.get(), ZeninJinichiBossEntity.createAttributes().m_22265_());
	}

	/**
	 * Found because the constructor registers this instance on MinecraftForge.EVENT_BUS. This
	 * handler only logs.
	 */
	@SubscribeEvent
	public void onServerStarting(ServerStartingEvent event) {
		LOGGER.info("HELLO from server starting");
    }

	// You can use EventBusSubscriber to automatically register all static methods in the class annotated with @SubscribeEvent
	@Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
	// You can use SubscribeEvent and let the Event Bus discover methods to call
	public static class ClientModEvents {

		/**
		 * The enclosing class is subscribed to the mod bus for the client distribution only, so
		 * this code is not loaded on a dedicated server, where client screen classes are absent.
		 */
		@SubscribeEvent
		public static void onClientSetup(FMLClientSetupEvent event) {
			LOGGER.info("HELLO FROM CLIENT SETUP");
			// Logs a value read from the client game instance. This works only because this
			// handler runs solely on the client.
			LOGGER.info("MINECRAFT NAME >> {}", Minecraft.m_91087_().m_91094_().m_92546_());
			// Queued onto the main thread so the screen binding does not run concurrently with
			// other mods' setup.
			event.enqueueWork(() -> {
				// Binds the technique-changer menu type to the screen constructor, so when the
				// server opens that menu the client builds a JJGTechniqueChangerScreen for it. The
				// menu type must already be registered through JjshModMenus, which the constructor
				// arranged.
				MenuScreens.m_96206_(JjshModMenus.JJG_TECHNIQUE_CHANGER_GUI.get(), JJGTechniqueChangerScreen::new);
			});
		}
	}
}

/*
 * Declares one integer setting, the most Sukuna fingers a Geto player can feed to one cursed
 * spirit, in a Forge config spec, and copies its value into a public static field whenever a
 * config event arrives.
 */
package sho.jjsh;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

// The mod's common config (jjsh-common.toml). Values are copied into the static fields when it loads.
@Mod.EventBusSubscriber(modid = Jjsh.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class Config {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * Accepts values from 0 to 20, with 20 as the default.
     */
    private static final ForgeConfigSpec.IntValue GETO_SUKUNA_FINGER_MAX_COUNT = BUILDER
            .comment("How many Sukuna fingers a Geto player can feed to one cursed spirit")
            .defineInRange("getoSukunaFingerMaxCount", 20, 0, 20);

    /**
     * Must come after every define call on BUILDER, since the built spec holds only what was
     * defined before it.
     */
    static final ForgeConfigSpec SPEC = BUILDER.build();

    /**
     * Keeps 20 until onLoad first runs.
     */
    public static int getoSukunaFingerMaxCount = 20;

    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        getoSukunaFingerMaxCount = GETO_SUKUNA_FINGER_MAX_COUNT.get();
    }
}

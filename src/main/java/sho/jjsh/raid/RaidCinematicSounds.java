/*
 * Registers the raid cinematic sound events on the mod event bus.
 */
package sho.jjsh.raid;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

@Mod.EventBusSubscriber(modid = "jjsh", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class RaidCinematicSounds {
    /**
     * Each of the seven names becomes the id `jjsh:<name>`, which serves both as the registry key
     * and as the sound's location.
     */
    @SubscribeEvent public static void register(RegisterEvent event) { event.register(ForgeRegistries.Keys.SOUND_EVENTS, helper -> { for (String s : new String[]{"garden_open", "garden_rise", "garden_wing", "garden_swipe", "garden_hit", "garden_breath", "garden_step"}) { ResourceLocation id = ResourceLocation.m_135820_("jjsh:" + s); helper.register(id, SoundEvent.m_262824_(id)); } }); }
}

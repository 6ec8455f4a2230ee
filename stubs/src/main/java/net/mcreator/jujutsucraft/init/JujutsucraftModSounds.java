// Stand-in for the base mod's JujutsucraftModSounds (host class, see README): the base mod's sound events named by the raid scenes and the marking technique.
package net.mcreator.jujutsucraft.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public class JujutsucraftModSounds {
    public static final DeferredRegister<SoundEvent> REGISTRY = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "jujutsucraft");

    static {
        for (String name : new String[] {"crush", "electric_shock", "flame_explode", "frame_set", "gravity", "piano_horror", "strong_hit",
                "sword_sweep", "wind_chime"})
            REGISTRY.register(name, () -> SoundEvent.m_262824_(new ResourceLocation("jujutsucraft", name)));
    }
}

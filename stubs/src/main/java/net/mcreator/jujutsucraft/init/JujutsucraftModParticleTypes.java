// Stand-in for the base mod's JujutsucraftModParticleTypes (host class, see README): the base mod's particle types by id.
package net.mcreator.jujutsucraft.init;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class JujutsucraftModParticleTypes {
    public static final DeferredRegister<ParticleType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "jujutsucraft");
    public static final RegistryObject<SimpleParticleType> PARTICLE_BLACK_FLASH_1 = simple("particle_black_flash_1");
    public static final RegistryObject<SimpleParticleType> PARTICLE_BLOOD_RED = simple("particle_blood_red");
    public static final RegistryObject<SimpleParticleType> PARTICLE_CURSE_POWER_BLUE = simple("particle_curse_power_blue");
    public static final RegistryObject<SimpleParticleType> PARTICLE_CURSE_POWER_ORANGE = simple("particle_curse_power_orange");

    static {
        // Named by id only, in the raid scenes' effects.
        for (String name : new String[] {"particle_curse_power_purple", "particle_curse_power_red", "particle_flame", "particle_slash",
                "particle_slash_large", "particle_thunder_blue"})
            simple(name);
    }

    private static RegistryObject<SimpleParticleType> simple(String name) {
        return REGISTRY.register(name, () -> new SimpleParticleType(false));
    }
}

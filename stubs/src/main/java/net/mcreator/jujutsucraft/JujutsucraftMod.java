// Stand-in for the base mod's main class (host class, see README): attaches the base mod's registers and listeners to the buses.
package net.mcreator.jujutsucraft;

import net.mcreator.jujutsucraft.init.JujutsucraftModAttributes;
import net.mcreator.jujutsucraft.init.JujutsucraftModBlocks;
import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.init.JujutsucraftModParticleTypes;
import net.mcreator.jujutsucraft.init.JujutsucraftModSounds;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("jujutsucraft")
public class JujutsucraftMod {
    public JujutsucraftMod() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        JujutsucraftModAttributes.REGISTRY.register(bus);
        JujutsucraftModBlocks.REGISTRY.register(bus);
        JujutsucraftModItems.REGISTRY.register(bus);
        JujutsucraftModMobEffects.REGISTRY.register(bus);
        JujutsucraftModParticleTypes.REGISTRY.register(bus);
        JujutsucraftModSounds.REGISTRY.register(bus);
        JujutsucraftModEntities.REGISTRY.register(bus);
        bus.addListener(EventPriority.NORMAL, false, EntityAttributeCreationEvent.class, JujutsucraftModEntities::registerAttributes);
        MinecraftForge.EVENT_BUS.register(JujutsucraftModVariables.class);
    }
}

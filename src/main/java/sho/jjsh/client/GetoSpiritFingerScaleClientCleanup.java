/*
 * Every 40 end-phase client ticks, prunes the stored entity scales to the ids of entities in the
 * current client level, or clears them all when no level is loaded, so entries for entities that
 * are gone do not accumulate.
 */
package sho.jjsh.client;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jjsh", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class GetoSpiritFingerScaleClientCleanup {

	private static int tickCounter;

	private GetoSpiritFingerScaleClientCleanup() {
	}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		if (event.phase != TickEvent.Phase.END) {
			return;
		}
		// Counting only end phases, this passes on every 40th tick, once every two seconds at 20
		// ticks per second.
		if (++tickCounter % 40 != 0) {
			return;
		}
		ClientLevel level = Minecraft.m_91087_().f_91073_;
		if (level == null) {
			GetoSpiritFingerScaleClient.clearStale(Set.of());
			return;
		}
		Set<Integer> alive = new HashSet<>();
		// Ids of every entity the level iterates are kept; any other stored scale is dropped.
		for (Entity entity : level.m_104735_()) {
			alive.add(entity.m_19879_());
		}
		GetoSpiritFingerScaleClient.clearStale(alive);
	}
}

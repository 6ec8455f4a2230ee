/*
 * Defines two key mappings that step the domain tier forward and back, and forwards their presses
 * to the server. The client tick listener that reads them is added to the Forge bus from inside
 * key registration, so presses are only sent once that event has fired. Both mappings use raw key
 * codes as defaults and share one category.
 */
package sho.jjsh.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import sho.jjsh.Jjsh;
import sho.jjsh.network.DomainTierCycleMessage;

/**
 * Key mappings for stepping the domain tier forward and back.
 */
@Mod.EventBusSubscriber(modid = "jjsh", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class DomainTierKeyBindings {

	/**
	 * Players can rebind this; the first string is the translation key for its name.
	 */
	public static final KeyMapping DOMAIN_TIER_NEXT =
			new KeyMapping("key.jjsh.domain_tier_next", InputConstants.Type.KEYSYM, 91, "key.categories.jjsh");

	public static final KeyMapping DOMAIN_TIER_PREV =
			new KeyMapping("key.jjsh.domain_tier_prev", InputConstants.Type.KEYSYM, 93, "key.categories.jjsh");

	private DomainTierKeyBindings() {
	}

	@SubscribeEvent
	public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
		// Both mappings must be registered here or they neither appear in controls nor report
		// presses.
		event.register(DOMAIN_TIER_NEXT);
		event.register(DOMAIN_TIER_PREV);
		// Each press sends the tier cycle to the server with its direction.
		MinecraftForge.EVENT_BUS.addListener((TickEvent.ClientTickEvent e) -> {
			while (DOMAIN_TIER_NEXT.m_90859_()) Jjsh.PACKET_HANDLER.sendToServer(new DomainTierCycleMessage(true));
			while (DOMAIN_TIER_PREV.m_90859_()) Jjsh.PACKET_HANDLER.sendToServer(new DomainTierCycleMessage(false));
		});
	}
}

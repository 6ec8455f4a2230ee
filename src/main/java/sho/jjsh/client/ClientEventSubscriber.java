/*
 * Registers client renderers for two of this mod's entities, the coin and the boss, on the mod
 * event bus during renderer registration. The boss reuses a renderer class imported from another
 * mod's client package, so that mod has to be loaded on the client.
 */
package sho.jjsh.client;

import net.mcreator.jujutsucraft.client.renderer.ZeninJinichiRenderer;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import sho.jjsh.client.renderer.LoveRendezvousCoinRenderer;
import sho.jjsh.init.JjshModEntities;

/**
 * MOD-bus client events for this mod's renderers.
 */
@Mod.EventBusSubscriber(modid = "jjsh", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientEventSubscriber {

	private ClientEventSubscriber() {
	}

	@SubscribeEvent
	public static void registerRenderers(final EntityRenderersEvent.RegisterRenderers event) {
		// The raw EntityType cast makes the registered type fit the renderer factory's generic
		// signature.
		event.registerEntityRenderer(
				(EntityType) JjshModEntities.LOVE_RENDEZVOUS_COIN.get(), LoveRendezvousCoinRenderer::new);
		event.registerEntityRenderer(
				(EntityType) JjshModEntities.ZENIN_JINICHI_BOSS.get(), ZeninJinichiRenderer::new);
	}
}

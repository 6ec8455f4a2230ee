/*
 * Sends a scale sync to a server player when it starts tracking a living entity, as long as the
 * feature is enabled for the player's level, so a client that begins watching an already enlarged
 * entity learns its size.
 */
package sho.jjsh.geto;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 玩家开始追踪某个生物时,若该生物已被放大,向该玩家发送一次缩放同步。
 */
@Mod.EventBusSubscriber(modid = "jjsh", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class GetoSpiritFingerScaleTrackingHandler {

    private GetoSpiritFingerScaleTrackingHandler() {}

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getTarget() instanceof LivingEntity living)) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!GetoSpiritFingerScale.isEnabled(player.m_9236_())) return;

        float scale = (float) GetoSukunaFingerStorage.getScale(living);
        // Uses the same 1.0001 cutoff at which the storage removes the scale key; unscaled
        // entities read as 1.0 and trigger no packet.
        if (scale > 1.0001F) {
            GetoSpiritFingerScaleSync.sendToPlayer(player, living, scale);
        }
    }
}

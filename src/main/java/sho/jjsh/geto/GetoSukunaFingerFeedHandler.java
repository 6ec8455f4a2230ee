/*
 * Lets a Geto player right-click one of their own spirits with a Sukuna finger in the main hand to
 * add one finger, which is applied through GetoSpiritFingerPower. Once the held item is a finger,
 * every outcome cancels the event. Failed checks send a translated message. Success consumes one
 * item outside creative mode, then applies and reports the new count against the limit.
 */
package sho.jjsh.geto;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 玩家手持宿傩的手指,右键 Geto 拥有的妖因 → 叠加 1 根手指到该妖因
 * (经由 {@link GetoSpiritFingerPower} 应用)。
 *
 * <h3>校验顺序</h3>
 * <ol>
 *   <li>主手必须是 jujutsucraft:sukuna_finger</li>
 *   <li>玩家必须是 Geto(isGetoPlayer)</li>
 *   <li>目标必须是该玩家拥有的妖因(GetoOwnedSpiritPredicate)</li>
 *   <li>当前手指数 < 上限</li>
 * </ol>
 *
 * <p>创造模式不消耗物品。第 2~4 项校验失败时提示并取消事件。
 */
@Mod.EventBusSubscriber(modid = "jjsh", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class GetoSukunaFingerFeedHandler {

    private GetoSukunaFingerFeedHandler() {}

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // Handles only the server side and only the main-hand event, so one click that fires for
        // both hands cannot feed twice.
        if (event.getLevel().m_5776_()) return;
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getTarget() instanceof LivingEntity target)) return;

        ItemStack held = player.m_21205_();
        // Any other held item returns without cancelling, which leaves normal interaction
        // untouched.
        if (!held.m_150930_(JujutsucraftModItems.SUKUNA_FINGER.get())) return;

        // (2) 玩家必须是 Geto
        if (!GetoSorcery.isGetoPlayer(player)) {
            player.m_213846_(Component.m_237115_("message.jjsh.geto.sukuna_finger_not_geto"));
            event.setCanceled(true);
            return;
        }

        // (3) 目标实体合法性
        if (!GetoOwnedSpiritPredicate.test(player, target)) {
            player.m_213846_(Component.m_237115_("message.jjsh.geto.sukuna_finger_not_owned"));
            event.setCanceled(true);
            return;
        }

        // (4) 上限
        int current = GetoSukunaFingerStorage.get(target);
        // The storage clamps the count, so current never exceeds max; with max 5 and 4 fingers the
        // feed gives 5, and the next try lands in this branch.
        int max = GetoSukunaFingerStorage.maxCount();
        if (current >= max) {
            player.m_213846_(Component.m_237110_("message.jjsh.geto.sukuna_finger_max", max));
            event.setCanceled(true);
            return;
        }

        // 消耗物品 + 喂食
        if (!player.m_150110_().f_35937_) {
            held.m_41774_(1);
        }
        int newCount = current + 1;
        GetoSpiritFingerPower.apply(target, newCount);

        player.m_213846_(Component.m_237110_("message.jjsh.geto.sukuna_finger_fed",
                target.m_5446_(), newCount, max));
        // Cancelling after a successful feed keeps any further handling of this click from
        // running.
        event.setCanceled(true);
    }
}

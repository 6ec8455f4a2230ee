package sho.jjsh.raid;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Grants a Sukuna finger on the first clear of certain Jujutsu High stages and strips finger
 * drops from the raiders of those stages.
 */
@Mod.EventBusSubscriber(modid = "jjsh")
public final class RaidFirstClearRewards {
    private RaidFirstClearRewards() {}

    /**
     * Only these three stage ids of the "jujutsu_high" arc carry the finger reward.
     */
    private static boolean hasFingerReward(String arcId, int stageId) {
        return "jujutsu_high".equals(arcId) && (stageId == 9 || stageId == 1 || stageId == 8);
    }

    /**
     * Only a first clear counts; a stage already marked cleared for this player gives nothing.
     */
    static boolean eligible(ServerPlayer player, String arcId, int stageId) {
        return hasFingerReward(arcId, stageId) && !RaidPlayerProgress.isStageCleared(player, arcId, stageId);
    }

    /**
     * Lowest priority runs this after other drop listeners, so fingers they add are removed too.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDrops(LivingDropsEvent event) {
        LivingEntity entity = event.getEntity();
        // The death event has already set the raider flag to false, so a raider is a mob that holds
        // the flag at all and has no player owner.
        if (entity.m_9236_().m_5776_() || !entity.getPersistentData().m_128441_(RaidRaiderHelper.RAIDER_TAG)
                || RaidOwnedSpirits.hasPlayerOwner(entity)) return;
        // Only raiders that belong to a known raid with a finger-reward stage lose their finger
        // drops; others keep their drops.
        RaidStore.get(entity.m_9236_()).byEntity(entity).ifPresent(raid -> {
            if (!hasFingerReward(raid.arcId, raid.stageId)) return;
            event.getDrops().removeIf(drop ->
                    drop.m_32055_().m_150930_(JujutsucraftModItems.SUKUNA_FINGER.get()));
        });
    }

    static void give(ServerPlayer player) {
        ItemStack stack = new ItemStack(JujutsucraftModItems.SUKUNA_FINGER.get(), 1);
        // The name is read before the inventory insertion, since the stack is checked afterwards
        // for what is left over.
        Component name = stack.m_41786_();
        player.m_150109_().m_36054_(stack);
        // Whatever does not fit in the inventory is dropped at the player and tied to the player's
        // UUID.
        if (!stack.m_41619_()) {
            ItemEntity dropped = player.m_36176_(stack, false);
            if (dropped != null) {
                dropped.m_32061_();
                dropped.m_266426_(player.m_20148_());
            }
        }
        player.f_36096_.m_38946_();
        player.m_213846_(Component.m_237110_("jjsh.raid.reward.first_clear", name, 1)
                .m_130940_(ChatFormatting.GOLD));
    }
}

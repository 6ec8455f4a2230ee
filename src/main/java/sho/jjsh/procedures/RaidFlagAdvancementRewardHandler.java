/*
 * Gives each player one raid flag item once they have the "start_jujutsu_craft" advancement,
 * either when they earn it or on a later server login if it is already done. Both paths go through
 * grantRaidFlag, which does nothing if a raid flag is already in the inventory, so repeated logins
 * do not stack copies.
 */
package sho.jjsh.procedures;

import net.minecraft.advancements.Advancement;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import sho.jjsh.Jjsh;

@Mod.EventBusSubscriber(modid = "jjsh")
public final class RaidFlagAdvancementRewardHandler {
    private static final ResourceLocation START_JUJUTSU_CRAFT = new ResourceLocation("jujutsucraft", "start_jujutsu_craft");

    private RaidFlagAdvancementRewardHandler() {}

    @SubscribeEvent
    public static void onAdvancementEarned(AdvancementEvent.AdvancementEarnEvent event) {
        if (!event.getAdvancement().m_138327_().equals(START_JUJUTSU_CRAFT)) {
            return;
        }
        if (event.getEntity() instanceof ServerPlayer player) {
            grantRaidFlag(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Skips non-server players and client-side levels, so the grant runs only on the logical
        // server.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.m_9236_().m_5776_()) {
            return;
        }
        // Looks up the advancement on the server; if it is missing or the player has not completed
        // it, no flag is given.
        Advancement advancement = player.f_8924_.m_129889_().m_136041_(START_JUJUTSU_CRAFT);
        if (advancement == null || !player.m_8960_().m_135996_(advancement).m_8193_()) {
            return;
        }
        grantRaidFlag(player);
    }

    private static void grantRaidFlag(ServerPlayer player) {
        if (hasRaidFlag(player)) {
            return;
        }
        ItemStack flag = new ItemStack(Jjsh.RAID_FLAG.get());
        // If the inventory has no room for the flag, it is dropped in the world instead, and the
        // action-bar message is still shown.
        if (!player.m_150109_().m_36054_(flag)) {
            player.m_36176_(flag, false);
        }
        player.m_5661_(Component.m_237115_("jjsh.raid.flag_reward"), true);
    }

    /**
     * Checks every slot of the player's inventory container for any stack of the raid flag item.
     */
    private static boolean hasRaidFlag(ServerPlayer player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(Jjsh.RAID_FLAG.get())) {
                return true;
            }
        }
        return false;
    }
}

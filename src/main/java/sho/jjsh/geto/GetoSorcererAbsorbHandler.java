/*
 * Turns a main-hand right-click by a technique-18 player on a non-player living entity tagged
 * JujutsuSorcerer or CurseUser into a cursed spirit ball. The checks run in order: hand, server
 * side, target type, player technique, the GETO_SORCERER_ABSORB game rule, not already a
 * CursedSpirit, then GetoSpiritAbsorbLogic.canAbsorb. On success GetoSpiritRegistry ensures the
 * player's friend number, resolves a storage height, prepares ownership and stores the entity in a
 * dimension at that height. The player then receives a ball tagged with the name, owner and
 * height.
 */
package sho.jjsh.geto;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import sho.jjsh.Jjsh;

/**
 * 게토 플레이어가 주술사·주술 사용자에게 우클릭하면 저주령 구슬로 포획합니다.
 */
@Mod.EventBusSubscriber(modid = "jjsh", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class GetoSorcererAbsorbHandler {
	private static final String KEY_JUJUTSU_SORCERER = "JujutsuSorcerer";
	private static final String KEY_CURSE_USER = "CurseUser";

	private GetoSorcererAbsorbHandler() {
	}

	/**
	 * HIGH priority runs this ahead of normal-priority listeners, and the cancel at the end keeps
	 * later listeners from handling the same click.
	 */
	@SubscribeEvent(priority = EventPriority.HIGH)
	public static void onRightClickEntity(PlayerInteractEvent.EntityInteract event) {
		Player player = event.getEntity();
		if (event.getHand() != InteractionHand.MAIN_HAND) {
			return;
		}
		Level level = event.getLevel();
		if (level.m_5776_() || !(level instanceof ServerLevel serverLevel)) {
			return;
		}
		if (!(event.getTarget() instanceof LivingEntity target)) {
			return;
		}
		if (target instanceof Player) {
			return;
		}
		if (!GetoSorcery.isGetoPlayer(player)) {
			return;
		}
		if (!player.m_9236_().m_46469_().m_46207_(Jjsh.GETO_SORCERER_ABSORB)) {
			return;
		}
		CompoundTag tTag = target.getPersistentData();
		if (tTag.m_128471_("CursedSpirit")) {
			return;
		}
		boolean isSorcererLike = tTag.m_128471_(KEY_JUJUTSU_SORCERER) || tTag.m_128471_(KEY_CURSE_USER);
		if (!isSorcererLike) {
			return;
		}
		if (!GetoSpiritAbsorbLogic.canAbsorb(player, target)) {
			return;
		}

		GetoSpiritRegistry.ensureFriendNum(player);
		String displayName = target.m_5446_().getString();
		// An empty display name falls back to No Name, so the height lookup, name_data and the
		// ball's custom name never use an empty string.
		if (displayName.isEmpty()) {
			displayName = "No Name";
		}
		// This height is both passed to storeLivingInDimension and written to the ball as y_data,
		// which GetoCursedSpiritBallHelper later searches around.
		double yPos = GetoSpiritRegistry.resolveStorageY(player, displayName);
		GetoSpiritRegistry.prepareSpiritOwnership(target, player);
		GetoSpiritRegistry.storeLivingInDimension(serverLevel, target, yPos);

		ItemStack ball = new ItemStack(JujutsucraftModItems.CURSED_SPIRIT_BALL.get());
		CompoundTag ballTag = ball.m_41784_();
		ballTag.m_128359_("name_data", displayName);
		ballTag.m_128359_("owner_name_data", player.m_5446_().getString());
		ballTag.m_128347_("y_data", yPos);
		ballTag.m_128379_("jjsh_sorcerer_ball", true);
		ball.m_41714_(Component.m_237113_(displayName));
		// If the inventory has no room, the ball is dropped by the player instead.
		if (!player.m_150109_().m_36054_(ball)) {
			player.m_36176_(ball, false);
		}

		event.setCanceled(true);
	}
}

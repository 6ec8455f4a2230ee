/*
 * Item that either cancels the raid the player belongs to or sends the player the raid stage
 * picker. The raid is looked up in RaidStore by the player's UUID first, then by the entity. If
 * one is found, only its owner or a player passing m_20310_(2) may finish it with CANCELED. With
 * no raid, the item makes sure the registry is loaded and refuses with a status message if no arcs
 * exist; otherwise it sends a RaidStageMenuPacket built for that player. Each server-side branch
 * sets a cooldown.
 */
package sho.jjsh.item;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PacketDistributor;

import sho.jjsh.Jjsh;
import sho.jjsh.network.RaidStageMenuPacket;
import sho.jjsh.raid.RaidFinishReason;
import sho.jjsh.raid.RaidInstance;
import sho.jjsh.raid.RaidManager;
import sho.jjsh.raid.RaidPlayerProgress;
import sho.jjsh.raid.RaidRegistry;
import sho.jjsh.raid.RaidStore;

public class RaidFlagItem extends Item {

	/**
	 * Set after a cancel request and before the picker checks, so even a refused picker attempt
	 * locks the item for this full cooldown.
	 */
	private static final int COOLDOWN_TICKS = 100;   // 5 seconds
	/**
	 * Used only when a non-owner is refused, so a rejected cancel attempt can be retried much
	 * sooner than a successful one.
	 */
	private static final int HINT_COOLDOWN_TICKS = 10; // short feedback delay on failure

	public RaidFlagItem() {
		// Properties are built here instead of being passed in, so this item is created with no
		// constructor arguments.
		super(new Properties().m_41487_(1).m_41497_(Rarity.RARE));
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);

		if (level.m_5776_() || !(player instanceof ServerPlayer serverPlayer))
			return InteractionResultHolder.m_19092_(stack, level.m_5776_());

		// ── Check for an active raid ──────────────────────────────────────
		RaidStore store = RaidStore.get(level);
		Optional<RaidInstance> ownRaid = store.byPlayer(serverPlayer.m_20148_());
		if (ownRaid.isEmpty()) {
			// The lookup by entity runs only when the lookup by UUID comes back empty.
			ownRaid = store.byEntity(serverPlayer);
		}

		if (ownRaid.isPresent()) {
			RaidInstance raid = ownRaid.get();
			// A raid with a null ownerId has no owner, so only players passing m_20310_(2) can
			// finish it.
			boolean isOwner = raid.ownerId != null && raid.ownerId.equals(serverPlayer.m_20148_());

			// Only allow finish if the player started this raid or is a server op
			if (!isOwner && !serverPlayer.m_20310_(2)) {
				serverPlayer.m_5661_(
						Component.m_237115_("jjsh.raid.not_owner"), true);
				player.m_36335_().m_41524_(this, HINT_COOLDOWN_TICKS);
				return InteractionResultHolder.m_19100_(stack);
			}

			// The return is m_19090_ whatever requestFinish does with the request.
			RaidManager.requestFinish(level, raid, RaidFinishReason.CANCELED);
			player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
			return InteractionResultHolder.m_19090_(stack);
		}

		// ── No raid — open the stage-selection picker screen ─────────────
		player.m_36335_().m_41524_(this, COOLDOWN_TICKS);

		// Make sure the raid registry is loaded before checking it
		RaidPlayerProgress.ensureRegistryLoaded(serverPlayer);

		// Guard: don't open the picker if no raids are loaded at all
		if (!RaidRegistry.isLoaded()) {
			serverPlayer.m_5661_(
					Component.m_237115_("jjsh.raid.no_raid_loaded"), true);
			return InteractionResultHolder.m_19100_(stack);
		}

		// A registry that is loaded but has no arcs gets the same message key as one that is not
		// loaded.
		if (RaidRegistry.getAllArcs().isEmpty()) {
			serverPlayer.m_5661_(
					Component.m_237115_("jjsh.raid.no_raid_loaded"), true);
			return InteractionResultHolder.m_19100_(stack);
		}

		// The packet holds whatever buildFor computes for this player and is sent only to that
		// player through PacketDistributor.PLAYER.
		Jjsh.PACKET_HANDLER.send(
				PacketDistributor.PLAYER.with(() -> serverPlayer),
				RaidStageMenuPacket.buildFor(serverPlayer));

		return InteractionResultHolder.m_19090_(stack);
	}

	@Override
	public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
		tooltip.add(Component.m_237115_("item.jjsh.raid_flag.description_0"));
		tooltip.add(Component.m_237115_("item.jjsh.raid_flag.description_1"));
		tooltip.add(Component.m_237115_("item.jjsh.raid_flag.description_2"));
	}
}

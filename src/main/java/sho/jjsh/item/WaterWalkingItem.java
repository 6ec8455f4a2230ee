/*
 * Item that, used by a ServerPlayer, completes the physical_detachment advancement once and
 * records in persistent data that the grant came from the item. It returns fail if the advancement
 * is missing or already done. Otherwise the flag is written before each criterion is awarded, and
 * m_41774_(1) is called on the held stack unless f_35937_ is set.
 */
package sho.jjsh.item;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import sho.jjsh.Jjsh;

public class WaterWalkingItem extends Item {
	private static final ResourceLocation ADVANCEMENT_PHYSICAL_DETACHMENT =
			Jjsh.loc("jjsh:physical_detachment");

	public WaterWalkingItem(Item.Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
		ItemStack itemStack = player.m_21120_(hand);

		if (world.m_5776_())
			return InteractionResultHolder.m_19092_(itemStack, true);

		if (!(player instanceof ServerPlayer serverPlayer))
			return InteractionResultHolder.m_19100_(itemStack);

		Advancement adv = serverPlayer.f_8924_.m_129889_().m_136041_(ADVANCEMENT_PHYSICAL_DETACHMENT);
		if (adv == null)
			return InteractionResultHolder.m_19100_(itemStack);

		// Already unlocked → nothing happens
		if (serverPlayer.m_8960_().m_135996_(adv).m_8193_())
			return InteractionResultHolder.m_19100_(itemStack);

		// Set the flag and grant the advancement
		serverPlayer.getPersistentData().m_128379_("jjsh_physical_detachment_from_item", true);
		// The flag key here is an inline literal, not a shared constant, so any other code that
		// reads it must repeat the exact string.
		for (String criterion : serverPlayer.m_8960_().m_135996_(adv).m_8219_())
			serverPlayer.m_8960_().m_135988_(adv, criterion);

		if (!player.m_150110_().f_35937_)
			itemStack.m_41774_(1);

		// Returns m_19092_ with false after a grant, while each refusal path above returns
		// m_19100_.
		return InteractionResultHolder.m_19092_(itemStack, false);
	}
}

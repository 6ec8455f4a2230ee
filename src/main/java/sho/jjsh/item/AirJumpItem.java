/*
 * Item that, used by a ServerPlayer, completes the air_jump advancement once and marks the grant
 * as coming from the item. It looks the advancement up through the server and returns fail if the
 * advancement is missing or already done. Otherwise it writes a boolean flag into persistent data,
 * awards every criterion, and calls m_41774_(1) on the held stack unless f_35937_ is set.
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

public class AirJumpItem extends Item {
	private static final ResourceLocation ADVANCEMENT_AIR_JUMP =
			Jjsh.loc("jjsh:air_jump");
	/**
	 * Public so other code can read the same persistent-data key. It is written before any
	 * criterion is awarded, so it is already present when the advancement completes.
	 */
	public static final String FLAG_FROM_ITEM = "jjsh_air_jump_from_item";

	public AirJumpItem(Item.Properties properties) {
		super(properties);
	}

	@Override
	public boolean m_5812_(ItemStack stack) {
		return true;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
		ItemStack itemStack = player.m_21120_(hand);

		// When m_5776_ is true, the method returns m_19092_ with true straight away, so none of
		// the advancement work below runs.
		if (world.m_5776_())
			return InteractionResultHolder.m_19092_(itemStack, true);

		if (!(player instanceof ServerPlayer serverPlayer))
			return InteractionResultHolder.m_19100_(itemStack);

		Advancement adv = serverPlayer.f_8924_.m_129889_().m_136041_(ADVANCEMENT_AIR_JUMP);
		if (adv == null)
			return InteractionResultHolder.m_19100_(itemStack);

		// Already unlocked → nothing happens
		if (serverPlayer.m_8960_().m_135996_(adv).m_8193_())
			return InteractionResultHolder.m_19100_(itemStack);

		// Set the flag and grant the advancement
		serverPlayer.getPersistentData().m_128379_(FLAG_FROM_ITEM, true);
		// Awards each criterion name taken from the player's progress, so an advancement with
		// several criteria completes in one use. The progress is fetched again for each call
		// instead of being held in a variable.
		for (String criterion : serverPlayer.m_8960_().m_135996_(adv).m_8219_())
			serverPlayer.m_8960_().m_135988_(adv, criterion);

		if (!player.m_150110_().f_35937_)
			itemStack.m_41774_(1);

		return InteractionResultHolder.m_19092_(itemStack, false);
	}
}

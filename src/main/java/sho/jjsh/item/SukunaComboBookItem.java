/*
 * Item that completes the sukuna_combo advancement for a player whose jujutsucraft
 * PlayerCurseTechnique equals SUKUNA_TECHNIQUE_ID. On the server it reads the player variables
 * capability, checks the technique, finds the advancement, and stops if the advancement is already
 * done. It then awards each criterion and calls m_41774_(1) unless f_35937_ is set. Every failed
 * check returns fail and leaves the stack untouched.
 */
package sho.jjsh.item;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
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

public class SukunaComboBookItem extends Item {

	/**
	 * If PlayerCurseTechnique holds a fraction, the (int) cast truncates it toward zero before the
	 * comparison, so 1.7 would count as 1 here.
	 */
	private static final int SUKUNA_TECHNIQUE_ID = 1;

	private static final ResourceLocation ADVANCEMENT_SUKUNA_COMBO =
			Jjsh.loc("jjsh:sukuna_combo");

	public SukunaComboBookItem(Item.Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
		ItemStack itemStack = player.m_21120_(hand);

		if (world.m_5776_())
			return InteractionResultHolder.m_19092_(itemStack, true);

		if (!(player instanceof ServerPlayer serverPlayer))
			return InteractionResultHolder.m_19100_(itemStack);

		if (serverPlayer.f_8924_ == null)
			return InteractionResultHolder.m_19100_(itemStack);

		// Without the capability, a fresh default PlayerVariables is used, so the technique check
		// runs against its default value instead of throwing.
		var vars = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
				.orElse(new JujutsucraftModVariables.PlayerVariables());

		if ((int) vars.PlayerCurseTechnique != SUKUNA_TECHNIQUE_ID)
			return InteractionResultHolder.m_19100_(itemStack);

		Advancement advancement = serverPlayer.f_8924_.m_129889_()
				.m_136041_(ADVANCEMENT_SUKUNA_COMBO);
		if (advancement == null)
			return InteractionResultHolder.m_19100_(itemStack);

		if (serverPlayer.m_8960_().m_135996_(advancement).m_8193_())
			return InteractionResultHolder.m_19100_(itemStack);

		for (String criterion : serverPlayer.m_8960_().m_135996_(advancement).m_8219_())
			serverPlayer.m_8960_().m_135988_(advancement, criterion);

		if (!player.m_150110_().f_35937_)
			itemStack.m_41774_(1);

		return InteractionResultHolder.m_19092_(itemStack, false);
	}

	@Override
	public boolean m_5812_(ItemStack stack) {
		return true;
	}
}

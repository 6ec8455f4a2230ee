/*
 * Item that applies the heteromorphic body effect through HeteromorphicBodyTechniqueSelectRoll
 * when a ServerPlayer uses it. Use fails and leaves the stack untouched in any of these cases: the
 * server reference is null, the player has the jujutsucraft Sukuna effect, or the advancement
 * named by HeteromorphicBodyEffectStartedProcedure cannot be found. It also fails while that
 * advancement is done and the HETEROMORPHIC_BODY effect is still active. After a successful apply,
 * m_41774_(1) is called unless f_35937_ is set.
 */
package sho.jjsh.item;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import sho.jjsh.init.JjshModMobEffects;
import sho.jjsh.procedures.HeteromorphicBodyEffectStartedProcedure;
import sho.jjsh.procedures.HeteromorphicBodyTechniqueSelectRoll;

public class HeteromorphicBodyItem extends Item {

	public HeteromorphicBodyItem(Item.Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
		ItemStack itemStack = player.m_21120_(hand);

		if (world.m_5776_())
			return InteractionResultHolder.m_19092_(itemStack, true);

		if (player instanceof ServerPlayer serverPlayer) {
			if (serverPlayer.f_8924_ == null)
				return InteractionResultHolder.m_19100_(itemStack);

			// Not usable while the Sukuna effect is active
			if (serverPlayer.m_21023_(JujutsucraftModMobEffects.SUKUNA_EFFECT.get()))
				return InteractionResultHolder.m_19100_(itemStack);

			Advancement advancement = serverPlayer.f_8924_.m_129889_()
					.m_136041_(HeteromorphicBodyEffectStartedProcedure.HETEROMORPHIC_BODY_ADVANCEMENT);
			if (advancement == null)
				return InteractionResultHolder.m_19100_(itemStack);

			// Block re-use while the advancement is done and the effect is still active
			AdvancementProgress progress = serverPlayer.m_8960_().m_135996_(advancement);
			// Use is blocked only when both conditions hold. A player who has the advancement but
			// not the effect, or the effect but not the advancement, can use the item again.
			if (progress.m_8193_() && serverPlayer.m_21023_(JjshModMobEffects.HETEROMORPHIC_BODY.get()))
				return InteractionResultHolder.m_19100_(itemStack);

			HeteromorphicBodyTechniqueSelectRoll.applyHeteromorphicBodyEffect(serverPlayer);

			if (!player.m_150110_().f_35937_) {
				itemStack.m_41774_(1);
			}

			return InteractionResultHolder.m_19092_(itemStack, false);
		}

		// Reached only by a player that is not a ServerPlayer while m_5776_ is false. The stack is
		// returned unchanged.
		return InteractionResultHolder.m_19100_(itemStack);
	}

	@Override
	public boolean m_5812_(ItemStack stack) {
		return true;
	}
}

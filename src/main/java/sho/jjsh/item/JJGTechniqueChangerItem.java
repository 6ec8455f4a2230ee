/*
 * Item that opens the technique changer menu and passes the player's block position to it. On the
 * server, NetworkHooks.openScreen builds the menu from an anonymous MenuProvider and writes pos
 * into the open packet, so the factory registered in JjshModMenus receives the same position. The
 * server-side menu gets that position from a locally built buffer instead.
 */
package sho.jjsh.item;

import io.netty.buffer.Unpooled;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkHooks;

import sho.jjsh.world.inventory.JJGTechniqueChangerMenu;

public class JJGTechniqueChangerItem extends Item {

	public JJGTechniqueChangerItem(Item.Properties properties) {
		super(properties);
	}

	@Override
	@OnlyIn(Dist.CLIENT)
	public boolean m_5812_(ItemStack stack) {
		return true;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
		ItemStack itemStack = player.m_21120_(hand);

		if (!world.m_5776_() && player instanceof ServerPlayer serverPlayer) {
			BlockPos pos = player.m_20183_();
			NetworkHooks.openScreen(serverPlayer, new MenuProvider() {
				@Override
				public Component m_5446_() {
					return Component.m_237115_("gui.jjsh.jjg_technique_changer.title");
				}

				@Override
				public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
					// The server-side menu reads its position from a fresh buffer that holds only
					// pos. This mirrors the extra data openScreen sends, so both menu constructors
					// see the same layout.
					FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
					buf.m_130064_(pos);
					return new JJGTechniqueChangerMenu(id, inventory, buf);
				}
			}, pos);
		}

		// Returns m_19092_ on every path, passing m_5776_ as its flag, so the two sides differ
		// only in that boolean.
		return InteractionResultHolder.m_19092_(itemStack, world.m_5776_());
	}
}

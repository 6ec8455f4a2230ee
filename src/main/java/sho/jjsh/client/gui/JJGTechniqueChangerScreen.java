/*
 * Shows a fixed 419 by 246 container screen with one button and a label over a full-size
 * background texture. Pressing the button sends a JJGTechniqueChangerButtonMessage with action 1
 * and the menu's x, y and z to the server, then runs the same handler on the client. The button is
 * also stored in a static map shared with JJGTechniqueChangerMenu, and Escape is routed to the
 * client player.
 */
package sho.jjsh.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

import sho.jjsh.Jjsh;
import sho.jjsh.network.JJGTechniqueChangerButtonMessage;
import sho.jjsh.world.inventory.JJGTechniqueChangerMenu;

public class JJGTechniqueChangerScreen extends AbstractContainerScreen<JJGTechniqueChangerMenu> {
	/**
	 * This is the menu's own static map, not a copy, so entries put here can be read through
	 * JJGTechniqueChangerMenu.guistate as well as getWidgets.
	 */
	private static final HashMap<String, Object> guistate = JJGTechniqueChangerMenu.guistate;
	private static final HashMap<String, String> textstate = new HashMap<>();
	private static final ResourceLocation texture = Jjsh.loc("jjsh:textures/screens/select_technique.png");
	private final int x, y, z;
	private final Player entity;
	Button button_jjg_marking;

	public JJGTechniqueChangerScreen(JJGTechniqueChangerMenu container, Inventory inventory, Component text) {
		super(container, inventory, text);
		this.entity = container.entity;
		this.x = container.x;
		this.y = container.y;
		this.z = container.z;
		// These match the texture's size, since the background draw uses the same values for the
		// drawn area and the texture dimensions.
		this.f_97726_ = 419;
		this.f_97727_ = 246;
	}

	public HashMap<String, Object> getWidgets() {
		return guistate;
	}

	@Override
	public boolean m_7933_(int key, int b, int c) {
		// Key code 256 is GLFW Escape; it is handled here and returns true so the default handling
		// never runs.
		if (key == 256) {
			if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
				this.f_96541_.f_91074_.m_6915_();
			}
			return true;
		}
		return super.m_7933_(key, b, c);
	}

	@Override
	protected void m_7856_() {
		// The superclass call comes first because the button is placed relative to f_97735_ and
		// f_97736_.
		super.m_7856_();
		button_jjg_marking = Button.m_253074_(Component.m_237115_("jjg.technique.marking"), e -> {
			Jjsh.PACKET_HANDLER.sendToServer(new JJGTechniqueChangerButtonMessage(1, x, y, z, textstate));
			// The handler runs locally with the same arguments as the packet, so client and server
			// both act on the press.
			JJGTechniqueChangerButtonMessage.handleButtonAction(entity, 1, x, y, z, textstate);
		}).m_252987_(this.f_97735_ + 70, this.f_97736_ + 60, 120, 20).m_253136_();
		// Rebuilding the screen creates a new button and overwrites this entry, so the map holds
		// only the latest one.
		guistate.put("button:button_jjg_marking", button_jjg_marking);
		this.m_142416_(button_jjg_marking);
	}

	@Override
	public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
		this.m_280273_(guiGraphics);
		super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
		this.m_280072_(guiGraphics, mouseX, mouseY);
	}

	@Override
	protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
		guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.jjsh.jjg_technique_changer.label_section"), 11,
				11, -12566464, false);

	}

	@Override
	protected void m_7286_(GuiGraphics guiGraphics, float partialTicks, int gx, int gy) {
		// The colour is reset so a tint left by earlier drawing does not reach the background.
		RenderSystem.setShaderColor(1, 1, 1, 1);
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		guiGraphics.m_280163_(texture, this.f_97735_, this.f_97736_, 0, 0, this.f_97726_, this.f_97727_, this.f_97726_,
				this.f_97727_);
		RenderSystem.disableBlend();
	}
}

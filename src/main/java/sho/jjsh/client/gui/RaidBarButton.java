/*
 * Draws a raid button as a stretched bar texture with caps and a centred, possibly shortened
 * label. The Style picks one of two texture sets from RaidGuiTextures, and the active flag and
 * hover state together choose the bar tint, overlay and text colour. Label placement keeps the
 * text between the caps when it fits and otherwise centres it over nearly the whole width.
 */
package sho.jjsh.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Raid-GUI button drawn as a plain or gold bar texture. The label tint follows {@link #f_93623_} and
 * the hover highlight.
 */
@OnlyIn(Dist.CLIENT)
public class RaidBarButton extends Button {

	public enum Style {
		PLAIN,
		GOLD
	}

	/**
	 * Fixed at construction; every art value in the render method is chosen from it.
	 */
	private final Style style;

	public RaidBarButton(int x, int y, int width, int height, Component message, Style style, OnPress onPress) {
		super(x, y, width, height, message, onPress, f_252438_);
		this.style = style;
	}

	@Override
	protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
		final boolean gold = style == Style.GOLD;
		final ResourceLocation tex = gold ? RaidGuiTextures.BAR_GOLD : RaidGuiTextures.BAR_PLAIN;
		final int u = gold ? RaidGuiTextures.GOLD_U : RaidGuiTextures.PLAIN_U;
		final int v = gold ? RaidGuiTextures.GOLD_V : RaidGuiTextures.PLAIN_V;
		final int artW = gold ? RaidGuiTextures.GOLD_W : RaidGuiTextures.PLAIN_W;
		final int artH = gold ? RaidGuiTextures.GOLD_H : RaidGuiTextures.PLAIN_H;
		final int capTex = gold ? RaidGuiTextures.GOLD_CAP : RaidGuiTextures.PLAIN_CAP;

		final int x = this.m_252754_();
		final int y = this.m_252907_();
		final int w = this.m_5711_();
		final int h = this.m_93694_();

		// Hover only highlights an active button; disabled buttons ignore the mouse for drawing.
		final boolean highlight = this.f_93623_ && this.m_198029_();

		// Channels above 1.0 brighten the bar on hover, lower ones dim it when disabled, and the
		// button's alpha passes through in every case.
		if (!this.f_93623_) {
			g.m_280246_(0.70f, 0.68f, 0.64f, this.f_93625_);
		} else if (highlight) {
			g.m_280246_(1.16f, 1.13f, 1.06f, this.f_93625_);
		} else {
			g.m_280246_(1.0f, 1.0f, 1.0f, this.f_93625_);
		}

		RaidGuiTextures.drawBar(g, tex, u, v, artW, artH, capTex, x, y, w, h);

		// Reset so the overlay and text are not tinted by the bar colour.
		g.m_280246_(1.0f, 1.0f, 1.0f, 1.0f);

		// Light overlay fill when hovered.
		if (highlight) g.m_280637_(x, y, w, h, 0xC0FFF0BE);

		final Font font = Minecraft.m_91087_().f_91062_;
		final int color = !this.f_93623_
				? RaidGuiTextures.TEXT_ON_CREAM_DISABLED
				: (highlight ? RaidGuiTextures.TEXT_ON_CREAM_HOVER : RaidGuiTextures.TEXT_ON_CREAM);
		int capU = RaidGuiTextures.capOnScreen(capTex, artH, h);
		// Two caps wider than w - 2 are shrunk to half the inner width, at least 1; with w 20 and
		// a cap of 12, 24 exceeds 18, so the cap becomes 9.
		if (capU * 2 > w - 2) capU = Math.max(1, (w - 2) / 2);
		final int leftInset = capU + 2;
		final int rightInset = 4;
		int fieldX = x + leftInset;
		// For w 100 and a cap of 10, leftInset is 12 and the text field is 100 - 12 - 4 = 84 wide.
		int fieldW = w - leftInset - rightInset;
		final int needed = font.m_92852_(this.m_6035_());
		// Not enough room between the caps: center over nearly the full width instead.
		if (fieldW < 12 || needed > fieldW) {
			fieldX = x + 2;
			// The fallback field is never narrower than 8, even on very small buttons.
			fieldW = Math.max(8, w - 4);
		}
		FormattedCharSequence label = fit(font, this.m_6035_(), fieldW);
		int textX = fieldX + (fieldW - font.m_92724_(label)) / 2;
		// For h 20, (20 - 9) / 2 + 1 puts the text 6 pixels below the top.
		int textY = y + (h - 9) / 2 + 1;
		g.m_280649_(font, label, textX, textY, color, false);
	}

	/** Truncates the message with an ellipsis when it is wider than maxWidth. */
	private static FormattedCharSequence fit(Font font, Component message, int maxWidth) {
		// A message that fits, or a non-positive width, is returned whole; otherwise the head is
		// cut to maxWidth less the ellipsis width, so with 50 and 6 the head gets 44.
		if (maxWidth <= 0 || font.m_92852_(message) <= maxWidth) return message.m_7532_();
		int ellipsis = font.m_92895_("…");
		FormattedText head = font.m_92854_(message, Math.max(0, maxWidth - ellipsis));
		return Language.m_128107_()
				.m_5536_(FormattedText.m_130773_(head, FormattedText.m_130775_("…")));
	}
}

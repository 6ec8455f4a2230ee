// Stand-in for Minecraft's GuiGraphics (host class, see README): records text, fills and blitted textures in the frame log.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Vector3f;

public class GuiGraphics {
    public final Minecraft minecraft;
    public final MultiBufferSource.BufferSource bufferSource;
    public final PoseStack pose = new PoseStack();
    private final float[] color = {1, 1, 1, 1};

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    /**
     * Positions pass through the pose matrix and are rounded to whole pixels, because this stub
     * writes a log line through RenderSystem.record instead of drawing anything.
     */
    private String at(int x, int y) {
        Vector3f p = pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0));
        return Math.round(p.x) + "," + Math.round(p.y);
    }

    private String tint() {
        return color[0] == 1 && color[1] == 1 && color[2] == 1 && color[3] == 1 ? ""
                : " tint=" + color[0] + "," + color[1] + "," + color[2] + "," + color[3];
    }

    private int text(Font font, String text, int x, int y, int rgb, boolean shadow) {
        RenderSystem.record(String.format("text \"%s\" at %s color=%08x%s", text, at(x, y), rgb, shadow ? " shadow" : ""));
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    public int m_280614_(Font font, Component text, int x, int y, int rgb, boolean shadow) {
        return text(font, text.getString(), x, y, rgb, shadow);
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int rgb, boolean shadow) {
        return text(font, text.text(), x, y, rgb, shadow);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int rgb) {
        text(font, text.getString(), centerX - font.m_92852_(text) / 2, y, rgb, true);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        RenderSystem.record(String.format("fill %s to %s color=%08x", at(x1, y1), at(x2, y2), argb));
    }

    /**
     * Logged as a single outline entry, where the real class draws the four edges as separate
     * one-pixel fills.
     */
    public void m_280637_(int x, int y, int width, int height, int argb) {
        RenderSystem.record(String.format("outline %s size %dx%d color=%08x", at(x, y), width, height, argb));
    }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                          int textureWidth, int textureHeight) {
        m_280411_(texture, x, y, width, height, u, v, width, height, textureWidth, textureHeight);
    }

    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int uWidth, int vHeight, int textureWidth, int textureHeight) {
        RenderSystem.record(String.format("blit %s at %s size %dx%d from %s,%s size %dx%d of %dx%d%s", texture, at(x, y),
                width, height, fmt(u), fmt(v), uWidth, vHeight, textureWidth, textureHeight, tint()));
    }

    private static String fmt(float f) {
        return f == (int) f ? Integer.toString((int) f) : Float.toString(f);
    }

    /**
     * The color is only stored, and in this stub it appears only as the tint on blit lines.
     */
    public void m_280246_(float red, float green, float blue, float alpha) {
        color[0] = red;
        color[1] = green;
        color[2] = blue;
        color[3] = alpha;
    }

    public void m_280262_() {
        bufferSource.m_109911_();
    }
}

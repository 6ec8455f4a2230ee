// Stand-in for Minecraft's Font (host class, see README): 6 px per character, 9 px lines; draws into the frame log.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Counts every code point, formatting codes included, at the fixed width and ignores styles.
 * Wrapping breaks only at spaces and newlines, so a word wider than the line stays whole, unlike
 * Minecraft's Font, which splits it.
 */
public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int f_92713_ = 9;

    public int m_92895_(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int m_92852_(FormattedText text) {
        return m_92895_(text.getString());
    }

    public int m_92724_(FormattedCharSequence text) {
        return m_92895_(text.text());
    }

    public FormattedText m_92854_(FormattedText text, int maxWidth) {
        String s = text.getString();
        int chars = Math.max(0, maxWidth / CHAR_WIDTH);
        int end = s.codePointCount(0, s.length()) <= chars ? s.length() : s.offsetByCodePoints(0, chars);
        return FormattedText.m_130775_(s.substring(0, end));
    }

    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        int chars = Math.max(1, maxWidth / CHAR_WIDTH);
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                String next = line.length() == 0 ? word : line + " " + word;
                if (next.codePointCount(0, next.length()) <= chars || line.length() == 0) {
                    line = new StringBuilder(next);
                } else {
                    lines.add(FormattedCharSequence.m_13714_(line.toString()));
                    line = new StringBuilder(word);
                }
            }
            lines.add(FormattedCharSequence.m_13714_(line.toString()));
        }
        return lines;
    }

    public int m_272077_(Component text, float x, float y, int color, boolean shadow, Matrix4f pose,
                         MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        Vector3f at = pose.transformPosition(new Vector3f(x, y, 0));
        RenderSystem.record(String.format("text3d \"%s\" at %.2f,%.2f,%.2f color=%08x mode=%s light=%x",
                text.getString(), at.x, at.y, at.z, color, mode, light));
        return (int) x + m_92852_(text);
    }

    public enum DisplayMode {
        NORMAL, SEE_THROUGH
    }
}

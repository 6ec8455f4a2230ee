// Stand-in for Minecraft's FormattedCharSequence (host class, see README): display-ordered text, kept as its string.
package net.minecraft.util;

public interface FormattedCharSequence {
    String text();

    static FormattedCharSequence m_13714_(String text) {
        return () -> text;
    }
}

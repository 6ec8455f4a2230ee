// Stand-in for Minecraft's FormattedText (host class, see README): text that can be read as a plain string.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();

    static FormattedText m_130775_(String text) {
        return () -> text;
    }

    static FormattedText m_130773_(FormattedText... parts) {
        return () -> {
            StringBuilder sb = new StringBuilder();
            for (FormattedText p : parts) sb.append(p.getString());
            return sb.toString();
        };
    }
}

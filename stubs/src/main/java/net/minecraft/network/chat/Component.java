// Stand-in for Minecraft's Component (host class, see README): chat text with contents, style and siblings;
// getString resolves translation keys through Language.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {
    ComponentContents m_214077_();

    Style m_7383_();

    List<Component> m_7360_();

    @Override
    default String getString() {
        StringBuilder sb = new StringBuilder(m_214077_().resolve());
        for (Component c : m_7360_()) sb.append(c.getString());
        return sb.toString();
    }

    /**
     * Copies each sibling again, recursively, whereas Minecraft's copy puts the same sibling
     * objects into a new list.
     */
    default MutableComponent m_6881_() {
        MutableComponent copy = MutableComponent.m_237204_(m_214077_()).m_6270_(m_7383_());
        for (Component c : m_7360_()) copy.m_7220_(c.m_6881_());
        return copy;
    }

    /**
     * Built from the plain string alone, so the styles of parts are dropped, unlike Minecraft,
     * which keeps them per character.
     */
    default FormattedCharSequence m_7532_() {
        return FormattedCharSequence.m_13714_(getString());
    }

    static MutableComponent m_237113_(String text) {
        return MutableComponent.m_237204_(new LiteralContents(text));
    }

    static MutableComponent m_237115_(String key) {
        return MutableComponent.m_237204_(new TranslatableContents(key, new Object[0]));
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return MutableComponent.m_237204_(new TranslatableContents(key, args));
    }

    static MutableComponent m_237119_() {
        return MutableComponent.m_237204_(ComponentContents.f_237124_);
    }
}

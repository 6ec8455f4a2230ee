// Stand-in for Minecraft's Language (host class, see README): the active key-to-text table; a host loads it with a map.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Language {
    private static Language instance = new Language(Map.of());

    private final Map<String, String> table;

    public Language(Map<String, String> table) {
        this.table = new HashMap<>(table);
    }

    public static Language m_128107_() {
        return instance;
    }

    public static void m_128114_(Language language) {
        instance = language;
    }

    public static void load(Map<String, String> table) {
        m_128114_(new Language(table));
    }

    public String m_6834_(String key) {
        return table.getOrDefault(key, key);
    }

    public FormattedCharSequence m_5536_(FormattedText text) {
        return FormattedCharSequence.m_13714_(text.getString());
    }
}

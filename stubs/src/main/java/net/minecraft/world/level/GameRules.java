// Stand-in for Minecraft's GameRules (host class, see README): typed rule values by key; new rules register by name.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class GameRules {
    public static final Map<String, Key<?>> KEYS = new LinkedHashMap<>();
    private static final Map<Key<?>, Type<?>> TYPES = new HashMap<>();
    public static final Key<BooleanValue> f_46134_ = m_46189_("doMobSpawning", Category.SPAWNING, BooleanValue.m_46250_(true));

    private final Map<Key<?>, Value<?>> rules = new HashMap<>();

    public static <T extends Value<T>> Key<T> m_46189_(String name, Category category, Type<T> type) {
        // Does not reject a name registered twice as Minecraft does; the later key replaces the
        // earlier one by name.
        Key<T> key = new Key<>(name, category);
        KEYS.put(name, key);
        TYPES.put(key, type);
        return key;
    }

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T m_46170_(Key<T> key) {
        return (T) rules.computeIfAbsent(key, k -> TYPES.get(k).create());
    }

    public boolean m_46207_(Key<BooleanValue> key) { return m_46170_(key).value; }

    public int m_46215_(Key<IntegerValue> key) { return m_46170_(key).value; }

    public enum Category { PLAYER, MOBS, SPAWNING, DROPS, MISC }

    public static final class Key<T extends Value<T>> {
        public final String id;

        Key(String id, Category category) {
            // The category is dropped, and keys compare by identity rather than by id.
            this.id = id;
        }

        @Override
        public String toString() { return id; }
    }

    public static final class Type<T extends Value<T>> {
        private final Supplier<T> constructor;

        Type(Supplier<T> constructor) {
            this.constructor = constructor;
        }

        T create() { return constructor.get(); }
    }

    public abstract static class Value<T extends Value<T>> {
        public abstract void setFromString(String text);

        @Override
        public abstract String toString();
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        BooleanValue(boolean value) {
            this.value = value;
        }

        public static Type<BooleanValue> m_46250_(boolean defaultValue) { return new Type<>(() -> new BooleanValue(defaultValue)); }

        /**
         * Ignores the server; Minecraft also runs the rule's change callback with it.
         */
        public void m_46246_(boolean value, MinecraftServer server) { this.value = value; }

        @Override
        public void setFromString(String text) { this.value = Boolean.parseBoolean(text); }

        @Override
        public String toString() { return Boolean.toString(value); }
    }

    public static class IntegerValue extends Value<IntegerValue> {
        private int value;

        IntegerValue(int value) {
            this.value = value;
        }

        public static Type<IntegerValue> m_46312_(int defaultValue) { return new Type<>(() -> new IntegerValue(defaultValue)); }

        @Override
        public void setFromString(String text) { this.value = Integer.parseInt(text); }

        @Override
        public String toString() { return Integer.toString(value); }
    }
}

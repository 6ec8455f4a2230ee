// Stand-in for Minecraft's IntTag (host class, see README): holds one int value.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private final int value;

    private IntTag(int value) {
        this.value = value;
    }

    public static IntTag m_128679_(int value) {
        return new IntTag(value);
    }

    @Override
    public Number m_7740_() {
        return value;
    }

    @Override
    public byte m_7060_() {
        return TAG_INT;
    }

    @Override
    public Tag m_6426_() {
        return this;
    }
}

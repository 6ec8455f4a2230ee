// Stand-in for Minecraft's NumericTag (host class, see README): a number tag readable as any numeric type.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract Number m_7740_();

    public int m_7047_() {
        return m_7740_().intValue();
    }

    public long m_7046_() {
        return m_7740_().longValue();
    }

    public float m_7057_() {
        return m_7740_().floatValue();
    }

    public double m_7061_() {
        return m_7740_().doubleValue();
    }

    public byte m_7063_() {
        return m_7740_().byteValue();
    }

    /**
     * Gives the bare number, so a long reads "5", while Minecraft's SNBT text marks longs with an
     * L, as "5L".
     */
    @Override
    public String m_7916_() {
        return m_7740_().toString();
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumericTag) o).m_7740_().equals(m_7740_());
    }

    @Override
    public int hashCode() {
        return m_7740_().hashCode();
    }

    @Override
    public String toString() {
        return m_7916_();
    }
}

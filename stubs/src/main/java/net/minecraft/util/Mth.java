// Stand-in for Minecraft's Mth (host class, see README): plain math helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static int m_14107_(double v) {
        return (int) Math.floor(v);
    }

    public static int m_14143_(float v) {
        return (int) Math.floor(v);
    }

    public static int m_14165_(double v) {
        return (int) Math.ceil(v);
    }

    public static int m_14045_(int v, int min, int max) {
        return Math.min(Math.max(v, min), max);
    }

    public static float m_14036_(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    public static double m_14008_(double v, double min, double max) {
        return v < min ? min : Math.min(v, max);
    }

    public static double m_14185_(double v) {
        return v - Math.floor(v);
    }

    /**
     * Exact Math.atan2 here; the real helper uses a table-based approximation, so results can
     * differ slightly.
     */
    public static double m_14136_(double y, double x) {
        return Math.atan2(y, x);
    }

    public static int m_216287_(RandomSource random, int min, int max) {
        return min >= max ? min : random.m_216339_(min, max + 1);
    }
}

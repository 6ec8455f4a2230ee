// Stand-in for Minecraft's RandomSource (host class, see README): wraps java.util.Random.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random;

    /**
     * Always unseeded; the real class also offers a seeded factory, which this stub lacks.
     */
    public RandomSource() {
        this.random = new Random();
    }

    public static RandomSource m_216327_() {
        return new RandomSource();
    }

    public int m_188503_(int bound) {
        return random.nextInt(bound);
    }

    public int m_216339_(int min, int maxExclusive) {
        return min + random.nextInt(maxExclusive - min);
    }

    public int m_216332_(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    public boolean m_188499_() {
        return random.nextBoolean();
    }

    public float m_188501_() {
        return random.nextFloat();
    }

    public double m_188500_() {
        return random.nextDouble();
    }
}

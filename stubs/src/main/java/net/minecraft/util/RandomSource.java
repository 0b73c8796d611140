// Stand-in for Minecraft 1.20.1 (not the real code): a source of random numbers.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    float m_188501_();

    double m_188500_();

    int m_188503_(int bound);

    boolean m_188499_();

    /**
     * Backed by java.util.Random, unlike Minecraft, whose factory returns its own legacy
     * generator.
     */
    static RandomSource m_216327_() {
        Random random = new Random();
        return new RandomSource() {
            @Override
            public float m_188501_() {
                return random.nextFloat();
            }

            @Override
            public double m_188500_() {
                return random.nextDouble();
            }

            @Override
            public int m_188503_(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public boolean m_188499_() {
                return random.nextBoolean();
            }
        };
    }
}

// Stand-in for the game's RandomSource, backed by java.util.Random; the game is not served here.
package net.minecraft.util;

import java.util.Random;

/**
 * Has four draws only; the game's RandomSource also has nextLong, nextGaussian and others.
 */
public interface RandomSource {
    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            public int nextInt(int bound) {
                return random.nextInt(bound);
            }

            public double nextDouble() {
                return random.nextDouble();
            }

            public boolean nextBoolean() {
                return random.nextBoolean();
            }

            public float nextFloat() {
                return random.nextFloat();
            }
        };
    }

    int nextInt(int bound);

    double nextDouble();

    boolean nextBoolean();

    float nextFloat();
}

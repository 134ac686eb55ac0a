// Stand-in for the game's Mth maths helpers; the game is not served by any registry here.
package net.minecraft.util;

public final class Mth {
    public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);

    private Mth() {
    }

    public static float sin(float value) {
        return (float) Math.sin(value);
    }

    public static float cos(float value) {
        return (float) Math.cos(value);
    }

    /** A triangle wave between -1 and 1 that repeats every period: -1 at the start, 1 halfway. */
    public static float triangleWave(float value, float period) {
        float phase = ((value % period) + period) % period / period;
        return 1.0F - 4.0F * Math.abs(phase - 0.5F);
    }
}

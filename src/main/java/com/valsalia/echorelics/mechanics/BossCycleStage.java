/*
 * Maps a numeric boss cycle from 1 to 4 to a named stage and its translation key, and clamps
 * out-of-range numbers to the nearest stage.
 */
package com.valsalia.echorelics.mechanics;

public enum BossCycleStage {
    FIRST_ECHO(1, "boss_cycle.echo_relics.first_echo"),
    RESONANT_ECHO(2, "boss_cycle.echo_relics.resonant_echo"),
    RIFT_ECHO(3, "boss_cycle.echo_relics.rift_echo"),
    FINAL_ECHO(4, "boss_cycle.echo_relics.final_echo");

    private final int cycle;
    private final String translationKey;

    BossCycleStage(int cycle, String translationKey) {
        this.cycle = cycle;
        this.translationKey = translationKey;
    }

    public int cycle() {
        return cycle;
    }

    public String translationKey() {
        return translationKey;
    }

    /**
     * Clamping happens before the lookup, so 0 or -3 gives FIRST_ECHO and 7 gives FINAL_ECHO.
     */
    public static BossCycleStage fromCycle(int cycle) {
        int clampedCycle = Math.max(1, Math.min(4, cycle));
        for (BossCycleStage stage : values()) {
            if (stage.cycle == clampedCycle) {
                return stage;
            }
        }
        return FIRST_ECHO;
    }
}

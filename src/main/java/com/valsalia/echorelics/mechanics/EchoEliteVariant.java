/*
 * Lists six elite mob variants, each tying a vanilla mob type to a translation key, health and
 * attack multipliers and a spawn weight. byId finds a variant by its string id, and random draws
 * one with probability proportional to its weight.
 */
package com.valsalia.echorelics.mechanics;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

public enum EchoEliteVariant {
    ECHO_HUSK("echo_husk", EntityType.HUSK, "elite.echo_relics.echo_husk", 1.8, 1.15, 24),
    RESONANT_SKELETON("resonant_skeleton", EntityType.SKELETON, "elite.echo_relics.resonant_skeleton", 1.5, 1.10, 20),
    ECLIPSED_CREEPER("eclipsed_creeper", EntityType.CREEPER, "elite.echo_relics.eclipsed_creeper", 1.6, 1.00, 18),
    BLIND_SPIDER("blind_spider", EntityType.SPIDER, "elite.echo_relics.blind_spider", 1.4, 1.00, 18),
    ECHO_PILLAGER("echo_pillager", EntityType.PILLAGER, "elite.echo_relics.echo_pillager", 1.5, 0.95, 12),
    FAINT_WITCH("faint_witch", EntityType.WITCH, "elite.echo_relics.faint_witch", 1.35, 0.75, 8);

    private final String id;
    private final EntityType<? extends Mob> entityType;
    private final String displayKey;
    private final double healthMultiplier;
    private final double attackMultiplier;
    private final int spawnWeight;

    EchoEliteVariant(String id, EntityType<? extends Mob> entityType, String displayKey, double healthMultiplier, double attackMultiplier, int spawnWeight) {
        this.id = id;
        this.entityType = entityType;
        this.displayKey = displayKey;
        this.healthMultiplier = healthMultiplier;
        this.attackMultiplier = attackMultiplier;
        this.spawnWeight = spawnWeight;
    }

    public String id() {
        return id;
    }

    public EntityType<? extends Mob> entityType() {
        return entityType;
    }

    public String displayKey() {
        return displayKey;
    }

    public double healthMultiplier() {
        return healthMultiplier;
    }

    public double attackMultiplier() {
        return attackMultiplier;
    }

    public int spawnWeight() {
        return spawnWeight;
    }

    /**
     * Exact, case-sensitive match on id; an unknown or null id yields null, so callers must check
     * the result.
     */
    public static EchoEliteVariant byId(String id) {
        for (EchoEliteVariant variant : values()) {
            if (variant.id.equals(id)) {
                return variant;
            }
        }
        return null;
    }

    /**
     * The weights sum to 100, so each weight is its percent chance, and negative weights count as
     * zero. Example: a roll of 50 minus 24 leaves 26, minus 20 leaves 6, minus 18 drops below zero
     * and returns ECLIPSED_CREEPER.
     */
    public static EchoEliteVariant random(RandomSource random) {
        int totalWeight = 0;
        for (EchoEliteVariant variant : values()) {
            totalWeight += Math.max(0, variant.spawnWeight);
        }

        if (totalWeight <= 0) {
            return ECHO_HUSK;
        }

        int roll = random.nextInt(totalWeight);
        for (EchoEliteVariant variant : values()) {
            roll -= Math.max(0, variant.spawnWeight);
            if (roll < 0) {
                return variant;
            }
        }

        // Because roll is always below the summed weight, the loop returns first whenever that sum
        // is positive.
        return ECHO_HUSK;
    }
}

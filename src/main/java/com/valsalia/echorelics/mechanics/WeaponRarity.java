/*
 * Ordered rarity tiers for weapons, ranked by declaration order. Each tier carries an id, a
 * translation key, an affix cap and a damage multiplier read from config, a vanilla Rarity and a
 * chat colour. byId restores a tier from its stored id.
 */
package com.valsalia.echorelics.mechanics;

import com.valsalia.echorelics.config.EchoRelicsConfig;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.world.item.Rarity;

/**
 * Declaration order is the ranking that WeaponAffix.isAllowedFor compares by ordinal. AWAKENED and
 * NAMED_RELIC share Rarity.EPIC and differ in colour and config values.
 */
public enum WeaponRarity {
    REFINED("refined", "weapon_rarity.echo_relics.refined",
            EchoRelicsConfig.WEAPON_RARITY_REFINED_MAX_AFFIXES,
            EchoRelicsConfig.WEAPON_RARITY_REFINED_DAMAGE_MULTIPLIER, Rarity.UNCOMMON, ChatFormatting.AQUA),
    RESONANT("resonant", "weapon_rarity.echo_relics.resonant",
            EchoRelicsConfig.WEAPON_RARITY_RESONANT_MAX_AFFIXES,
            EchoRelicsConfig.WEAPON_RARITY_RESONANT_DAMAGE_MULTIPLIER, Rarity.RARE, ChatFormatting.BLUE),
    AWAKENED("awakened", "weapon_rarity.echo_relics.awakened",
            EchoRelicsConfig.WEAPON_RARITY_AWAKENED_MAX_AFFIXES,
            EchoRelicsConfig.WEAPON_RARITY_AWAKENED_DAMAGE_MULTIPLIER, Rarity.EPIC, ChatFormatting.LIGHT_PURPLE),
    NAMED_RELIC("named_relic", "weapon_rarity.echo_relics.named_relic",
            EchoRelicsConfig.WEAPON_RARITY_NAMED_RELIC_MAX_AFFIXES,
            EchoRelicsConfig.WEAPON_RARITY_NAMED_RELIC_DAMAGE_MULTIPLIER, Rarity.EPIC, ChatFormatting.GOLD);

    private final String id;
    private final String translationKey;
    private final int maxAffixes;
    /**
     * Primitive values from config, copied when the enum constants are created.
     */
    private final float damageMultiplier;
    private final Rarity vanillaRarity;
    private final ChatFormatting formatting;

    WeaponRarity(String id, String translationKey, int maxAffixes, float damageMultiplier, Rarity vanillaRarity,
                 ChatFormatting formatting) {
        this.id = id;
        this.translationKey = translationKey;
        this.maxAffixes = maxAffixes;
        this.damageMultiplier = damageMultiplier;
        this.vanillaRarity = vanillaRarity;
        this.formatting = formatting;
    }

    public String id() {
        return id;
    }

    public String translationKey() {
        return translationKey;
    }

    public int maxAffixes() {
        return maxAffixes;
    }

    public float damageMultiplier() {
        return damageMultiplier;
    }

    /**
     * Turns the multiplier into a whole-number percent bonus. For example, 1.15 gives round(15.0)
     * = 15, and rounding absorbs float error such as 14.9999. A multiplier below 1 gives a
     * negative value.
     */
    public int damageBonusPercent() {
        return Math.round((damageMultiplier - 1.0F) * 100.0F);
    }

    public Rarity vanillaRarity() {
        return vanillaRarity;
    }

    public ChatFormatting formatting() {
        return formatting;
    }

    /**
     * Same lookup rule as WeaponAffix.byId: an exact, case-sensitive match, and empty for null or
     * unknown ids.
     */
    public static Optional<WeaponRarity> byId(String id) {
        for (WeaponRarity rarity : values()) {
            if (rarity.id.equals(id)) {
                return Optional.of(rarity);
            }
        }
        return Optional.empty();
    }
}

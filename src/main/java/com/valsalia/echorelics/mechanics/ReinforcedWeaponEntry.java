/*
 * Defines the fixed catalogue of reinforced weapons. Each entry pairs a string id with a family, a
 * rarity, a damage multiplier read from config and an ordered, unmodifiable list of affixes. Every
 * lookup scans values() in declaration order, so byRarity, t4Relics and the random pickers see
 * entries in the order written below. The random pickers draw uniformly from those filtered lists
 * and fall back to another pick when a list is empty, so callers always get an entry back.
 */
package com.valsalia.echorelics.mechanics;

import com.valsalia.echorelics.config.EchoRelicsConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.util.RandomSource;

public enum ReinforcedWeaponEntry {
    /**
     * Each constant passes the config multiplier that matches its own rarity, and the trailing
     * varargs become its affix list in the order written.
     */
    REFINED_ECHO_BLADE("refined_echo_blade", WeaponFamily.BLADE, WeaponRarity.REFINED,
            EchoRelicsConfig.WEAPON_RARITY_REFINED_DAMAGE_MULTIPLIER, WeaponAffix.NIGHT_TRACE),
    REFINED_ECHO_BOW("refined_echo_bow", WeaponFamily.BOW, WeaponRarity.REFINED,
            EchoRelicsConfig.WEAPON_RARITY_REFINED_DAMAGE_MULTIPLIER, WeaponAffix.NIGHT_TRACE),
    REFINED_ECHO_HALBERD("refined_echo_halberd", WeaponFamily.HALBERD, WeaponRarity.REFINED,
            EchoRelicsConfig.WEAPON_RARITY_REFINED_DAMAGE_MULTIPLIER, WeaponAffix.SPELLBREAKER),

    NIGHT_TRACE_ECHO_BLADE("night_trace_echo_blade", WeaponFamily.BLADE, WeaponRarity.RESONANT,
            EchoRelicsConfig.WEAPON_RARITY_RESONANT_DAMAGE_MULTIPLIER,
            WeaponAffix.NIGHT_TRACE, WeaponAffix.SONIC_BURST),
    SPELLBREAKER_ECHO_BLADE("spellbreaker_echo_blade", WeaponFamily.BLADE, WeaponRarity.RESONANT,
            EchoRelicsConfig.WEAPON_RARITY_RESONANT_DAMAGE_MULTIPLIER,
            WeaponAffix.SPELLBREAKER, WeaponAffix.ABYSS_WARD),
    FINAL_NIGHT_JUDGEMENT("final_night_judgement", WeaponFamily.BLADE, WeaponRarity.NAMED_RELIC,
            EchoRelicsConfig.WEAPON_RARITY_NAMED_RELIC_DAMAGE_MULTIPLIER,
            WeaponAffix.NIGHT_TRACE, WeaponAffix.SPELLBREAKER, WeaponAffix.LANTERN_GUARD, WeaponAffix.RELIC_ECHO),

    CRESCENT_ECHO_BLADE("crescent_echo_blade", WeaponFamily.BLADE, WeaponRarity.AWAKENED,
            EchoRelicsConfig.WEAPON_RARITY_AWAKENED_DAMAGE_MULTIPLIER,
            WeaponAffix.NIGHT_TRACE, WeaponAffix.SONIC_BURST, WeaponAffix.LANTERN_GUARD),
    LAWSEVER_BLADE("lawsever_blade", WeaponFamily.BLADE, WeaponRarity.NAMED_RELIC,
            EchoRelicsConfig.WEAPON_RARITY_NAMED_RELIC_DAMAGE_MULTIPLIER,
            WeaponAffix.SPELLBREAKER, WeaponAffix.ABYSS_WARD, WeaponAffix.LANTERN_GUARD, WeaponAffix.RELIC_ECHO),
    SONIC_ECHO_BOW("sonic_echo_bow", WeaponFamily.BOW, WeaponRarity.RESONANT,
            EchoRelicsConfig.WEAPON_RARITY_RESONANT_DAMAGE_MULTIPLIER,
            WeaponAffix.SONIC_BURST, WeaponAffix.NIGHT_TRACE),
    STARFALL_ECHO_BOW("starfall_echo_bow", WeaponFamily.BOW, WeaponRarity.AWAKENED,
            EchoRelicsConfig.WEAPON_RARITY_AWAKENED_DAMAGE_MULTIPLIER,
            WeaponAffix.STARFALL, WeaponAffix.SONIC_BURST, WeaponAffix.LANTERN_GUARD),
    ECLIPSE_LONG_BOW("eclipse_long_bow", WeaponFamily.BOW, WeaponRarity.NAMED_RELIC,
            EchoRelicsConfig.WEAPON_RARITY_NAMED_RELIC_DAMAGE_MULTIPLIER,
            WeaponAffix.NIGHT_TRACE, WeaponAffix.STARFALL, WeaponAffix.LANTERN_GUARD, WeaponAffix.RELIC_ECHO),
    SILENT_STRING_SHADOW("silent_string_shadow", WeaponFamily.BOW, WeaponRarity.AWAKENED,
            EchoRelicsConfig.WEAPON_RARITY_AWAKENED_DAMAGE_MULTIPLIER,
            WeaponAffix.NIGHT_TRACE, WeaponAffix.STARFALL, WeaponAffix.LANTERN_GUARD),

    ECHO_HUNTER_BOW("echo_hunter_bow", WeaponFamily.BOW, WeaponRarity.RESONANT,
            EchoRelicsConfig.WEAPON_RARITY_RESONANT_DAMAGE_MULTIPLIER, WeaponAffix.SONIC_BURST, WeaponAffix.STARFALL),
    ABYSS_WARD_ECHO_HALBERD("abyss_ward_echo_halberd", WeaponFamily.HALBERD, WeaponRarity.RESONANT,
            EchoRelicsConfig.WEAPON_RARITY_RESONANT_DAMAGE_MULTIPLIER,
            WeaponAffix.ABYSS_WARD, WeaponAffix.SPELLBREAKER),
    TIDEBREAKER_ECHO_HALBERD("tidebreaker_echo_halberd", WeaponFamily.HALBERD, WeaponRarity.AWAKENED,
            EchoRelicsConfig.WEAPON_RARITY_AWAKENED_DAMAGE_MULTIPLIER,
            WeaponAffix.TIDEBREAKER, WeaponAffix.ABYSS_WARD, WeaponAffix.LANTERN_GUARD),

    KING_TOMB_OATH("king_tomb_oath", WeaponFamily.HALBERD, WeaponRarity.NAMED_RELIC,
            EchoRelicsConfig.WEAPON_RARITY_NAMED_RELIC_DAMAGE_MULTIPLIER,
            WeaponAffix.ABYSS_WARD, WeaponAffix.TIDEBREAKER, WeaponAffix.LANTERN_GUARD, WeaponAffix.RELIC_ECHO),
    EARTHREND_LONG_HALBERD("earthrend_long_halberd", WeaponFamily.HALBERD, WeaponRarity.AWAKENED,
            EchoRelicsConfig.WEAPON_RARITY_AWAKENED_DAMAGE_MULTIPLIER,
            WeaponAffix.TIDEBREAKER, WeaponAffix.SPELLBREAKER, WeaponAffix.ABYSS_WARD),
    FINAL_ECHO_HALBERD_BLADE("final_echo_halberd_blade", WeaponFamily.HALBERD, WeaponRarity.NAMED_RELIC,
            EchoRelicsConfig.WEAPON_RARITY_NAMED_RELIC_DAMAGE_MULTIPLIER,
            WeaponAffix.TIDEBREAKER, WeaponAffix.ABYSS_WARD, WeaponAffix.LANTERN_GUARD, WeaponAffix.RELIC_ECHO);

    /**
     * The id is used for byId lookups, for both translation keys and as the model id, so renaming
     * it changes all of them at once.
     */
    private final String id;
    private final WeaponFamily family;
    private final WeaponRarity rarity;
    private final float damageMultiplier;
    /**
     * The affix list is built with List.of, so it cannot be modified, it keeps the constructor's
     * argument order, and a null affix would fail when the enum is initialised.
     */
    private final List<WeaponAffix> affixes;

    ReinforcedWeaponEntry(String id, WeaponFamily family, WeaponRarity rarity, float damageMultiplier, WeaponAffix... affixes) {
        this.id = id;
        this.family = family;
        this.rarity = rarity;
        this.damageMultiplier = damageMultiplier;
        this.affixes = List.of(affixes);
    }

    public String id() {
        return this.id;
    }

    public WeaponFamily family() {
        return this.family;
    }

    public WeaponRarity rarity() {
        return this.rarity;
    }

    public float damageMultiplier() {
        return this.damageMultiplier;
    }

    /**
     * Converts the multiplier into a rounded percentage. For example, 1.25 gives round(0.25 * 100)
     * = 25 and 0.9 gives -10, so a multiplier below 1 yields a negative bonus.
     */
    public int damageBonusPercent() {
        return Math.round((this.damageMultiplier - 1.0F) * 100.0F);
    }

    public List<WeaponAffix> affixes() {
        return this.affixes;
    }

    /**
     * Both translation keys embed the raw id, so language files must use the same ids as the
     * constants above.
     */
    public String displayNameKey() {
        return "weapon_pool.echo_relics." + this.id + ".name";
    }

    public String tooltipKey() {
        return "weapon_pool.echo_relics." + this.id + ".tooltip";
    }

    public String modelId() {
        return this.id;
    }

    /**
     * Uses a linear scan over all constants and returns the first id match. A null id matches
     * nothing, because equals(null) is false, and yields an empty Optional.
     */
    public static Optional<ReinforcedWeaponEntry> byId(String id) {
        for (ReinforcedWeaponEntry entry : values()) {
            if (entry.id.equals(id)) {
                return Optional.of(entry);
            }
        }
        return Optional.empty();
    }

    /**
     * Compares rarity by identity and keeps declaration order. The result is an unmodifiable copy,
     * and it is empty when no entry has that rarity.
     */
    public static List<ReinforcedWeaponEntry> byRarity(WeaponRarity rarity) {
        List<ReinforcedWeaponEntry> entries = new ArrayList<>();
        for (ReinforcedWeaponEntry entry : values()) {
            if (entry.rarity == rarity) {
                entries.add(entry);
            }
        }
        return List.copyOf(entries);
    }

    /**
     * The four constants are hard-coded. LAWSEVER_BLADE is also NAMED_RELIC but is not included,
     * so this set is narrower than byRarity(NAMED_RELIC), which returns five entries.
     */
    public boolean isT4Relic() {
        return this == FINAL_NIGHT_JUDGEMENT
                || this == ECLIPSE_LONG_BOW
                || this == KING_TOMB_OATH
                || this == FINAL_ECHO_HALBERD_BLADE;
    }

    /**
     * Filters values() through isT4Relic, so the result holds the four listed constants in
     * declaration order, as an unmodifiable list.
     */
    public static List<ReinforcedWeaponEntry> t4Relics() {
        List<ReinforcedWeaponEntry> entries = new ArrayList<>();
        for (ReinforcedWeaponEntry entry : values()) {
            if (entry.isT4Relic()) {
                entries.add(entry);
            }
        }
        return List.copyOf(entries);
    }

    /**
     * Picks uniformly from the T4 list. The fallback to a random NAMED_RELIC entry runs only when
     * that list is empty, and the check keeps nextInt from ever receiving zero.
     */
    public static ReinforcedWeaponEntry randomT4Relic(RandomSource random) {
        List<ReinforcedWeaponEntry> entries = t4Relics();
        if (entries.isEmpty()) {
            return randomForRarity(WeaponRarity.NAMED_RELIC, random);
        }
        return entries.get(random.nextInt(entries.size()));
    }

    /**
     * Picks uniformly within one rarity. For example, RESONANT has five entries, so nextInt(5)
     * selects one of them. When no entry has the rarity, it returns REFINED_ECHO_BLADE instead of
     * calling nextInt(0).
     */
    public static ReinforcedWeaponEntry randomForRarity(WeaponRarity rarity, RandomSource random) {
        List<ReinforcedWeaponEntry> entries = byRarity(rarity);
        if (entries.isEmpty()) {
            return REFINED_ECHO_BLADE;
        }
        return entries.get(random.nextInt(entries.size()));
    }
}

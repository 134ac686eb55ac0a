/*
 * Catalogue of weapon affixes. Each has a string id for lookup, translation keys for its name and
 * description, the lowest rarity that may carry it, and the weapon families it fits. isAllowedFor
 * combines the rarity and family limits, and byId maps a stored id back to a constant.
 */
package com.valsalia.echorelics.mechanics;

import java.util.EnumSet;
import java.util.Optional;
import java.util.Set;

public enum WeaponAffix {
    NIGHT_TRACE("night_trace", "weapon_affix.echo_relics.night_trace",
            "weapon_affix.echo_relics.night_trace.description", WeaponRarity.REFINED, EnumSet.allOf(WeaponFamily.class)),
    SPELLBREAKER("spellbreaker", "weapon_affix.echo_relics.spellbreaker",
            "weapon_affix.echo_relics.spellbreaker.description", WeaponRarity.REFINED,
            EnumSet.of(WeaponFamily.BLADE, WeaponFamily.HALBERD)),
    SONIC_BURST("sonic_burst", "weapon_affix.echo_relics.sonic_burst",
            "weapon_affix.echo_relics.sonic_burst.description", WeaponRarity.RESONANT,
            EnumSet.of(WeaponFamily.BLADE, WeaponFamily.BOW)),
    STARFALL("starfall", "weapon_affix.echo_relics.starfall", "weapon_affix.echo_relics.starfall.description",
            WeaponRarity.RESONANT, EnumSet.of(WeaponFamily.BOW)),
    ABYSS_WARD("abyss_ward", "weapon_affix.echo_relics.abyss_ward", "weapon_affix.echo_relics.abyss_ward.description",
            WeaponRarity.RESONANT, EnumSet.of(WeaponFamily.BLADE, WeaponFamily.HALBERD)),
    TIDEBREAKER("tidebreaker", "weapon_affix.echo_relics.tidebreaker",
            "weapon_affix.echo_relics.tidebreaker.description", WeaponRarity.AWAKENED, EnumSet.of(WeaponFamily.HALBERD)),
    LANTERN_GUARD("lantern_guard", "weapon_affix.echo_relics.lantern_guard",
            "weapon_affix.echo_relics.lantern_guard.description", WeaponRarity.AWAKENED,
            EnumSet.allOf(WeaponFamily.class)),
    RELIC_ECHO("relic_echo", "weapon_affix.echo_relics.relic_echo", "weapon_affix.echo_relics.relic_echo.description",
            WeaponRarity.NAMED_RELIC, EnumSet.allOf(WeaponFamily.class));

    private final String id;
    private final String nameKey;
    private final String descriptionKey;
    private final WeaponRarity minimumRarity;
    /**
     * Family limit. Constants built with EnumSet.allOf accept every family.
     */
    private final Set<WeaponFamily> families;

    WeaponAffix(String id, String nameKey, String descriptionKey, WeaponRarity minimumRarity,
                Set<WeaponFamily> families) {
        this.id = id;
        this.nameKey = nameKey;
        this.descriptionKey = descriptionKey;
        this.minimumRarity = minimumRarity;
        this.families = families;
    }

    public String id() {
        return id;
    }

    public String nameKey() {
        return nameKey;
    }

    public String descriptionKey() {
        return descriptionKey;
    }

    public WeaponRarity minimumRarity() {
        return minimumRarity;
    }

    /**
     * Ranks rarity by WeaponRarity declaration order, so reordering those constants changes which
     * affixes are allowed. For example, STARFALL on a BOW at AWAKENED passes because ordinal 2 >=
     * 1, but on a BLADE it fails at any rarity.
     */
    public boolean isAllowedFor(WeaponFamily family, WeaponRarity rarity) {
        return families.contains(family) && rarity.ordinal() >= minimumRarity.ordinal();
    }

    /**
     * Linear, case-sensitive match on id. A null or unknown id returns empty.
     */
    public static Optional<WeaponAffix> byId(String id) {
        for (WeaponAffix affix : values()) {
            if (affix.id.equals(id)) {
                return Optional.of(affix);
            }
        }
        return Optional.empty();
    }
}

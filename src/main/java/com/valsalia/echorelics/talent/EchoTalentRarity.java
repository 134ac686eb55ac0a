package com.valsalia.echorelics.talent;

/**
 * Talent rarities from lowest to highest. The id is stored in player data, and EPIC and LEGENDARY
 * count as epic or better, which resets reroll pity.
 */
public enum EchoTalentRarity {
    COMMON("common"),
    RARE("rare"),
    EPIC("epic"),
    LEGENDARY("legendary");

    private final String id;

    EchoTalentRarity(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public String translationKey() {
        return "rarity.echo_relics." + id;
    }

    public boolean isEpicOrBetter() {
        return this == EPIC || this == LEGENDARY;
    }

    /**
     * Returns null when no rarity has this id.
     */
    public static EchoTalentRarity byId(String id) {
        for (EchoTalentRarity rarity : values()) {
            if (rarity.id.equals(id)) {
                return rarity;
            }
        }
        return null;
    }
}

package com.valsalia.echorelics.mechanics;

import java.util.Optional;

/**
 * The three families a generated weapon belongs to. Weapon data in item components stores the id.
 */
public enum WeaponFamily {
    BLADE("blade"),
    BOW("bow"),
    HALBERD("halberd");

    private final String id;

    WeaponFamily(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    /**
     * Unknown ids, and null, return empty rather than a default family.
     */
    public static Optional<WeaponFamily> byId(String id) {
        for (WeaponFamily family : values()) {
            if (family.id.equals(id)) {
                return Optional.of(family);
            }
        }
        return Optional.empty();
    }
}

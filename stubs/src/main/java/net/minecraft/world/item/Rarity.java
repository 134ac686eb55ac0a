// Stand-in for the game's item rarity; the game is not served by any registry here.
package net.minecraft.world.item;

public enum Rarity {
    COMMON,
    UNCOMMON,
    RARE,
    EPIC
}

// Stand-in for the game's difficulty; the game is not served by any registry here.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL,
    EASY,
    NORMAL,
    HARD
}

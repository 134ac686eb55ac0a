// Stand-in for the game's chat colours; the game is not served by any registry here.
package net.minecraft;

public enum ChatFormatting {
    DARK_GREEN,
    DARK_PURPLE,
    GOLD,
    GRAY,
    BLUE,
    AQUA,
    LIGHT_PURPLE
}

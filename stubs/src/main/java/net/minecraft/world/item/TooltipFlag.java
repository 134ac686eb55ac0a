// Stand-in for the game's tooltip flag (normal or advanced); the game is not served by any registry here.
package net.minecraft.world.item;

public enum TooltipFlag {
    NORMAL,
    ADVANCED
}

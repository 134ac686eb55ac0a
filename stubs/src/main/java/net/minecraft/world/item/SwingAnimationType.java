// Stand-in for the game's swing animation kinds; the game is not served by any registry here.
package net.minecraft.world.item;

public enum SwingAnimationType {
    STAB
}

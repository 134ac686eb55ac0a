// Stand-in for the game's hands; the game is not served by any registry here.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}

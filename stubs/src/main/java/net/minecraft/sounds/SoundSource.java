// Stand-in for the game's sound categories; the game is not served by any registry here.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS,
    HOSTILE,
    PLAYERS
}

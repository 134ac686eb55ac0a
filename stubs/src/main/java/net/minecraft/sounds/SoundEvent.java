// Stand-in for the game's sound event; no sound is played here, the game is not served by any registry.
package net.minecraft.sounds;

public record SoundEvent(String name) {
}

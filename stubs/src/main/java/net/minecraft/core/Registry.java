// Stand-in for the game's Registry type, used here only to type registry keys; the game is not served here.
package net.minecraft.core;

public interface Registry<T> {
}

// Stand-in for one of the game's statistics (a stat type and its value); the game is not served here.
package net.minecraft.stats;

public record Stat<T>(StatType<T> type, T value) {
}

// Stand-in for the game's item data component type; the game is not served by any registry here.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
}

// Stand-in for the game's mob effect kind; the game is not served by any registry here.
package net.minecraft.world.effect;

public record MobEffect(String name) {
}

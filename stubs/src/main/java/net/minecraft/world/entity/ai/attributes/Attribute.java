// Stand-in for the game's entity attribute kind; the game is not served by any registry here.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String name) {
}

// Stand-in for the game's loaded advancement: its id and the names of its criteria; the game is not served by any registry here.
package net.minecraft.advancements;

import java.util.Set;

import net.minecraft.resources.Identifier;

public record AdvancementHolder(Identifier id, Set<String> criteria) {
}

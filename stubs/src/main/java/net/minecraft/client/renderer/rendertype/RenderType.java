// Stand-in for the game's RenderType: here only a named draw mode carrying its texture, since nothing is drawn to pixels; the game is not served by any registry here.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public record RenderType(String name, Identifier texture) {
}

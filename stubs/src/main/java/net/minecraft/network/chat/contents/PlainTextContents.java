// Stand-in for the game's literal chat contents; the game is not served by any registry here.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public record PlainTextContents(String text) implements ComponentContents {
}

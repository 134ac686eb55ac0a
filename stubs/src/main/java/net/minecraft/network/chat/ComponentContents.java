// Stand-in for the game's chat contents type; the game is not served by any registry here.
package net.minecraft.network.chat;

public interface ComponentContents {
}

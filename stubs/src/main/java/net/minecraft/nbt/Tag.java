// Stand-in for the game's NBT tag type; the game is not served by any registry here.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}

// Stand-in for the game's ItemLike (anything that stands for an item); the game is not served here.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}

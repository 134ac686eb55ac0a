// Stand-in for the game's inventory slot update packet; there is no client connection in the host; the game is not served by any registry here.
package net.minecraft.network.protocol.game;

import net.minecraft.world.item.ItemStack;

public record ClientboundSetPlayerInventoryPacket(int slot, ItemStack contents) {
}

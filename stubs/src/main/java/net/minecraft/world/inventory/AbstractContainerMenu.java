// Stand-in for the game's container menu: with no client watching, broadcasting changes has nothing to send.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    public void broadcastChanges() {
    }
}

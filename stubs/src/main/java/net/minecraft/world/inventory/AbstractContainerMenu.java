// Stand-in for the game's container menu: with no client watching, broadcasting changes has nothing to send; the game is not served by any registry here.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    public void broadcastChanges() {
    }
}

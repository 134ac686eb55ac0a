// Stand-in for the game's player inventory: 41 slots (0-35 main with 0-8 the hotbar, 36-39 armour from feet to head, 40 the offhand); the game is not served by any registry here.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.network.protocol.game.ClientboundSetPlayerInventoryPacket;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    private static final int MAIN_SIZE = 36;
    private static final int OFFHAND_SLOT = 40;

    private final ItemStack[] items = new ItemStack[41];
    private int selected;

    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    public int getSelectedSlot() {
        return selected;
    }

    /** Nothing is watching the container in the host, so a change needs no further work. */
    public void setChanged() {
    }

    public ClientboundSetPlayerInventoryPacket createInventoryUpdatePacket(int slot) {
        return new ClientboundSetPlayerInventoryPacket(slot, items[slot].copy());
    }

    /**
     * Tops up matching stacks (the selected slot, the offhand, then the main slots), then fills
     * empty main slots. The stack shrinks by what went in; true when all of it fitted.
     */
    public boolean add(ItemStack stack) {
        List<Integer> order = new ArrayList<>(List.of(selected, OFFHAND_SLOT));
        for (int slot = 0; slot < MAIN_SIZE; slot++) {
            order.add(slot);
        }
        for (int slot : order) {
            ItemStack existing = items[slot];
            if (stack.isEmpty() || existing.isEmpty() || !ItemStack.isSameItemSameComponents(existing, stack) || !existing.isStackable()) {
                continue;
            }
            int moved = Math.min(existing.getMaxStackSize() - existing.getCount(), stack.getCount());
            if (moved > 0) {
                existing.grow(moved);
                stack.shrink(moved);
            }
        }
        for (int slot = 0; slot < MAIN_SIZE && !stack.isEmpty(); slot++) {
            if (items[slot].isEmpty()) {
                items[slot] = stack.split(Math.min(stack.getCount(), stack.getMaxStackSize()));
            }
        }
        return stack.isEmpty();
    }

    /** Empties every slot and hands back what was in them, as a death does. */
    public List<ItemStack> removeAllItems() {
        List<ItemStack> removed = new ArrayList<>();
        for (int slot = 0; slot < items.length; slot++) {
            if (!items[slot].isEmpty()) {
                removed.add(items[slot]);
            }
            items[slot] = ItemStack.EMPTY;
        }
        return removed;
    }
}

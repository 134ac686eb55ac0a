// Stand-in for the game's per-player item cooldowns, keyed by item and counted down each tick; the game is not served by any registry here.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> remaining = new HashMap<>();

    public boolean isOnCooldown(ItemStack stack) {
        return remaining.getOrDefault(stack.getItem(), 0) > 0;
    }

    public void addCooldown(ItemStack stack, int ticks) {
        remaining.put(stack.getItem(), ticks);
    }

    public void tick() {
        remaining.replaceAll((item, ticks) -> ticks - 1);
        remaining.values().removeIf(ticks -> ticks <= 0);
    }
}

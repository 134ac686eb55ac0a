// Stand-in for the game's advancement triggers; no advancement of the host listens for item use, so the trigger has nothing to grant; the game is not served by any registry here.
package net.minecraft.advancements;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class CriteriaTriggers {
    public static final UsingItemTrigger USING_ITEM = new UsingItemTrigger();

    private CriteriaTriggers() {
    }

    public static final class UsingItemTrigger {
        public void trigger(ServerPlayer player, ItemStack stack) {
        }
    }
}

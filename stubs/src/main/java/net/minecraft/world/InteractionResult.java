// Stand-in for the game's use results; the game is not served by any registry here.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface InteractionResult {
    Success SUCCESS = new Success(false, null);
    Success SUCCESS_SERVER = new Success(true, null);
    Success CONSUME = new Success(true, null);
    Fail FAIL = new Fail();
    Pass PASS = new Pass();
    TryEmptyHandInteraction TRY_WITH_EMPTY_HAND = new TryEmptyHandInteraction();

    /** A success; transformedStack is what the used hand holds afterwards when the item turned into another. */
    record Success(boolean serverSide, ItemStack transformedStack) implements InteractionResult {
        public Success heldItemTransformedTo(ItemStack stack) {
            return new Success(serverSide, stack);
        }
    }

    record Fail() implements InteractionResult {
    }

    record Pass() implements InteractionResult {
    }

    record TryEmptyHandInteraction() implements InteractionResult {
    }
}

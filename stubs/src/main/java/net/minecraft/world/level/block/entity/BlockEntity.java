// Stand-in for the game's block entity; the game is not served by any registry here.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    public BlockEntity(BlockPos pos, BlockState state) {
    }

    /** Marks the block entity for saving; the host keeps it in memory, so there is nothing to mark. */
    public void setChanged() {
    }
}

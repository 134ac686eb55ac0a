// Stand-in for the game's Block; the game is not served by any registry here.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour {
    private final BlockState defaultState = new BlockState(this);

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    /** The block entity a newly set block of this kind gets; most blocks have none. */
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return null;
    }
}

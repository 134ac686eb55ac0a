// Stand-in for the game's block state (one state per block here); the game is not served by any registry.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean isAir() {
        return block.properties.isAir();
    }

    public boolean isSolid() {
        return !isAir();
    }

    public boolean liquid() {
        return false;
    }

    public boolean canBeReplaced() {
        return isAir();
    }

    /** Mobs may spawn on any solid block of the flat host world. */
    public boolean isValidSpawn(Level level, BlockPos pos, EntityType<?> type) {
        return isSolid();
    }

    public int getLightEmission() {
        return block.properties.lightEmission(this);
    }

    public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return block.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }
}

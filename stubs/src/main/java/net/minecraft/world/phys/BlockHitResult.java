// Stand-in for the game's block hit result: which block a player's use aims at; the game is not served here.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public record BlockHitResult(BlockPos getBlockPos) {
}

// Stand-in for the game's chunk position; the game is not served by any registry here.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public record ChunkPos(int x, int z) {
    public static ChunkPos containing(BlockPos pos) {
        return new ChunkPos(Math.floorDiv(pos.getX(), 16), Math.floorDiv(pos.getZ(), 16));
    }

    public int getMiddleBlockX() {
        return x * 16 + 8;
    }

    public int getMiddleBlockZ() {
        return z * 16 + 8;
    }

    public long pack() {
        return (x & 0xFFFFFFFFL) | ((z & 0xFFFFFFFFL) << 32);
    }
}

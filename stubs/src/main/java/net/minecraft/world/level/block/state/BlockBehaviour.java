// Stand-in for the game's block behaviour and block Properties; the game is not served by any registry here.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    /** Using the block with an item in hand; by default the game tries again as an empty-hand use. */
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                          InteractionHand hand, BlockHitResult hitResult) {
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    public static class Properties {
        private ToIntFunction<BlockState> lightEmission = state -> 0;
        private boolean air;

        public static Properties of() {
            return new Properties();
        }

        /** Map colours are only drawn on maps, which the host has none of. */
        public Properties mapColor(MapColor color) {
            return this;
        }

        /** Block sounds are not played by the host. */
        public Properties sound(SoundType soundType) {
            return this;
        }

        /** The host has no digging time or blast resistance, so neither is kept. */
        public Properties strength(float destroyTime, float explosionResistance) {
            return this;
        }

        public Properties lightLevel(ToIntFunction<BlockState> lightEmission) {
            this.lightEmission = lightEmission;
            return this;
        }

        /** The host drops no blocks, so the tool requirement is not kept. */
        public Properties requiresCorrectToolForDrops() {
            return this;
        }

        public Properties air() {
            this.air = true;
            return this;
        }

        boolean isAir() {
            return air;
        }

        int lightEmission(BlockState state) {
            return lightEmission.applyAsInt(state);
        }
    }
}

/*
 * Altar block that starts armament challenges. Both use paths, with or without an item, go to one
 * handler. On the server it picks a challenge tier, passes it to ArmamentAltarChallenges.tryStart
 * and returns that call's result. A block built as the final variant always asks for the final
 * tier; otherwise the held stack decides between the mid and low tiers.
 */
package com.valsalia.echorelics.block;

import com.valsalia.echorelics.mechanics.ArmamentAltarChallenges;
import com.valsalia.echorelics.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ArmamentAltarBlock extends Block {
    /**
     * Fixed at construction; when true the held item is ignored and the final tier is requested.
     */
    private final boolean finalVariant;

    public ArmamentAltarBlock(BlockBehaviour.Properties properties, boolean finalVariant) {
        super(properties);
        this.finalVariant = finalVariant;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack itemStack, BlockState state, Level level, BlockPos pos, Player player,
                                          InteractionHand hand, BlockHitResult hitResult) {
        return handleUse(level, pos, player, itemStack);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // An empty hand counts as no key item, so on a non-final altar this path always starts the
        // low tier.
        return handleUse(level, pos, player, ItemStack.EMPTY);
    }

    private InteractionResult handleUse(Level level, BlockPos pos, Player player, ItemStack heldStack) {
        // The client only reports success; all challenge logic runs on the server.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        if (player instanceof ServerPlayer serverPlayer && !player.isSpectator()) {
            if (finalVariant) {
                return ArmamentAltarChallenges.tryStart(serverPlayer, pos, ArmamentAltarChallenges.ChallengeTier.FINAL_ARMAMENT);
            }

            ArmamentAltarChallenges.ChallengeTier tier = isMidChallengeKeyItem(heldStack)
                    ? ArmamentAltarChallenges.ChallengeTier.MID_ARMAMENT
                    : ArmamentAltarChallenges.ChallengeTier.LOW_ARMAMENT;
            return ArmamentAltarChallenges.tryStart(serverPlayer, pos, tier);
        }
        // Spectators and any player that is not a ServerPlayer end up here and get FAIL.
        return InteractionResult.FAIL;
    }

    /**
     * True only for a non-empty stack of one of the two key items; the stack's count does not
     * matter.
     */
    private static boolean isMidChallengeKeyItem(ItemStack stack) {
        return !stack.isEmpty()
                && (stack.getItem() == ModItems.ECHO_CORE_FRAGMENT.get()
                || stack.getItem() == ModItems.ELITE_BADGE.get());
    }
}

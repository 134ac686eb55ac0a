package com.valsalia.echorelics.item;

import com.valsalia.echorelics.mechanics.NocturneEchoBosses;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Using a core summons the Nocturne Echo for its holder. Only a summon uses up the core; a refusal
 * keeps it, and the boss service has already told the player why.
 */
public class NocturneEchoCoreItem extends EchoTooltipItem {
    public NocturneEchoCoreItem(Properties properties, String tooltipKey) {
        super(properties, tooltipKey);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        if (!(player instanceof ServerPlayer serverPlayer) || !NocturneEchoBosses.trySummonWithCore(serverPlayer)) {
            return InteractionResult.FAIL;
        }
        stack.shrink(1);
        serverPlayer.awardStat(Stats.ITEM_USED.get(this));
        return InteractionResult.SUCCESS_SERVER;
    }
}

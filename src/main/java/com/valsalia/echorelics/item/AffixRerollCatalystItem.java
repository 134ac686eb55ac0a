/*
 * Handles using an affix reroll catalyst on the server. The client side only reports success, so
 * only the server decides whether a catalyst is spent. The server asks RewardEconomyService to
 * reroll a generated weapon, and it removes one catalyst and counts the use only when that call
 * returns true.
 */
package com.valsalia.echorelics.item;

import com.valsalia.echorelics.mechanics.EchoFeedback;
import com.valsalia.echorelics.mechanics.RewardEconomyService;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Using a catalyst rerolls one affix of the first generated weapon that can take a new one. Only a
 * successful reroll uses up the catalyst.
 */
public class AffixRerollCatalystItem extends EchoTooltipItem {
    public AffixRerollCatalystItem(Properties properties, String tooltipKey) {
        super(properties, tooltipKey);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client returns SUCCESS without touching the stack, so the shrink below happens once,
        // on the server.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        // Non-server players and spectators get FAIL before any weapon is looked at.
        if (!(player instanceof ServerPlayer serverPlayer) || player.isSpectator()) {
            return InteractionResult.FAIL;
        }
        // On a false return the catalyst stays in hand, and the player gets the reroll_nothing
        // message plus the EchoFeedback item cooldown.
        if (!RewardEconomyService.rerollFirstGeneratedWeapon(serverPlayer, level.getRandom())) {
            serverPlayer.sendSystemMessage(Component.translatable("message.echo_relics.reroll_nothing"));
            EchoFeedback.itemCooldown(serverPlayer);
            return InteractionResult.FAIL;
        }
        // Shrinking only after a true return keeps a failed attempt free.
        stack.shrink(1);
        serverPlayer.awardStat(Stats.ITEM_USED.get(this));
        return InteractionResult.SUCCESS_SERVER;
    }
}

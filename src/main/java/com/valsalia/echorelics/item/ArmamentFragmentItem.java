package com.valsalia.echorelics.item;

import com.valsalia.echorelics.mechanics.EchoFeedback;
import com.valsalia.echorelics.mechanics.RewardEconomyService;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Using a fragment salvages the first generated weapon in the inventory into fragments. The
 * fragment itself is not used up.
 */
public class ArmamentFragmentItem extends EchoTooltipItem {
    public ArmamentFragmentItem(Properties properties, String tooltipKey) {
        super(properties, tooltipKey);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        if (!(player instanceof ServerPlayer serverPlayer) || player.isSpectator()) {
            return InteractionResult.FAIL;
        }
        // The salvage consumes the weapon, hands out its outputs and sends weapon_salvaged itself.
        if (!RewardEconomyService.salvageFirstGeneratedWeapon(serverPlayer)) {
            serverPlayer.sendSystemMessage(Component.translatable("message.echo_relics.salvage_nothing"));
            EchoFeedback.itemCooldown(serverPlayer);
            return InteractionResult.FAIL;
        }
        serverPlayer.awardStat(Stats.ITEM_USED.get(this));
        return InteractionResult.SUCCESS_SERVER;
    }
}

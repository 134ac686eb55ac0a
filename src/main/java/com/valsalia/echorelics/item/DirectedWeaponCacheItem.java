/*
 * Opens a held directed cache on the server and swaps it for a weapon rolled for this item's
 * weapon family. use returns early on the client, fails for non-server or spectating players, and
 * stops with a message while the cache is on cooldown. Otherwise it asks RewardEconomyService for
 * the reward and puts it in the used hand. Any other caches from the same stack go to inventory or
 * the ground. Then it starts the cache cooldown and awards the stat, message, advancements and
 * feedback. The tooltip is one gray line, translated from the key given at construction.
 */
package com.valsalia.echorelics.item;

import com.valsalia.echorelics.config.EchoRelicsConfig;
import com.valsalia.echorelics.mechanics.EchoAdvancements;
import com.valsalia.echorelics.mechanics.EchoFeedback;
import com.valsalia.echorelics.mechanics.RewardEconomyService;
import com.valsalia.echorelics.mechanics.WeaponFamily;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

public class DirectedWeaponCacheItem extends Item {
    /**
     * Weapon family passed to RewardEconomyService.rollDirectedCacheReward, so every cache built
     * with it rolls from that family.
     */
    private final WeaponFamily family;
    private final String tooltipKey;

    public DirectedWeaponCacheItem(Properties properties, WeaponFamily family, String tooltipKey) {
        super(properties);
        this.family = family;
        this.tooltipKey = tooltipKey;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // The client reports success without rolling; the reward, cooldown and stack changes
        // happen only in the server pass below.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        if (!(player instanceof ServerPlayer serverPlayer) || player.isSpectator()) {
            return InteractionResult.FAIL;
        }

        // A cooling-down cache is left untouched and the call still returns SUCCESS_SERVER, after
        // the cooldown message and feedback.
        if (serverPlayer.getCooldowns().isOnCooldown(stack)) {
            serverPlayer.sendSystemMessage(Component.translatable("message.echo_relics.item_cooldown"));
            EchoFeedback.itemCooldown(serverPlayer);
            return InteractionResult.SUCCESS_SERVER;
        }

        ItemStack reward = RewardEconomyService.rollDirectedCacheReward(family, serverPlayer, level.getRandom());
        // Both copies are taken before setCount(0) empties the held stack, since an empty stack keys
        // no cooldown and has no count left to hand back. For a stack of 3, two caches go to
        // inventory or the ground.
        ItemStack cooldownStack = stack.copyWithCount(1);
        ItemStack remainingCaches = stack.copy();
        remainingCaches.shrink(1);

        // The held stack is emptied before the reward is placed, so the hand holds only the reward
        // and the leftover caches exist only in remainingCaches.
        stack.setCount(0);
        // A copy goes into the hand while the original reward stays available for the message,
        // advancement checks and returned result below.
        serverPlayer.setItemInHand(hand, reward.copy());
        if (!remainingCaches.isEmpty()) {
            RewardEconomyService.giveOrDrop(serverPlayer, remainingCaches);
        }
        serverPlayer.getCooldowns().addCooldown(cooldownStack, EchoRelicsConfig.CACHE_COOLDOWN_TICKS);
        serverPlayer.awardStat(Stats.ITEM_USED.get(this));
        serverPlayer.sendSystemMessage(Component.translatable("message.echo_relics.directed_weapon_cache_opened", reward.getItemName()));
        EchoAdvancements.awardGeneratedWeaponMilestones(serverPlayer, reward);
        EchoAdvancements.award(serverPlayer, "directed_exchange");
        EchoFeedback.cacheOpened(serverPlayer, true);
        // Reports that the held item became the reward, matching what was just put in the hand.
        return InteractionResult.SUCCESS_SERVER.heldItemTransformedTo(reward);
    }

    @Override
    public void appendHoverText(ItemStack itemStack, TooltipContext context, TooltipDisplay display, Consumer<Component> builder, TooltipFlag tooltipFlag) {
        builder.accept(Component.translatable(tooltipKey).withStyle(ChatFormatting.GRAY));
    }
}

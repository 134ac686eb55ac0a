/*
 * Altar block that rerolls an awakened player's talent on the server. Both use paths share one
 * handler that checks, in order, awakening, the per-player cooldown stored in EchoTalentData, and
 * the material cost. It then rolls a new talent using the pity counter. Only a result that differs
 * from the current talent charges the materials, stores the new talent and sets the next cooldown.
 * Each failed check sends a message and fail feedback but still returns SUCCESS_SERVER.
 */
package com.valsalia.echorelics.block;

import com.valsalia.echorelics.config.EchoRelicsConfig;
import com.valsalia.echorelics.mechanics.EchoAdvancements;
import com.valsalia.echorelics.mechanics.EchoFeedback;
import com.valsalia.echorelics.registry.ModItems;
import com.valsalia.echorelics.talent.EchoTalent;
import com.valsalia.echorelics.talent.EchoTalentData;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * 回响祭坛。
 *
 * <p>消耗“觉醒粉尘 + 回响锭”，为已觉醒的玩家把当前天赋重随为另一项天赋，并累计保底次数。</p>
 */
public class EchoAltarBlock extends Block {
    public EchoAltarBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack itemStack, BlockState state, Level level, BlockPos pos, Player player,
                                          InteractionHand hand, BlockHitResult hitResult) {
        return handleAltarUse(level, player);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        return handleAltarUse(level, player);
    }

    /**
     * Returns SUCCESS on the client with no side effects; on the server, spectators and players
     * that are not ServerPlayers fall through to FAIL.
     */
    private InteractionResult handleAltarUse(Level level, Player player) {
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        if (player instanceof ServerPlayer serverPlayer && !player.isSpectator()) {
            EchoTalent currentTalent = EchoTalentData.getTalent(serverPlayer);
            // The player needs both a stored talent and the awakened flag; missing either one
            // stops here, before any cost or cooldown check.
            if (currentTalent == null || !EchoTalentData.isAwakened(serverPlayer)) {
                serverPlayer.sendSystemMessage(Component.translatable("message.echo_relics.altar_not_awakened"));
                EchoFeedback.altarFail(serverPlayer);
                return InteractionResult.SUCCESS_SERVER;
            }
            long now = level.getGameTime();
            long cooldownUntil = EchoTalentData.getAltarCooldownUntil(serverPlayer);
            if (cooldownUntil > now) {
                // Remaining ticks are rounded up to whole seconds at 20 ticks per second: 21 ticks
                // left gives (21 + 19) / 20 = 2, and 1 tick gives 1.
                long remainingSeconds = Math.max(1L, (cooldownUntil - now + 19L) / 20L);
                serverPlayer.sendSystemMessage(Component.translatable("message.echo_relics.altar_cooldown", remainingSeconds));
                EchoFeedback.altarFail(serverPlayer);
                return InteractionResult.SUCCESS_SERVER;
            }

            // 创造模式提供调试入口：只要当前已经觉醒，就可以直接开坛重随而不消耗材料；
            // 非创造模式必须持有重随材料。
            boolean creativeDebug = serverPlayer.isCreative();
            if (!creativeDebug && !hasRerollMaterials(serverPlayer)) {
                serverPlayer.sendSystemMessage(Component.translatable("message.echo_relics.altar_missing_materials"));
                EchoFeedback.altarFail(serverPlayer);
                return InteractionResult.SUCCESS_SERVER;
            }

            // 重随保底只在非创造模式累计：创造调试入口始终按保底次数 0 计算。
            int pityCounter = creativeDebug ? 0 : EchoTalentData.getPityCounter(serverPlayer);
            // The roll gets the current talent and the pity counter; the result carries the chosen
            // talent and a flag saying whether pity triggered.
            EchoTalent.RerollResult rerollResult = EchoTalent.rollForReroll(level.getRandom(), currentTalent, pityCounter);
            EchoTalent nextTalent = rerollResult.talent();
            // Rolling the same talent costs nothing and leaves the cooldown untouched, so the
            // player can try again at once.
            if (nextTalent == currentTalent) {
                serverPlayer.sendSystemMessage(Component.translatable("message.echo_relics.altar_unchanged_protection"));
                EchoFeedback.altarFail(serverPlayer);
                return InteractionResult.SUCCESS_SERVER;
            }

            // 只有确定会产生“另一项天赋”后才消耗材料，避免随机到原词条时把玩家材料白白扣掉。
            if (!creativeDebug) {
                consumeRerollMaterials(serverPlayer);
            } else {
                serverPlayer.sendSystemMessage(Component.translatable("message.echo_relics.altar_creative_debug"));
            }
            // The third argument is false only on the creative path, the same condition that
            // pinned the pity counter to 0 above.
            EchoTalentData.reroll(serverPlayer, nextTalent, !creativeDebug);
            // The cooldown is stored as an absolute game time, so the next use compares it
            // directly against getGameTime.
            EchoTalentData.setAltarCooldownUntil(serverPlayer, now + EchoRelicsConfig.ALTAR_COOLDOWN_TICKS);
            serverPlayer.sendSystemMessage(Component.translatable("message.echo_relics.altar_success_with_rarity",
                    Component.translatable(nextTalent.nameKey()),
                    Component.translatable(nextTalent.rarity().translationKey())));
            // A pity hit gets its own message and advancement. Otherwise, outside creative mode
            // and when the new rarity is below epic, the player sees the counter, read after the
            // reroll, against TALENT_PITY_THRESHOLD.
            if (rerollResult.pityTriggered()) {
                serverPlayer.sendSystemMessage(Component.translatable("message.echo_relics.pity_triggered"));
                EchoAdvancements.award(serverPlayer, "pity_triggered");
            } else if (!creativeDebug && !nextTalent.rarity().isEpicOrBetter()) {
                serverPlayer.sendSystemMessage(Component.translatable(
                        "message.echo_relics.pity_nearing",
                        EchoTalentData.getPityCounter(serverPlayer),
                        EchoRelicsConfig.TALENT_PITY_THRESHOLD));
            }
            EchoFeedback.altarReroll(serverPlayer);
            // Reached only after a successful reroll, including on the creative debug path.
            EchoAdvancements.award(serverPlayer, "first_altar_reroll");
            return InteractionResult.SUCCESS_SERVER;
        }
        return InteractionResult.FAIL;
    }

    /**
     * Both costs are checked against totals summed over all slots, so the materials may be split
     * across several stacks.
     */
    private static boolean hasRerollMaterials(ServerPlayer player) {
        return countItem(player, ModItems.AWAKENING_DUST.get()) >= EchoRelicsConfig.ALTAR_COST_AWAKENING_DUST
                && countItem(player, ModItems.ECHO_INGOT.get()) >= EchoRelicsConfig.ALTAR_COST_ECHO_INGOT;
    }

    private static void consumeRerollMaterials(ServerPlayer player) {
        consumeItem(player, ModItems.AWAKENING_DUST.get(), EchoRelicsConfig.ALTAR_COST_AWAKENING_DUST);
        consumeItem(player, ModItems.ECHO_INGOT.get(), EchoRelicsConfig.ALTAR_COST_ECHO_INGOT);
    }

    /**
     * Sums the counts of every non-empty stack whose item is the same instance as the argument;
     * returns 0 if there are none.
     */
    public static int countItem(ServerPlayer player, Item item) {
        Inventory inventory = player.getInventory();
        int count = 0;
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (!stack.isEmpty() && stack.getItem() == item) {
                count += stack.getCount();
            }
        }
        return count;
    }

    /**
     * Takes from slots in index order until the count is met. If fewer items exist, it takes what
     * it finds without failing. Callers check the counts first (hasRerollMaterials here).
     */
    public static void consumeItem(ServerPlayer player, Item item, int count) {
        Inventory inventory = player.getInventory();
        int remaining = count;
        // Stops as soon as the requested count is taken; a count of 0 or less takes nothing.
        // Example: needing 3 with stacks of 2 and then 5 takes 2, then 1, leaving 4.
        for (int slot = 0; slot < inventory.getContainerSize() && remaining > 0; slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (!stack.isEmpty() && stack.getItem() == item) {
                int taken = Math.min(remaining, stack.getCount());
                stack.shrink(taken);
                remaining -= taken;
            }
        }
        inventory.setChanged();
    }
}

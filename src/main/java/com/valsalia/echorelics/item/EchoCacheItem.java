/*
 * Cache item that, when used, rolls one weighted reward from its Tier table and gives it to the
 * player. use rejects empty stacks, spectators and caches on cooldown, then asks the tier for a
 * roll. For non-rare results, a talent check may replace the roll with one drawn only from rare
 * entries. After a good roll it starts the cooldown and consumes one cache. If that was the last
 * cache, a server player gets the reward through the hand-aware RewardEconomyService call and the
 * result reports the held item turning into the reward. Otherwise the reward goes to inventory or
 * the ground. Stats, chat messages, feedback, the tier's open advancement and, for rare results,
 * the rare-reward advancement follow.
 */
package com.valsalia.echorelics.item;

import com.valsalia.echorelics.config.EchoRelicsConfig;
import com.valsalia.echorelics.mechanics.EchoAdvancements;
import com.valsalia.echorelics.mechanics.EchoFeedback;
import com.valsalia.echorelics.mechanics.EchoWeaponProgression;
import com.valsalia.echorelics.mechanics.ReinforcedWeaponEntry;
import com.valsalia.echorelics.mechanics.RewardEconomyService;
import com.valsalia.echorelics.mechanics.TalentEffectService;
import com.valsalia.echorelics.mechanics.WeaponRarity;
import com.valsalia.echorelics.registry.ModItems;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

public class EchoCacheItem extends Item {
    /**
     * Translation key for the single gray tooltip line.
     */
    private final String tooltipKey;
    /**
     * Selects the reward table, feedback strength and open advancement for this cache.
     */
    private final Tier tier;

    public EchoCacheItem(Properties properties, String tooltipKey, Tier tier) {
        super(properties);
        this.tooltipKey = tooltipKey;
        this.tier = tier;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Checked before the side test, so an empty hand fails on both client and server.
        if (stack.isEmpty()) {
            return InteractionResult.FAIL;
        }

        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        // Spectators get the failure message and cooldown feedback, and nothing is consumed.
        if (player.isSpectator()) {
            player.sendSystemMessage(Component.translatable("message.echo_relics.cache_fail"));
            EchoFeedback.itemCooldown(player);
            return InteractionResult.FAIL;
        }

        // A cache on cooldown is refused with FAIL, and the stack and cooldown are left as they
        // are.
        if (player.getCooldowns().isOnCooldown(stack)) {
            player.sendSystemMessage(Component.translatable("message.echo_relics.item_cooldown"));
            EchoFeedback.itemCooldown(player);
            return InteractionResult.FAIL;
        }

        // The player is passed in so the talent service can decide on a rare-only reroll.
        RewardRoll rewardRoll = tier.rollReward(level.getRandom(), player);
        ItemStack reward = rewardRoll.stack();
        // An empty roll happens when the table's total weight is zero or less, or an item supplier
        // gives nothing. It returns before any cooldown or consumption, so the cache is kept.
        if (reward.isEmpty()) {
            player.sendSystemMessage(Component.translatable("message.echo_relics.cache_fail"));
            return InteractionResult.FAIL;
        }

        // This copy is taken before the stack shrinks or empties, because the cooldown below
        // is keyed on the item and an emptied stack no longer carries it.
        ItemStack cooldownStack = stack.copyWithCount(1);
        // True for a count of 1 or less; it picks the branch below and the shape of the returned
        // result.
        boolean consumesLastCache = stack.getCount() <= 1;

        // The cooldown starts before the stack is changed, using the single-item copy taken above.
        player.getCooldowns().addCooldown(cooldownStack, EchoRelicsConfig.CACHE_COOLDOWN_TICKS);
        // Only a server player's last cache takes this path. A non-server player's last cache goes
        // through shrink and the local helper, yet the return below still reports a transformed
        // held item.
        if (consumesLastCache && player instanceof ServerPlayer serverPlayer) {
            stack.setCount(0);
            RewardEconomyService.giveOrDrop(serverPlayer, hand, reward);
        } else {
            stack.shrink(1);
            giveOrDrop(player, reward);
        }
        player.awardStat(Stats.ITEM_USED.get(this));
        player.sendSystemMessage(Component.translatable("message.echo_relics.cache_opened"));
        // Reads the reward's count after delivery. This is why the local giveOrDrop hands on a
        // copy: inventory insertion can shrink the stack it is given.
        player.sendSystemMessage(Component.translatable("message.echo_relics.cache_reward", reward.getCount(), reward.getItemName()));
        // FAINT passes false, and DEEP, BOSS and FINAL pass true.
        EchoFeedback.cacheOpened(player, tier.hasDeepFeedback());

        if (player instanceof ServerPlayer serverPlayer) {
            EchoAdvancements.award(serverPlayer, tier.openAdvancementPath());
            if (rewardRoll.rare()) {
                EchoAdvancements.award(serverPlayer, "obtain_rare_cache_reward");
            }
        }
        // When the last cache is used, the held item is reported as becoming the reward; otherwise
        // the cache stack stays in hand, one smaller.
        return consumesLastCache ? InteractionResult.SUCCESS_SERVER.heldItemTransformedTo(reward) : InteractionResult.SUCCESS_SERVER;
    }

    /**
     * Delivers a copy of the reward, so the caller's stack keeps its count for later messages.
     * Server players go through RewardEconomyService. Other players try inventory insertion, and
     * any part left in the copy is dropped.
     */
    private static void giveOrDrop(Player player, ItemStack reward) {
        ItemStack remaining = reward.copy();
        if (player instanceof ServerPlayer serverPlayer) {
            RewardEconomyService.giveOrDrop(serverPlayer, remaining);
            return;
        }

        if (!player.addItem(remaining) && !remaining.isEmpty()) {
            player.drop(remaining, false);
        }
    }

    @Override
    public void appendHoverText(ItemStack itemStack, TooltipContext context, TooltipDisplay display, Consumer<Component> builder, TooltipFlag tooltipFlag) {
        builder.accept(Component.translatable(tooltipKey).withStyle(ChatFormatting.GRAY));
    }

    /**
     * One row of a tier table. The factory makes a fresh stack for each roll. The weight is the
     * entry's share in the weighted pick. The rare flag decides whether the entry joins rare-only
     * rerolls and whether it earns the rare-reward advancement.
     */
    private record RewardEntry(Function<RandomSource, ItemStack> factory, int weight, boolean rare) {
        /**
         * Builds an entry for a plain item with a count drawn evenly from minCount to maxCount,
         * both included.
         */
        private RewardEntry(Supplier<Item> item, int minCount, int maxCount, int weight, boolean rare) {
            this(random -> createItemStack(item, minCount, maxCount, random), weight, rare);
        }

        /**
         * Weapon entries are always rare, and each roll picks a random reinforced weapon of the
         * given rarity.
         */
        private static RewardEntry weapon(WeaponRarity rarity, int weight) {
            return new RewardEntry(random -> EchoWeaponProgression.createReinforcedWeaponStack(ReinforcedWeaponEntry.randomForRarity(rarity, random)), weight, true);
        }

        /**
         * Like weapon, but it draws from the T4 relic pool instead of a rarity.
         */
        private static RewardEntry t4Weapon(int weight) {
            return new RewardEntry(random -> EchoWeaponProgression.createReinforcedWeaponStack(ReinforcedWeaponEntry.randomT4Relic(random)), weight, true);
        }

        /**
         * An entry with weight zero or less yields an empty stack even if it is chosen directly.
         */
        private ItemStack create(RandomSource random) {
            if (weight <= 0) {
                return ItemStack.EMPTY;
            }
            return factory.apply(random);
        }

        private static ItemStack createItemStack(Supplier<Item> item, int minCount, int maxCount, RandomSource random) {
            Item itemValue = item.get();
            // A null item, a non-positive minimum or a reversed range yields EMPTY, which makes
            // use fail with the cache_fail message.
            if (itemValue == null || minCount <= 0 || maxCount < minCount) {
                return ItemStack.EMPTY;
            }

            // Example: min 3, max 4 gives nextInt(2), that is 0 or 1, so the count is 3 or 4.
            int count = minCount + random.nextInt(maxCount - minCount + 1);
            // Capped at 64 so a large configured range never builds an oversized stack.
            return new ItemStack(itemValue, Math.min(count, 64));
        }
    }

    /**
     * The rolled stack plus whether its entry was marked rare.
     */
    private record RewardRoll(ItemStack stack, boolean rare) {
    }

    /**
     * Each constant lists its reward entries in pick order, with weights read from
     * EchoRelicsConfig. The weights are copied into the entries when the enum first loads, so the
     * tables keep those values from then on.
     */
    public enum Tier {
        FAINT(false,
                new RewardEntry(ModItems.ECHO_SHARD::get, 1, 2, EchoRelicsConfig.CACHE_FAINT_ECHO_SHARD_WEIGHT, false),
                new RewardEntry(ModItems.AWAKENING_DUST::get, 1, 1, EchoRelicsConfig.CACHE_FAINT_AWAKENING_DUST_WEIGHT, false),
                new RewardEntry(ModItems.ECHO_INGOT::get, 1, 1, EchoRelicsConfig.CACHE_FAINT_ECHO_INGOT_WEIGHT, true),
                new RewardEntry(ModItems.RESONANT_BONE::get, 1, 1, EchoRelicsConfig.CACHE_FAINT_RESONANT_BONE_WEIGHT, false),
                new RewardEntry(ModItems.ECLIPSED_GUNPOWDER::get, 1, 1, EchoRelicsConfig.CACHE_FAINT_ECLIPSED_GUNPOWDER_WEIGHT, false),
                new RewardEntry(ModItems.AWAKENING_DUST::get, 2, 2, EchoRelicsConfig.CACHE_FAINT_RARE_AWAKENING_DUST_WEIGHT, true),
                new RewardEntry(ModItems.WEAPON_CACHE_TOKEN::get, 1, 1, EchoRelicsConfig.CACHE_FAINT_WEAPON_CACHE_TOKEN_WEIGHT, true)),
        DEEP(true,
                new RewardEntry(ModItems.AWAKENING_DUST::get, 2, 2, EchoRelicsConfig.CACHE_DEEP_AWAKENING_DUST_WEIGHT, false),
                new RewardEntry(ModItems.ECHO_INGOT::get, 1, 2, EchoRelicsConfig.CACHE_DEEP_ECHO_INGOT_WEIGHT, false),
                new RewardEntry(ModItems.ECHO_SHARD::get, 3, 4, EchoRelicsConfig.CACHE_DEEP_ECHO_SHARD_WEIGHT, false),
                new RewardEntry(ModItems.RESONANT_BONE::get, 1, 2, EchoRelicsConfig.CACHE_DEEP_RESONANT_BONE_WEIGHT, false),
                new RewardEntry(ModItems.ECLIPSED_GUNPOWDER::get, 1, 2, EchoRelicsConfig.CACHE_DEEP_ECLIPSED_GUNPOWDER_WEIGHT, false),
                new RewardEntry(ModItems.AWAKENING_DUST::get, 3, 3, EchoRelicsConfig.CACHE_DEEP_RARE_AWAKENING_DUST_WEIGHT, true),
                new RewardEntry(ModItems.ECHO_INGOT::get, 3, 3, EchoRelicsConfig.CACHE_DEEP_RARE_ECHO_INGOT_WEIGHT, true),
                new RewardEntry(ModItems.ARMAMENT_FRAGMENT::get, 1, 2, EchoRelicsConfig.CACHE_DEEP_ARMAMENT_FRAGMENT_WEIGHT, true),
                new RewardEntry(ModItems.WEAPON_CACHE_TOKEN::get, 1, 1, EchoRelicsConfig.CACHE_DEEP_WEAPON_CACHE_TOKEN_WEIGHT, true)),
        BOSS(true,
                new RewardEntry(ModItems.AWAKENING_DUST::get, 3, 4, EchoRelicsConfig.CACHE_BOSS_AWAKENING_DUST_WEIGHT, false),
                new RewardEntry(ModItems.ECHO_INGOT::get, 3, 4, EchoRelicsConfig.CACHE_BOSS_ECHO_INGOT_WEIGHT, false),
                new RewardEntry(ModItems.ECHO_SHARD::get, 5, 7, EchoRelicsConfig.CACHE_BOSS_ECHO_SHARD_WEIGHT, false),
                new RewardEntry(ModItems.RESONANT_BONE::get, 2, 3, EchoRelicsConfig.CACHE_BOSS_RESONANT_BONE_WEIGHT, false),
                new RewardEntry(ModItems.ECLIPSED_GUNPOWDER::get, 2, 3, EchoRelicsConfig.CACHE_BOSS_ECLIPSED_GUNPOWDER_WEIGHT, false),
                new RewardEntry(ModItems.ARMAMENT_FRAGMENT::get, 2, 4, EchoRelicsConfig.CACHE_BOSS_ARMAMENT_FRAGMENT_WEIGHT, true),
                new RewardEntry(ModItems.WEAPON_CACHE_TOKEN::get, 1, 2, EchoRelicsConfig.CACHE_BOSS_WEAPON_CACHE_TOKEN_WEIGHT, true),
                new RewardEntry(ModItems.REFINED_WEAPON_TOKEN::get, 1, 1, EchoRelicsConfig.CACHE_BOSS_REFINED_WEAPON_TOKEN_WEIGHT, true),
                new RewardEntry(ModItems.RESONANT_WEAPON_TOKEN::get, 1, 1, EchoRelicsConfig.CACHE_BOSS_RESONANT_WEAPON_TOKEN_WEIGHT, true),
                RewardEntry.weapon(WeaponRarity.REFINED, EchoRelicsConfig.CACHE_BOSS_REFINED_WEAPON_WEIGHT),
                RewardEntry.weapon(WeaponRarity.RESONANT, EchoRelicsConfig.CACHE_BOSS_RESONANT_WEAPON_WEIGHT)),
        FINAL(true,
                new RewardEntry(ModItems.AWAKENING_DUST::get, 5, 7, EchoRelicsConfig.CACHE_FINAL_AWAKENING_DUST_WEIGHT, false),
                new RewardEntry(ModItems.ECHO_INGOT::get, 6, 8, EchoRelicsConfig.CACHE_FINAL_ECHO_INGOT_WEIGHT, false),
                new RewardEntry(ModItems.ECHO_SHARD::get, 8, 10, EchoRelicsConfig.CACHE_FINAL_ECHO_SHARD_WEIGHT, false),
                new RewardEntry(ModItems.RESONANT_BONE::get, 3, 4, EchoRelicsConfig.CACHE_FINAL_RESONANT_BONE_WEIGHT, false),
                new RewardEntry(ModItems.ECLIPSED_GUNPOWDER::get, 3, 4, EchoRelicsConfig.CACHE_FINAL_ECLIPSED_GUNPOWDER_WEIGHT, false),
                new RewardEntry(ModItems.ARMAMENT_FRAGMENT::get, 4, 6, EchoRelicsConfig.CACHE_FINAL_ARMAMENT_FRAGMENT_WEIGHT, false),
                new RewardEntry(ModItems.WEAPON_CACHE_TOKEN::get, 2, 3, EchoRelicsConfig.CACHE_FINAL_WEAPON_CACHE_TOKEN_WEIGHT, true),
                new RewardEntry(ModItems.REFINED_WEAPON_TOKEN::get, 1, 2, EchoRelicsConfig.CACHE_FINAL_REFINED_WEAPON_TOKEN_WEIGHT, true),
                new RewardEntry(ModItems.RESONANT_WEAPON_TOKEN::get, 1, 1, EchoRelicsConfig.CACHE_FINAL_RESONANT_WEAPON_TOKEN_WEIGHT, true),
                new RewardEntry(ModItems.NAMED_RELIC_SHARD::get, 1, 2, EchoRelicsConfig.CACHE_FINAL_NAMED_RELIC_SHARD_WEIGHT, true),
                new RewardEntry(ModItems.FINAL_ECHO_THREAD::get, 1, 2, EchoRelicsConfig.CACHE_FINAL_ECHO_THREAD_WEIGHT, true),
                RewardEntry.weapon(WeaponRarity.RESONANT, EchoRelicsConfig.CACHE_FINAL_RESONANT_WEAPON_WEIGHT),
                RewardEntry.weapon(WeaponRarity.AWAKENED, EchoRelicsConfig.CACHE_FINAL_AWAKENED_WEAPON_WEIGHT),
                RewardEntry.t4Weapon(EchoRelicsConfig.CACHE_FINAL_T4_WEAPON_WEIGHT));

        private final boolean deepFeedback;
        private final RewardEntry[] rewards;

        Tier(boolean deepFeedback, RewardEntry... rewards) {
            this.deepFeedback = deepFeedback;
            this.rewards = rewards;
        }

        private boolean hasDeepFeedback() {
            return deepFeedback;
        }

        /**
         * The switch covers all four constants with no default, so a new tier will not compile
         * until it gets an advancement path here.
         */
        private String openAdvancementPath() {
            return switch (this) {
                case FAINT -> "open_faint_cache";
                case DEEP -> "open_deep_cache";
                case BOSS -> "open_boss_cache";
                case FINAL -> "open_final_cache";
            };
        }

        /**
         * An empty first roll is returned as is. A non-rare roll may be replaced by a rare-only
         * roll if the talent check passes. The replacement counts, and the talent is notified,
         * only when that second roll is not empty; otherwise the first roll stands. Both rolls
         * draw from the same random source.
         */
        private RewardRoll rollReward(RandomSource random, Player player) {
            RewardRoll roll = rollReward(random, false);
            if (roll.stack().isEmpty()) {
                return roll;
            }
            if (!roll.rare() && TalentEffectService.shouldUseStrongLuckCacheReroll(player, this, false, random)) {
                RewardRoll rareRoll = rollReward(random, true);
                if (!rareRoll.stack().isEmpty()) {
                    TalentEffectService.onStrongLuckCacheReroll(player);
                    return rareRoll;
                }
            }
            return roll;
        }

        /**
         * Weighted pick with a single random draw. Example: weights 5, 3 and 2 total 10, and
         * nextInt gives 0 to 9. A draw of 6 becomes 1 after the first entry and -2 after the
         * second, so the second entry wins. With rareOnly set, non-rare entries are left out of
         * both the total and the walk.
         */
        private RewardRoll rollReward(RandomSource random, boolean rareOnly) {
            int totalWeight = 0;
            for (RewardEntry reward : rewards) {
                if (!rareOnly || reward.rare()) {
                    totalWeight += reward.weight();
                }
            }
            // No positive total means nothing can be picked. This also keeps nextInt from
            // receiving a bound of zero or less, which it does not accept.
            if (totalWeight <= 0) {
                return new RewardRoll(ItemStack.EMPTY, false);
            }

            int roll = random.nextInt(totalWeight);
            for (RewardEntry reward : rewards) {
                if (rareOnly && !reward.rare()) {
                    continue;
                }
                roll -= reward.weight();
                if (roll < 0) {
                    return new RewardRoll(reward.create(random), reward.rare());
                }
            }
            // Reached only if the walk ends without the remainder dropping below zero; the result
            // is an empty, non-rare roll.
            return new RewardRoll(ItemStack.EMPTY, false);
        }
    }
}

/*
 * Turns armament altar challenge outcomes into item rewards and delivers items to a player. A
 * victory roll builds fixed fragment rewards from a per-tier profile, then adds up to two
 * independent bonus rolls, a direct weapon and a cache, whose chances are raised by a talent bias.
 * A per-tier dry-streak counter kept in the player's persistent data guarantees a cache after
 * enough bonus-less wins. Salvage and reroll act on the first generated weapon found in the
 * inventory. Delivery merges into matching stacks first, then fills empty slots, then drops the
 * rest at the player.
 */
package com.valsalia.echorelics.mechanics;

import com.valsalia.echorelics.config.EchoRelicsConfig;
import com.valsalia.echorelics.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public final class RewardEconomyService {
    /**
     * Both keys address the sub-tag under the player's "echo_relics" data that holds this class's
     * counters.
     */
    private static final String KEY_REWARD_ECONOMY = "rewardEconomy";
    /**
     * This is a prefix only; each tier gets its own counter named "<prefix>.<tier id>".
     */
    private static final String KEY_ARMAMENT_BONUS_DRY_STREAK = "armamentBonusDryStreak";

    private RewardEconomyService() {
    }

    public static List<ItemStack> rollArmamentVictoryRewards(
            ArmamentAltarChallenges.ChallengeTier tier,
            ServerPlayer player,
            RandomSource random
    ) {
        // The bias shifts each bonus chance up by a config step per point, and Math.min caps the
        // result at the denominator. For example, a base of 20 with bias 2 and step 5 gives 30 out
        // of the denominator.
        RewardProfile profile = RewardProfile.forTier(tier);
        int bias = TalentEffectService.armamentRewardQualityBias(player);
        int directChance = Math.min(EchoRelicsConfig.CHANCE_PERCENT_DENOMINATOR,
                profile.directWeaponChance() + (bias * EchoRelicsConfig.ARMAMENT_DIRECT_CHANCE_BIAS_STEP));
        int cacheChance = Math.min(EchoRelicsConfig.CHANCE_PERCENT_DENOMINATOR,
                profile.cacheChance() + (bias * EchoRelicsConfig.ARMAMENT_CACHE_CHANCE_BIAS_STEP));
        List<ItemStack> rewards = new ArrayList<>();
        // Armament fragments are always included, while echo core fragments and relic shards are
        // added only when the tier's profile gives a positive count.
        rewards.add(new ItemStack(ModItems.ARMAMENT_FRAGMENT.get(), profile.armamentFragments()));
        if (profile.echoCoreFragments() > 0) {
            rewards.add(new ItemStack(ModItems.ECHO_CORE_FRAGMENT.get(), profile.echoCoreFragments()));
        }
        if (profile.namedRelicShards() > 0) {
            rewards.add(new ItemStack(ModItems.NAMED_RELIC_SHARD.get(), profile.namedRelicShards()));
        }
        // The two bonuses use separate rolls, so a win can grant a direct weapon, a cache, both or
        // neither.
        boolean directBonus = random.nextInt(EchoRelicsConfig.CHANCE_PERCENT_DENOMINATOR) < directChance;
        boolean cacheBonus = random.nextInt(EchoRelicsConfig.CHANCE_PERCENT_DENOMINATOR) < cacheChance;
        if (directBonus) {
            rewards.add(rollDirectWeapon(profile.weaponRarity(), random));
        }
        if (cacheBonus) {
            rewards.add(rollCorrespondingCache(tier, random));
        }
        // Runs after the bonus rolls because the pity counter resets when either bonus hit, and it
        // may append a cache only when both missed.
        applyArmamentBonusPity(tier, player, random, rewards, directBonus || cacheBonus);
        return List.copyOf(rewards);
    }

    /**
     * High and final tiers give EMPTY on failure, which giveOrDrop ignores, so those failures
     * deliver nothing.
     */
    public static ItemStack rollArmamentFailureReward(ArmamentAltarChallenges.ChallengeTier tier) {
        return switch (tier) {
            case LOW_ARMAMENT -> new ItemStack(ModItems.ECHO_SHARD.get());
            case MID_ARMAMENT -> new ItemStack(ModItems.ARMAMENT_FRAGMENT.get());
            case HIGH_ARMAMENT, FINAL_ARMAMENT -> ItemStack.EMPTY;
        };
    }

    public static ItemStack rollDirectedCacheReward(WeaponFamily family, ServerPlayer player, RandomSource random) {
        int bias = TalentEffectService.armamentRewardQualityBias(player);
        // Gives RESONANT when the roll is below the config chance plus two points per bias point,
        // and REFINED otherwise.
        WeaponRarity rarity = random.nextInt(EchoRelicsConfig.CHANCE_PERCENT_DENOMINATOR)
                < (EchoRelicsConfig.DIRECTED_CACHE_RESONANT_CHANCE_PERCENT + bias * 2)
                ? WeaponRarity.RESONANT
                : WeaponRarity.REFINED;
        List<ReinforcedWeaponEntry> candidates = new ArrayList<>();
        for (ReinforcedWeaponEntry entry : ReinforcedWeaponEntry.values()) {
            if (entry.family() == family && entry.rarity() == rarity) {
                candidates.add(entry);
            }
        }
        // If the family has no entry of the rolled rarity, the pool widens to every entry of that
        // family regardless of rarity.
        if (candidates.isEmpty()) {
            for (ReinforcedWeaponEntry entry : ReinforcedWeaponEntry.values()) {
                if (entry.family() == family) {
                    candidates.add(entry);
                }
            }
        }
        return EchoWeaponProgression.createReinforcedWeaponStack(candidates.get(random.nextInt(candidates.size())));
    }

    /**
     * Scans every container slot, not just the first 36. It stops at the first generated weapon:
     * if that weapon yields no salvage outputs, the method returns false without looking at later
     * slots.
     */
    public static boolean salvageFirstGeneratedWeapon(ServerPlayer player) {
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (!EchoWeaponProgression.isGeneratedWeapon(stack)) {
                continue;
            }
            List<ItemStack> salvage = salvageOutputs(stack);
            if (salvage.isEmpty()) {
                return false;
            }
            // Removes one item before handing out the outputs; the outputs go through giveOrDrop,
            // so a full inventory drops them rather than losing them.
            stack.shrink(1);
            inventory.setChanged();
            for (ItemStack output : salvage) {
                giveOrDrop(player, output);
            }
            player.sendSystemMessage(Component.translatable("message.echo_relics.weapon_salvaged"));
            return true;
        }
        return false;
    }

    /**
     * Unlike salvage, a weapon whose reroll fails is skipped and the scan moves on to the next
     * generated weapon.
     */
    public static boolean rerollFirstGeneratedWeapon(ServerPlayer player, RandomSource random) {
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (!EchoWeaponProgression.isGeneratedWeapon(stack)) {
                continue;
            }
            if (EchoWeaponProgression.rerollOneAffix(stack, random)) {
                inventory.setChanged();
                player.sendSystemMessage(Component.translatable("message.echo_relics.weapon_affix_rerolled"));
                return true;
            }
        }
        return false;
    }

    /**
     * Milestone advancements are checked before delivery. Delivery works on a copy, so the
     * caller's stack is left unchanged.
     */
    public static void giveOrDrop(ServerPlayer player, ItemStack reward) {
        if (reward.isEmpty()) {
            return;
        }
        EchoAdvancements.awardGeneratedWeaponMilestones(player, reward);
        ItemStack remaining = reward.copy();
        deliverToInventoryOrDrop(player, remaining);
    }

    /**
     * An empty preferred hand receives the entire stack; copyAndClear leaves the copy empty, and
     * the method returns without touching the inventory. Otherwise it falls back to normal
     * delivery.
     */
    public static void giveOrDrop(ServerPlayer player, InteractionHand preferredHand, ItemStack reward) {
        if (reward.isEmpty()) {
            return;
        }
        EchoAdvancements.awardGeneratedWeaponMilestones(player, reward);
        ItemStack remaining = reward.copy();
        if (player.getItemInHand(preferredHand).isEmpty()) {
            player.setItemInHand(preferredHand, remaining.copyAndClear());
            syncInventory(player);
            return;
        }
        deliverToInventoryOrDrop(player, remaining);
    }

    /**
     * Merging first fills partial stacks before new slots are used. Anything that still remains
     * after both passes is dropped at the player with a message, and menus are synced in either
     * case.
     */
    private static void deliverToInventoryOrDrop(ServerPlayer player, ItemStack remaining) {
        insertIntoExistingStacks(player, remaining);
        insertIntoEmptySlots(player, remaining);
        if (!remaining.isEmpty()) {
            player.drop(remaining, false);
            player.sendSystemMessage(Component.translatable("message.echo_relics.reward_dropped"));
        }
        syncInventory(player);
    }

    /**
     * Only the first 36 slots are scanned, and only stacks with the same item and components are
     * merged. For example, 60 of a max-64 stack with 10 remaining moves 4 and leaves 6 for the
     * next slot.
     */
    private static void insertIntoExistingStacks(ServerPlayer player, ItemStack remaining) {
        if (!remaining.isStackable()) {
            return;
        }
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < 36 && !remaining.isEmpty(); slot++) {
            ItemStack existing = inventory.getItem(slot);
            if (existing.isEmpty() || !ItemStack.isSameItemSameComponents(existing, remaining)) {
                continue;
            }
            int space = existing.getMaxStackSize() - existing.getCount();
            if (space <= 0) {
                continue;
            }
            int toMove = Math.min(space, remaining.getCount());
            existing.grow(toMove);
            remaining.shrink(toMove);
            inventory.setChanged();
            // Each changed slot gets its own update packet, sent immediately to the player's
            // connection.
            player.connection.send(inventory.createInventoryUpdatePacket(slot));
        }
    }

    /**
     * Each empty slot takes at most one max-size stack, so an oversized reward is spread across
     * several slots. Whatever does not fit in the first 36 slots stays in remaining for the drop
     * step.
     */
    private static void insertIntoEmptySlots(ServerPlayer player, ItemStack remaining) {
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < 36 && !remaining.isEmpty(); slot++) {
            if (!inventory.getItem(slot).isEmpty()) {
                continue;
            }
            int toMove = Math.min(remaining.getMaxStackSize(), remaining.getCount());
            ItemStack placed = remaining.split(toMove);
            placed.setPopTime(5);
            inventory.setItem(slot, placed);
            inventory.setChanged();
            player.connection.send(inventory.createInventoryUpdatePacket(slot));
        }
    }

    /**
     * Broadcasts both the inventory menu and the currently open menu, so the player's view updates
     * even while a container screen is open.
     */
    private static void syncInventory(ServerPlayer player) {
        player.inventoryMenu.broadcastChanges();
        player.containerMenu.broadcastChanges();
    }

    private static ItemStack rollDirectWeapon(WeaponRarity rarity, RandomSource random) {
        return EchoWeaponProgression.createReinforcedWeaponStack(ReinforcedWeaponEntry.randomForRarity(rarity, random));
    }

    /**
     * For low and mid tiers, roll 0 gives the blade cache, roll 1 gives the bow cache, and every
     * other value gives the halberd cache. High and final tiers always get their own fixed cache.
     */
    private static ItemStack rollCorrespondingCache(ArmamentAltarChallenges.ChallengeTier tier, RandomSource random) {
        return switch (tier) {
            case LOW_ARMAMENT, MID_ARMAMENT -> switch (random.nextInt(EchoRelicsConfig.DIRECTED_CACHE_FAMILY_ROLL_COUNT)) {
                case 0 -> new ItemStack(ModItems.BLADE_WEAPON_CACHE.get());
                case 1 -> new ItemStack(ModItems.BOW_WEAPON_CACHE.get());
                default -> new ItemStack(ModItems.HALBERD_WEAPON_CACHE.get());
            };
            case HIGH_ARMAMENT -> new ItemStack(ModItems.BOSS_ECHO_CACHE.get());
            case FINAL_ARMAMENT -> new ItemStack(ModItems.FINAL_ECHO_CACHE.get());
        };
    }

    private static void applyArmamentBonusPity(
            ArmamentAltarChallenges.ChallengeTier tier,
            ServerPlayer player,
            RandomSource random,
            List<ItemStack> rewards,
            boolean bonusRolled
    ) {
        // A threshold of zero or below turns the pity mechanic off entirely, and no counter is
        // read or written.
        int threshold = EchoRelicsConfig.ARMAMENT_BONUS_PITY_THRESHOLD;
        if (threshold <= 0) {
            return;
        }
        CompoundTag data = rewardEconomyData(player);
        String key = KEY_ARMAMENT_BONUS_DRY_STREAK + "." + tier.id();
        if (bonusRolled) {
            data.putInt(key, 0);
            return;
        }
        // A stored negative value is treated as 0 before incrementing. With a threshold of 3,
        // bonus-less wins store 1, then 2, and the third reaches 3, adds a cache and resets the
        // counter to 0.
        int dryStreak = Math.max(0, data.getIntOr(key, 0)) + 1;
        if (dryStreak < threshold) {
            data.putInt(key, dryStreak);
            return;
        }
        data.putInt(key, 0);
        rewards.add(rollCorrespondingCache(tier, random));
        player.sendSystemMessage(Component.translatable("message.echo_relics.armament_pity_bonus"));
    }

    /**
     * Puts both tags back under their keys, so that the returned tag is the one stored under the
     * player's root even when either was absent, and writes to it persist.
     */
    private static CompoundTag rewardEconomyData(ServerPlayer player) {
        CompoundTag root = player.getPersistentData();
        CompoundTag modData = root.getCompoundOrEmpty("echo_relics");
        CompoundTag data = modData.getCompoundOrEmpty(KEY_REWARD_ECONOMY);
        modData.put(KEY_REWARD_ECONOMY, data);
        root.put("echo_relics", modData);
        return data;
    }

    /**
     * Output grows with rarity, from 2 fragments for REFINED to 9 fragments plus a relic shard for
     * NAMED_RELIC. A stack with no readable rarity gives an empty list, which makes salvage return
     * false.
     */
    private static List<ItemStack> salvageOutputs(ItemStack stack) {
        return EchoWeaponProgression.getWeaponRarity(stack)
                .map(rarity -> switch (rarity) {
                    case REFINED -> List.of(new ItemStack(ModItems.ARMAMENT_FRAGMENT.get(), 2));
                    case RESONANT -> List.of(
                            new ItemStack(ModItems.ARMAMENT_FRAGMENT.get(), 4),
                            new ItemStack(ModItems.ECHO_CORE_FRAGMENT.get())
                    );
                    case AWAKENED -> List.of(
                            new ItemStack(ModItems.ARMAMENT_FRAGMENT.get(), 7),
                            new ItemStack(ModItems.AFFIX_REROLL_CATALYST.get())
                    );
                    case NAMED_RELIC -> List.of(
                            new ItemStack(ModItems.ARMAMENT_FRAGMENT.get(), 9),
                            new ItemStack(ModItems.NAMED_RELIC_SHARD.get())
                    );
                })
                .orElse(List.of());
    }

    /**
     * Holds per-tier reward values: the two bonus chances, out of the config denominator, three
     * item counts, and the rarity used for direct weapon rolls.
     */
    private record RewardProfile(
            int directWeaponChance,
            int cacheChance,
            int armamentFragments,
            int echoCoreFragments,
            int namedRelicShards,
            WeaponRarity weaponRarity
    ) {
        /**
         * Low tier gives no echo cores or relic shards, and mid tier gives no relic shards.
         * Direct-weapon rarity rises one step per tier, from REFINED to NAMED_RELIC.
         */
        private static RewardProfile forTier(ArmamentAltarChallenges.ChallengeTier tier) {
            return switch (tier) {
                case LOW_ARMAMENT -> new RewardProfile(
                        EchoRelicsConfig.ARMAMENT_LOW_DIRECT_WEAPON_CHANCE,
                        EchoRelicsConfig.ARMAMENT_LOW_CACHE_CHANCE,
                        EchoRelicsConfig.ARMAMENT_LOW_FRAGMENT_REWARD,
                        0,
                        0,
                        WeaponRarity.REFINED
                );
                case MID_ARMAMENT -> new RewardProfile(
                        EchoRelicsConfig.ARMAMENT_MID_DIRECT_WEAPON_CHANCE,
                        EchoRelicsConfig.ARMAMENT_MID_CACHE_CHANCE,
                        EchoRelicsConfig.ARMAMENT_MID_FRAGMENT_REWARD,
                        EchoRelicsConfig.ARMAMENT_MID_ECHO_CORE_REWARD,
                        0,
                        WeaponRarity.RESONANT
                );
                case HIGH_ARMAMENT -> new RewardProfile(
                        EchoRelicsConfig.ARMAMENT_HIGH_DIRECT_WEAPON_CHANCE,
                        EchoRelicsConfig.ARMAMENT_HIGH_CACHE_CHANCE,
                        EchoRelicsConfig.ARMAMENT_HIGH_FRAGMENT_REWARD,
                        EchoRelicsConfig.ARMAMENT_HIGH_ECHO_CORE_REWARD,
                        EchoRelicsConfig.ARMAMENT_HIGH_NAMED_RELIC_SHARD_REWARD,
                        WeaponRarity.AWAKENED
                );
                case FINAL_ARMAMENT -> new RewardProfile(
                        EchoRelicsConfig.ARMAMENT_FINAL_DIRECT_WEAPON_CHANCE,
                        EchoRelicsConfig.ARMAMENT_FINAL_CACHE_CHANCE,
                        EchoRelicsConfig.ARMAMENT_FINAL_FRAGMENT_REWARD,
                        EchoRelicsConfig.ARMAMENT_FINAL_ECHO_CORE_REWARD,
                        EchoRelicsConfig.ARMAMENT_FINAL_NAMED_RELIC_SHARD_REWARD,
                        WeaponRarity.NAMED_RELIC
                );
            };
        }
    }
}

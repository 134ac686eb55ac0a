/*
 * Applies the effects of a player's one selected echo talent from event handlers for mining,
 * smelting, ticking, damage and death, and answers two queries for cache and armament rewards.
 * Each handler first checks that it runs on the server, the player's game mode, the awakened state
 * and which talent is selected. Cooldowns are stored as absolute game-time deadlines in a compound
 * tag inside the player's persistent data. Random triggers roll an integer below
 * CHANCE_PERCENT_DENOMINATOR against a percent threshold. Afterimage takes two steps:
 * onLivingDeath records a pending shard, and onPlayerClonedAfterDeath pays it out and clears it.
 */
package com.valsalia.echorelics.mechanics;

import com.valsalia.echorelics.config.EchoRelicsConfig;
import com.valsalia.echorelics.item.EchoCacheItem;
import com.valsalia.echorelics.registry.ModBlocks;
import com.valsalia.echorelics.registry.ModItems;
import com.valsalia.echorelics.talent.EchoTalent;
import com.valsalia.echorelics.talent.EchoTalentData;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class TalentEffectService {
    /**
     * Keys inside the effects tag. Each *Until key holds the game time at which that effect's
     * cooldown ends, and handlers compare it with getGameTime; a missing key reads as 0, which
     * means the effect is ready.
     */
    private static final String KEY_EFFECTS = "talentEffects";
    private static final String KEY_VEINS_BONUS_UNTIL = "veinsBonusUntil";
    private static final String KEY_NIGHTWALK_UNTIL = "nightwalkUntil";
    private static final String KEY_WARDING_UNTIL = "wardingUntil";
    private static final String KEY_ABYSS_GUARD_UNTIL = "abyssGuardUntil";
    private static final String KEY_HUNT_DAMAGE_UNTIL = "huntDamageUntil";
    private static final String KEY_NIGHT_MARK_DAMAGE_UNTIL = "nightMarkDamageUntil";
    private static final String KEY_LAWBREAKER_UNTIL = "lawbreakerUntil";
    private static final String KEY_DESTINY_THREAD_UNTIL = "destinyThreadUntil";
    private static final String KEY_AFTERIMAGE_UNTIL = "afterimageUntil";
    /**
     * Number of shards owed from a successful afterimage roll, capped at 1 when written and again
     * when read.
     */
    private static final String KEY_PENDING_AFTERIMAGE_SHARDS = "pendingAfterimageShards";

    private TalentEffectService() {
    }

    /**
     * Decides whether a non-rare cache result is rerolled. A rare result never rerolls, and tier
     * is not consulted. With a denominator of 100 and a chance of 25, nextInt gives 0..99 and only
     * 0..24 pass.
     */
    public static boolean shouldUseStrongLuckCacheReroll(Player player, EchoCacheItem.Tier tier, boolean selectedRare,
                                                         RandomSource random) {
        if (selectedRare) {
            return false;
        }
        if (!canUseTalentEffects(player) || !hasTalent(player, EchoTalent.ECHO_OF_FORTUNE)) {
            return false;
        }
        return random.nextInt(EchoRelicsConfig.CHANCE_PERCENT_DENOMINATOR) < EchoRelicsConfig.STRONG_LUCK_CACHE_REROLL_CHANCE_PERCENT;
    }

    /**
     * Only notifies the player; the caller performs the reroll.
     */
    public static void onStrongLuckCacheReroll(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.sendSystemMessage(Component.translatable("message.echo_relics.talent_fortune_cache"));
        }
    }

    /**
     * The two multipliers are independent. The pickaxe bonus applies to any player, including one
     * without a talent, and the Veins bonus then multiplies the already raised speed. For example,
     * a pickaxe factor of 2.0 and a Veins factor of 1.5 on echo ore give 3.0 times the incoming
     * speed.
     */
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        Player player = event.getEntity();
        if (isEchoMaterialBlock(event.getState())
                && player.getMainHandItem().getItem() == ModItems.ECHO_PICKAXE.get()) {
            event.setNewSpeed(event.getNewSpeed() * EchoRelicsConfig.ECHO_PICKAXE_ECHO_BLOCK_BREAK_SPEED_MULTIPLIER);
        }
        if (!canUseTalentEffects(player) || !hasTalent(player, EchoTalent.ECHO_OF_VEINS) || !isEchoOre(event.getState())) {
            return;
        }
        event.setNewSpeed(event.getNewSpeed() * EchoRelicsConfig.VEINS_ECHO_ORE_BREAK_SPEED_MULTIPLIER);
    }

    public static void onItemSmelted(PlayerEvent.ItemSmeltedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !canUseTalentEffects(player)
                || !hasTalent(player, EchoTalent.ECHO_OF_VEINS)
                || event.getSmelting().isEmpty()
                || event.getSmelting().getItem() != ModItems.ECHO_INGOT.get()) {
            return;
        }

        long now = player.level().getGameTime();
        CompoundTag effects = effects(player);
        // The cooldown is checked before the roll, and only a successful roll writes a new
        // deadline, so a failed roll does not use up the window.
        if (effects.getLongOr(KEY_VEINS_BONUS_UNTIL, 0L) > now) {
            return;
        }
        if (player.level().getRandom().nextInt(EchoRelicsConfig.CHANCE_PERCENT_DENOMINATOR)
                >= EchoRelicsConfig.VEINS_SMELT_BONUS_CHANCE_PERCENT) {
            return;
        }

        effects.putLong(KEY_VEINS_BONUS_UNTIL, now + EchoRelicsConfig.VEINS_SMELT_BONUS_COOLDOWN_TICKS);
        giveOrDrop(player, new ItemStack(ModItems.ECHO_SHARD.get()));
        player.sendSystemMessage(Component.translatable("message.echo_relics.talent_veins_bonus"));
    }

    /**
     * Gives Night holders a short Speed buff while they stand in the dark, checked at most once
     * per interval and limited by its own cooldown.
     */
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !canUseTalentEffects(player)
                || !hasTalent(player, EchoTalent.ECHO_OF_NIGHT)) {
            return;
        }

        long now = player.level().getGameTime();
        // An interval of zero or less disables the check. floorMod keeps the player's slot in
        // 0..interval-1 even for negative ids. For example, with interval 20, id 45 is checked
        // only when now % 20 == 5.
        int interval = EchoRelicsConfig.NIGHTWALK_CHECK_INTERVAL_TICKS;
        // Spread the check across ticks by entity id
        if (interval <= 0 || Math.floorMod(player.getId(), interval) != now % interval) {
            return;
        }

        CompoundTag effects = effects(player);
        if (effects.getLongOr(KEY_NIGHTWALK_UNTIL, 0L) > now) {
            return;
        }
        // The light level is the maximum of sky and block light at the player's position. Above
        // the threshold, no buff is given and no cooldown starts.
        if (player.level().getMaxLocalRawBrightness(player.blockPosition()) > EchoRelicsConfig.NIGHTWALK_LIGHT_THRESHOLD) {
            return;
        }

        effects.putLong(KEY_NIGHTWALK_UNTIL, now + EchoRelicsConfig.NIGHTWALK_COOLDOWN_TICKS);
        // Amplifier 0 is Speed I. It is not ambient, its particles are hidden, and its icon is
        // shown.
        player.addEffect(new MobEffectInstance(MobEffects.SPEED, EchoRelicsConfig.NIGHTWALK_EFFECT_TICKS, 0, false, false, true));
    }

    /**
     * Both passes run on every hit: the outgoing pass acts when a player is the attacker, the
     * guard pass when a player is hit. In a player-versus-player hit, each pass can scale the same
     * event amount.
     */
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        applyOutgoingCombatEffects(event);
        applyIncomingGuardEffects(event);
    }

    /**
     * Added to armament reward quality. Returns 0 for ineligible players and for anyone without
     * Fortune.
     */
    public static int armamentRewardQualityBias(Player player) {
        if (!canUseTalentEffects(player) || !hasTalent(player, EchoTalent.ECHO_OF_FORTUNE)) {
            return 0;
        }
        return EchoRelicsConfig.STRONG_LUCK_ARMAMENT_QUALITY_BIAS;
    }

    /**
     * Reduces a hit from an elite or boss-like attacker. When Abyss Guard is off cooldown and a
     * lantern is near, that path wins and returns. Otherwise the Warding cooldown and reduction
     * run, including for an Abyss Guard holder whose lantern path did not fire.
     */
    private static void applyIncomingGuardEffects(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !canUseTalentEffects(player)) {
            return;
        }

        // getEntity is the responsible entity, such as a projectile's owner. It is null for
        // environmental damage, which is ignored.
        Entity attacker = event.getSource().getEntity();
        if (attacker == null
                || !(EchoElites.isMarkedElite(attacker) || EchoCombatMarks.isBossLike(attacker))
                || (!hasTalent(player, EchoTalent.ECHO_OF_WARDING)
                && !hasTalent(player, EchoTalent.ECHO_OF_ABYSS_GUARD))) {
            return;
        }

        long now = player.level().getGameTime();
        CompoundTag effects = effects(player);
        // The lantern scan is the last condition, so it runs only when the talent and cooldown
        // checks already pass.
        if (hasTalent(player, EchoTalent.ECHO_OF_ABYSS_GUARD)
                && effects.getLongOr(KEY_ABYSS_GUARD_UNTIL, 0L) <= now
                && isNearEchoLantern(player)) {
            effects.putLong(KEY_ABYSS_GUARD_UNTIL, now + EchoRelicsConfig.ABYSS_LANTERN_COOLDOWN_TICKS);
            DamageEventUtil.scaleAmount(event, EchoRelicsConfig.ABYSS_LANTERN_DAMAGE_MULTIPLIER);
            if (attacker instanceof LivingEntity livingAttacker) {
                EchoCombatMarks.suppressSpecialState(livingAttacker, 60);
            }
            player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 80, 0, false, true, true));
            player.sendSystemMessage(Component.translatable("message.echo_relics.talent_abyss_lantern"));
            return;
        }
        if (effects.getLongOr(KEY_WARDING_UNTIL, 0L) > now) {
            return;
        }

        effects.putLong(KEY_WARDING_UNTIL, now + EchoRelicsConfig.WARDING_COOLDOWN_TICKS);
        DamageEventUtil.scaleAmount(event, EchoRelicsConfig.WARDING_ELITE_DAMAGE_MULTIPLIER);
        player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, EchoRelicsConfig.WARDING_EFFECT_TICKS, 0, false, true, true));
        player.sendSystemMessage(Component.translatable("message.echo_relics.talent_warding_triggered"));
    }

    /**
     * Applies the attacker's talent to a hit on a living target. Each case writes its deadline
     * only when its condition holds, so hits that do not qualify never start a cooldown.
     */
    private static void applyOutgoingCombatEffects(LivingIncomingDamageEvent event) {
        if (!(event.getSource().getEntity() instanceof ServerPlayer player) || !canUseTalentEffects(player)) {
            return;
        }
        if (!(event.getEntity() instanceof LivingEntity target) || !target.isAlive()) {
            return;
        }

        // Read once and switched on directly, so exactly one case can fire per hit.
        EchoTalent talent = EchoTalentData.getTalent(player);
        if (talent == null) {
            return;
        }
        long now = player.level().getGameTime();
        CompoundTag effects = effects(player);
        // Both flags are computed for every talent, although only some cases use them.
        boolean marked = EchoCombatMarks.isMarkedOrRevealed(target);
        boolean specialTarget = isEliteOrBoss(target);

        switch (talent) {
            case ECHO_OF_THE_HUNT -> {
                if (marked && effects.getLongOr(KEY_HUNT_DAMAGE_UNTIL, 0L) <= now) {
                    effects.putLong(KEY_HUNT_DAMAGE_UNTIL, now + EchoRelicsConfig.HUNT_DAMAGE_COOLDOWN_TICKS);
                    DamageEventUtil.scaleAmount(event, EchoRelicsConfig.HUNT_MARKED_DAMAGE_MULTIPLIER);
                }
            }
            case ECHO_OF_NIGHT -> {
                // Uses the same light threshold as the Speed check, so this bonus applies only
                // while the attacker stands in the dark.
                if (marked
                        && player.level().getMaxLocalRawBrightness(player.blockPosition()) <= EchoRelicsConfig.NIGHTWALK_LIGHT_THRESHOLD
                        && effects.getLongOr(KEY_NIGHT_MARK_DAMAGE_UNTIL, 0L) <= now) {
                    effects.putLong(KEY_NIGHT_MARK_DAMAGE_UNTIL, now + EchoRelicsConfig.NIGHT_MARKED_DAMAGE_COOLDOWN_TICKS);
                    DamageEventUtil.scaleAmount(event, EchoRelicsConfig.NIGHT_MARKED_DAMAGE_MULTIPLIER);
                }
            }
            case ECHO_OF_LAWBREAKER -> {
                if (specialTarget && effects.getLongOr(KEY_LAWBREAKER_UNTIL, 0L) <= now) {
                    effects.putLong(KEY_LAWBREAKER_UNTIL, now + EchoRelicsConfig.LAWBREAKER_COOLDOWN_TICKS);
                    // Lawbreaker leaves damage unchanged; it only suppresses the special state of
                    // an elite or boss-like target.
                    EchoCombatMarks.suppressSpecialState(target, EchoRelicsConfig.LAWBREAKER_SUPPRESSION_TICKS);
                    player.sendSystemMessage(Component.translatable("message.echo_relics.talent_lawbreaker_suppressed"));
                }
            }
            case ECHO_OF_DESTINY -> {
                if ((marked || specialTarget)
                        && effects.getLongOr(KEY_DESTINY_THREAD_UNTIL, 0L) <= now) {
                    effects.putLong(KEY_DESTINY_THREAD_UNTIL, now + EchoRelicsConfig.DESTINY_THREAD_COOLDOWN_TICKS);
                    // Reveals the target to this player and weakens it for the same configured
                    // duration.
                    EchoCombatMarks.markRevealed(target, player, EchoRelicsConfig.DESTINY_THREAD_TICKS);
                    target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, EchoRelicsConfig.DESTINY_THREAD_TICKS, 0, false, true, true));
                    player.sendSystemMessage(Component.translatable("message.echo_relics.talent_destiny_thread"));
                }
            }
            // Talents without an outgoing combat effect fall through here.
            default -> {
            }
        }
    }

    /**
     * Uses the death gate because a dying player's health is already zero, so isAlive would reject
     * them.
     */
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !canUseDeathTalentEffects(player)
                || !hasTalent(player, EchoTalent.ECHO_OF_AFTERIMAGE)) {
            return;
        }

        long now = player.level().getGameTime();
        CompoundTag effects = effects(player);
        if (effects.getLongOr(KEY_AFTERIMAGE_UNTIL, 0L) > now) {
            return;
        }
        if (player.level().getRandom().nextInt(EchoRelicsConfig.CHANCE_PERCENT_DENOMINATOR)
                >= EchoRelicsConfig.AFTERIMAGE_RECOVERY_CHANCE_PERCENT) {
            return;
        }

        effects.putLong(KEY_AFTERIMAGE_UNTIL, now + EchoRelicsConfig.AFTERIMAGE_COOLDOWN_TICKS);
        // The pending count is capped at 1, so several deaths before a payout still owe only one
        // shard.
        effects.putInt(KEY_PENDING_AFTERIMAGE_SHARDS,
                Math.min(1, effects.getIntOr(KEY_PENDING_AFTERIMAGE_SHARDS, 0) + 1));
    }

    /**
     * Pays out pending shards. The min clamps any stored value to at most 1, and a value of zero
     * or less returns without changes. The counter is zeroed before the item is given.
     */
    public static void onPlayerClonedAfterDeath(ServerPlayer player) {
        CompoundTag effects = effects(player);
        int shards = Math.min(1, effects.getIntOr(KEY_PENDING_AFTERIMAGE_SHARDS, 0));
        if (shards <= 0) {
            return;
        }
        effects.putInt(KEY_PENDING_AFTERIMAGE_SHARDS, 0);
        giveOrDrop(player, new ItemStack(ModItems.ECHO_SHARD.get(), shards));
        player.sendSystemMessage(Component.translatable("message.echo_relics.talent_afterimage_recovered", shards));
    }

    /**
     * Common gate for live effects: server side, alive, not in spectator or creative mode, and
     * talent awakened.
     */
    private static boolean canUseTalentEffects(Player player) {
        return !player.level().isClientSide()
                && player.isAlive()
                && !player.isSpectator()
                && !player.isCreative()
                && EchoTalentData.isAwakened(player);
    }

    /**
     * Same as canUseTalentEffects but without isAlive, for use while dying.
     */
    private static boolean canUseDeathTalentEffects(Player player) {
        return !player.level().isClientSide()
                && !player.isSpectator()
                && !player.isCreative()
                && EchoTalentData.isAwakened(player);
    }

    /**
     * A player holds at most one talent, so this is an equality test against that talent.
     */
    private static boolean hasTalent(Player player, EchoTalent talent) {
        return EchoTalentData.getTalent(player) == talent;
    }

    private static boolean isEchoOre(BlockState state) {
        return state.getBlock() == ModBlocks.ECHO_ORE.get()
                || state.getBlock() == ModBlocks.DEEPSLATE_ECHO_ORE.get();
    }

    /**
     * Blocks sped up by the echo pickaxe: the two ores plus the mod's echo-made blocks and altars.
     */
    private static boolean isEchoMaterialBlock(BlockState state) {
        return isEchoOre(state)
                || state.getBlock() == ModBlocks.ECHO_BLOCK.get()
                || state.getBlock() == ModBlocks.ECHO_LANTERN.get()
                || state.getBlock() == ModBlocks.ECHO_ALTAR.get()
                || state.getBlock() == ModBlocks.ARMAMENT_ALTAR.get()
                || state.getBlock() == ModBlocks.FINAL_ARMAMENT_ALTAR.get();
    }

    private static boolean isEliteOrBoss(Entity entity) {
        return EchoElites.isMarkedElite(entity) || EchoCombatMarks.isBossLike(entity);
    }

    /**
     * Scans a box ABYSS_LANTERN_RADIUS wide in each horizontal direction and 2 blocks up and down,
     * returning at the first lantern. A radius of 4 gives 9x5x9 = 405 positions.
     */
    private static boolean isNearEchoLantern(ServerPlayer player) {
        BlockPos center = player.blockPosition();
        int radius = EchoRelicsConfig.ABYSS_LANTERN_RADIUS;
        for (BlockPos pos : BlockPos.betweenClosed(
                center.offset(-radius, -2, -radius),
                center.offset(radius, 2, radius))) {
            if (player.level().getBlockState(pos).getBlock() == ModBlocks.ECHO_LANTERN.get()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A missing tag comes back as a new empty tag that is not attached to its parent. Putting both
     * levels back attaches it, so later putLong or putInt calls are stored in the player's
     * persistent data.
     */
    private static CompoundTag effects(Player player) {
        CompoundTag root = player.getPersistentData();
        CompoundTag modData = root.getCompoundOrEmpty("echo_relics");
        CompoundTag effects = modData.getCompoundOrEmpty(KEY_EFFECTS);
        modData.put(KEY_EFFECTS, effects);
        root.put("echo_relics", modData);
        return effects;
    }

    /**
     * Delivery is left to RewardEconomyService.
     */
    private static void giveOrDrop(ServerPlayer player, ItemStack stack) {
        RewardEconomyService.giveOrDrop(player, stack);
    }
}

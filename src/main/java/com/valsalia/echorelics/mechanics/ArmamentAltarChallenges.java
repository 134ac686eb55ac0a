package com.valsalia.echorelics.mechanics;

import com.valsalia.echorelics.block.EchoAltarBlock;
import com.valsalia.echorelics.config.EchoRelicsConfig;
import com.valsalia.echorelics.registry.ModItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/**
 * Armament altar challenges. Starting one takes the tier's cost and raises the tier's elites around
 * the altar; killing them all before the deadline wins the tier's rewards, while the deadline, going
 * too far from the altar, leaving or dying loses it for the tier's failure reward.
 */
public final class ArmamentAltarChallenges {
    private static final String KEY_ARMAMENT_COOLDOWN_UNTIL = "armamentAltarCooldownUntil";
    private static final String KEY_CHALLENGE_MOB = "echo_relics_armament_challenge_mob";
    /**
     * Running challenges keyed by the challenger, so a player has at most one at a time.
     */
    private static final Map<UUID, Challenge> ACTIVE_CHALLENGES = new HashMap<>();
    /**
     * Tiers of challenges lost by a death, kept until the respawned player gets the failure reward.
     */
    private static final Map<UUID, ChallengeTier> LOST_BY_DEATH = new HashMap<>();

    private ArmamentAltarChallenges() {
    }

    /**
     * HIGH_ARMAMENT has reward tables but no altar starts it.
     */
    public enum ChallengeTier {
        LOW_ARMAMENT("low_armament"),
        MID_ARMAMENT("mid_armament"),
        HIGH_ARMAMENT("high_armament"),
        FINAL_ARMAMENT("final_armament");

        private final String id;

        ChallengeTier(String id) {
            this.id = id;
        }

        public String id() {
            return id;
        }
    }

    /**
     * The checks run in order: a running challenge, the cooldown, peaceful difficulty, then the
     * cost. A refusal leaves the inventory and cooldown unchanged.
     */
    public static InteractionResult tryStart(ServerPlayer player, BlockPos altarPos, ChallengeTier tier) {
        ServerLevel level = player.level();
        if (ACTIVE_CHALLENGES.containsKey(player.getUUID())) {
            return refuse(player, Component.translatable("message.echo_relics.armament_challenge_active"));
        }
        long now = level.getGameTime();
        CompoundTag data = echoData(player);
        long cooldownUntil = data.getLongOr(KEY_ARMAMENT_COOLDOWN_UNTIL, 0L);
        if (cooldownUntil > now) {
            // Rounded up to whole seconds, as the echo altar does, so the message never reads 0.
            long remainingSeconds = Math.max(1L, (cooldownUntil - now + 19L) / 20L);
            return refuse(player, Component.translatable("message.echo_relics.armament_cooldown", remainingSeconds));
        }
        if (level.getDifficulty() == Difficulty.PEACEFUL) {
            return refuse(player, Component.translatable("message.echo_relics.armament_peaceful_blocked"));
        }
        List<ItemStack> cost = costFor(tier);
        for (ItemStack part : cost) {
            if (EchoAltarBlock.countItem(player, part.getItem()) < part.getCount()) {
                return refuse(player, Component.translatable("message.echo_relics.armament_missing_materials"));
            }
        }

        for (ItemStack part : cost) {
            EchoAltarBlock.consumeItem(player, part.getItem(), part.getCount());
        }
        // 6000 ticks is five minutes between challenges.
        data.putLong(KEY_ARMAMENT_COOLDOWN_UNTIL, now + EchoRelicsConfig.ARMAMENT_ALTAR_COOLDOWN_TICKS);
        List<Mob> mobs = spawnChallengeElites(level, player, altarPos, eliteCountFor(tier));
        // 2400 ticks is two minutes to defeat every elite.
        ACTIVE_CHALLENGES.put(player.getUUID(), new Challenge(player, tier, altarPos.immutable(), mobs,
                now + EchoRelicsConfig.ARMAMENT_CHALLENGE_TIMEOUT_TICKS));
        player.sendSystemMessage(Component.translatable("message.echo_relics.armament_started", mobs.size(), 120));
        return InteractionResult.SUCCESS_SERVER;
    }

    public static boolean isChallengeMob(Entity entity) {
        return entity.getPersistentData().getBooleanOr(KEY_CHALLENGE_MOB, false);
    }

    /**
     * Checked once a second for the challenges in this level. A win needs every challenge mob dead;
     * otherwise the deadline, going more than 36 blocks from the altar or leaving loses it.
     */
    public static void onLevelTick(ServerLevel level) {
        if (ACTIVE_CHALLENGES.isEmpty() || level.getGameTime() % 20L != 0L) {
            return;
        }
        long now = level.getGameTime();
        Iterator<Challenge> iterator = ACTIVE_CHALLENGES.values().iterator();
        while (iterator.hasNext()) {
            Challenge challenge = iterator.next();
            ServerPlayer player = challenge.player();
            if (player.level() != level) {
                continue;
            }
            if (challenge.mobs().stream().noneMatch(LivingEntity::isAlive)) {
                iterator.remove();
                for (ItemStack reward : RewardEconomyService.rollArmamentVictoryRewards(challenge.tier(), player, level.getRandom())) {
                    RewardEconomyService.giveOrDrop(player, reward);
                }
                player.sendSystemMessage(Component.translatable("message.echo_relics.armament_victory"));
                EchoFeedback.cacheOpened(player, true);
                continue;
            }
            // 36 * 36 = 1296, measured from the altar block's centre.
            boolean strayed = !challenge.altarPos().closerToCenterThan(player.position(), EchoRelicsConfig.ARMAMENT_CHALLENGE_RADIUS);
            if (now >= challenge.deadline() || strayed || player.hasDisconnected()) {
                iterator.remove();
                lose(player, challenge);
            }
        }
    }

    /**
     * The challenger's death loses the challenge at once; the reward waits for the respawn.
     */
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        Challenge challenge = ACTIVE_CHALLENGES.remove(player.getUUID());
        if (challenge != null) {
            challenge.discardMobs();
            LOST_BY_DEATH.put(player.getUUID(), challenge.tier());
        }
    }

    public static void onPlayerClonedAfterDeath(ServerPlayer player) {
        Challenge running = ACTIVE_CHALLENGES.remove(player.getUUID());
        if (running != null) {
            running.discardMobs();
            LOST_BY_DEATH.put(player.getUUID(), running.tier());
        }
        ChallengeTier lostTier = LOST_BY_DEATH.remove(player.getUUID());
        if (lostTier != null) {
            RewardEconomyService.giveOrDrop(player, RewardEconomyService.rollArmamentFailureReward(lostTier));
            player.sendSystemMessage(Component.translatable("message.echo_relics.armament_failed"));
        }
    }

    private static void lose(ServerPlayer player, Challenge challenge) {
        challenge.discardMobs();
        // HIGH and FINAL fail with an empty stack, which giveOrDrop ignores.
        RewardEconomyService.giveOrDrop(player, RewardEconomyService.rollArmamentFailureReward(challenge.tier()));
        player.sendSystemMessage(Component.translatable("message.echo_relics.armament_failed"));
        EchoFeedback.altarFail(player);
    }

    private static InteractionResult refuse(ServerPlayer player, Component message) {
        player.sendSystemMessage(message);
        EchoFeedback.altarFail(player);
        return InteractionResult.SUCCESS_SERVER;
    }

    /**
     * LOW costs 1 echo ingot and 1 echo shard, MID 1 core fragment and 1 elite badge, and FINAL 3
     * core fragments, 2 elite badges, 1 named relic shard and 1 nocturne echo core. No altar starts
     * HIGH, so it shares FINAL's cost.
     */
    private static List<ItemStack> costFor(ChallengeTier tier) {
        return switch (tier) {
            case LOW_ARMAMENT -> List.of(new ItemStack(ModItems.ECHO_INGOT.get()), new ItemStack(ModItems.ECHO_SHARD.get()));
            case MID_ARMAMENT -> List.of(new ItemStack(ModItems.ECHO_CORE_FRAGMENT.get()), new ItemStack(ModItems.ELITE_BADGE.get()));
            case HIGH_ARMAMENT, FINAL_ARMAMENT -> List.of(
                    new ItemStack(ModItems.ECHO_CORE_FRAGMENT.get(), EchoRelicsConfig.ARMAMENT_FINAL_COST_ECHO_CORE_FRAGMENT),
                    new ItemStack(ModItems.ELITE_BADGE.get(), EchoRelicsConfig.ARMAMENT_FINAL_COST_ELITE_BADGE),
                    new ItemStack(ModItems.NAMED_RELIC_SHARD.get()), new ItemStack(ModItems.NOCTURNE_ECHO_CORE.get()));
        };
    }

    /**
     * The elite count rises with the tier: 2, 3, 4 and 5.
     */
    private static int eliteCountFor(ChallengeTier tier) {
        return switch (tier) {
            case LOW_ARMAMENT -> 2;
            case MID_ARMAMENT -> 3;
            case HIGH_ARMAMENT -> 4;
            case FINAL_ARMAMENT -> 5;
        };
    }

    /**
     * The elites stand on the surface, evenly spaced on a ring 4 blocks around the altar.
     */
    private static List<Mob> spawnChallengeElites(ServerLevel level, ServerPlayer player, BlockPos altarPos, int count) {
        List<Mob> mobs = new ArrayList<>();
        double startAngle = level.getRandom().nextDouble() * Math.PI * 2.0D;
        for (int index = 0; index < count; index++) {
            double angle = startAngle + Math.PI * 2.0D * index / count;
            int x = altarPos.getX() + (int) Math.round(Math.cos(angle) * 4.0D);
            int z = altarPos.getZ() + (int) Math.round(Math.sin(angle) * 4.0D);
            BlockPos spawnPos = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
            EchoEliteVariant variant = EchoEliteVariant.random(level.getRandom());
            Mob mob = variant.entityType().spawn(level, spawnPos, EntitySpawnReason.EVENT);
            if (mob == null) {
                continue;
            }
            EchoElites.configureArmamentElite(mob, variant, player);
            mob.getPersistentData().putBoolean(KEY_CHALLENGE_MOB, true);
            mob.setPersistenceRequired();
            EchoFeedback.eliteSpawned(mob, variant);
            mobs.add(mob);
        }
        return mobs;
    }

    /**
     * The cooldown lives in the player's echo_relics data like the other cooldowns. The compound is
     * put back so a freshly created one is kept.
     */
    private static CompoundTag echoData(ServerPlayer player) {
        CompoundTag root = player.getPersistentData();
        CompoundTag data = root.getCompoundOrEmpty("echo_relics");
        root.put("echo_relics", data);
        return data;
    }

    private record Challenge(ServerPlayer player, ChallengeTier tier, BlockPos altarPos, List<Mob> mobs, long deadline) {
        private void discardMobs() {
            for (Mob mob : mobs) {
                if (mob.isAlive()) {
                    mob.discard();
                }
            }
        }
    }
}

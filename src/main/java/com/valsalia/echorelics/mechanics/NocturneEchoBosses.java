/*
 * Runs the Nocturne Echo boss in the overworld: a scheduled surge, a summon started by a player,
 * phased combat and loot. onLevelTick polls on config intervals, warns eligible players, and on a
 * later poll spawns ravagers near them. World progress lives in NocturneBossSavedData and
 * per-player progress in a nested compound of the player's persistent data. Each boss keeps its
 * cycle (1 to 4), phase (1 to 3), participant count and several absolute "until" game times in its
 * own persistent data, where the damage, drop and death handlers read them. updateBossPhase only
 * raises the phase, from the health ratio, both on incoming damage and on the periodic update.
 */
package com.valsalia.echorelics.mechanics;

import com.valsalia.echorelics.config.EchoRelicsConfig;
import com.valsalia.echorelics.registry.ModItems;
import com.valsalia.echorelics.talent.EchoTalentData;

import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * 黑夜挽响。
 *
 * 从第 10 天起每 10 天在主世界预警 60 秒后生成；
 * 玩家也可以手动召唤，成功后有一天的冷却。
 */
public final class NocturneEchoBosses {
    /**
     * The next twelve keys are written into the persistent data of spawned bosses, except the last
     * one, which marks minions; a missing boolean reads as false.
     */
    private static final String KEY_BOSS_MARKER = "echo_relics_boss";
    private static final String KEY_NOCTURNE_BOSS = "echo_relics_nocturne_echo";
    private static final String KEY_BOSS_CYCLE = "echo_relics_nocturne_cycle";
    private static final String KEY_BOSS_PHASE = "echo_relics_nocturne_phase";
    private static final String KEY_BOSS_PARTICIPANTS = "echo_relics_nocturne_participants";
    private static final String KEY_DROPS_GRANTED = "echo_relics_nocturne_drops_granted";
    private static final String KEY_DEATH_RECORDED = "echo_relics_nocturne_death_recorded";
    /**
     * The four "until" entries hold absolute game times: a value above the current game time means
     * that cooldown is still running, and 0 means ready now.
     */
    private static final String KEY_ABILITY_UNTIL = "echo_relics_nocturne_ability_until";
    private static final String KEY_PRESSURE_UNTIL = "echo_relics_nocturne_pressure_until";
    private static final String KEY_VISUAL_PULSE_UNTIL = "echo_relics_nocturne_visual_pulse_until";
    private static final String KEY_MINION_SUMMON_UNTIL = "echo_relics_nocturne_minion_summon_until";
    private static final String KEY_NOCTURNE_MINION = "echo_relics_nocturne_minion";
    /**
     * Names the compound stored under "echo_relics" in the player's persistent data; the next
     * three keys are entries inside that compound.
     */
    private static final String KEY_PLAYER_BOSS_LOOP = "bossLoop";
    private static final String KEY_PLAYER_BOSS_CYCLE = "bossCycle";
    private static final String KEY_PLAYER_BOSS_VICTORIES = "bossVictoryCount";
    private static final String KEY_PLAYER_SUMMON_COOLDOWN_UNTIL = "nocturneSummonCooldownUntil";
    /**
     * Divides the overworld clock into day numbers, e.g. clock 240000 / 24000 = day 10.
     */
    private static final int TICKS_PER_DAY = 24_000;

    private NocturneEchoBosses() {
    }

    /**
     * Does nothing outside the overworld or on peaceful. Boss updates and the surge poll run on
     * separate intervals. The surge is two steps: a due day that has eligible players schedules a
     * pending spawn after the warning delay, and a later poll that finds it due spawns the bosses
     * and marks the day processed.
     */
    public static void onLevelTick(ServerLevel level) {
        if (!level.dimension().equals(Level.OVERWORLD) || level.getDifficulty() == Difficulty.PEACEFUL) {
            return;
        }

        // Runs only on game times that are an exact multiple of the configured interval.
        if (level.getGameTime() % EchoRelicsConfig.NOCTURNE_BOSS_UPDATE_TICKS == 0L) {
            updateLoadedBosses(level);
        }

        if (level.getGameTime() % EchoRelicsConfig.NOCTURNE_SURGE_POLL_TICKS != 0L) {
            return;
        }

        NocturneBossSavedData data = NocturneBossSavedData.get(level.getServer());
        // While a surge is pending, the day check below is skipped, so at most one surge waits at
        // a time.
        if (data.hasPending()) {
            if (!data.pendingIsDue(level.getGameTime())) {
                return;
            }
            // The pending day is read before markProcessed so that day can be recorded. It is
            // recorded even when nothing spawned, so a failed surge is not retried; players get a
            // failure message instead.
            int pendingDay = data.pendingDay();
            int spawned = processNaturalSurge(level, data.bossCycle());
            data.markProcessed(pendingDay);
            if (spawned <= 0) {
                notifyEligiblePlayers(level, "message.echo_relics.nocturne_spawn_failed");
            }
            return;
        }

        // The day index comes from the overworld clock, while the pending due time below uses game
        // time.
        int day = (int) (level.getOverworldClockTime() / TICKS_PER_DAY);
        // For example, with a start day of 10 and an interval of 10, days 10, 20 and 30 qualify,
        // while days 5 and 15 do not.
        if (day < EchoRelicsConfig.NOCTURNE_SURGE_START_DAY || day % EchoRelicsConfig.NOCTURNE_SURGE_INTERVAL_DAYS != 0) {
            return;
        }
        // The poll fires many times during one qualifying day; these checks keep it to a single
        // surge per day.
        if (data.wasProcessed(day) || data.hasPendingForDay(day)) {
            return;
        }

        // If no eligible player received the warning, the day is used up at once and nothing is
        // scheduled.
        int warned = warnSurge(level);
        if (warned <= 0) {
            data.markProcessed(day);
            return;
        }
        data.schedulePending(day, level.getGameTime() + EchoRelicsConfig.NOCTURNE_SURGE_WARNING_DELAY_TICKS);
    }

    /**
     * 由玩家手动召唤；不满足条件时发送原因并返回 false。
     */
    public static boolean trySummonWithCore(ServerPlayer player) {
        // The checks run in a fixed order: dimension, eligibility, difficulty, cooldown, nearby
        // boss, spawn. Each failure sends its own message and returns before any cooldown is
        // written.
        if (!(player.level() instanceof ServerLevel level) || !level.dimension().equals(Level.OVERWORLD)) {
            player.sendSystemMessage(Component.translatable("message.echo_relics.nocturne_wrong_dimension"));
            return false;
        }
        if (!isEligibleForBossTrigger(player)) {
            player.sendSystemMessage(Component.translatable("message.echo_relics.nocturne_summon_blocked"));
            return false;
        }
        if (level.getDifficulty() == Difficulty.PEACEFUL) {
            player.sendSystemMessage(Component.translatable("message.echo_relics.nocturne_peaceful_blocked"));
            return false;
        }
        long now = level.getGameTime();
        // bossLoopData attaches the compound to the player's data, so the putLong after a
        // successful spawn is stored with the player.
        CompoundTag bossLoop = bossLoopData(player);
        long cooldownUntil = bossLoop.getLongOr(KEY_PLAYER_SUMMON_COOLDOWN_UNTIL, 0L);
        if (cooldownUntil > now) {
            // Converts the remaining ticks to seconds at 20 ticks per second, rounding down but
            // never showing 0: 45 ticks left shows 2, and 10 ticks shows 1.
            long seconds = Math.max(1L, (cooldownUntil - now) / 20L);
            player.sendSystemMessage(Component.translatable("message.echo_relics.nocturne_summon_cooldown", seconds));
            return false;
        }
        if (hasBossNearby(level, player.blockPosition(), EchoRelicsConfig.NOCTURNE_BOSS_AREA_LIMIT_RADIUS)) {
            player.sendSystemMessage(Component.translatable("message.echo_relics.nocturne_area_blocked"));
            return false;
        }
        NocturneBossSavedData worldData = NocturneBossSavedData.get(level.getServer());
        // Uses the higher of the world cycle and the player's clamped cycle; e.g. world 2 and
        // player 3 give cycle 3.
        int cycle = Math.max(worldData.bossCycle(), getPlayerBossCycle(player));
        if (!trySpawnNear(level, player, cycle)) {
            player.sendSystemMessage(Component.translatable("message.echo_relics.nocturne_spawn_failed"));
            return false;
        }
        // 只有真正召出 Boss 后才开始冷却。
        bossLoop.putLong(KEY_PLAYER_SUMMON_COOLDOWN_UNTIL, now + EchoRelicsConfig.NOCTURNE_SUMMON_COOLDOWN_TICKS);
        setPlayerBossCycle(player, cycle);
        EchoAdvancements.award(player, "encounter_nocturne_echo");
        player.sendSystemMessage(Component.translatable("message.echo_relics.nocturne_summoned", cycle));
        return true;
    }

    /**
     * Reads the marker set by configureBoss; entities without it read as false.
     */
    public static boolean isNocturneBoss(Entity entity) {
        return entity.getPersistentData().getBooleanOr(KEY_NOCTURNE_BOSS, false);
    }

    /**
     * Reads the marker set by spawnNocturneMinions.
     */
    public static boolean isNocturneMinion(Entity entity) {
        return entity.getPersistentData().getBooleanOr(KEY_NOCTURNE_MINION, false);
    }

    /**
     * Clamps to 1..3, so a missing value reads as phase 1.
     */
    public static int getBossPhase(Entity entity) {
        return Math.max(1, Math.min(3, entity.getPersistentData().getIntOr(KEY_BOSS_PHASE, 1)));
    }

    /**
     * Clamps to 1..4: a missing value gives 1, and a stored 7 gives 4.
     */
    public static int getBossCycle(Entity entity) {
        return clampCycle(entity.getPersistentData().getIntOr(KEY_BOSS_CYCLE, 1));
    }

    /**
     * Handles both directions of damage. The phase update runs before the damage is applied, so it
     * sees health from before this hit. The second branch fires for boss hits on any living
     * entity, not just players.
     */
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity target = event.getEntity();
        if (isNocturneBoss(target)) {
            updateBossPhase(target);
            applyEchoWeaponBonus(event);
        }
        Entity attacker = event.getSource().getEntity();
        if (attacker instanceof LivingEntity livingAttacker && isNocturneBoss(livingAttacker)) {
            applyBossAttackPressure(event, livingAttacker);
        }
    }

    /**
     * The granted flag makes the loot one-time even if this is called again for the same boss.
     * Amounts grow with the clamped cycle.
     */
    public static void addBossDrops(LivingEntity entity, Collection<ItemEntity> drops) {
        if (!isNocturneBoss(entity)) return;
        CompoundTag data = entity.getPersistentData();
        if (data.getBooleanOr(KEY_DROPS_GRANTED, false)) return;
        data.putBoolean(KEY_DROPS_GRANTED, true);

        int cycle = getBossCycle(entity);
        // Cycle 1 gives 3 core fragments and 6 armament fragments; cycle 4 gives 6 and 12.
        addDrop(drops, entity, new ItemStack(ModItems.ECHO_CORE_FRAGMENT.get(), 2 + cycle));
        addDrop(drops, entity, new ItemStack(ModItems.ARMAMENT_FRAGMENT.get(), 4 + cycle * 2));
        addDrop(drops, entity, new ItemStack(ModItems.BOSS_ECHO_CACHE.get()));
        addDrop(drops, entity, guaranteedBossWeapon(entity, cycle));
        // Chances are out of CHANCE_PERCENT_DENOMINATOR: cycle 2 rolls 35 for the relic shard and
        // 25 for the nocturne core.
        addChanceDrop(drops, entity, new ItemStack(ModItems.NAMED_RELIC_SHARD.get()), 25 + cycle * 5);
        addChanceDrop(drops, entity, new ItemStack(ModItems.NOCTURNE_ECHO_CORE.get()), 15 + cycle * 5);

        // The weapon stack is built before its roll. At cycle 3 the chances are 35 and 30; at
        // cycle 4 they are 40 and 35.
        if (cycle >= 3) {
            addChanceDrop(drops, entity, EchoWeaponProgression.createReinforcedWeaponStack(
                    ReinforcedWeaponEntry.randomForRarity(WeaponRarity.AWAKENED, entity.level().getRandom())), 20 + cycle * 5);
            addChanceDrop(drops, entity, new ItemStack(ModItems.FINAL_ECHO_CACHE.get()), 15 + cycle * 5);
        }
        // Cycle 4 adds 2 guaranteed shards on top of the chance shard, plus 1 or 2 final threads
        // at 45 and a T4 relic at 8.
        if (cycle >= 4) {
            addDrop(drops, entity, new ItemStack(ModItems.NAMED_RELIC_SHARD.get(), 2));
            addChanceDrop(drops, entity, new ItemStack(ModItems.FINAL_ECHO_THREAD.get(),
                    1 + entity.level().getRandom().nextInt(2)), 45);
            addChanceDrop(drops, entity, EchoWeaponProgression.createReinforcedWeaponStack(
                    ReinforcedWeaponEntry.randomT4Relic(entity.level().getRandom())), 8);
        }
    }

    /**
     * The recorded flag makes this run once per boss. It is set before the server-level check, so
     * a client-side call also consumes it.
     */
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!isNocturneBoss(event.getEntity())) return;
        LivingEntity boss = event.getEntity();
        CompoundTag data = boss.getPersistentData();
        if (data.getBooleanOr(KEY_DEATH_RECORDED, false)) return;
        data.putBoolean(KEY_DEATH_RECORDED, true);

        if (!(boss.level() instanceof ServerLevel level)) return;
        NocturneBossSavedData worldData = NocturneBossSavedData.get(level.getServer());
        int defeatedCycle = getBossCycle(boss);
        EchoFeedback.nocturneDefeated(boss, defeatedCycle);
        // Only a ServerPlayer killer is credited; it stores the defeated cycle, not the next one.
        if (event.getSource().getEntity() instanceof ServerPlayer player) {
            setPlayerBossCycle(player, defeatedCycle);
            incrementPlayerBossVictories(player);
            // The advancement id is built from the cycle, e.g. "defeat_nocturne_cycle_3".
            EchoAdvancements.award(player, "defeat_nocturne_cycle_" + defeatedCycle);
            player.sendSystemMessage(Component.translatable("message.echo_relics.nocturne_defeated", defeatedCycle));
        }
        // The world cycle advances whoever or whatever killed the boss, including deaths with no
        // player source.
        worldData.advanceCycle();
    }

    /**
     * Walks eligible players in list order and stops at the natural-boss cap. Returns how many
     * spawned; 0 makes the caller tell players the surge failed.
     */
    private static int processNaturalSurge(ServerLevel level, int cycle) {
        List<ServerPlayer> eligiblePlayers = level.getPlayers(NocturneEchoBosses::isEligibleForBossTrigger);
        if (eligiblePlayers.isEmpty()) {
            return 0;
        }
        int spawned = 0;
        for (ServerPlayer player : eligiblePlayers) {
            if (spawned >= EchoRelicsConfig.NOCTURNE_MAX_NATURAL_BOSSES) break;
            // A boss spawned earlier in this loop is already an entity in the level, so it also
            // counts here for later players within the radius.
            if (hasBossNearby(level, player.blockPosition(), EchoRelicsConfig.NOCTURNE_BOSS_AREA_LIMIT_RADIUS)) continue;
            if (trySpawnNear(level, player, cycle)) {
                setPlayerBossCycle(player, cycle);
                EchoAdvancements.award(player, "encounter_nocturne_echo");
                player.sendSystemMessage(Component.translatable("message.echo_relics.nocturne_spawned", cycle));
                spawned++;
            }
        }
        return spawned;
    }

    private static int warnSurge(ServerLevel level) {
        return warnEligiblePlayers(level, "message.echo_relics.nocturne_surge_warning");
    }

    /**
     * Passes 60 as the message argument and returns the count of players messaged; onLevelTick
     * uses that count to decide whether to schedule.
     */
    private static int warnEligiblePlayers(ServerLevel level, String messageKey) {
        List<ServerPlayer> eligiblePlayers = level.getPlayers(NocturneEchoBosses::isEligibleForBossTrigger);
        for (ServerPlayer player : eligiblePlayers) {
            player.sendSystemMessage(Component.translatable(messageKey, 60));
        }
        return eligiblePlayers.size();
    }

    private static int notifyEligiblePlayers(ServerLevel level, String messageKey) {
        List<ServerPlayer> eligiblePlayers = level.getPlayers(NocturneEchoBosses::isEligibleForBossTrigger);
        for (ServerPlayer player : eligiblePlayers) {
            player.sendSystemMessage(Component.translatable(messageKey));
        }
        return eligiblePlayers.size();
    }

    /**
     * Trigger eligibility needs the player awakened in talent data. Targeting and participant
     * counting use isEligibleBossTarget, which skips that check.
     */
    private static boolean isEligibleForBossTrigger(ServerPlayer player) {
        return player.isAlive()
                && !player.isSpectator()
                && !player.isCreative()
                && EchoTalentData.isAwakened(player);
    }

    /**
     * Returns false with no side effects when no position is found or the spawn fails.
     * Participants are counted around the target player, not around the spawn point.
     */
    private static boolean trySpawnNear(ServerLevel level, ServerPlayer target, int cycle) {
        BlockPos spawnPos = findSpawnPosition(level, target);
        if (spawnPos == null) return false;

        // The boss is a plain ravager; its identity comes only from the persistent-data markers
        // set in configureBoss.
        Mob boss = EntityType.RAVAGER.spawn(level, spawnPos, EntitySpawnReason.EVENT);
        if (boss == null) return false;
        int participantCount = countBossParticipants(level, target.blockPosition());
        configureBoss(boss, cycle, participantCount);
        EchoFeedback.nocturneSpawned(boss, cycle);
        return true;
    }

    /**
     * Stores the clamped cycle and participant count, starts at phase 1, and zeroes every cooldown
     * stamp so all abilities are ready at once.
     */
    private static void configureBoss(Mob boss, int cycle, int participantCount) {
        int clampedCycle = clampCycle(cycle);
        int clampedParticipants = clampParticipantCount(participantCount);
        CompoundTag data = boss.getPersistentData();
        data.putBoolean(KEY_BOSS_MARKER, true);
        data.putBoolean(KEY_NOCTURNE_BOSS, true);
        data.putInt(KEY_BOSS_CYCLE, clampedCycle);
        data.putInt(KEY_BOSS_PHASE, 1);
        data.putInt(KEY_BOSS_PARTICIPANTS, clampedParticipants);
        data.putLong(KEY_ABILITY_UNTIL, 0L);
        data.putLong(KEY_PRESSURE_UNTIL, 0L);
        data.putLong(KEY_VISUAL_PULSE_UNTIL, 0L);
        data.putLong(KEY_MINION_SUMMON_UNTIL, 0L);

        // Health is (base + cycle × per-cycle) × (1 + (participants − 1) × per-extra); e.g. with
        // base 200, per-cycle 50, cycle 2 and 3 players at 0.5 each: 300 × 2.0 = 600.
        double baseHealth = EchoRelicsConfig.NOCTURNE_BASE_HEALTH + clampedCycle * EchoRelicsConfig.NOCTURNE_HEALTH_PER_CYCLE;
        double baseAttack = EchoRelicsConfig.NOCTURNE_BASE_ATTACK + clampedCycle * EchoRelicsConfig.NOCTURNE_ATTACK_PER_CYCLE;
        // Health, follow range, interaction range and knockback use setAttributeAtLeast, which
        // never lowers the ravager's own base. Attack, speed and scale are overwritten.
        setAttributeAtLeast(boss, Attributes.MAX_HEALTH, baseHealth * participantHealthMultiplier(clampedParticipants));
        setAttributeBaseValue(boss, Attributes.ATTACK_DAMAGE, baseAttack * participantAttackMultiplier(clampedParticipants));
        setAttributeBaseValue(boss, Attributes.MOVEMENT_SPEED, movementSpeedFor(clampedCycle, 1));
        setAttributeAtLeast(boss, Attributes.FOLLOW_RANGE, EchoRelicsConfig.NOCTURNE_FOLLOW_RANGE);
        setAttributeAtLeast(boss, Attributes.ENTITY_INTERACTION_RANGE, EchoRelicsConfig.NOCTURNE_ENTITY_INTERACTION_RANGE);
        setAttributeAtLeast(boss, Attributes.ATTACK_KNOCKBACK, EchoRelicsConfig.NOCTURNE_ATTACK_KNOCKBACK);
        // 初始模型比例随周期增大。
        setAttributeBaseValue(boss, Attributes.SCALE, modelScaleFor(clampedCycle, 1));
        // Heals to the raised maximum; without this the ravager would keep its default current
        // health.
        boss.setHealth(boss.getMaxHealth());
        // The stage name is a nested translation chosen from the clamped cycle.
        boss.setCustomName(Component.translatable(
                "entity.echo_relics.nocturne_echo",
                Component.translatable(BossCycleStage.fromCycle(clampedCycle).translationKey())
        ));
        boss.setCustomNameVisible(true);
        // The effects are non-ambient, with particles and an icon shown.
        boss.addEffect(new MobEffectInstance(MobEffects.GLOWING, EchoRelicsConfig.NOCTURNE_SPAWN_GLOW_TICKS, 0, false, true, true));
        boss.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, EchoRelicsConfig.NOCTURNE_SPAWN_RESISTANCE_TICKS, 0, false, true, true));
    }

    /**
     * Only bosses within 128 blocks of some living player are updated. Phase comes first, so the
     * pulse, pursuit and minion steps see the current phase.
     */
    private static void updateLoadedBosses(ServerLevel level) {
        for (ServerPlayer player : level.getPlayers(LivingEntity::isAlive)) {
            AABB area = player.getBoundingBox().inflate(128.0D);
            for (Mob boss : level.getEntitiesOfClass(Mob.class, area, NocturneEchoBosses::isNocturneBoss)) {
                updateBossPhase(boss);
                applyBossVisualPulse(level, boss);
                applyBossPursuit(level, boss);
                applyPhaseThreeMinionSummon(level, boss);
            }
        }
    }

    /**
     * Plays the pulse when the stamp has expired, then pushes the stamp ahead by the pulse
     * interval.
     */
    private static void applyBossVisualPulse(ServerLevel level, LivingEntity boss) {
        long now = level.getGameTime();
        CompoundTag data = boss.getPersistentData();
        if (data.getLongOr(KEY_VISUAL_PULSE_UNTIL, 0L) > now) return;
        data.putLong(KEY_VISUAL_PULSE_UNTIL, now + EchoRelicsConfig.NOCTURNE_VISUAL_PULSE_TICKS);
        EchoFeedback.nocturnePulse(boss, getBossPhase(boss), getBossCycle(boss));
    }

    /**
     * The phase can jump from 1 to 3 on a big hit; e.g. max 300 and health 90 give ratio 0.3,
     * which is phase 3, and the phase-two speed effect is then skipped.
     */
    private static void updateBossPhase(LivingEntity boss) {
        CompoundTag data = boss.getPersistentData();
        int oldPhase = getBossPhase(boss);
        int newPhase = phaseFor(boss);
        if (newPhase <= oldPhase) return;
        data.putInt(KEY_BOSS_PHASE, newPhase);
        setAttributeBaseValue(boss, Attributes.SCALE, modelScaleFor(getBossCycle(boss), newPhase));
        setAttributeBaseValue(boss, Attributes.MOVEMENT_SPEED, movementSpeedFor(getBossCycle(boss), newPhase));
        boss.addEffect(new MobEffectInstance(MobEffects.GLOWING, EchoRelicsConfig.NOCTURNE_PHASE_EFFECT_TICKS, 0, false, true, true));
        EchoFeedback.nocturnePhaseShift(boss, newPhase, getBossCycle(boss));

        // Because newPhase must exceed oldPhase, which is at least 1, the else branch means phase
        // 3.
        if (newPhase == 2) {
            boss.addEffect(new MobEffectInstance(MobEffects.SPEED, EchoRelicsConfig.NOCTURNE_PHASE_EFFECT_TICKS, 0, false, true, true));
        } else {
            boss.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 80, 0, false, true, true));
            boss.addEffect(new MobEffectInstance(MobEffects.SPEED, 80, 1, false, true, true));
            if (boss instanceof Mob mob && boss.level() instanceof ServerLevel level) {
                // Clearing the stamp forces a wave right away on entering phase 3. The stored
                // phase is already 3, so the summon's phase check passes.
                data.putLong(KEY_MINION_SUMMON_UNTIL, 0L);
                applyPhaseThreeMinionSummon(level, mob);
            }
        }

        // Every living player within the message radius of the boss is told the new phase.
        for (ServerPlayer player : boss.level().getEntitiesOfClass(ServerPlayer.class,
                boss.getBoundingBox().inflate(EchoRelicsConfig.NOCTURNE_MESSAGE_RADIUS), LivingEntity::isAlive)) {
            player.sendSystemMessage(Component.translatable("message.echo_relics.nocturne_phase_shift", newPhase));
        }
    }

    /**
     * Applies only when the source entity is a non-spectator player whose weapon item is one of
     * the three echo weapons.
     */
    private static void applyEchoWeaponBonus(LivingIncomingDamageEvent event) {
        if (!(event.getSource().getEntity() instanceof Player player) || player.isSpectator()) return;
        // 手持回响武器时对 Boss 造成 8% 额外伤害。
        if (!isEchoWeapon(player.getWeaponItem())) return;
        DamageEventUtil.scaleAmount(event, EchoRelicsConfig.NOCTURNE_ECHO_WEAPON_DAMAGE_MULTIPLIER);
    }

    /**
     * Runs when the boss hits something. It skips dead targets, suppressed bosses and bosses on
     * cooldown. The phase is floored at 1 but read straight from the tag without the upper clamp.
     */
    private static void applyBossAttackPressure(LivingIncomingDamageEvent event, LivingEntity boss) {
        LivingEntity target = event.getEntity();
        if (!target.isAlive()) return;
        if (EchoCombatMarks.isSpecialStateSuppressed(boss)) return;

        long now = boss.level().getGameTime();
        CompoundTag data = boss.getPersistentData();
        if (data.getLongOr(KEY_ABILITY_UNTIL, 0L) > now) return;

        int phase = Math.max(1, data.getIntOr(KEY_BOSS_PHASE, 1));
        // The cooldown is stamped before any effect and gets shorter with phase, per config.
        data.putLong(KEY_ABILITY_UNTIL, now + abilityCooldownTicksFor(phase));
        EchoFeedback.nocturneAttack(boss, target, phase);
        // Darkness lasts longer in each phase: phase 2 gets the base plus 20 ticks.
        target.addEffect(new MobEffectInstance(MobEffects.DARKNESS, EchoRelicsConfig.NOCTURNE_ATTACK_DARKNESS_TICKS + phase * 10, 0, false, true, true));
        if (phase >= 2) {
            target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, EchoRelicsConfig.NOCTURNE_ATTACK_WEAKNESS_TICKS, 0, false, true, true));
        }
        // The damage multiplier needs both phase 3 and cycle 4.
        if (phase >= 3 && getBossCycle(boss) >= 4) {
            DamageEventUtil.scaleAmount(event, EchoRelicsConfig.NOCTURNE_PHASE_THREE_DAMAGE_MULTIPLIER);
        }
    }

    /**
     * Sets the target every update, replacing any the ravager chose itself; with no eligible
     * player in range the target is cleared.
     */
    private static void applyBossPursuit(ServerLevel level, Mob boss) {
        ServerPlayer target = resolveBossTarget(level, boss);
        if (target == null) {
            boss.setTarget(null);
            return;
        }

        boss.setTarget(target);
        boss.getNavigation().moveTo(target, pursuitSpeedModifierFor(getBossPhase(boss)));
        boss.lookAt(target, 45.0F, 45.0F);
        applyCloseRangePressure(level, boss);
    }

    /**
     * Keeps the current target if it is still eligible and within follow range; otherwise takes
     * the nearest eligible player.
     */
    private static ServerPlayer resolveBossTarget(ServerLevel level, Mob boss) {
        LivingEntity current = boss.getTarget();
        double followRangeSqr = EchoRelicsConfig.NOCTURNE_FOLLOW_RANGE * EchoRelicsConfig.NOCTURNE_FOLLOW_RANGE;
        if (current instanceof ServerPlayer player
                && isEligibleBossTarget(player)
                && boss.distanceToSqr(player) <= followRangeSqr) {
            return player;
        }

        // The search box is a cube; seeding the best distance with the squared follow range
        // narrows it to a sphere. With "<=", a later player at an equal distance wins the tie.
        AABB searchArea = boss.getBoundingBox().inflate(EchoRelicsConfig.NOCTURNE_FOLLOW_RANGE);
        ServerPlayer nearest = null;
        double nearestDistance = followRangeSqr;
        for (ServerPlayer eligiblePlayer : level.getEntitiesOfClass(ServerPlayer.class, searchArea, NocturneEchoBosses::isEligibleBossTarget)) {
            double distance = boss.distanceToSqr(eligiblePlayer);
            if (distance <= nearestDistance) {
                nearestDistance = distance;
                nearest = eligiblePlayer;
            }
        }
        return nearest;
    }

    private static boolean isEligibleBossTarget(ServerPlayer player) {
        return player.isAlive()
                && !player.isSpectator()
                && !player.isCreative();
    }

    /**
     * 玩家贴身时施加缓慢并造成少量伤害，冷却随阶段缩短。
     */
    private static void applyCloseRangePressure(ServerLevel level, Mob boss) {
        // The cooldown is stamped only when someone is close, so an empty check leaves it ready
        // for the next update.
        long now = level.getGameTime();
        CompoundTag data = boss.getPersistentData();
        if (data.getLongOr(KEY_PRESSURE_UNTIL, 0L) > now) return;

        double radius = EchoRelicsConfig.NOCTURNE_PRESSURE_RADIUS;
        double radiusSqr = radius * radius;
        // The box reaches the radius horizontally but only 2 blocks vertically; the
        // squared-distance filter then trims it to a sphere.
        AABB pressureArea = boss.getBoundingBox().inflate(radius, 2.0D, radius);
        List<ServerPlayer> closePlayers = level.getEntitiesOfClass(
                ServerPlayer.class,
                pressureArea,
                player -> isEligibleBossTarget(player) && boss.distanceToSqr(player) <= radiusSqr
        );
        if (closePlayers.isEmpty()) return;

        int phase = getBossPhase(boss);
        data.putLong(KEY_PRESSURE_UNTIL, now + pressureCooldownTicksFor(phase));
        int cycle = getBossCycle(boss);
        // Damage is base + phase × per-phase + cycle × per-cycle, so phase 3 at cycle 4 hits
        // hardest.
        float pressureDamage = EchoRelicsConfig.NOCTURNE_PRESSURE_BASE_DAMAGE
                + phase * EchoRelicsConfig.NOCTURNE_PRESSURE_DAMAGE_PER_PHASE
                + cycle * EchoRelicsConfig.NOCTURNE_PRESSURE_DAMAGE_PER_CYCLE;
        EchoFeedback.nocturneClosePressure(boss, phase, cycle);
        for (ServerPlayer player : closePlayers) {
            player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, EchoRelicsConfig.NOCTURNE_PRESSURE_SLOWNESS_TICKS, 0, false, true, true));
            // The boss is the attacker in this mob-attack source, so the hit passes through
            // onIncomingDamage and can also trigger applyBossAttackPressure, limited by that
            // method's own cooldown.
            player.hurtServer(level, boss.damageSources().mobAttack(boss), pressureDamage);
        }
    }

    /**
     * 第三阶段周期性召唤遗响增援，附近存活的增援最多 8 个。
     */
    private static void applyPhaseThreeMinionSummon(ServerLevel level, Mob boss) {
        // The stamp is set before counting, so when the cap is already full the next try still
        // waits a whole cooldown.
        if (getBossPhase(boss) < 3) return;

        long now = level.getGameTime();
        CompoundTag data = boss.getPersistentData();
        if (data.getLongOr(KEY_MINION_SUMMON_UNTIL, 0L) > now) return;
        data.putLong(KEY_MINION_SUMMON_UNTIL, now + EchoRelicsConfig.NOCTURNE_PHASE_THREE_MINION_COOLDOWN_TICKS);

        int activeMinions = countActiveNocturneMinions(level, boss);
        if (activeMinions >= EchoRelicsConfig.NOCTURNE_PHASE_THREE_ACTIVE_MINIONS_CAP) return;

        // Fills only up to the cap: with a cap of 8, 6 active minions and a wave of 4, it spawns
        // 2.
        int count = Math.min(phaseThreeMinionWaveSize(boss), EchoRelicsConfig.NOCTURNE_PHASE_THREE_ACTIVE_MINIONS_CAP - activeMinions);
        if (count > 0) spawnNocturneMinions(level, boss, count);
    }

    /**
     * Wave size is min(minion cap, base + 1 at cycle 4 + min(extra cap, (participants − 1) × per
     * extra player)); one participant adds nothing.
     */
    private static int phaseThreeMinionWaveSize(Mob boss) {
        int extraParticipants = Math.min(EchoRelicsConfig.NOCTURNE_MULTIPLAYER_EXTRA_MINIONS_CAP,
                Math.max(0, getBossParticipantCount(boss) - 1) * EchoRelicsConfig.NOCTURNE_PHASE_THREE_MINIONS_PER_EXTRA_PLAYER);
        int cycleBonus = getBossCycle(boss) >= 4 ? 1 : 0;
        return Math.min(EchoRelicsConfig.NOCTURNE_PHASE_THREE_MINIONS_CAP, EchoRelicsConfig.NOCTURNE_PHASE_THREE_MINIONS_BASE + cycleBonus + extraParticipants);
    }

    /**
     * Counts every live nocturne minion within 128 blocks, including minions summoned by other
     * bosses.
     */
    private static int countActiveNocturneMinions(ServerLevel level, Mob boss) {
        AABB area = boss.getBoundingBox().inflate(128.0D);
        return level.getEntitiesOfClass(
                Mob.class,
                area,
                minion -> isNocturneMinion(minion) && minion.isAlive()
        ).size();
    }

    /**
     * Cycle 3 and up picks from three variants, lower cycles from two. Failed spawns are skipped,
     * so fewer than count may appear. Minions are given the boss's current target, which may be
     * null.
     */
    private static void spawnNocturneMinions(ServerLevel level, Mob boss, int count) {
        int cycle = getBossCycle(boss);
        EchoEliteVariant[] variants = cycle >= 3
                ? new EchoEliteVariant[]{EchoEliteVariant.ECHO_PILLAGER, EchoEliteVariant.FAINT_WITCH, EchoEliteVariant.BLIND_SPIDER}
                : new EchoEliteVariant[]{EchoEliteVariant.ECHO_HUSK, EchoEliteVariant.RESONANT_SKELETON};
        for (int i = 0; i < count; i++) {
            EchoEliteVariant variant = variants[level.getRandom().nextInt(variants.length)];
            BlockPos pos = findMinionSpawnPosition(level, boss.blockPosition(), i);
            Mob minion = variant.entityType().spawn(level, pos, EntitySpawnReason.EVENT);
            if (minion == null) continue;
            EchoElites.configureArmamentElite(minion, variant, boss.getTarget());
            minion.getPersistentData().putBoolean(KEY_NOCTURNE_MINION, true);
            EchoFeedback.nocturneMinionSpawned(minion, cycle);
        }
    }

    /**
     * Tries the eight ring offsets, starting at index mod 8 so consecutive minions start at
     * different spots, with y taken from the heightmap.
     */
    private static BlockPos findMinionSpawnPosition(ServerLevel level, BlockPos origin, int index) {
        int[][] offsets = {{3, 3}, {-3, 3}, {3, -3}, {-3, -3}, {5, 0}, {-5, 0}, {0, 5}, {0, -5}};
        for (int attempt = 0; attempt < offsets.length; attempt++) {
            int[] offset = offsets[(index + attempt) % offsets.length];
            int x = origin.getX() + offset[0];
            int z = origin.getZ() + offset[1];
            BlockPos candidate = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
            if (isSafeMinionSpawn(level, candidate)) return candidate;
        }
        // The fallback uses the boss's own y and no safety check: index 0 gives (+2, 0, +2), and
        // index 2 gives (+6, 0, −2).
        return origin.offset(2 + index * 2, 0, 2 - index * 2);
    }

    /**
     * Needs loaded blocks, two empty blocks for the body and a solid block below.
     */
    private static boolean isSafeMinionSpawn(ServerLevel level, BlockPos pos) {
        if (!Level.isInSpawnableBounds(pos) || !level.isLoaded(pos) || !level.isLoaded(pos.below())) return false;
        if (!level.isEmptyBlock(pos) || !level.isEmptyBlock(pos.above())) return false;
        return level.getBlockState(pos.below()).isSolid();
    }

    /**
     * Each attempt picks a random angle and a whole-block distance in [min, max]. Rounding x and z
     * can push the point slightly off that ring, which isSafeBossSpawn rechecks. Returns null
     * after the configured number of attempts.
     */
    private static BlockPos findSpawnPosition(ServerLevel level, ServerPlayer target) {
        RandomSource random = level.getRandom();
        BlockPos targetPos = target.blockPosition();

        for (int attempt = 0; attempt < EchoRelicsConfig.NOCTURNE_SPAWN_ATTEMPTS; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2.0D;
            int distance = EchoRelicsConfig.NOCTURNE_MIN_DISTANCE
                    + random.nextInt(EchoRelicsConfig.NOCTURNE_MAX_DISTANCE - EchoRelicsConfig.NOCTURNE_MIN_DISTANCE + 1);
            int x = targetPos.getX() + (int) Math.round(Math.cos(angle) * distance);
            int z = targetPos.getZ() + (int) Math.round(Math.sin(angle) * distance);
            BlockPos candidate = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
            if (isSafeBossSpawn(level, target, candidate)) {
                return candidate;
            }
        }
        return null;
    }

    private static boolean isSafeBossSpawn(ServerLevel level, ServerPlayer target, BlockPos pos) {
        if (!Level.isInSpawnableBounds(pos) || !level.isLoaded(pos) || !level.isLoaded(pos.below())) {
            return false;
        }

        int dx = pos.getX() - target.blockPosition().getX();
        int dz = pos.getZ() - target.blockPosition().getZ();
        // Squared horizontal distance in whole blocks; height is ignored.
        int distanceSqr = dx * dx + dz * dz;
        if (distanceSqr < EchoRelicsConfig.NOCTURNE_MIN_DISTANCE * EchoRelicsConfig.NOCTURNE_MIN_DISTANCE
                || distanceSqr > EchoRelicsConfig.NOCTURNE_MAX_DISTANCE * EchoRelicsConfig.NOCTURNE_MAX_DISTANCE) {
            return false;
        }
        // Needs three empty blocks for the ravager's height.
        if (!level.isEmptyBlock(pos) || !level.isEmptyBlock(pos.above()) || !level.isEmptyBlock(pos.above(2))) {
            return false;
        }

        BlockPos floorPos = pos.below();
        BlockState floor = level.getBlockState(floorPos);
        // The floor must be solid and accept a ravager spawn, and no other boss may stand within
        // the area radius of the candidate.
        return floor.isSolid() && floor.isValidSpawn(level, floorPos, EntityType.RAVAGER)
                && !hasBossNearby(level, pos, EchoRelicsConfig.NOCTURNE_BOSS_AREA_LIMIT_RADIUS);
    }

    private static boolean hasBossNearby(ServerLevel level, BlockPos pos, int radius) {
        // The area is a cube around the block, not a sphere.
        AABB area = new AABB(pos).inflate(radius);
        return !level.getEntitiesOfClass(Mob.class, area, NocturneEchoBosses::isNocturneBoss).isEmpty();
    }

    /**
     * 统计附近符合条件的玩家数，结果限制在 1 到 4 之间。
     */
    private static int countBossParticipants(ServerLevel level, BlockPos center) {
        // Counting stops early at the cap. A count of zero becomes 1, so the multipliers never
        // drop below their base value.
        AABB area = new AABB(center).inflate(128.0D);
        int count = 0;
        for (ServerPlayer player : level.getEntitiesOfClass(ServerPlayer.class, area, NocturneEchoBosses::isEligibleBossTarget)) {
            count++;
            if (count >= EchoRelicsConfig.NOCTURNE_MULTIPLAYER_MAX_PARTICIPANTS) {
                return EchoRelicsConfig.NOCTURNE_MULTIPLAYER_MAX_PARTICIPANTS;
            }
        }
        return Math.max(1, count);
    }

    private static int phaseFor(LivingEntity boss) {
        // Flooring the maximum at 1 avoids dividing by zero. E.g. 120 of 200 gives 0.6, which is
        // phase 2; 60 of 200 gives 0.3, which is phase 3.
        float maxHealth = Math.max(1.0F, boss.getMaxHealth());
        float ratio = boss.getHealth() / maxHealth;
        if (ratio <= 0.34F) return 3;
        if (ratio <= 0.67F) return 2;
        return 1;
    }

    /**
     * Cycle 1 in phase 1 gets exactly the base scale; each later cycle and phase adds its own
     * step.
     */
    private static double modelScaleFor(int cycle, int phase) {
        return EchoRelicsConfig.NOCTURNE_MODEL_BASE_SCALE
                + (clampCycle(cycle) - 1) * EchoRelicsConfig.NOCTURNE_MODEL_SCALE_PER_CYCLE
                + (Math.max(1, Math.min(3, phase)) - 1) * EchoRelicsConfig.NOCTURNE_MODEL_SCALE_PER_PHASE;
    }

    private static double movementSpeedFor(int cycle, int phase) {
        // Multiplies by the cycle itself, not cycle − 1, so cycle 1 already includes one per-cycle
        // step. Phase multipliers replace each other rather than stack.
        double baseSpeed = EchoRelicsConfig.NOCTURNE_BASE_MOVEMENT_SPEED + clampCycle(cycle) * EchoRelicsConfig.NOCTURNE_MOVEMENT_SPEED_PER_CYCLE;
        if (phase >= 3) return baseSpeed * EchoRelicsConfig.NOCTURNE_PHASE_THREE_MOVEMENT_MULTIPLIER;
        if (phase >= 2) return baseSpeed * EchoRelicsConfig.NOCTURNE_PHASE_TWO_MOVEMENT_MULTIPLIER;
        return baseSpeed;
    }

    /**
     * Phase 3 and above uses the phase-three modifier, phase 2 the phase-two one, anything lower
     * the base.
     */
    private static double pursuitSpeedModifierFor(int phase) {
        if (phase >= 3) return EchoRelicsConfig.NOCTURNE_PHASE_THREE_PURSUIT_SPEED_MODIFIER;
        if (phase >= 2) return EchoRelicsConfig.NOCTURNE_PHASE_TWO_PURSUIT_SPEED_MODIFIER;
        return EchoRelicsConfig.NOCTURNE_PURSUIT_SPEED_MODIFIER;
    }

    /**
     * Same phase tiers as pursuit speed, selecting how long the on-hit ability waits.
     */
    private static int abilityCooldownTicksFor(int phase) {
        if (phase >= 3) return EchoRelicsConfig.NOCTURNE_PHASE_THREE_ABILITY_COOLDOWN_TICKS;
        if (phase >= 2) return EchoRelicsConfig.NOCTURNE_PHASE_TWO_ABILITY_COOLDOWN_TICKS;
        return EchoRelicsConfig.NOCTURNE_ABILITY_COOLDOWN_TICKS;
    }

    /**
     * Same phase tiers, selecting how long close-range pressure waits.
     */
    private static int pressureCooldownTicksFor(int phase) {
        if (phase >= 3) return EchoRelicsConfig.NOCTURNE_PHASE_THREE_PRESSURE_COOLDOWN_TICKS;
        if (phase >= 2) return EchoRelicsConfig.NOCTURNE_PHASE_TWO_PRESSURE_COOLDOWN_TICKS;
        return EchoRelicsConfig.NOCTURNE_PRESSURE_COOLDOWN_TICKS;
    }

    private static int getBossParticipantCount(Entity entity) {
        // A missing value reads as 1 participant.
        return clampParticipantCount(entity.getPersistentData().getIntOr(KEY_BOSS_PARTICIPANTS, 1));
    }

    private static int clampParticipantCount(int value) {
        return Math.max(1, Math.min(EchoRelicsConfig.NOCTURNE_MULTIPLAYER_MAX_PARTICIPANTS, value));
    }

    private static double participantHealthMultiplier(int participantCount) {
        // E.g. 4 participants at 0.25 per extra player give 1.75.
        return 1.0D + Math.max(0, participantCount - 1) * EchoRelicsConfig.NOCTURNE_MULTIPLAYER_HEALTH_PER_EXTRA_PLAYER;
    }

    private static double participantAttackMultiplier(int participantCount) {
        return 1.0D + Math.max(0, participantCount - 1) * EchoRelicsConfig.NOCTURNE_MULTIPLAYER_ATTACK_PER_EXTRA_PLAYER;
    }

    private static int getPlayerBossCycle(Player player) {
        // A missing value reads as cycle 1.
        return clampCycle(bossLoopData(player).getIntOr(KEY_PLAYER_BOSS_CYCLE, 1));
    }

    private static void setPlayerBossCycle(Player player, int cycle) {
        bossLoopData(player).putInt(KEY_PLAYER_BOSS_CYCLE, clampCycle(cycle));
    }

    private static void incrementPlayerBossVictories(Player player) {
        CompoundTag data = bossLoopData(player);
        // A negative stored count is treated as 0 before adding 1.
        data.putInt(KEY_PLAYER_BOSS_VICTORIES, Math.max(0, data.getIntOr(KEY_PLAYER_BOSS_VICTORIES, 0)) + 1);
    }

    /**
     * getCompoundOrEmpty may hand back a new detached tag; writing both levels back attaches it,
     * so callers can change the returned compound and have it kept.
     */
    private static CompoundTag bossLoopData(Player player) {
        CompoundTag root = player.getPersistentData();
        CompoundTag modData = root.getCompoundOrEmpty("echo_relics");
        CompoundTag bossLoop = modData.getCompoundOrEmpty(KEY_PLAYER_BOSS_LOOP);
        modData.put(KEY_PLAYER_BOSS_LOOP, bossLoop);
        root.put("echo_relics", modData);
        return bossLoop;
    }

    private static boolean isEchoWeapon(ItemStack stack) {
        // Checks emptiness first, then compares the item against the three echo weapons by
        // identity.
        return !stack.isEmpty() && (
                stack.getItem() == ModItems.ECHO_BLADE.get()
                        || stack.getItem() == ModItems.ECHO_BOW.get()
                        || stack.getItem() == ModItems.ECHO_HALBERD.get()
        );
    }

    private static void setAttributeAtLeast(LivingEntity entity, Holder<Attribute> attribute, double value) {
        AttributeInstance instance = entity.getAttribute(attribute);
        if (instance != null) {
            // Only raises the base value; an entity without the attribute is left unchanged.
            instance.setBaseValue(Math.max(instance.getBaseValue(), value));
        }
    }

    private static void setAttributeBaseValue(LivingEntity entity, Holder<Attribute> attribute, double value) {
        AttributeInstance instance = entity.getAttribute(attribute);
        // An entity without the attribute is skipped silently.
        if (instance != null) {
            instance.setBaseValue(value);
        }
    }

    private static int clampCycle(int value) {
        // Clamps to 1..4: 0 becomes 1, and 9 becomes 4.
        return Math.max(1, Math.min(4, value));
    }

    private static void addChanceDrop(Collection<ItemEntity> drops, LivingEntity entity, ItemStack stack, int chancePercent) {
        // nextInt returns 0 to denominator − 1; with a denominator of 100 and a chance of 35, the
        // values 0 to 34 win, which is 35 out of 100.
        if (entity.level().getRandom().nextInt(EchoRelicsConfig.CHANCE_PERCENT_DENOMINATOR) < chancePercent) {
            addDrop(drops, entity, stack);
        }
    }

    private static ItemStack guaranteedBossWeapon(LivingEntity entity, int cycle) {
        RandomSource random = entity.level().getRandom();
        // Cycle 4 guarantees a T4 relic; lower cycles guarantee an awakened weapon.
        ReinforcedWeaponEntry entry = cycle >= 4
                ? ReinforcedWeaponEntry.randomT4Relic(random)
                : ReinforcedWeaponEntry.randomForRarity(WeaponRarity.AWAKENED, random);
        return EchoWeaponProgression.createReinforcedWeaponStack(entry);
    }

    private static void addDrop(Collection<ItemEntity> drops, LivingEntity entity, ItemStack stack) {
        // Each drop appears at the boss's exact position.
        drops.add(new ItemEntity(entity.level(), entity.getX(), entity.getY(), entity.getZ(), stack));
    }
}

/*
 * Holds the tuning numbers for talent rolls, altar and cache rewards, elite and boss events, relic
 * and weapon effects, and darkness domains, as one flat set of named constants. No field carries
 * state. Each field is a public static final primitive set from a literal, so it is a compile-time
 * constant that the compiler copies into every class that reads it. A changed value therefore
 * reaches other classes only once they are recompiled too. Values come in families that share a
 * name prefix, and several families form tiers or pairs whose numbers relate as noted beside them.
 */
package com.valsalia.echorelics.config;

/**
 * Being final with a private constructor, the type can be neither subclassed nor instantiated; it
 * serves only as a namespace for the constants below.
 */
public final class EchoRelicsConfig {
    /**
     * The four talent weights sum to 54 + 30 + 13 + 3 = 100. As shares of that total, legendary is
     * 3 in 100 and rare or better is 46 in 100. Changing one weight shifts every tier's share
     * unless the others are adjusted to match.
     */
    public static final int TALENT_COMMON_WEIGHT = 54;
    public static final int TALENT_RARE_WEIGHT = 30;
    public static final int TALENT_EPIC_WEIGHT = 13;
    public static final int TALENT_LEGENDARY_WEIGHT = 3;
    /**
     * A count rather than a weight, so it is not part of the 100 above.
     */
    public static final int TALENT_PITY_THRESHOLD = 5;
    /**
     * Altar costs are item counts of one each, while the altar cooldown below is in ticks, like
     * every field ending in _TICKS.
     */
    public static final int ALTAR_COST_AWAKENING_DUST = 1;
    public static final int ALTAR_COST_ECHO_INGOT = 1;
    public static final int ALTAR_COOLDOWN_TICKS = 600;
    public static final int CACHE_COOLDOWN_TICKS = 10;
    public static final int CACHE_MAX_REWARD_STACKS = 1;
    /**
     * Fields ending in _PERCENT read as that many in 100 against this denominator. For example,
     * the 12 for the strong-luck cache reroll is 12 in 100; 0 would give no chance and 100 a
     * certain one.
     */
    public static final int CHANCE_PERCENT_DENOMINATOR = 100;
    /**
     * Faint cache weights sum to 50 + 20 + 10 + 8 + 8 + 3 + 1 = 100, so the weapon cache token's 1
     * is a one-in-100 share.
     */
    public static final int CACHE_FAINT_ECHO_SHARD_WEIGHT = 50;
    public static final int CACHE_FAINT_AWAKENING_DUST_WEIGHT = 20;
    public static final int CACHE_FAINT_ECHO_INGOT_WEIGHT = 10;
    public static final int CACHE_FAINT_RESONANT_BONE_WEIGHT = 8;
    public static final int CACHE_FAINT_ECLIPSED_GUNPOWDER_WEIGHT = 8;
    public static final int CACHE_FAINT_RARE_AWAKENING_DUST_WEIGHT = 3;
    public static final int CACHE_FAINT_WEAPON_CACHE_TOKEN_WEIGHT = 1;
    /**
     * Deep cache weights sum to 106, not 100, so each share is its weight over 106; the weapon
     * cache token's 2 gives 2/106, about 1.9 percent.
     */
    public static final int CACHE_DEEP_AWAKENING_DUST_WEIGHT = 25;
    public static final int CACHE_DEEP_ECHO_INGOT_WEIGHT = 25;
    public static final int CACHE_DEEP_ECHO_SHARD_WEIGHT = 15;
    public static final int CACHE_DEEP_RESONANT_BONE_WEIGHT = 12;
    public static final int CACHE_DEEP_ECLIPSED_GUNPOWDER_WEIGHT = 12;
    public static final int CACHE_DEEP_RARE_AWAKENING_DUST_WEIGHT = 6;
    public static final int CACHE_DEEP_RARE_ECHO_INGOT_WEIGHT = 5;
    public static final int CACHE_DEEP_ARMAMENT_FRAGMENT_WEIGHT = 4;
    public static final int CACHE_DEEP_WEAPON_CACHE_TOKEN_WEIGHT = 2;
    /**
     * Boss cache weights sum to 102, and the two direct weapon weights of 2 and 1 together make
     * 3/102 of that total.
     */
    public static final int CACHE_BOSS_AWAKENING_DUST_WEIGHT = 22;
    public static final int CACHE_BOSS_ECHO_INGOT_WEIGHT = 18;
    public static final int CACHE_BOSS_ECHO_SHARD_WEIGHT = 12;
    public static final int CACHE_BOSS_RESONANT_BONE_WEIGHT = 12;
    public static final int CACHE_BOSS_ECLIPSED_GUNPOWDER_WEIGHT = 12;
    public static final int CACHE_BOSS_ARMAMENT_FRAGMENT_WEIGHT = 13;
    public static final int CACHE_BOSS_WEAPON_CACHE_TOKEN_WEIGHT = 6;
    public static final int CACHE_BOSS_REFINED_WEAPON_TOKEN_WEIGHT = 3;
    public static final int CACHE_BOSS_RESONANT_WEAPON_TOKEN_WEIGHT = 1;
    public static final int CACHE_BOSS_REFINED_WEAPON_WEIGHT = 2;
    public static final int CACHE_BOSS_RESONANT_WEAPON_WEIGHT = 1;
    /**
     * Final cache weights sum to 123, the largest of the four tables. The armament fragment's 22
     * is about 17.9 percent of that, and the T4 weapon's 1 about 0.8 percent. Adding or removing
     * an entry shifts every other share.
     */
    public static final int CACHE_FINAL_AWAKENING_DUST_WEIGHT = 18;
    public static final int CACHE_FINAL_ECHO_INGOT_WEIGHT = 16;
    public static final int CACHE_FINAL_ECHO_SHARD_WEIGHT = 10;
    public static final int CACHE_FINAL_RESONANT_BONE_WEIGHT = 8;
    public static final int CACHE_FINAL_ECLIPSED_GUNPOWDER_WEIGHT = 8;
    public static final int CACHE_FINAL_ARMAMENT_FRAGMENT_WEIGHT = 22;
    public static final int CACHE_FINAL_WEAPON_CACHE_TOKEN_WEIGHT = 12;
    public static final int CACHE_FINAL_REFINED_WEAPON_TOKEN_WEIGHT = 8;
    public static final int CACHE_FINAL_RESONANT_WEAPON_TOKEN_WEIGHT = 4;
    public static final int CACHE_FINAL_NAMED_RELIC_SHARD_WEIGHT = 6;
    public static final int CACHE_FINAL_ECHO_THREAD_WEIGHT = 5;
    public static final int CACHE_FINAL_RESONANT_WEAPON_WEIGHT = 3;
    public static final int CACHE_FINAL_AWAKENED_WEAPON_WEIGHT = 2;
    public static final int CACHE_FINAL_T4_WEAPON_WEIGHT = 1;
    /**
     * A start day of 4 with a 3-day interval gives days 4, 7, 10 and so on under a
     * start-plus-multiples schedule.
     */
    public static final int ELITE_START_DAY = 4;
    /**
     * The warning delay of 600 ticks equals three poll periods of 200.
     */
    public static final int ELITE_EVENT_POLL_TICKS = 200;
    public static final int ELITE_INTERVAL_DAYS = 3;
    public static final int ELITE_WARNING_DELAY_TICKS = 600;
    public static final int ELITE_RETRY_DELAY_TICKS = 200;
    /**
     * Six retries spaced 200 ticks apart span 1200 ticks in all.
     */
    public static final int ELITE_MAX_PENDING_RETRIES = 6;
    public static final int ELITE_MAX_PER_EVENT = 2;
    public static final int ELITE_SPAWN_ATTEMPTS = 48;
    /**
     * Spawn distances form a band from 24 to 56, which is 32 wide. The minimum stays below the
     * maximum, so the band is not empty.
     */
    public static final int ELITE_MIN_DISTANCE = 24;
    public static final int ELITE_MAX_DISTANCE = 56;
    public static final int ELITE_NEARBY_CHECK_RADIUS = 16;
    public static final int ELITE_NEARBY_MOB_LIMIT = 14;
    public static final int ELITE_SPAWN_GLOW_TICKS = 200;
    public static final int ELITE_PLAYER_RESPAWN_MIN_DISTANCE = 32;
    public static final int ELITE_WORLD_SPAWN_MIN_DISTANCE = 32;
    public static final boolean ELITE_ALLOW_CREATIVE_TRIGGER = false;
    public static final double ELITE_FOLLOW_RANGE = 80.0D;
    public static final double ELITE_MOVEMENT_SPEED_MULTIPLIER = 1.08D;
    public static final double ELITE_PURSUIT_SPEED_MODIFIER = 1.22D;
    /**
     * Multipliers above 1 raise a value and those below 1 lower it. With 1.10 and 0.85, a base of
     * 10 becomes 11 or 8.5.
     */
    public static final float ELITE_ECHO_BLADE_DAMAGE_MULTIPLIER = 1.10F;
    public static final float ELITE_NON_ECHO_WEAPON_DAMAGE_MULTIPLIER = 0.85F;
    public static final int ELITE_MELEE_PRESSURE_TICKS = 60;
    public static final int ELITE_RESONANT_PRESSURE_TICKS = 60;
    public static final int ELITE_BLIND_SPIDER_EFFECT_TICKS = 60;
    public static final int ELITE_PILLAGER_PRESSURE_TICKS = 50;
    public static final int ELITE_WITCH_INTERFERENCE_TICKS = 80;
    public static final int ELITE_SHORT_ABILITY_COOLDOWN_TICKS = 120;
    public static final int ELITE_RANGED_ABILITY_COOLDOWN_TICKS = 160;
    public static final int ELITE_WITCH_ABILITY_COOLDOWN_TICKS = 240;
    public static final float ELITE_PILLAGER_DAMAGE_MULTIPLIER = 0.90F;
    public static final float ELITE_WITCH_DAMAGE_MULTIPLIER = 0.85F;
    /**
     * Applied to the talent weights above common (30 + 13 + 3 = 46), 1.20 would give 55.2.
     */
    public static final double STRONG_LUCK_RARE_PLUS_MULTIPLIER = 1.20D;
    public static final int STRONG_LUCK_CACHE_REROLL_CHANCE_PERCENT = 12;
    public static final float VEINS_ECHO_ORE_BREAK_SPEED_MULTIPLIER = 1.15F;
    public static final int VEINS_SMELT_BONUS_CHANCE_PERCENT = 15;
    public static final int VEINS_SMELT_BONUS_COOLDOWN_TICKS = 600;
    /**
     * The check runs every 80 ticks, while the effect lasts 100, so one effect outlasts a single
     * check period.
     */
    public static final int NIGHTWALK_CHECK_INTERVAL_TICKS = 80;
    public static final int NIGHTWALK_LIGHT_THRESHOLD = 4;
    public static final int NIGHTWALK_EFFECT_TICKS = 100;
    public static final int NIGHTWALK_COOLDOWN_TICKS = 200;
    public static final float WARDING_ELITE_DAMAGE_MULTIPLIER = 0.85F;
    public static final int WARDING_EFFECT_TICKS = 80;
    public static final int WARDING_COOLDOWN_TICKS = 600;
    /**
     * This is 70 in 100. The 24000-tick cooldown ties with the Nocturne summon cooldown as the
     * longest duration in the class.
     */
    public static final int AFTERIMAGE_RECOVERY_CHANCE_PERCENT = 70;
    public static final int AFTERIMAGE_COOLDOWN_TICKS = 24000;
    public static final int ECHO_MARK_PRIMARY_TICKS = 200;
    public static final int ECHO_MARK_REVEAL_TICKS = 200;
    /**
     * Hunt grants 1.10 on a 20-tick cooldown, while night grants 1.05 on a 40-tick cooldown. A
     * base of 10 becomes 11 or 10.5.
     */
    public static final float HUNT_MARKED_DAMAGE_MULTIPLIER = 1.10F;
    public static final int HUNT_DAMAGE_COOLDOWN_TICKS = 20;
    public static final float NIGHT_MARKED_DAMAGE_MULTIPLIER = 1.05F;
    public static final int NIGHT_MARKED_DAMAGE_COOLDOWN_TICKS = 40;
    public static final int LAWBREAKER_SUPPRESSION_TICKS = 120;
    public static final int LAWBREAKER_COOLDOWN_TICKS = 400;
    public static final int ABYSS_LANTERN_RADIUS = 6;
    /**
     * At 0.75 a quarter is removed, so 8 becomes 6.
     */
    public static final float ABYSS_LANTERN_DAMAGE_MULTIPLIER = 0.75F;
    public static final int ABYSS_LANTERN_COOLDOWN_TICKS = 400;
    public static final int DESTINY_THREAD_TICKS = 120;
    public static final int DESTINY_THREAD_COOLDOWN_TICKS = 1200;
    public static final int STRONG_LUCK_ARMAMENT_QUALITY_BIAS = 1;
    public static final float ECHO_BLADE_MARKED_DAMAGE_MULTIPLIER = 1.05F;
    /**
     * The 0.90 threshold is 90 percent of full power, expressed as a fraction of 1.
     */
    public static final float ECHO_BOW_FULL_POWER_THRESHOLD = 0.90F;
    public static final int ECHO_BOW_MARK_TICKS = 160;
    public static final int ECHO_BOW_GLOW_TICKS = 80;
    public static final float ECHO_PICKAXE_ECHO_BLOCK_BREAK_SPEED_MULTIPLIER = 1.45F;
    /**
     * Summed per piece, three pieces give 0.15 and four give 0.20.
     */
    public static final float ECHO_GUARD_ARMOR_DAMAGE_REDUCTION_PER_PIECE = 0.05F;
    public static final int ECHO_GUARD_FULL_SET_RESISTANCE_TICKS = 80;
    public static final int ECHO_GUARD_FULL_SET_COOLDOWN_TICKS = 500;
    public static final int ECHO_HALBERD_INTERRUPT_TICKS = 80;
    public static final int ECHO_HALBERD_SWEEP_COOLDOWN_TICKS = 60;
    /**
     * This radius of 3.25 matches the Nocturne pressure radius.
     */
    public static final double ECHO_HALBERD_SWEEP_RADIUS = 3.25D;
    public static final float ECHO_HALBERD_SWEEP_DAMAGE = 3.0F;
    public static final double ECHO_HALBERD_KNOCKBACK_STRENGTH = 0.55D;
    /**
     * Affix caps climb by one per tier: 1, 2, 3 and 4 across the refined, resonant, awakened and
     * named relic tiers.
     */
    public static final int WEAPON_RARITY_REFINED_MAX_AFFIXES = 1;
    public static final int WEAPON_RARITY_RESONANT_MAX_AFFIXES = 2;
    public static final int WEAPON_RARITY_AWAKENED_MAX_AFFIXES = 3;
    public static final int WEAPON_RARITY_NAMED_RELIC_MAX_AFFIXES = 4;
    /**
     * Rarity multipliers rise through 1.06, 1.10, 1.18 and 1.24, so a base of 10 becomes 10.6,
     * 11.0, 11.8 and 12.4.
     */
    public static final float WEAPON_RARITY_REFINED_DAMAGE_MULTIPLIER = 1.06F;
    public static final float WEAPON_RARITY_RESONANT_DAMAGE_MULTIPLIER = 1.10F;
    public static final float WEAPON_RARITY_AWAKENED_DAMAGE_MULTIPLIER = 1.18F;
    public static final float WEAPON_RARITY_NAMED_RELIC_DAMAGE_MULTIPLIER = 1.24F;
    public static final int WEAPON_AFFIX_EFFECT_TICKS = 60;
    /**
     * Chained multiplicatively with resonant rarity, a base of 10 gives 10 × 1.10 × 1.03 = 11.33.
     */
    public static final float WEAPON_AFFIX_MINOR_DAMAGE_MULTIPLIER = 1.03F;
    public static final float WEAPON_AFFIX_TINY_DAMAGE_MULTIPLIER = 1.02F;
    /**
     * The armament altar cooldown of 6000 is ten times the plain altar cooldown of 600.
     */
    public static final int ARMAMENT_ALTAR_COOLDOWN_TICKS = 6000;
    public static final int ARMAMENT_CHALLENGE_TIMEOUT_TICKS = 2400;
    /**
     * The radii nest: the spawn radius of 5 lies inside the space radius of 8, which lies inside
     * the challenge radius of 36.
     */
    public static final int ARMAMENT_CHALLENGE_RADIUS = 36;
    public static final int ARMAMENT_CHALLENGE_SPACE_RADIUS = 8;
    public static final int ARMAMENT_CHALLENGE_SPAWN_RADIUS = 5;
    /**
     * Costs are item counts for three tiers (low, mid and final), and only the final tier needs a
     * Nocturne echo core.
     */
    public static final int ARMAMENT_LOW_COST_ECHO_INGOT = 1;
    public static final int ARMAMENT_LOW_COST_ECHO_SHARD = 1;
    public static final int ARMAMENT_MID_COST_ECHO_CORE_FRAGMENT = 1;
    public static final int ARMAMENT_MID_COST_ELITE_BADGE = 1;
    public static final int ARMAMENT_FINAL_COST_ECHO_CORE_FRAGMENT = 3;
    public static final int ARMAMENT_FINAL_COST_ELITE_BADGE = 2;
    public static final int ARMAMENT_FINAL_COST_NAMED_RELIC_SHARD = 1;
    public static final int ARMAMENT_FINAL_COST_NOCTURNE_ECHO_CORE = 1;
    /**
     * Direct rolls move by a bias step of 2, which is twice the cache step of 1.
     */
    public static final int ARMAMENT_DIRECT_CHANCE_BIAS_STEP = 2;
    public static final int ARMAMENT_CACHE_CHANCE_BIAS_STEP = 1;
    public static final int ARMAMENT_BONUS_PITY_THRESHOLD = 2;
    public static final int DIRECTED_CACHE_RESONANT_CHANCE_PERCENT = 20;
    public static final int DIRECTED_CACHE_FAMILY_ROLL_COUNT = 3;
    /**
     * Each tier pairs a direct-weapon chance with a cache chance. Low is 15 + 30 = 45, mid 28 + 42
     * = 70, high 35 + 45 = 80, and final 42 + 55 = 97, so every pair stays at or below 100.
     */
    public static final int ARMAMENT_LOW_DIRECT_WEAPON_CHANCE = 15;
    public static final int ARMAMENT_LOW_CACHE_CHANCE = 30;
    public static final int ARMAMENT_LOW_FRAGMENT_REWARD = 2;
    public static final int ARMAMENT_MID_DIRECT_WEAPON_CHANCE = 28;
    public static final int ARMAMENT_MID_CACHE_CHANCE = 42;
    public static final int ARMAMENT_MID_FRAGMENT_REWARD = 4;
    public static final int ARMAMENT_MID_ECHO_CORE_REWARD = 1;
    public static final int ARMAMENT_HIGH_DIRECT_WEAPON_CHANCE = 35;
    public static final int ARMAMENT_HIGH_CACHE_CHANCE = 45;
    public static final int ARMAMENT_HIGH_FRAGMENT_REWARD = 8;
    public static final int ARMAMENT_HIGH_ECHO_CORE_REWARD = 2;
    public static final int ARMAMENT_HIGH_NAMED_RELIC_SHARD_REWARD = 1;
    public static final int ARMAMENT_FINAL_DIRECT_WEAPON_CHANCE = 42;
    public static final int ARMAMENT_FINAL_CACHE_CHANCE = 55;
    public static final int ARMAMENT_FINAL_FRAGMENT_REWARD = 12;
    public static final int ARMAMENT_FINAL_ECHO_CORE_REWARD = 3;
    public static final int ARMAMENT_FINAL_NAMED_RELIC_SHARD_REWARD = 2;
    /**
     * A start day of 10 with a 10-day interval gives days 10, 20, 30 and so on.
     */
    public static final int NOCTURNE_SURGE_START_DAY = 10;
    public static final int NOCTURNE_SURGE_INTERVAL_DAYS = 10;
    public static final int NOCTURNE_SURGE_POLL_TICKS = 200;
    public static final int NOCTURNE_BOSS_UPDATE_TICKS = 20;
    public static final int NOCTURNE_SURGE_WARNING_DELAY_TICKS = 1200;
    public static final int NOCTURNE_MAX_NATURAL_BOSSES = 1;
    public static final int NOCTURNE_SUMMON_COOLDOWN_TICKS = 24000;
    public static final int NOCTURNE_BOSS_AREA_LIMIT_RADIUS = 128;
    /**
     * With a maximum of 4 participants there are at most 3 extra players. At 0.55 health and 0.04
     * attack per extra, three extras add 1.65 and 0.12.
     */
    public static final int NOCTURNE_MULTIPLAYER_MAX_PARTICIPANTS = 4;
    public static final double NOCTURNE_MULTIPLAYER_HEALTH_PER_EXTRA_PLAYER = 0.55D;
    public static final double NOCTURNE_MULTIPLAYER_ATTACK_PER_EXTRA_PLAYER = 0.04D;
    public static final int NOCTURNE_MULTIPLAYER_EXTRA_MINIONS_CAP = 3;
    public static final int NOCTURNE_SPAWN_ATTEMPTS = 32;
    /**
     * The band from 40 to 72 is 32 wide, the same width as the elite band but 16 farther out.
     */
    public static final int NOCTURNE_MIN_DISTANCE = 40;
    public static final int NOCTURNE_MAX_DISTANCE = 72;
    /**
     * With linear growth per cycle, health goes 120, 145, 170 and attack goes 6.0, 6.75, 7.5 over
     * cycles 0, 1 and 2.
     */
    public static final double NOCTURNE_BASE_HEALTH = 120.0D;
    public static final double NOCTURNE_HEALTH_PER_CYCLE = 25.0D;
    public static final double NOCTURNE_BASE_ATTACK = 6.0D;
    public static final double NOCTURNE_ATTACK_PER_CYCLE = 0.75D;
    /**
     * Speed starts at 0.37 and adds 0.012 per cycle. With the phase-three multiplier of 1.14, a
     * base of 0.37 becomes about 0.422.
     */
    public static final double NOCTURNE_BASE_MOVEMENT_SPEED = 0.37D;
    public static final double NOCTURNE_MOVEMENT_SPEED_PER_CYCLE = 0.012D;
    public static final double NOCTURNE_PHASE_TWO_MOVEMENT_MULTIPLIER = 1.08D;
    public static final double NOCTURNE_PHASE_THREE_MOVEMENT_MULTIPLIER = 1.14D;
    public static final double NOCTURNE_FOLLOW_RANGE = 112.0D;
    public static final double NOCTURNE_ENTITY_INTERACTION_RANGE = 3.0D;
    public static final double NOCTURNE_ATTACK_KNOCKBACK = 1.15D;
    /**
     * At two cycles and phase two, scale is 1.08 + 0.10 + 0.07 = 1.25.
     */
    public static final double NOCTURNE_MODEL_BASE_SCALE = 1.08D;
    public static final double NOCTURNE_MODEL_SCALE_PER_CYCLE = 0.05D;
    public static final double NOCTURNE_MODEL_SCALE_PER_PHASE = 0.035D;
    /**
     * Pursuit modifiers rise by 0.14 per phase: 1.44, then 1.58, then 1.72.
     */
    public static final double NOCTURNE_PURSUIT_SPEED_MODIFIER = 1.44D;
    public static final double NOCTURNE_PHASE_TWO_PURSUIT_SPEED_MODIFIER = 1.58D;
    public static final double NOCTURNE_PHASE_THREE_PURSUIT_SPEED_MODIFIER = 1.72D;
    public static final double NOCTURNE_PRESSURE_RADIUS = 3.25D;
    /**
     * Pressure cooldowns shorten by phase: 40, then 30, then 26 ticks.
     */
    public static final int NOCTURNE_PRESSURE_COOLDOWN_TICKS = 40;
    public static final int NOCTURNE_PHASE_TWO_PRESSURE_COOLDOWN_TICKS = 30;
    public static final int NOCTURNE_PHASE_THREE_PRESSURE_COOLDOWN_TICKS = 26;
    public static final int NOCTURNE_PRESSURE_SLOWNESS_TICKS = 50;
    /**
     * At phase two and cycle one, pressure damage is 0.90 + 0.70 + 0.15 = 1.75.
     */
    public static final float NOCTURNE_PRESSURE_BASE_DAMAGE = 0.90F;
    public static final float NOCTURNE_PRESSURE_DAMAGE_PER_PHASE = 0.35F;
    public static final float NOCTURNE_PRESSURE_DAMAGE_PER_CYCLE = 0.15F;
    public static final int NOCTURNE_SPAWN_GLOW_TICKS = 240;
    public static final int NOCTURNE_SPAWN_RESISTANCE_TICKS = 100;
    public static final int NOCTURNE_PHASE_EFFECT_TICKS = 160;
    public static final int NOCTURNE_VISUAL_PULSE_TICKS = 80;
    /**
     * Ability cooldowns shorten by phase: 160, then 110, then 90 ticks.
     */
    public static final int NOCTURNE_ABILITY_COOLDOWN_TICKS = 160;
    public static final int NOCTURNE_PHASE_TWO_ABILITY_COOLDOWN_TICKS = 110;
    public static final int NOCTURNE_PHASE_THREE_ABILITY_COOLDOWN_TICKS = 90;
    public static final int NOCTURNE_PHASE_THREE_MINION_COOLDOWN_TICKS = 260;
    /**
     * With four participants, the count is 2 + 3 = 5, which is under the cap of 6. The active cap
     * of 8 sits above that per-wave cap.
     */
    public static final int NOCTURNE_PHASE_THREE_MINIONS_BASE = 2;
    public static final int NOCTURNE_PHASE_THREE_MINIONS_PER_EXTRA_PLAYER = 1;
    public static final int NOCTURNE_PHASE_THREE_MINIONS_CAP = 6;
    public static final int NOCTURNE_PHASE_THREE_ACTIVE_MINIONS_CAP = 8;
    public static final int NOCTURNE_ATTACK_DARKNESS_TICKS = 60;
    public static final int NOCTURNE_ATTACK_WEAKNESS_TICKS = 80;
    public static final int NOCTURNE_MESSAGE_RADIUS = 48;
    public static final float NOCTURNE_ECHO_WEAPON_DAMAGE_MULTIPLIER = 1.08F;
    public static final float NOCTURNE_PHASE_THREE_DAMAGE_MULTIPLIER = 1.06F;
    /**
     * The 140-tick refresh is longer than the 70-tick effect and spans three and a half polls of
     * 40.
     */
    public static final int DARKNESS_DOMAIN_POLL_TICKS = 40;
    public static final int DARKNESS_DOMAIN_REFRESH_TICKS = 140;
    /**
     * At intensity 3 the radius is 24 + 12 = 36, while the vertical radius stays fixed at 12.
     */
    public static final int DARKNESS_DOMAIN_RADIUS = 24;
    public static final int DARKNESS_DOMAIN_RADIUS_PER_INTENSITY = 4;
    public static final int DARKNESS_DOMAIN_VERTICAL_RADIUS = 12;
    public static final int DARKNESS_DOMAIN_EFFECT_TICKS = 70;
    public static final int DARKNESS_DOMAIN_COUNTER_EFFECT_TICKS = 100;
    public static final int DARKNESS_DOMAIN_LANTERN_RADIUS = 7;
    public static final int DARKNESS_DOMAIN_LANTERN_VERTICAL_RADIUS = 3;
    /**
     * Caps allow 4 sources per level, and 8 players and 16 monsters per domain.
     */
    public static final int DARKNESS_DOMAIN_MAX_SOURCES_PER_LEVEL = 4;
    public static final int DARKNESS_DOMAIN_MAX_PLAYERS_PER_DOMAIN = 8;
    public static final int DARKNESS_DOMAIN_MAX_MONSTERS_PER_DOMAIN = 16;
    public static final int DARKNESS_DOMAIN_AMULET_REVEAL_RADIUS = 18;
    public static final int DARKNESS_DOMAIN_AMULET_COUNTER_TICKS = 240;
    public static final int DARKNESS_DOMAIN_BOW_MARK_BONUS_TICKS = 80;
    public static final float DARKNESS_DOMAIN_BLADE_DAMAGE_MULTIPLIER = 1.06F;
    public static final int DARKNESS_DOMAIN_HALBERD_RESISTANCE_TICKS = 100;
    public static final int DARKNESS_DOMAIN_HALBERD_SUPPRESSION_TICKS = 120;

    /**
     * Private, so no code outside this class can create an instance.
     */
    private EchoRelicsConfig() {
    }
}

/*
 * Places ruins and small wilderness caches in the overworld, either through operator commands or
 * through a sampler that picks random chunks four to eight chunks away from players who have
 * walked far enough. The level tick polls every 100 ticks and derives a fixed roll seed from the
 * world seed and the chunk key. It then tries a ruin and then a cache, and miss counters in each
 * player's persistent data force an attempt after repeated failures. Each placed object is
 * recorded in the server-wide saved data. The player tick scans those records every 40 ticks to
 * announce discoveries and start a one-time elite ambush.
 */
package com.valsalia.echorelics.mechanics;

import com.valsalia.echorelics.registry.ModBlocks;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Holds only static members: the command tree, the two tick hooks, and the placement, building and
 * ambush helpers they share.
 */
public final class EchoRuins {
    /**
     * The level tick only runs placement on game times that are exact multiples of this value, for
     * example ticks 0, 100 and 200.
     */
    private static final int PLACEMENT_POLL_TICKS = 100;
    /**
     * Cooldown between discovery scans for one player, stored per player as the next game time at
     * which a scan may run.
     */
    private static final int PLAYER_DISCOVERY_POLL_TICKS = 40;
    /**
     * A natural ruin is rolled when floorMod(rollSeed, 18) is 0, roughly one unprocessed chunk in
     * eighteen.
     */
    private static final int NATURAL_GENERATION_DENOMINATOR = 18;
    /**
     * A natural cache is rolled when floorMod(rollSeed, 4) is 1. A seed that hits the ruin roll is
     * a multiple of 18 and therefore even, so it can never hit this roll as well.
     */
    private static final int WILDERNESS_CACHE_DENOMINATOR = 4;
    /**
     * Candidate chunks lie between this and the next value in chunk distance, so 4 to 8 chunks
     * from the player.
     */
    private static final int NATURAL_MIN_CHUNK_DISTANCE = 4;
    private static final int NATURAL_MAX_CHUNK_DISTANCE = 8;
    /**
     * Number of random chunks tried per sample; the first attempt that places anything ends the
     * sample.
     */
    private static final int NATURAL_ATTEMPTS_PER_PLAYER = 6;
    /**
     * A player must move this far horizontally from the last sample point before a new sample,
     * compared as squared distance against 48 * 48 = 2304.
     */
    private static final int NATURAL_MIN_EXPLORATION_STEP_BLOCKS = 48;
    /**
     * After two samples in a row with no placement, the next sample forces a cache attempt.
     */
    private static final int NATURAL_CACHE_GUARANTEE_AFTER_MISSES = 2;
    /**
     * Ruin misses are reset only by a ruin, so four samples without one force a ruin attempt even
     * if caches were placed meanwhile.
     */
    private static final int NATURAL_RUIN_GUARANTEE_AFTER_MISSES = 4;
    /**
     * Minimum horizontal distance between the sampled player and a naturally placed ruin or cache,
     * so nothing appears right beside them.
     */
    private static final int NATURAL_MIN_RUIN_PLAYER_DISTANCE_BLOCKS = 96;
    private static final int NATURAL_MIN_CACHE_PLAYER_DISTANCE_BLOCKS = 64;
    /**
     * Radius used for every per-area cap below; all distance checks in this class ignore the Y
     * axis.
     */
    private static final int LOCAL_DENSITY_RADIUS_BLOCKS = 320;
    private static final int NATURAL_OBJECT_MIN_DISTANCE_BLOCKS = 72;
    private static final int RUIN_MIN_DISTANCE_BLOCKS = 160;
    private static final int CACHE_MIN_DISTANCE_BLOCKS = 96;
    /**
     * At most five recorded objects of any kind may lie within the density radius before natural
     * placement stops there.
     */
    private static final int MAX_NATURAL_OBJECTS_PER_AREA = 5;
    private static final int MAX_ECHO_RUINS_PER_AREA = 2;
    private static final int MAX_ARMAMENT_RUINS_PER_AREA = 1;
    private static final int MAX_FINAL_RUINS_PER_AREA = 1;
    private static final int MAX_CACHES_PER_AREA = 3;
    /**
     * Largest allowed drop from the platform level down to the surface in any column of a ruin
     * footprint.
     */
    private static final int NATURAL_MAX_TERRAIN_STEP = 2;
    /**
     * Natural placements must be at least this far horizontally from the world respawn point;
     * command placement skips this rule.
     */
    private static final int WORLD_SPAWN_MIN_DISTANCE = 48;
    /**
     * Command placement tries sites this many blocks from the player along the axes and one
     * diagonal.
     */
    private static final int DEBUG_PLACE_OFFSET = 8;
    /**
     * XORed into each chest's loot seed together with the world seed and the structure centre.
     */
    private static final int CHEST_LOOT_SEED_SALT = 0x5EEDC0DE;
    private static final ResourceKey<LootTable> WILDERNESS_CACHE_LOOT_TABLE = ResourceKey.create(Registries.LOOT_TABLE,
            Identifier.fromNamespaceAndPath("echo_relics", "chests/wilderness_echo_cache"));
    /**
     * Name of the per-player tag under the echo_relics persistent-data compound that holds all
     * keys below.
     */
    private static final String KEY_ECHO_RUINS = "echoRuins";
    /**
     * Stores the game time before which the player's discovery scan is skipped.
     */
    private static final String KEY_NEXT_DISCOVERY_CHECK = "nextDiscoveryCheck";
    /**
     * Sub-compound whose boolean keys are the ids of records this player has already been told
     * about.
     */
    private static final String KEY_SEEN_RUINS = "seenRuins";
    /**
     * The two sample keys hold the block X and Z where the last natural sample ran.
     */
    private static final String KEY_LAST_NATURAL_SAMPLE_X = "lastNaturalSampleX";
    private static final String KEY_LAST_NATURAL_SAMPLE_Z = "lastNaturalSampleZ";
    /**
     * Counts consecutive samples without any placement; drives the forced cache attempt.
     */
    private static final String KEY_NATURAL_MISSES = "naturalPlacementMisses";
    /**
     * Counts consecutive samples without a ruin; drives the forced ruin attempt.
     */
    private static final String KEY_NATURAL_RUIN_MISSES = "naturalRuinMisses";

    private EchoRuins() {
    }

    /**
     * Registers /echoruins place echo|armament|final|cache for gamemaster-level sources; each leaf
     * builds one structure near the calling player.
     */
    public static void registerCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("echoruins")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("place")
                        .then(Commands.literal("echo").executes(context -> placeCommand(context, RuinType.ECHO)))
                        .then(Commands.literal("armament").executes(context -> placeCommand(context, RuinType.ARMAMENT)))
                        .then(Commands.literal("final").executes(context -> placeCommand(context, RuinType.FINAL)))
                        .then(Commands.literal("cache").executes(EchoRuins::placeCacheCommand))));
    }

    /**
     * Runs natural placement for every eligible player once per poll tick, then updates that
     * player's two miss counters from the best result.
     */
    public static void onLevelTick(ServerLevel level) {
        // The modulo test runs placement on one tick in a hundred; other dimensions are never
        // touched.
        if (!level.dimension().equals(Level.OVERWORLD) || level.getGameTime() % PLACEMENT_POLL_TICKS != 0L) {
            return;
        }

        // One saved-data instance is shared by all players in this pass, so a placement for one
        // player counts toward the density limits of the next.
        EchoRuinsSavedData data = EchoRuinsSavedData.get(level.getServer());
        for (ServerPlayer player : level.getPlayers(EchoRuins::isNaturalPlacementExplorer)) {
            // This call also stores the player's current position as the new sample point whenever
            // it returns true.
            if (!shouldSampleNaturalPlacement(player)) {
                continue;
            }

            CompoundTag ruinData = playerRuinData(player);
            // The forced flags are read once, before the attempts, so all six attempts of a sample
            // share them.
            boolean forceCache = ruinData.getIntOr(KEY_NATURAL_MISSES, 0) >= NATURAL_CACHE_GUARANTEE_AFTER_MISSES;
            boolean forceRuin = ruinData.getIntOr(KEY_NATURAL_RUIN_MISSES, 0) >= NATURAL_RUIN_GUARANTEE_AFTER_MISSES;
            NaturalPlacementResult result = NaturalPlacementResult.NONE;

            for (int attempt = 0; attempt < NATURAL_ATTEMPTS_PER_PLAYER; attempt++) {
                result = tryProcessNaturalChunk(level, player, data, forceRuin, forceCache);
                if (result != NaturalPlacementResult.NONE) {
                    break;
                }
            }

            // Worked example: cache misses 1 and ruin misses 3 with no placement become 2 and 4,
            // which forces both a cache and a ruin on the next sample.
            if (result == NaturalPlacementResult.NONE) {
                ruinData.putInt(KEY_NATURAL_MISSES, ruinData.getIntOr(KEY_NATURAL_MISSES, 0) + 1);
                ruinData.putInt(KEY_NATURAL_RUIN_MISSES, ruinData.getIntOr(KEY_NATURAL_RUIN_MISSES, 0) + 1);
            } else {
                ruinData.putInt(KEY_NATURAL_MISSES, 0);
                if (result == NaturalPlacementResult.RUIN) {
                    ruinData.putInt(KEY_NATURAL_RUIN_MISSES, 0);
                } else {
                    ruinData.putInt(KEY_NATURAL_RUIN_MISSES, ruinData.getIntOr(KEY_NATURAL_RUIN_MISSES, 0) + 1);
                }
            }
        }
    }

    /**
     * Every 40 ticks, checks the player against each recorded ruin in range, announcing new ones
     * and starting an ambush where the rules allow.
     */
    public static void onPlayerTick(ServerPlayer player) {
        if (!player.level().dimension().equals(Level.OVERWORLD) || !(player.level() instanceof ServerLevel level)) {
            return;
        }

        CompoundTag ruinData = playerRuinData(player);
        long now = level.getGameTime();
        // A missing key reads as 0, so a player's first overworld tick always scans.
        if (ruinData.getLongOr(KEY_NEXT_DISCOVERY_CHECK, 0L) > now) {
            return;
        }
        // The next check time is written before the scan so the cooldown holds whatever the scan
        // does.
        ruinData.putLong(KEY_NEXT_DISCOVERY_CHECK, now + PLAYER_DISCOVERY_POLL_TICKS);

        EchoRuinsSavedData savedData = EchoRuinsSavedData.get(level.getServer());
        for (EchoRuinsSavedData.RuinRecord record : savedData.ruins()) {
            // Cache records use the id "cache", which no RuinType has, so byId returns null and
            // caches are skipped here.
            RuinType type = RuinType.byId(record.typeId());
            if (type == null || !isNearRuin(player, record.center(), type)) {
                continue;
            }

            announceDiscovery(player, record, type);
            // An ambush is marked triggered only when at least one elite spawned, so a ruin whose
            // spawns all fail retries on a later scan.
            if (canTriggerAmbush(player, level, savedData, record, type)) {
                int spawned = spawnAmbush(level, player, record.center(), type);
                if (spawned > 0) {
                    savedData.markTriggered(record.id());
                    player.sendSystemMessage(Component.translatable(
                            "message.echo_relics.echo_ruins_ambush",
                            Component.translatable(type.displayKey)));
                    EchoAdvancements.award(player, "first_elite_event");
                }
            }
        }
    }

    /**
     * Builds the chosen ruin type near the command caller, ignoring the spawn-distance rule but
     * applying every other site check; returns 1 on success, 0 otherwise.
     */
    private static int placeCommand(CommandContext<CommandSourceStack> context, RuinType type) throws CommandSyntaxException {
        // Throws a syntax exception when the source is not a player, so console use fails before
        // any lookup.
        ServerPlayer player = context.getSource().getPlayerOrException();
        ServerLevel level = player.level();
        if (!level.dimension().equals(Level.OVERWORLD)) {
            context.getSource().sendFailure(Component.translatable("message.echo_relics.echo_ruins_wrong_dimension"));
            return 0;
        }

        BlockPos center = findCommandPlacementCenter(level, player, type);
        // placeRuin repeats the full site check before building, so a failure here leaves the
        // world unchanged.
        if (center == null || !placeRuin(level, center, type, true)) {
            context.getSource().sendFailure(Component.translatable("message.echo_relics.echo_ruins_debug_failed"));
            return 0;
        }

        // Command placement grants the same advancement as discovering a ruin in the wild.
        EchoAdvancements.award(player, "find_echo_ruin");
        context.getSource().sendSuccess(() -> Component.translatable(
                "message.echo_relics.echo_ruins_debug_placed",
                Component.translatable(type.displayKey),
                center.getX(),
                center.getY(),
                center.getZ()), true);
        return 1;
    }

    /**
     * Builds a wilderness cache near the command caller, with the same five candidate sites and
     * result codes as the ruin command but no advancement.
     */
    private static int placeCacheCommand(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        ServerLevel level = player.level();
        if (!level.dimension().equals(Level.OVERWORLD)) {
            context.getSource().sendFailure(Component.translatable("message.echo_relics.echo_ruins_wrong_dimension"));
            return 0;
        }

        BlockPos center = findCommandCachePlacementCenter(level, player);
        if (center == null || !placeWildernessCache(level, center, true)) {
            context.getSource().sendFailure(Component.translatable("message.echo_relics.echo_ruins_debug_failed"));
            return 0;
        }

        context.getSource().sendSuccess(() -> Component.translatable(
                "message.echo_relics.echo_ruins_debug_placed",
                Component.translatable("ruin.echo_relics.wilderness_cache"),
                center.getX(),
                center.getY(),
                center.getZ()), true);
        return 1;
    }

    /**
     * Runs one sampling attempt on one random chunk and reports what, if anything, was placed
     * there; unloaded chunks and already processed chunks yield NONE.
     */
    private static NaturalPlacementResult tryProcessNaturalChunk(ServerLevel level, ServerPlayer player, EchoRuinsSavedData data, boolean forceRuin, boolean forceCache) {
        ChunkPos chunk = randomCandidateChunk(level.getRandom(), ChunkPos.containing(player.blockPosition()));
        // Loading is probed at the chunk's middle column at sea level, which avoids loading
        // terrain just to test it.
        BlockPos loadedProbe = new BlockPos(chunk.getMiddleBlockX(), level.getSeaLevel(), chunk.getMiddleBlockZ());
        if (!level.isLoaded(loadedProbe)) {
            return NaturalPlacementResult.NONE;
        }

        // The packed chunk position keys both the processed-chunk set and the roll seed.
        long chunkKey = chunk.pack();
        if (data.wasChunkProcessed(chunkKey)) {
            return NaturalPlacementResult.NONE;
        }

        // The roll depends only on world seed and chunk, so a chunk that fails now rolls the same
        // way when it is sampled again.
        long rollSeed = mix(level.getSeed() ^ chunkKey);
        // A forced ruin falls back to a cache in the same chunk when no ruin type fits.
        if (forceRuin) {
            if (tryPlaceNaturalRuin(level, player, data, chunk, rollSeed, forceRuin)) {
                data.markChunkProcessed(chunkKey);
                return NaturalPlacementResult.RUIN;
            }
            NaturalPlacementResult cacheResult = tryPlaceNaturalCache(level, player, data, chunk, chunkKey);
            if (cacheResult != NaturalPlacementResult.NONE) {
                return cacheResult;
            }
        }
        if (forceCache) {
            NaturalPlacementResult cacheResult = tryPlaceNaturalCache(level, player, data, chunk, chunkKey);
            if (cacheResult != NaturalPlacementResult.NONE) {
                return cacheResult;
            }
        }

        // Unforced ruin roll; for example rollSeed 36 gives floorMod 0 and tries a ruin, while
        // rollSeed 37 does not.
        if (Math.floorMod(rollSeed, NATURAL_GENERATION_DENOMINATOR) == 0L) {
            if (tryPlaceNaturalRuin(level, player, data, chunk, rollSeed, false)) {
                data.markChunkProcessed(chunkKey);
                return NaturalPlacementResult.RUIN;
            }
        }

        // Chunks where nothing is placed are not marked processed, so they stay candidates for
        // later samples.
        if (Math.floorMod(rollSeed, WILDERNESS_CACHE_DENOMINATOR) == 1L) {
            return tryPlaceNaturalCache(level, player, data, chunk, chunkKey);
        }
        return NaturalPlacementResult.NONE;
    }

    /**
     * Finds a cache site in the chunk, checks the density and player-distance rules, then builds;
     * the chunk is marked processed and the player told only when all three succeed.
     */
    private static NaturalPlacementResult tryPlaceNaturalCache(ServerLevel level, ServerPlayer player, EchoRuinsSavedData data, ChunkPos chunk, long chunkKey) {
        BlockPos center = findNaturalCachePlacementCenter(level, chunk);
        if (center != null
                && canPlaceNaturalCache(data, player.blockPosition(), center)
                && placeWildernessCache(level, center)) {
            data.markChunkProcessed(chunkKey);
            notifyWildernessCachePlacement(player, center);
            return NaturalPlacementResult.CACHE;
        }
        return NaturalPlacementResult.NONE;
    }

    /**
     * Picks a primary ruin type from the seed and tries it and its fallbacks in order. Each type
     * searches its own centre because footprint radius and clearance differ.
     */
    private static boolean tryPlaceNaturalRuin(ServerLevel level, ServerPlayer player, EchoRuinsSavedData data, ChunkPos chunk, long rollSeed, boolean forceRuin) {
        RuinType primary = forceRuin ? selectGuaranteedRuinType(rollSeed) : selectRuinType(rollSeed);
        for (RuinType type : ruinPriority(primary, forceRuin)) {
            BlockPos center = findNaturalPlacementCenter(level, chunk, type);
            if (center != null
                    && canPlaceNaturalRuin(data, player.blockPosition(), center, type)
                    && placeRuin(level, center, type)) {
                notifyNaturalPlacement(player, type, center);
                return true;
            }
        }
        return false;
    }

    /**
     * Orders the types to try. Forced attempts never include FINAL; unforced ones try the primary
     * first and FINAL last unless it is the primary.
     */
    private static RuinType[] ruinPriority(RuinType primary, boolean forceRuin) {
        if (forceRuin) {
            return primary == RuinType.ARMAMENT
                    ? new RuinType[]{RuinType.ARMAMENT, RuinType.ECHO}
                    : new RuinType[]{RuinType.ECHO, RuinType.ARMAMENT};
        }

        return switch (primary) {
            case ECHO -> new RuinType[]{RuinType.ECHO, RuinType.ARMAMENT, RuinType.FINAL};
            case ARMAMENT -> new RuinType[]{RuinType.ARMAMENT, RuinType.ECHO, RuinType.FINAL};
            case FINAL -> new RuinType[]{RuinType.FINAL, RuinType.ARMAMENT, RuinType.ECHO};
        };
    }

    /**
     * Picks a chunk 4 to 8 chunks away on at least one axis. Example: distance 6 with dx 2 and dz
     * -1 is too near on both axes, so one axis is pushed out; if the coin picks X, dx becomes 6,
     * and if it picks Z, dz becomes -6 because dz was negative.
     */
    private static ChunkPos randomCandidateChunk(RandomSource random, ChunkPos playerChunk) {
        int distance = NATURAL_MIN_CHUNK_DISTANCE + random.nextInt(NATURAL_MAX_CHUNK_DISTANCE - NATURAL_MIN_CHUNK_DISTANCE + 1);
        int dx = random.nextInt((distance * 2) + 1) - distance;
        int dz = random.nextInt((distance * 2) + 1) - distance;
        // A zero offset counts as non-negative and is pushed to +distance.
        if (Math.abs(dx) < NATURAL_MIN_CHUNK_DISTANCE && Math.abs(dz) < NATURAL_MIN_CHUNK_DISTANCE) {
            if (random.nextBoolean()) {
                dx = dx < 0 ? -distance : distance;
            } else {
                dz = dz < 0 ? -distance : distance;
            }
        }
        return new ChunkPos(playerChunk.x() + dx, playerChunk.z() + dz);
    }

    /**
     * Tries the chunk middle and four diagonal points 4 blocks out; each is raised to the highest
     * surface under the footprint before the full site check.
     */
    private static BlockPos findNaturalPlacementCenter(ServerLevel level, ChunkPos chunk, RuinType type) {
        int[][] offsets = {{0, 0}, {4, 4}, {-4, 4}, {4, -4}, {-4, -4}};
        for (int[] offset : offsets) {
            int x = chunk.getMiddleBlockX() + offset[0];
            int z = chunk.getMiddleBlockZ() + offset[1];
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos center = terrainAdjustedCenter(level, new BlockPos(x, y, z), type);
            if (isPlacementSafe(level, center, type)) {
                return center;
            }
        }
        return null;
    }

    /**
     * Tries five points around the chunk middle at the local surface height, without the footprint
     * levelling used for ruins.
     */
    private static BlockPos findNaturalCachePlacementCenter(ServerLevel level, ChunkPos chunk) {
        int[][] offsets = {{0, 0}, {5, 3}, {-5, 3}, {3, -5}, {-3, -5}};
        for (int[] offset : offsets) {
            int x = chunk.getMiddleBlockX() + offset[0];
            int z = chunk.getMiddleBlockZ() + offset[1];
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos center = new BlockPos(x, y, z);
            if (isCachePlacementSafe(level, center)) {
                return center;
            }
        }
        return null;
    }

    /**
     * Same search as the natural one but around the player, and with the spawn-distance rule
     * disabled.
     */
    private static BlockPos findCommandPlacementCenter(ServerLevel level, ServerPlayer player, RuinType type) {
        BlockPos playerPos = player.blockPosition();
        int[][] offsets = {{DEBUG_PLACE_OFFSET, 0}, {0, DEBUG_PLACE_OFFSET}, {-DEBUG_PLACE_OFFSET, 0}, {0, -DEBUG_PLACE_OFFSET}, {DEBUG_PLACE_OFFSET, DEBUG_PLACE_OFFSET}};
        for (int[] offset : offsets) {
            int x = playerPos.getX() + offset[0];
            int z = playerPos.getZ() + offset[1];
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos center = terrainAdjustedCenter(level, new BlockPos(x, y, z), type);
            if (isPlacementSafe(level, center, type, true)) {
                return center;
            }
        }
        return null;
    }

    /**
     * Raises the centre to the highest heightmap value inside the footprint circle, so no column
     * rises above the platform. Example: surfaces from 64 to 67 give centre Y 67; a column at 64
     * then drops 3, which the site check rejects.
     */
    private static BlockPos terrainAdjustedCenter(ServerLevel level, BlockPos center, RuinType type) {
        int maxSurfaceY = center.getY();
        for (int dx = -type.radius; dx <= type.radius; dx++) {
            for (int dz = -type.radius; dz <= type.radius; dz++) {
                if (!isInsideCircle(dx, dz, type.radius)) {
                    continue;
                }
                int surfaceY = level.getHeight(
                        Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                        center.getX() + dx,
                        center.getZ() + dz);
                maxSurfaceY = Math.max(maxSurfaceY, surfaceY);
            }
        }
        return new BlockPos(center.getX(), maxSurfaceY, center.getZ());
    }

    /**
     * Cache counterpart of the command ruin search; uses the raw surface height at each of the
     * five points.
     */
    private static BlockPos findCommandCachePlacementCenter(ServerLevel level, ServerPlayer player) {
        BlockPos playerPos = player.blockPosition();
        int[][] offsets = {{DEBUG_PLACE_OFFSET, 0}, {0, DEBUG_PLACE_OFFSET}, {-DEBUG_PLACE_OFFSET, 0}, {0, -DEBUG_PLACE_OFFSET}, {DEBUG_PLACE_OFFSET, DEBUG_PLACE_OFFSET}};
        for (int[] offset : offsets) {
            int x = playerPos.getX() + offset[0];
            int z = playerPos.getZ() + offset[1];
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos center = new BlockPos(x, y, z);
            if (isCachePlacementSafe(level, center, true)) {
                return center;
            }
        }
        return null;
    }

    /**
     * Natural placements use this overload, which keeps the spawn-distance rule.
     */
    private static boolean placeRuin(ServerLevel level, BlockPos center, RuinType type) {
        return placeRuin(level, center, type, false);
    }

    /**
     * Checks the site, levels the platform, builds the type's structure, places its chest, records
     * the ruin, then plays effects; returns false without touching blocks when the site check
     * fails.
     */
    private static boolean placeRuin(ServerLevel level, BlockPos center, RuinType type, boolean allowNearSpawn) {
        if (!isPlacementSafe(level, center, type, allowNearSpawn)) {
            return false;
        }

        // The platform runs first because it clears air above every footprint column, which would
        // otherwise erase the structure blocks.
        preparePlatform(level, center, type);

        switch (type) {
            case ECHO -> buildEchoRuin(level, center);
            case ARMAMENT -> buildArmamentRuin(level, center);
            case FINAL -> buildFinalRuin(level, center);
        }

        // The chest sits one block above the platform at the type's offset, and its loot seed is
        // derived from the ruin centre rather than the chest position.
        placeLootChest(level, center.offset(type.chestOffsetX, 1, type.chestOffsetZ), type, center);
        // Recording happens only after building, so only built ruins count toward later density
        // checks and discovery.
        EchoRuinsSavedData.get(level.getServer()).addRuin(type.id, center);
        level.playSound(null, center, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.BLOCKS, 0.75F, type.soundPitch);
        level.sendParticles(type.discoveryParticle, center.getX() + 0.5D, center.getY() + 1.4D, center.getZ() + 0.5D,
                18, 1.8D, 0.5D, 1.8D, 0.02D);
        return true;
    }

    private static boolean isCachePlacementSafe(ServerLevel level, BlockPos center) {
        return isCachePlacementSafe(level, center, false);
    }

    /**
     * Accepts a cache site only when it and the block above are empty and the block below is solid
     * and not liquid, with the spawn and village rules applied first.
     */
    private static boolean isCachePlacementSafe(ServerLevel level, BlockPos center, boolean allowNearSpawn) {
        if (!Level.isInSpawnableBounds(center) || !level.isLoaded(center) || !level.isLoaded(center.below())) {
            return false;
        }
        if (!allowNearSpawn && isTooClose(center, level.getRespawnData().pos(), WORLD_SPAWN_MIN_DISTANCE)) {
            return false;
        }
        if (level.isCloseToVillage(center, 2)) {
            return false;
        }
        if (!level.isEmptyBlock(center) || !level.isEmptyBlock(center.above())) {
            return false;
        }

        BlockState floor = level.getBlockState(center.below());
        return floor.isSolid() && !floor.liquid();
    }

    private static boolean isPlacementSafe(ServerLevel level, BlockPos center, RuinType type) {
        return isPlacementSafe(level, center, type, false);
    }

    /**
     * Checks every column of the footprint circle: surface not above the centre, at most 2 blocks
     * below it, a solid non-liquid top block, and replaceable blocks from the platform level up
     * through clearanceHeight.
     */
    private static boolean isPlacementSafe(ServerLevel level, BlockPos center, RuinType type, boolean allowNearSpawn) {
        if (!Level.isInSpawnableBounds(center) || !level.isLoaded(center)) {
            return false;
        }
        if (!allowNearSpawn && isTooClose(center, level.getRespawnData().pos(), WORLD_SPAWN_MIN_DISTANCE)) {
            return false;
        }
        if (level.isCloseToVillage(center, 2)) {
            return false;
        }

        int centerY = center.getY();
        for (int dx = -type.radius; dx <= type.radius; dx++) {
            for (int dz = -type.radius; dz <= type.radius; dz++) {
                if (!isInsideCircle(dx, dz, type.radius)) {
                    continue;
                }

                int x = center.getX() + dx;
                int z = center.getZ() + dz;
                int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                // The first test rejects terrain above the platform; the second rejects drops of
                // more than 2, so centre 67 over surface 64 fails.
                if (surfaceY > centerY || centerY - surfaceY > NATURAL_MAX_TERRAIN_STEP) {
                    return false;
                }

                BlockPos platformPos = new BlockPos(x, centerY, z);
                BlockPos floorPos = new BlockPos(x, surfaceY - 1, z);
                if (!level.isLoaded(platformPos) || !level.isLoaded(floorPos)) {
                    return false;
                }

                BlockState floor = level.getBlockState(floorPos);
                if (!floor.isSolid() || floor.liquid()) {
                    return false;
                }

                // The loop includes y = 0, so the platform block itself must also be replaceable;
                // ECHO with clearance 3 checks four blocks per column.
                for (int y = 0; y <= type.clearanceHeight; y++) {
                    BlockState state = level.getBlockState(platformPos.above(y));
                    if (!isReplaceableForRuin(state)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Applies the natural spacing rules in order: player distance, total area cap, any object
     * within 72, any cache within 160, any ruin within 160, then the per-type cap within 320.
     */
    private static boolean canPlaceNaturalRuin(EchoRuinsSavedData data, BlockPos playerPos, BlockPos center, RuinType type) {
        if (isTooClose(center, playerPos, NATURAL_MIN_RUIN_PLAYER_DISTANCE_BLOCKS)) {
            return false;
        }
        if (countNearby(data, center, null, LOCAL_DENSITY_RADIUS_BLOCKS) >= MAX_NATURAL_OBJECTS_PER_AREA) {
            return false;
        }
        if (hasNearby(data, center, null, NATURAL_OBJECT_MIN_DISTANCE_BLOCKS)) {
            return false;
        }
        if (hasNearby(data, center, "cache", RUIN_MIN_DISTANCE_BLOCKS)) {
            return false;
        }
        if (hasNearbyRuin(data, center, RUIN_MIN_DISTANCE_BLOCKS)) {
            return false;
        }

        int maxForType = switch (type) {
            case ECHO -> MAX_ECHO_RUINS_PER_AREA;
            case ARMAMENT -> MAX_ARMAMENT_RUINS_PER_AREA;
            case FINAL -> MAX_FINAL_RUINS_PER_AREA;
        };
        // Counts only records whose id matches this type, so echo ruins can reach two per area
        // while the other types stop at one.
        return countNearby(data, center, type.id, LOCAL_DENSITY_RADIUS_BLOCKS) < maxForType;
    }

    /**
     * Applies the cache spacing rules: player distance, total area cap, cache area cap of three,
     * then no object within 72 and no other cache within 96.
     */
    private static boolean canPlaceNaturalCache(EchoRuinsSavedData data, BlockPos playerPos, BlockPos center) {
        if (isTooClose(center, playerPos, NATURAL_MIN_CACHE_PLAYER_DISTANCE_BLOCKS)) {
            return false;
        }
        if (countNearby(data, center, null, LOCAL_DENSITY_RADIUS_BLOCKS) >= MAX_NATURAL_OBJECTS_PER_AREA) {
            return false;
        }
        if (countNearby(data, center, "cache", LOCAL_DENSITY_RADIUS_BLOCKS) >= MAX_CACHES_PER_AREA) {
            return false;
        }
        return !hasNearby(data, center, null, NATURAL_OBJECT_MIN_DISTANCE_BLOCKS)
                && !hasNearby(data, center, "cache", CACHE_MIN_DISTANCE_BLOCKS);
    }

    /**
     * Treats every record whose id is not "cache" as a ruin, whatever its type.
     */
    private static boolean hasNearbyRuin(EchoRuinsSavedData data, BlockPos center, int radius) {
        for (EchoRuinsSavedData.RuinRecord record : data.ruins()) {
            if ("cache".equals(record.typeId())) {
                continue;
            }
            if (isTooClose(center, record.center(), radius)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasNearby(EchoRuinsSavedData data, BlockPos center, String typeId, int radius) {
        return countNearby(data, center, typeId, radius) > 0;
    }

    /**
     * Counts records within the radius, either all of them when typeId is null or only those with
     * that id. The test is strict, so a record exactly 72 blocks away does not count for radius
     * 72.
     */
    private static int countNearby(EchoRuinsSavedData data, BlockPos center, String typeId, int radius) {
        int count = 0;
        for (EchoRuinsSavedData.RuinRecord record : data.ruins()) {
            if (typeId != null && !typeId.equals(record.typeId())) {
                continue;
            }
            if (isTooClose(center, record.center(), radius)) {
                count++;
            }
        }
        return count;
    }

    /**
     * For each footprint column, fills from the surface up to just below the centre with the
     * type's support block, clears the blocks above, then sets the patterned platform block; flag
     * 3 updates neighbours and clients.
     */
    private static void preparePlatform(ServerLevel level, BlockPos center, RuinType type) {
        for (int dx = -type.radius; dx <= type.radius; dx++) {
            for (int dz = -type.radius; dz <= type.radius; dz++) {
                if (!isInsideCircle(dx, dz, type.radius)) {
                    continue;
                }

                BlockPos platformPos = center.offset(dx, 0, dz);
                int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, platformPos.getX(), platformPos.getZ());
                for (int y = surfaceY; y < center.getY(); y++) {
                    level.setBlock(new BlockPos(platformPos.getX(), y, platformPos.getZ()), supportBlock(type), 3);
                }

                for (int y = 1; y <= type.clearanceHeight; y++) {
                    level.setBlock(platformPos.above(y), Blocks.AIR.defaultBlockState(), 3);
                }

                level.setBlock(platformPos, platformBlock(type, dx, dz), 3);
            }
        }
    }

    private static BlockState supportBlock(RuinType type) {
        return switch (type) {
            case ECHO -> Blocks.DEEPSLATE_BRICKS.defaultBlockState();
            case ARMAMENT -> Blocks.CRACKED_DEEPSLATE_BRICKS.defaultBlockState();
            case FINAL -> Blocks.OBSIDIAN.defaultBlockState();
        };
    }

    /**
     * Chooses the platform pattern by offset, with the rim threshold at radius squared minus
     * radius. For ECHO radius 5 that is 20: offset (4,2) gives calcite rim, (3,3) calcite
     * diagonal, (0,2) polished deepslate and (1,2) deepslate bricks.
     */
    private static BlockState platformBlock(RuinType type, int dx, int dz) {
        int distanceSqr = dx * dx + dz * dz;
        int ring = type.radius * type.radius;
        return switch (type) {
            case ECHO -> {
                if (distanceSqr >= ring - type.radius || Math.abs(dx) == Math.abs(dz)) {
                    yield Blocks.CALCITE.defaultBlockState();
                }
                yield dx == 0 || dz == 0 ? Blocks.POLISHED_DEEPSLATE.defaultBlockState() : Blocks.DEEPSLATE_BRICKS.defaultBlockState();
            }
            case ARMAMENT -> {
                if (dx == 0 || dz == 0 || Math.abs(dx) == Math.abs(dz)) {
                    yield Blocks.CRACKED_DEEPSLATE_BRICKS.defaultBlockState();
                }
                yield distanceSqr >= ring - type.radius ? Blocks.CHISELED_DEEPSLATE.defaultBlockState() : Blocks.DEEPSLATE_BRICKS.defaultBlockState();
            }
            case FINAL -> {
                if (distanceSqr >= ring - type.radius) {
                    yield Blocks.OBSIDIAN.defaultBlockState();
                }
                // FINAL axis stripes skip the first block out, so (0,1) falls through to cracked
                // bricks while (0,3) is gilded blackstone.
                if ((dx == 0 && Math.abs(dz) > 1) || (dz == 0 && Math.abs(dx) > 1)) {
                    yield Blocks.GILDED_BLACKSTONE.defaultBlockState();
                }
                if (Math.abs(dx) == Math.abs(dz)) {
                    yield Blocks.CRYING_OBSIDIAN.defaultBlockState();
                }
                yield Blocks.CRACKED_DEEPSLATE_BRICKS.defaultBlockState();
            }
        };
    }

    /**
     * Places the echo altar above the centre, four lanterns three blocks out along the axes,
     * decorative blocks on the diagonals and an arch to the north.
     */
    private static void buildEchoRuin(ServerLevel level, BlockPos center) {
        setBlock(level, center.above(), ModBlocks.ECHO_ALTAR.get());
        setBlock(level, center.offset(3, 1, 0), ModBlocks.ECHO_LANTERN.get());
        setBlock(level, center.offset(-3, 1, 0), ModBlocks.ECHO_LANTERN.get());
        setBlock(level, center.offset(0, 1, 3), ModBlocks.ECHO_LANTERN.get());
        setBlock(level, center.offset(0, 1, -3), ModBlocks.ECHO_LANTERN.get());
        setBlock(level, center.offset(2, 1, 2), Blocks.AMETHYST_BLOCK);
        setBlock(level, center.offset(-2, 1, 2), Blocks.AMETHYST_BLOCK);
        setBlock(level, center.offset(2, 1, -2), Blocks.PURPLE_STAINED_GLASS);
        setBlock(level, center.offset(-2, 1, -2), Blocks.PURPLE_STAINED_GLASS);
        buildShortArch(level, center.offset(0, 1, -5), true, Blocks.DEEPSLATE_BRICKS);
    }

    /**
     * Places the armament altar above the centre with axis and diagonal markers and two 2-block
     * pillars five blocks east and west.
     */
    private static void buildArmamentRuin(ServerLevel level, BlockPos center) {
        setBlock(level, center.above(), ModBlocks.ARMAMENT_ALTAR.get());
        setBlock(level, center.offset(4, 1, 0), Blocks.CHISELED_DEEPSLATE);
        setBlock(level, center.offset(-4, 1, 0), Blocks.CHISELED_DEEPSLATE);
        setBlock(level, center.offset(0, 1, 4), Blocks.REDSTONE_LAMP);
        setBlock(level, center.offset(0, 1, -4), ModBlocks.ECHO_LANTERN.get());
        setBlock(level, center.offset(3, 1, 3), Blocks.IRON_BARS);
        setBlock(level, center.offset(-3, 1, 3), Blocks.IRON_BARS);
        setBlock(level, center.offset(3, 1, -3), Blocks.IRON_BARS);
        setBlock(level, center.offset(-3, 1, -3), Blocks.IRON_BARS);
        buildPillar(level, center.offset(5, 1, 0), Blocks.CRACKED_DEEPSLATE_BRICKS, 2);
        buildPillar(level, center.offset(-5, 1, 0), Blocks.CRACKED_DEEPSLATE_BRICKS, 2);
    }

    /**
     * Places the final altar above the centre with axis markers, four pillars of differing
     * heights, chains and two corner lanterns.
     */
    private static void buildFinalRuin(ServerLevel level, BlockPos center) {
        setBlock(level, center.above(), ModBlocks.FINAL_ARMAMENT_ALTAR.get());
        setBlock(level, center.offset(2, 1, 0), Blocks.GOLD_BLOCK);
        setBlock(level, center.offset(-2, 1, 0), Blocks.GILDED_BLACKSTONE);
        setBlock(level, center.offset(0, 1, 2), Blocks.CRYING_OBSIDIAN);
        setBlock(level, center.offset(0, 1, -2), Blocks.OBSIDIAN);
        buildPillar(level, center.offset(5, 1, 0), Blocks.CRACKED_DEEPSLATE_BRICKS, 4);
        buildPillar(level, center.offset(-5, 1, 0), Blocks.CRACKED_DEEPSLATE_BRICKS, 3);
        buildPillar(level, center.offset(0, 1, 5), Blocks.GILDED_BLACKSTONE, 3);
        buildPillar(level, center.offset(0, 1, -5), Blocks.CRYING_OBSIDIAN, 2);
        // Each chain sits on top of the pillar below it: the east pillar is 4 tall from Y+1, so
        // its chain goes at Y+5.
        setBlock(level, center.offset(5, 5, 0), Blocks.IRON_CHAIN);
        setBlock(level, center.offset(-5, 4, 0), Blocks.IRON_CHAIN);
        setBlock(level, center.offset(0, 4, 5), Blocks.IRON_CHAIN);
        setBlock(level, center.offset(0, 3, -5), Blocks.IRON_CHAIN);
        setBlock(level, center.offset(4, 1, 4), ModBlocks.ECHO_LANTERN.get());
        setBlock(level, center.offset(-4, 1, -4), ModBlocks.ECHO_LANTERN.get());
    }

    private static boolean placeWildernessCache(ServerLevel level, BlockPos center) {
        return placeWildernessCache(level, center, false);
    }

    /**
     * Places the cache chest at the centre, adds three decorative blocks only where the neighbour
     * is empty, plays a chime and records a "cache" entry.
     */
    private static boolean placeWildernessCache(ServerLevel level, BlockPos center, boolean allowNearSpawn) {
        if (!isCachePlacementSafe(level, center, allowNearSpawn)) {
            return false;
        }

        placeChestWithLoot(level, center, WILDERNESS_CACHE_LOOT_TABLE, center);
        setBlockIfEmpty(level, center.north(), Blocks.MOSSY_COBBLESTONE);
        setBlockIfEmpty(level, center.south(), Blocks.CALCITE);
        setBlockIfEmpty(level, center.west(), Blocks.AMETHYST_BLOCK);
        level.playSound(null, center, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 0.5F, 1.35F);
        EchoRuinsSavedData.get(level.getServer()).addRuin("cache", center);
        return true;
    }

    /**
     * Builds two 3-block pillars two blocks either side of base along the chosen axis, then a
     * 5-block lintel at height 3 that caps both.
     */
    private static void buildShortArch(ServerLevel level, BlockPos base, boolean eastWest, Block block) {
        int dx = eastWest ? 1 : 0;
        int dz = eastWest ? 0 : 1;
        buildPillar(level, base.offset(dx * 2, 0, dz * 2), block, 3);
        buildPillar(level, base.offset(dx * -2, 0, dz * -2), block, 3);
        setBlock(level, base.offset(dx * 2, 3, dz * 2), block);
        setBlock(level, base.offset(dx, 3, dz), block);
        setBlock(level, base.offset(0, 3, 0), block);
        setBlock(level, base.offset(dx * -1, 3, dz * -1), block);
        setBlock(level, base.offset(dx * -2, 3, dz * -2), block);
    }

    /**
     * Stacks height blocks starting at base itself, so height 2 fills base and the block above.
     */
    private static void buildPillar(ServerLevel level, BlockPos base, Block block, int height) {
        for (int y = 0; y < height; y++) {
            setBlock(level, base.above(y), block);
        }
    }

    private static void placeLootChest(ServerLevel level, BlockPos pos, RuinType type, BlockPos center) {
        placeChestWithLoot(level, pos, type.lootTable, center);
    }

    /**
     * Places a chest and assigns a loot table and seed, so the loot is rolled later rather than
     * filled here. The same world and centre always give the same seed.
     */
    private static void placeChestWithLoot(ServerLevel level, BlockPos pos, ResourceKey<LootTable> lootTable, BlockPos center) {
        level.setBlock(pos, Blocks.CHEST.defaultBlockState(), 3);
        BlockEntity blockEntity = level.getBlockEntity(pos);
        // Loot data is set only when the placed block entity is a randomizable container;
        // setChanged marks it for saving.
        if (blockEntity instanceof RandomizableContainerBlockEntity container) {
            container.setLootTable(lootTable);
            container.setLootTableSeed(mix(level.getSeed() ^ center.asLong() ^ CHEST_LOOT_SEED_SALT));
            blockEntity.setChanged();
        }
    }

    /**
     * Tells the player about a ruin once per record id and grants the discovery advancement at
     * that moment.
     */
    private static void announceDiscovery(ServerPlayer player, EchoRuinsSavedData.RuinRecord record, RuinType type) {
        CompoundTag seenRuins = seenRuins(player);
        if (seenRuins.getBooleanOr(record.id(), false)) {
            return;
        }

        seenRuins.putBoolean(record.id(), true);
        player.sendSystemMessage(Component.translatable("message.echo_relics.echo_ruins_discovered",
                Component.translatable(type.displayKey)));
        EchoAdvancements.award(player, "find_echo_ruin");
    }

    /**
     * Sends a hint with the rounded distance and compass direction from the player to the new
     * ruin.
     */
    private static void notifyNaturalPlacement(ServerPlayer player, RuinType type, BlockPos center) {
        player.sendSystemMessage(Component.translatable("message.echo_relics.echo_ruins_natural_hint",
                roughDistanceBlocks(player.blockPosition(), center),
                Component.translatable(directionKey(player.blockPosition(), center)),
                Component.translatable(type.displayKey)));
    }

    private static void notifyWildernessCachePlacement(ServerPlayer player, BlockPos center) {
        player.sendSystemMessage(Component.translatable("message.echo_relics.echo_wilderness_cache_hint",
                roughDistanceBlocks(player.blockPosition(), center),
                Component.translatable(directionKey(player.blockPosition(), center))));
    }

    /**
     * Rounds horizontal distance to the nearest 16 blocks, with 16 as the minimum. Example: dx 100
     * and dz 75 give 125, 125 / 16 = 7.8, rounded to 8, so 128.
     */
    private static int roughDistanceBlocks(BlockPos from, BlockPos to) {
        long dx = (long) to.getX() - from.getX();
        long dz = (long) to.getZ() - from.getZ();
        double distance = Math.sqrt((dx * dx) + (dz * dz));
        return Math.max(16, (int) Math.round(distance / 16.0D) * 16);
    }

    /**
     * Builds a direction key with an 8-block dead zone on each axis. Example: dx 20, dz -3 gives
     * east; dx -20, dz -20 gives north_west; both within 8 gives nearby. Negative Z is north in
     * Minecraft.
     */
    private static String directionKey(BlockPos from, BlockPos to) {
        int dx = to.getX() - from.getX();
        int dz = to.getZ() - from.getZ();
        String northSouth = dz < -8 ? "north" : dz > 8 ? "south" : "";
        String eastWest = dx > 8 ? "east" : dx < -8 ? "west" : "";
        String direction = northSouth.isEmpty() ? eastWest : eastWest.isEmpty() ? northSouth : northSouth + "_" + eastWest;
        if (direction.isEmpty()) {
            direction = "nearby";
        }
        return "direction.echo_relics." + direction;
    }

    /**
     * Returns true on a player's first sample and afterwards only once they are at least 48 blocks
     * from the stored point. Example: moving 40 by 30 gives 2500, which is at least 2304, so it
     * samples.
     */
    private static boolean shouldSampleNaturalPlacement(ServerPlayer player) {
        CompoundTag ruinData = playerRuinData(player);
        BlockPos pos = player.blockPosition();
        if (!ruinData.contains(KEY_LAST_NATURAL_SAMPLE_X) || !ruinData.contains(KEY_LAST_NATURAL_SAMPLE_Z)) {
            rememberNaturalSamplePosition(ruinData, pos);
            return true;
        }

        long dx = (long) pos.getX() - ruinData.getIntOr(KEY_LAST_NATURAL_SAMPLE_X, pos.getX());
        long dz = (long) pos.getZ() - ruinData.getIntOr(KEY_LAST_NATURAL_SAMPLE_Z, pos.getZ());
        long minimumDistance = (long) NATURAL_MIN_EXPLORATION_STEP_BLOCKS * NATURAL_MIN_EXPLORATION_STEP_BLOCKS;
        if ((dx * dx) + (dz * dz) < minimumDistance) {
            return false;
        }

        // The stored point moves only when a sample runs, so short steps add up until the 48-block
        // threshold is crossed.
        rememberNaturalSamplePosition(ruinData, pos);
        return true;
    }

    private static void rememberNaturalSamplePosition(CompoundTag ruinData, BlockPos pos) {
        ruinData.putInt(KEY_LAST_NATURAL_SAMPLE_X, pos.getX());
        ruinData.putInt(KEY_LAST_NATURAL_SAMPLE_Z, pos.getZ());
    }

    /**
     * An ambush needs a type with elites, an untriggered record and a living survival-mode player
     * outside peaceful difficulty; ECHO has ambushCount 0, so it never qualifies.
     */
    private static boolean canTriggerAmbush(ServerPlayer player, ServerLevel level, EchoRuinsSavedData data, EchoRuinsSavedData.RuinRecord record, RuinType type) {
        return type.ambushCount > 0
                && !data.isTriggered(record.id())
                && player.isAlive()
                && !player.isCreative()
                && !player.isSpectator()
                && level.getDifficulty() != Difficulty.PEACEFUL;
    }

    /**
     * Spawns up to ambushCount elites around the ruin, skipping any index that finds no spot or
     * whose spawn returns null, and returns how many spawned.
     */
    private static int spawnAmbush(ServerLevel level, ServerPlayer player, BlockPos center, RuinType type) {
        int spawned = 0;
        // One random start per ambush, so its elites walk through the variant list.
        int start = level.getRandom().nextInt(Math.max(1, type.ambushVariants.size()));
        for (int index = 0; index < type.ambushCount; index++) {
            EchoEliteVariant variant = type.selectAmbushVariant(start, index);
            BlockPos spawnPos = findAmbushSpawn(level, center, type, index);
            if (spawnPos == null) {
                continue;
            }
            Mob mob = variant.entityType().spawn(level, spawnPos, EntitySpawnReason.EVENT);
            if (mob == null) {
                continue;
            }
            EchoElites.configureArmamentElite(mob, variant, player);
            EchoFeedback.eliteSpawned(mob, variant);
            // Persistence keeps the elites from despawning when the player moves away.
            mob.setPersistenceRequired();
            player.sendSystemMessage(Component.translatable("message.echo_relics.elite_spawned_variant",
                    Component.translatable(variant.displayKey())));
            spawned++;
        }
        return spawned;
    }

    /**
     * Searches four rings from radius+1 to radius+4 blocks out, rotating the eight directions by
     * index so each elite starts on a different side. Example: ARMAMENT radius 6 and index 1 try
     * (-7,0) first.
     */
    private static BlockPos findAmbushSpawn(ServerLevel level, BlockPos center, RuinType type, int index) {
        int[][] directions = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {-1, 1}, {1, -1}, {-1, -1}};
        for (int ring = type.radius + 1; ring <= type.radius + 4; ring++) {
            for (int attempt = 0; attempt < directions.length; attempt++) {
                int[] direction = directions[(index + attempt) % directions.length];
                // Diagonal directions scale both axes by ring, so diagonal candidates lie farther
                // out than axis ones on the same ring.
                BlockPos candidate = surfaceAmbushCandidate(level, center, direction[0] * ring, direction[1] * ring);
                if (isSafeAmbushSpawn(level, candidate)) {
                    return candidate;
                }
            }
        }
        return null;
    }

    private static BlockPos surfaceAmbushCandidate(ServerLevel level, BlockPos center, int dx, int dz) {
        int x = center.getX() + dx;
        int z = center.getZ() + dz;
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        return new BlockPos(x, y, z);
    }

    /**
     * Requires loaded, in-bounds blocks, two empty blocks for the body and a solid floor. It also
     * requires that no mob is within 2 blocks, which keeps a second elite from reusing the first
     * elite's spot.
     */
    private static boolean isSafeAmbushSpawn(ServerLevel level, BlockPos pos) {
        if (!Level.isInSpawnableBounds(pos) || !level.isLoaded(pos) || !level.isLoaded(pos.below())) {
            return false;
        }
        if (!level.isEmptyBlock(pos) || !level.isEmptyBlock(pos.above())) {
            return false;
        }

        BlockState floor = level.getBlockState(pos.below());
        if (!floor.isSolid()) {
            return false;
        }

        AABB area = new AABB(pos).inflate(2.0D);
        return level.getEntitiesOfClass(Mob.class, area, mob -> true).isEmpty();
    }

    /**
     * Alive non-spectator players are sampled, including creative players.
     */
    private static boolean isNaturalPlacementExplorer(ServerPlayer player) {
        return player.isAlive() && !player.isSpectator();
    }

    /**
     * Unlike the horizontal spacing checks, discovery uses full 3D distance from the centre of the
     * ruin's centre block.
     */
    private static boolean isNearRuin(ServerPlayer player, BlockPos center, RuinType type) {
        return center.closerToCenterThan(player.position(), type.discoveryRadius);
    }

    private static boolean isReplaceableForRuin(BlockState state) {
        return state.isAir() || state.canBeReplaced();
    }

    /**
     * Inclusive circle test: for radius 5, (3,4) gives 25 and is inside, (4,4) gives 32 and is
     * outside.
     */
    private static boolean isInsideCircle(int dx, int dz, int radius) {
        return dx * dx + dz * dz <= radius * radius;
    }

    /**
     * Horizontal distance only, computed in long so large coordinates cannot overflow when
     * squared.
     */
    private static boolean isTooClose(BlockPos a, BlockPos b, int minimumDistance) {
        long dx = (long) a.getX() - b.getX();
        long dz = (long) a.getZ() - b.getZ();
        return dx * dx + dz * dz < (long) minimumDistance * minimumDistance;
    }

    private static void setBlock(ServerLevel level, BlockPos pos, Block block) {
        level.setBlock(pos, block.defaultBlockState(), 3);
    }

    private static void setBlockIfEmpty(ServerLevel level, BlockPos pos, Block block) {
        if (level.isEmptyBlock(pos)) {
            level.setBlock(pos, block.defaultBlockState(), 3);
        }
    }

    /**
     * Maps a 0 to 99 roll to ECHO for 0 to 77, ARMAMENT for 78 to 97 and FINAL for 98 and 99,
     * which gives 78, 20 and 2 percent.
     */
    private static RuinType selectRuinType(long seed) {
        // XORing a constant and mixing again gives a roll that does not follow from the chunk roll
        // that used the same seed.
        int roll = (int) Math.floorMod(mix(seed ^ 0x25L), 100L);
        if (roll < 78) {
            return RuinType.ECHO;
        }
        if (roll < 98) {
            return RuinType.ARMAMENT;
        }
        return RuinType.FINAL;
    }

    /**
     * Forced picks choose ECHO 82 percent and ARMAMENT 18 percent and never FINAL; a different
     * constant keeps them apart from the unforced pick.
     */
    private static RuinType selectGuaranteedRuinType(long seed) {
        int roll = (int) Math.floorMod(mix(seed ^ 0x71L), 100L);
        return roll < 82 ? RuinType.ECHO : RuinType.ARMAMENT;
    }

    // 64-bit finalizer that spreads seed bits for deterministic rolls
    private static long mix(long value) {
        long mixed = value;
        mixed ^= mixed >>> 33;
        mixed *= 0xff51afd7ed558ccdL;
        mixed ^= mixed >>> 33;
        mixed *= 0xc4ceb9fe1a85ec53L;
        mixed ^= mixed >>> 33;
        return mixed;
    }

    /**
     * NONE increments both miss counters, CACHE resets only the cache counter, and RUIN resets
     * both.
     */
    private enum NaturalPlacementResult {
        NONE,
        CACHE,
        RUIN
    }

    /**
     * Fetches or creates the echo_relics then echoRuins compounds in the player's persistent data.
     * Putting both back attaches them when they were newly created, so later writes to the
     * returned tag are kept.
     */
    private static CompoundTag playerRuinData(ServerPlayer player) {
        CompoundTag root = player.getPersistentData();
        CompoundTag modData = root.getCompoundOrEmpty("echo_relics");
        CompoundTag ruinData = modData.getCompoundOrEmpty(KEY_ECHO_RUINS);
        modData.put(KEY_ECHO_RUINS, ruinData);
        root.put("echo_relics", modData);
        return ruinData;
    }

    /**
     * Same get-or-create pattern for the seen-ruins compound inside the player's ruin data.
     */
    private static CompoundTag seenRuins(ServerPlayer player) {
        CompoundTag ruinData = playerRuinData(player);
        CompoundTag seen = ruinData.getCompoundOrEmpty(KEY_SEEN_RUINS);
        ruinData.put(KEY_SEEN_RUINS, seen);
        return seen;
    }

    /**
     * Per-type footprint, discovery, ambush, chest, loot, display and effect settings, plus the
     * elite list the ambush cycles through.
     */
    private enum RuinType {
        /**
         * Arguments in order: id, radius, clearance height, discovery radius, ambush count, chest
         * X and Z offsets, loot path, display key, sound pitch, particle and ambush variants.
         */
        ECHO("echo", 5, 3, 8.0D, 0, 2, 2, "chests/echo_ruins_common", "ruin.echo_relics.echo_altar", 1.25F,
                ParticleTypes.GLOW, List.of(EchoEliteVariant.ECHO_HUSK)),
        ARMAMENT("armament", 6, 4, 10.0D, 1, -3, 3, "chests/echo_ruins_armament", "ruin.echo_relics.armament_altar", 0.95F,
                ParticleTypes.ENCHANT, List.of(
                        EchoEliteVariant.ECHO_PILLAGER,
                        EchoEliteVariant.BLIND_SPIDER,
                        EchoEliteVariant.RESONANT_SKELETON)),
        FINAL("final", 8, 5, 12.0D, 2, 3, -3, "chests/echo_ruins_final", "ruin.echo_relics.final_altar", 0.72F,
                ParticleTypes.REVERSE_PORTAL, List.of(
                        EchoEliteVariant.FAINT_WITCH,
                        EchoEliteVariant.ECHO_PILLAGER,
                        EchoEliteVariant.ECLIPSED_CREEPER));

        /**
         * Matched against saved record ids for discovery lookup and per-type density caps.
         */
        private final String id;
        /**
         * Radius of the circular footprint used by site checks, levelling, platform patterns and
         * ambush rings.
         */
        private final int radius;
        private final int clearanceHeight;
        private final double discoveryRadius;
        /**
         * Zero disables ambushes for the type.
         */
        private final int ambushCount;
        private final int chestOffsetX;
        private final int chestOffsetZ;
        private final ResourceKey<LootTable> lootTable;
        private final String displayKey;
        private final float soundPitch;
        private final SimpleParticleType discoveryParticle;
        private final List<EchoEliteVariant> ambushVariants;

        RuinType(String id, int radius, int clearanceHeight, double discoveryRadius, int ambushCount, int chestOffsetX,
                 int chestOffsetZ, String lootPath, String displayKey, float soundPitch,
                 SimpleParticleType discoveryParticle, List<EchoEliteVariant> ambushVariants) {
            this.id = id;
            this.radius = radius;
            this.clearanceHeight = clearanceHeight;
            this.discoveryRadius = discoveryRadius;
            this.ambushCount = ambushCount;
            this.chestOffsetX = chestOffsetX;
            this.chestOffsetZ = chestOffsetZ;
            // Loot paths resolve inside the echo_relics namespace, for example
            // chests/echo_ruins_common.
            this.lootTable = ResourceKey.create(Registries.LOOT_TABLE, Identifier.fromNamespaceAndPath("echo_relics", lootPath));
            this.displayKey = displayKey;
            this.soundPitch = soundPitch;
            this.discoveryParticle = discoveryParticle;
            this.ambushVariants = ambushVariants;
        }

        /**
         * Starts at the ambush's random start and steps by index, so the elites of one ambush walk
         * through the list. Example: size 3, start 2 and index 1 give (1 + 2) mod 3 = 0. An empty
         * list falls back to ECHO_HUSK.
         */
        private EchoEliteVariant selectAmbushVariant(int start, int index) {
            if (ambushVariants.isEmpty()) {
                return EchoEliteVariant.ECHO_HUSK;
            }
            return ambushVariants.get(Math.floorMod(index + start, ambushVariants.size()));
        }

        /**
         * Linear lookup by id; returns null for unknown ids, including the "cache" id used by
         * wilderness caches.
         */
        private static RuinType byId(String id) {
            for (RuinType type : values()) {
                if (type.id.equals(id)) {
                    return type;
                }
            }
            return null;
        }
    }
}

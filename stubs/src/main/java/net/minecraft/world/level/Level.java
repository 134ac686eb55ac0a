// Stand-in for the game's Level: a flat world (bedrock at -64, stone, dirt, grass at 63) with the blocks set on it, block entities, entities, the clocks, light and loaded chunks around players; the game is not served by any registry here.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ExplosionEvent;

/**
 * Unlike Minecraft, a block never set comes from a fixed flat layering by y, and loading, light
 * and explosions follow the simple rules noted below.
 */
public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 319;
    private static final int SURFACE_Y = 63;
    private static final int LOADED_CHUNK_RADIUS = 10;

    private final ResourceKey<Level> dimension;
    private final RandomSource random;
    private final DamageSources damageSources = new DamageSources();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> placedBlocks = new HashMap<>();
    private final Map<Long, Integer> columnTops = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected long gameTime;
    protected long dayTime;

    protected Level(ResourceKey<Level> dimension, RandomSource random) {
        this.dimension = dimension;
        this.random = random;
    }

    public static boolean isInSpawnableBounds(BlockPos pos) {
        return Math.abs(pos.getX()) < 30_000_000 && Math.abs(pos.getZ()) < 30_000_000
                && pos.getY() >= -20_000_000 && pos.getY() < 20_000_000;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    /**
     * This is always false here, so every caller takes the server path.
     */
    public boolean isClientSide() {
        return false;
    }

    public RandomSource getRandom() {
        return random;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public int getMinY() {
        return MIN_Y;
    }

    public int getMaxY() {
        return MAX_Y;
    }

    public int getSeaLevel() {
        return SURFACE_Y;
    }

    public abstract List<? extends Player> players();

    /**
     * This accepts every entity: it only appends to the list and returns true, with no check.
     */
    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        return true;
    }

    /** The entities of the class whose boxes touch the area and that pass the filter. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (!entity.isRemoved() && type.isInstance(entity) && entity.getBoundingBox().intersects(area)) {
                T typed = type.cast(entity);
                if (filter.test(typed)) {
                    found.add(typed);
                }
            }
        }
        return found;
    }

    protected List<Entity> entities() {
        return entities;
    }

    /** A chunk is loaded while a player is within 10 chunks of it. */
    public boolean isLoaded(BlockPos pos) {
        if (pos.getY() < MIN_Y || pos.getY() > MAX_Y) {
            return false;
        }
        // Loading here is a distance rule: a player at x 0 is in chunk 0, so x 175 (chunk 10) is
        // loaded and x 176 (chunk 11) is not.
        int chunkX = Math.floorDiv(pos.getX(), 16);
        int chunkZ = Math.floorDiv(pos.getZ(), 16);
        for (Player player : players()) {
            BlockPos at = player.blockPosition();
            if (Math.abs(Math.floorDiv(at.getX(), 16) - chunkX) <= LOADED_CHUNK_RADIUS
                    && Math.abs(Math.floorDiv(at.getZ(), 16) - chunkZ) <= LOADED_CHUNK_RADIUS) {
                return true;
            }
        }
        return false;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState placed = placedBlocks.get(pos);
        if (placed != null) {
            return placed;
        }
        int y = pos.getY();
        if (y < MIN_Y || y > SURFACE_Y) {
            return Blocks.AIR.defaultBlockState();
        }
        Block block = y == MIN_Y ? Blocks.BEDROCK : y < SURFACE_Y - 3 ? Blocks.STONE : y < SURFACE_Y ? Blocks.DIRT : Blocks.GRASS_BLOCK;
        return block.defaultBlockState();
    }

    /**
     * The flags are ignored and no neighbour is updated. True comes back even when the state is
     * unchanged, where the game returns false.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (pos.getY() < MIN_Y || pos.getY() > MAX_Y) {
            return false;
        }
        placedBlocks.put(pos, state);
        columnTops.merge(column(pos.getX(), pos.getZ()), pos.getY(), Math::max);
        BlockEntity blockEntity = state.getBlock().newBlockEntity(pos, state);
        if (blockEntity != null) {
            blockEntities.put(pos, blockEntity);
        } else {
            blockEntities.remove(pos);
        }
        return true;
    }

    public boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** The y just above the highest block in the column. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored, so every block that is not air counts.
        int top = Math.max(SURFACE_Y, columnTops.getOrDefault(column(x, z), MIN_Y));
        for (int y = top; y >= MIN_Y; y--) {
            if (!getBlockState(new BlockPos(x, y, z)).isAir()) {
                return y + 1;
            }
        }
        return MIN_Y;
    }

    public boolean canSeeSkyFromBelowWater(BlockPos pos) {
        return pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.getX(), pos.getZ());
    }

    /**
     * The brighter of sky light (15 by day, 4 at night, 0 under the surface) and block light (a
     * light block's level, falling by 1 per block of distance).
     */
    public int getMaxLocalRawBrightness(BlockPos pos) {
        // Sky light jumps between 15 and 4 with no dusk, and block light passes through solid
        // blocks, unlike the game.
        long timeOfDay = Math.floorMod(dayTime, 24000L);
        boolean night = timeOfDay >= 13000L && timeOfDay < 23000L;
        int light = canSeeSkyFromBelowWater(pos) ? (night ? 4 : 15) : 0;
        for (Map.Entry<BlockPos, BlockState> placed : placedBlocks.entrySet()) {
            BlockPos source = placed.getKey();
            int distance = Math.abs(source.getX() - pos.getX()) + Math.abs(source.getY() - pos.getY()) + Math.abs(source.getZ() - pos.getZ());
            light = Math.max(light, placed.getValue().getLightEmission() - distance);
        }
        return light;
    }

    /** Sounds are not played by the host. */
    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /**
     * An explosion: every breakable block in the radius is affected; ExplosionEvent.Detonate may
     * take blocks out of the list, and those left are removed from the world.
     */
    public void explode(Entity source, double x, double y, double z, float radius) {
        // Unlike the game, this takes a plain sphere of block centres with no blast resistance, no
        // entity damage and no drops. Only bedrock is spared.
        Explosion explosion = new Explosion(source, new Vec3(x, y, z), radius);
        List<BlockPos> affected = new ArrayList<>();
        BlockPos center = BlockPos.containing(x, y, z);
        int reach = (int) Math.ceil(radius);
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-reach, -reach, -reach), center.offset(reach, reach, reach))) {
            double dx = pos.getX() + 0.5D - x;
            double dy = pos.getY() + 0.5D - y;
            double dz = pos.getZ() + 0.5D - z;
            BlockState state = getBlockState(pos);
            if (dx * dx + dy * dy + dz * dz <= radius * radius && !state.isAir() && state.getBlock() != Blocks.BEDROCK) {
                affected.add(pos);
            }
        }
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(explosion, affected));
        for (BlockPos pos : affected) {
            setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        }
    }

    private static long column(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }
}

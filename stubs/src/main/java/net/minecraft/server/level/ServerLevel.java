// Stand-in for the game's ServerLevel: the overworld of the host server, with its tick (clocks, entities, then NeoForge's LevelTickEvent.Post and PlayerTickEvent.Post); the game is not served here.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final long seed;
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) {
        super(dimension, RandomSource.create(seed));
        this.server = server;
        this.seed = seed;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public long getSeed() {
        return seed;
    }

    public Difficulty getDifficulty() {
        return server.getDifficulty();
    }

    /** The day clock of the overworld, which the day-counting events read. */
    public long getOverworldClockTime() {
        return server.overworld().getDayTime();
    }

    public LevelData.RespawnData getRespawnData() {
        // The spawn is always the fixed point (0, 64, 0) in the overworld, where the game reads
        // the spawn stored with the world.
        return new LevelData.RespawnData(OVERWORLD, new BlockPos(0, 64, 0));
    }

    /** The flat world has no villages. */
    public boolean isCloseToVillage(BlockPos pos, int sections) {
        return false;
    }

    @Override
    public List<ServerPlayer> players() {
        return players;
    }

    public List<ServerPlayer> getPlayers(Predicate<? super ServerPlayer> filter) {
        List<ServerPlayer> found = new ArrayList<>();
        for (ServerPlayer player : players) {
            if (filter.test(player)) {
                found.add(player);
            }
        }
        return found;
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entity instanceof ServerPlayer player && !players.contains(player)) {
            players.add(player);
        }
        return super.addFreshEntity(entity);
    }

    /** Particles are not drawn by the host. */
    public void sendParticles(SimpleParticleType particle, double x, double y, double z, int count,
                              double xSpread, double ySpread, double zSpread, double speed) {
    }

    public void tick() {
        // The day clock advances on every tick here, with no check of the daylight-cycle game rule
        // as in the game.
        gameTime++;
        dayTime++;
        for (Entity entity : new ArrayList<>(entities())) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
        entities().removeIf(Entity::isRemoved);
        players.removeIf(Entity::isRemoved);
        // Only Post events are posted; NeoForge also posts LevelTickEvent.Pre and
        // PlayerTickEvent.Pre, which this stub never does.
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
        for (ServerPlayer player : new ArrayList<>(players)) {
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        }
    }
}

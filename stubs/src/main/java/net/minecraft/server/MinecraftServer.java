// Stand-in for the game's integrated server: one flat overworld, a seed, a world folder for saved data, the command dispatcher, the players and the tick loop; the game is not served here.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer {
    private static final Logger LOGGER = LoggerFactory.getLogger(MinecraftServer.class);

    private final ServerLevel overworld;
    private final DimensionDataStorage dataStorage;
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final List<Component> consoleMessages = new ArrayList<>();
    private final Map<String, ServerPlayer> knownPlayers = new HashMap<>();
    private final Commands commands;
    private Difficulty difficulty = Difficulty.NORMAL;

    /** Starts the server on a world folder: saved data is read from and written to its data folder. */
    public MinecraftServer(Path worldFolder, long seed) {
        this.dataStorage = new DimensionDataStorage(worldFolder.resolve("data"));
        this.overworld = new ServerLevel(this, Level.OVERWORLD, seed);
        this.commands = new Commands();
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public Commands getCommands() {
        return commands;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty, boolean forced) {
        this.difficulty = difficulty;
    }

    public List<ServerPlayer> getPlayers() {
        return overworld.players();
    }

    public void tickServer() {
        overworld.tick();
    }

    /** Writes the dirty saved data to the world folder, as a save does. */
    public void saveEverything() {
        dataStorage.saveAll();
    }

    /** A player joins in survival. */
    public ServerPlayer connect(String name) {
        return connect(name, GameType.SURVIVAL);
    }

    /**
     * A player joins in the given game mode, placed at the world spawn, then PlayerLoggedInEvent is
     * posted. A returning player gets back its id, persistent data and inventory, as its saved
     * player file gives them back in the game.
     */
    public ServerPlayer connect(String name, GameType gameMode) {
        ServerPlayer player = new ServerPlayer(this, overworld, name);
        ServerPlayer saved = knownPlayers.put(name, player);
        if (saved != null) {
            player.setUUID(saved.getUUID());
            player.getPersistentData().merge(saved.getPersistentData().copy());
            for (int slot = 0; slot < saved.getInventory().getContainerSize(); slot++) {
                player.getInventory().setItem(slot, saved.getInventory().getItem(slot).copy());
            }
        }
        player.setGameMode(gameMode);
        placeAtSpawn(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /**
     * A dead player respawns: a new player with the same id takes its place at spawn, and
     * PlayerEvent.Clone is posted with wasDeath true.
     */
    public ServerPlayer respawn(ServerPlayer dead) {
        ServerPlayer player = new ServerPlayer(this, overworld, dead.getScoreboardName());
        player.setUUID(dead.getUUID());
        player.setGameMode(dead.gameMode());
        player.setPermissionLevel(dead.getPermissionLevel());
        dead.discard();
        overworld.players().remove(dead);
        knownPlayers.put(player.getScoreboardName(), player);
        placeAtSpawn(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(player, dead, true));
        return player;
    }

    private void placeAtSpawn(ServerPlayer player) {
        player.setPos(0.5D, 64.0D, 0.5D);
        overworld.addFreshEntity(player);
    }

    /** The server console as a command source, with the highest operator level. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(null, 4, message -> {
            consoleMessages.add(message);
            LOGGER.info(message.getString());
        });
    }

    public List<Component> consoleMessages() {
        return consoleMessages;
    }
}

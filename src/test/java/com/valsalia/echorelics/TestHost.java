/*
 * Test helpers that load the mod, create servers in temporary world folders, drive ticks, and read
 * back chat, advancements and inventory counts. Both server methods call boot first, so tests need
 * no setup order. boot is synchronized and guarded by the loaded flag, so ModLoader.loadMod runs
 * at most once per JVM. chat and english also assert that no line is left as a raw echo_relics
 * translation key.
 */
package com.valsalia.echorelics;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.loading.FMLEnvironment;

/**
 * Boots the mod the way the start does, once per test JVM (surefire forks one per test class), and
 * starts fresh stand-in servers for the tests.
 */
public final class TestHost {
    /**
     * Set after the first load and read only under the class lock in boot.
     */
    private static boolean loaded;

    private TestHost() {
    }

    /**
     * The first caller's Dist wins; later calls with another Dist change nothing.
     */
    public static synchronized void boot(Dist dist) {
        if (!loaded) {
            FMLEnvironment.setDist(dist);
            ModLoader.loadMod();
            loaded = true;
        }
    }

    public static MinecraftServer server() {
        try {
            // Each call gets a new temporary folder, so no two servers from this method share a
            // world folder.
            return server(Files.createTempDirectory("echo-world"));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public static MinecraftServer server(Path worldFolder) {
        // Boots with Dist.CLIENT, which fixes the dist for the JVM if nothing booted earlier.
        boot(Dist.CLIENT);
        return new MinecraftServer(worldFolder, 1234L);
    }

    public static void tick(MinecraftServer server, int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            server.tickServer();
        }
    }

    /** The player's chat as English text; a line left as a raw translation key fails the test. */
    public static List<String> chat(ServerPlayer player) {
        return english(player.receivedMessages());
    }

    public static List<String> english(List<Component> lines) {
        List<String> text = lines.stream().map(Component::getString).toList();
        // The pattern catches strings shaped like message.echo_relics.armament_failed: letters or
        // underscores, then .echo_relics., then lowercase letters, digits, dots or underscores.
        text.forEach(line -> assertFalse(line.matches("[a-zA-Z_]+\\.echo_relics\\.[a-z_.0-9]+"), "untranslated: " + line));
        return text;
    }

    public static boolean awarded(ServerPlayer player, String path) {
        var advancement = player.getServer().getAdvancements().get(Identifier.fromNamespaceAndPath("echo_relics", path));
        // False both when the advancement id is not loaded and when the player has not completed
        // it.
        return advancement != null && player.getAdvancements().isDone(advancement);
    }

    public static ItemStack give(Player player, ItemLike item, int count) {
        ItemStack stack = new ItemStack(item, count);
        // A copy goes into the inventory, so the returned stack keeps its full count even though
        // add may merge or empty the stack it receives.
        player.getInventory().add(stack.copy());
        return stack;
    }

    public static int count(Player player, ItemLike item) {
        Item wanted = item.asItem();
        int total = 0;
        // Sums every slot, so split stacks add up; for example, 1 in one slot and 2 in another
        // gives 3.
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (stack.getItem() == wanted) {
                total += stack.getCount();
            }
        }
        return total;
    }
}

// Stand-in for the game client's entry point: what the host does when a player starts a single-player game with the mod (the game is not served here). Argument: the number of ticks to run (default 100).
package net.minecraft.client.main;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.loading.FMLEnvironment;

/**
 * Unlike the game's client entry point, which parses named launch options and opens a window, this
 * stub reads one optional tick count and prints the creative tabs, chat, inventory and one frame's
 * submissions to standard output.
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 100;
        // Single player: the client and the integrated server share this JVM.
        FMLEnvironment.setDist(Dist.CLIENT);
        ModLoader.loadMod();
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB.values()) {
            tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
            System.out.println("Creative tab " + tab.getDisplayName().getString() + ": " + tab.getDisplayItems().size() + " stacks");
        }

        MinecraftServer server = new MinecraftServer(Files.createTempDirectory("world"), 0L);
        ServerPlayer player = server.connect("Player");
        for (int tick = 0; tick < ticks; tick++) {
            server.tickServer();
        }

        System.out.println("Chat after " + ticks + " ticks:");
        player.receivedMessages().forEach(line -> System.out.println("  " + line.getString()));
        System.out.println("Inventory:");
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (!stack.isEmpty()) {
                System.out.println("  slot " + slot + ": " + stack.getCount() + " x " + stack.getItem());
            }
        }

        List<Mob> mobs = server.overworld().getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(32.0D), Entity::isAlive);
        SubmitNodeStorage frame = new SubmitNodeStorage();
        Minecraft.getInstance().renderFrame(mobs, frame);
        System.out.println("Frame of " + mobs.size() + " mob(s) within 32 blocks, layer submissions (model, texture, colour):");
        frame.submissions().forEach(submission -> System.out.println("  " + submission));
    }
}

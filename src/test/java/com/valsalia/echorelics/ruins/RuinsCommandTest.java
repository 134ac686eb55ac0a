/*
 * Checks the echoruins place command. For an operator it builds a cache or each ruin type beside
 * the player with the expected blocks and loot-table chests, and saves a record for each. The
 * second test covers refusals: a player without permission, the console, and ground with no flat
 * spot in reach. run moves the player to (x + 0.5, 64, 0.5) and returns the last chat line;
 * lootTable asserts a chest and reads its loot table id.
 */
package com.valsalia.echorelics.ruins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valsalia.echorelics.TestHost;
import com.valsalia.echorelics.mechanics.EchoRuinsSavedData;
import com.valsalia.echorelics.registry.ModBlocks;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import org.junit.jupiter.api.Test;

class RuinsCommandTest {
    @Test
    void operatorBuildsEachRuinAndACacheEightBlocksAway() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        ServerPlayer op = server.connect("Builder");
        op.setPermissionLevel(2);

        // Next to the world spawn, where natural placement never builds.
        assertEquals("Placed Wilderness Echo Cache at 8, 64, 0.", run(server, op, 0, "cache"));
        BlockPos cache = new BlockPos(8, 64, 0);
        assertEquals("echo_relics:chests/wilderness_echo_cache", lootTable(level, cache));
        // A mossy cobblestone block sits directly north of the cache chest.
        assertEquals(Blocks.MOSSY_COBBLESTONE, level.getBlockState(cache.north()).getBlock());
        // Placing a cache does not grant the ruin-discovery advancement.
        assertFalse(TestHost.awarded(op, "find_echo_ruin"));

        // type, name, centre block, altar, a decoration and its offset, chest offset, loot table
        Object[][] ruins = {
            {"echo", "Echo Altar Ruin", Blocks.CALCITE, ModBlocks.ECHO_ALTAR.get(), ModBlocks.ECHO_LANTERN.get(), 3, 2, 2, "echo_ruins_common"},
            {"armament", "Armament Altar Ruin", Blocks.CRACKED_DEEPSLATE_BRICKS, ModBlocks.ARMAMENT_ALTAR.get(), Blocks.CHISELED_DEEPSLATE, 4, -3, 3, "echo_ruins_armament"},
            {"final", "Final Altar Ruin", Blocks.CRYING_OBSIDIAN, ModBlocks.FINAL_ARMAMENT_ALTAR.get(), Blocks.GOLD_BLOCK, 2, 3, -3, "echo_ruins_final"}};
        int x = 0;
        for (Object[] ruin : ruins) {
            // Ruins go to x 1000, 2000 and 3000, each 1000 blocks from the previous build.
            x += 1000;
            assertEquals("Placed " + ruin[1] + " at " + (x + 8) + ", 64, 0.", run(server, op, x, (String) ruin[0]));
            BlockPos centre = new BlockPos(x + 8, 64, 0);
            assertEquals(ruin[2], level.getBlockState(centre).getBlock());
            assertEquals(ruin[3], level.getBlockState(centre.above()).getBlock());
            // For echo: centre (1008, 64, 0), lantern at (1011, 65, 0), chest at (1010, 65, 2).
            assertEquals(ruin[4], level.getBlockState(centre.offset((int) ruin[5], 1, 0)).getBlock());
            assertEquals("echo_relics:chests/" + ruin[8], lootTable(level, centre.offset((int) ruin[6], 1, (int) ruin[7])));
            // Unlike the cache, placing a ruin grants find_echo_ruin to the operator.
            assertTrue(TestHost.awarded(op, "find_echo_ruin"));
        }
        // One cache plus three ruins: caches are stored as ruin records too.
        assertEquals(4, EchoRuinsSavedData.get(server).ruins().size());
    }

    @Test
    void nonOperatorConsoleAndRuggedGroundPlaceNothing() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        ServerPlayer player = server.connect("Guest");
        // Without permission the command is not found at all, for ruins and caches alike.
        List<String> refused = List.of(run(server, player, 3000, "echo"), run(server, player, 3000, "cache"));
        refused.forEach(line -> assertTrue(line.startsWith("Unknown or incomplete command"), line));

        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "echoruins place armament");
        // The console source has no player, so the command refuses to run.
        assertEquals(List.of("A player is required to run this command here"), TestHost.english(server.consoleMessages()));

        // Three-block pillars on every spot the command tries leave no ground flat enough.
        for (int[] spot : new int[][] {{8, 0}, {0, 8}, {-8, 0}, {0, -8}, {8, 8}}) {
            for (int y = 64; y < 67; y++) {
                level.setBlock(new BlockPos(3000 + spot[0], y, spot[1]), Blocks.STONE.defaultBlockState(), 3);
            }
        }
        player.setPermissionLevel(2);
        // With every tried spot blocked, the command reports failure and saves no record.
        assertEquals("No safe place was found here.", run(server, player, 3000, "final"));
        assertTrue(EchoRuinsSavedData.get(server).ruins().isEmpty());
    }

    private static String run(MinecraftServer server, ServerPlayer player, int x, String type) {
        player.setPos(x + 0.5D, 64.0D, 0.5D);
        // performPrefixedCommand accepts the leading slash used here as well as the bare form used
        // by the other tests.
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), "/echoruins place " + type);
        List<String> chat = TestHost.chat(player);
        return chat.get(chat.size() - 1);
    }

    private static String lootTable(ServerLevel level, BlockPos pos) {
        Block block = level.getBlockState(pos).getBlock();
        assertEquals(Blocks.CHEST, block);
        // The chest's block entity holds the loot table key; identifier() gives its namespaced id.
        return ((RandomizableContainerBlockEntity) level.getBlockEntity(pos)).getLootTable().identifier().toString();
    }
}

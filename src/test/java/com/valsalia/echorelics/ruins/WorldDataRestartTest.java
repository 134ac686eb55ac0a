/*
 * Checks that the elite day cycle, the Nocturne boss cycle and the ruin records survive a restart
 * on the same world folder, and that missing fields in hand-written save files load with defaults.
 * The first test plays through elite day 6, a boss kill and an armament ambush on one server,
 * saves, then starts a second server on the same directory. It expects nothing to repeat and the
 * boss cycle to advance. The second test writes partial JSON under data/echo_relics before the
 * server starts.
 */
package com.valsalia.echorelics.ruins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valsalia.echorelics.TestHost;
import com.valsalia.echorelics.mechanics.EchoElites;
import com.valsalia.echorelics.mechanics.EchoRuinsSavedData;
import com.valsalia.echorelics.mechanics.NocturneEchoBosses;
import com.valsalia.echorelics.registry.ModItems;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldDataRestartTest {
    private static final String WARNING = "An elite echo stirs. It will arrive in 30 seconds.";
    private static final String AMBUSH = "Elites ambush you at the Armament Altar Ruin!";

    @Test
    void eliteDayBossCycleAndRuinsCarryOverToANewServerOnTheSameWorld(@TempDir Path world) {
        MinecraftServer first = TestHost.server(world);
        ServerPlayer hunter = first.connect("Hunter");
        // Day 6 in ticks, at 24000 per day; the warning and one elite must come within the next
        // 800 ticks.
        first.overworld().setDayTime(6 * 24000L);
        TestHost.tick(first, 800);
        assertTrue(TestHost.chat(hunter).contains(WARNING));
        assertEquals(1, elites(first, 0));
        summon(hunter, "You summoned the Nocturne Echo (cycle 1).");
        ServerLevel level = first.overworld();
        Mob boss = level.getEntitiesOfClass(Mob.class, new AABB(hunter.blockPosition()).inflate(128.0D), NocturneEchoBosses::isNocturneBoss).get(0);
        // 10000 damage kills the boss in one hit, so cycle 1 ends in victory.
        boss.hurtServer(level, level.damageSources().playerAttack(hunter), 10000.0F);
        assertTrue(TestHost.chat(hunter).contains("You defeated the Nocturne Echo (cycle 1)."));
        hunter.setPermissionLevel(2);
        hunter.setPos(5000.5D, 64.0D, 0.5D);
        // Placing at 5000 puts the centre at 5008, where the second server later counts elites.
        first.getCommands().performPrefixedCommand(hunter.createCommandSourceStack(), "echoruins place armament");
        TestHost.tick(first, 41);
        assertTrue(TestHost.chat(hunter).contains(AMBUSH));
        // Writes all saved data to the world folder that the second server reads.
        first.saveEverything();

        MinecraftServer second = TestHost.server(world);
        ServerPlayer newcomer = second.connect("Newcomer");
        // 1000 ticks into the same day 6, so only a stored processed-day mark can stop the
        // warning.
        second.overworld().setDayTime(6 * 24000L + 1000L);
        // The newcomer starts at the ruin: discovery is per player, but the hunter already spent
        // the ambush.
        newcomer.setPos(5000.5D, 64.0D, 0.5D);
        TestHost.tick(second, 800);
        List<String> chat = TestHost.chat(newcomer);
        assertFalse(chat.contains(WARNING), "day 6 ran again");
        assertTrue(chat.contains("You found the Armament Altar Ruin."));
        assertFalse(chat.contains(AMBUSH));
        assertEquals(0, elites(second, 5008));
        // Cycle 2 shows the first server's victory was loaded.
        summon(newcomer, "You summoned the Nocturne Echo (cycle 2).");

        EchoRuinsSavedData before = EchoRuinsSavedData.get(first);
        EchoRuinsSavedData after = EchoRuinsSavedData.get(second);
        // Every record from the first server, natural or command-placed, must be present after the
        // restart.
        assertTrue(after.ruins().containsAll(before.ruins()));
        // Keeps the records whose chunk, packed into a long key, the first server marked as
        // processed.
        List<Long> natural = before.ruins().stream().map(record -> ChunkPos.containing(record.center()).pack()).filter(before::wasChunkProcessed).toList();
        // The first server's ticking must have placed at least one natural record for the check
        // below to mean anything.
        assertFalse(natural.isEmpty(), "no natural placement to carry over");
        natural.forEach(chunk -> assertTrue(after.wasChunkProcessed(chunk)));
    }

    @Test
    void aSaveMissingFieldsLoadsThoseFieldsWithTheirDefaults(@TempDir Path world) throws IOException {
        Path data = Files.createDirectories(world.resolve("data/echo_relics"));
        Files.writeString(data.resolve("elite_cycle.json"), "{\"pending_day\": 6}");
        Files.writeString(data.resolve("nocturne_boss_cycle.json"), "{\"boss_victory_count\": 3}");
        // The first entry gives the type and a full centre, which is where the ambush below comes
        // from; the second gives only the type and x, and the server must still load and run.
        Files.writeString(data.resolve("echo_ruins.json"), "{\"ruins\": [\"armament,5008,64,0\", \"armament,5008\"]}");
        MinecraftServer server = TestHost.server(world);
        ServerPlayer player = server.connect("Hunter");
        player.setPos(5000.5D, 64.0D, 0.5D);
        server.overworld().setDayTime(6 * 24000L);
        TestHost.tick(server, 200);
        List<String> chat = TestHost.chat(player);
        assertTrue(chat.contains(WARNING), "no due tick means nothing pending, and no processed day");
        assertTrue(chat.contains(AMBUSH), "no triggered list means the ruin has not ambushed");
        // A file holding only a victory count of 3 still leads to cycle 1 here.
        summon(player, "You summoned the Nocturne Echo (cycle 1).");
    }

    private static void summon(ServerPlayer player, String expected) {
        // The core goes into the selected hotbar slot, which is the main hand that useItem uses.
        player.getInventory().setItem(player.getInventory().getSelectedSlot(), new ItemStack(ModItems.NOCTURNE_ECHO_CORE.get()));
        player.useItem(InteractionHand.MAIN_HAND);
        List<String> chat = TestHost.chat(player);
        assertEquals(expected, chat.get(chat.size() - 1));
    }

    private static int elites(MinecraftServer server, int x) {
        // A box from (x, 0, -64) to (x, 128, 64) grown by 64 on every side.
        return server.overworld().getEntitiesOfClass(Mob.class, new AABB(x, 0, -64, x, 128, 64).inflate(64.0D), EchoElites::isMarkedElite).size();
    }
}

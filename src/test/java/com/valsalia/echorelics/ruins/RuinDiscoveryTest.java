/*
 * Checks what happens when players come within reach of ruins built with the echoruins place
 * command: a discovery message once per player, a one-time elite ambush at armament and final
 * ruins, and none at echo ruins or caches. place runs the command as the builder at operator
 * level, whose position puts the ruin's centre 8 blocks east. visit parks a player there for 41
 * ticks, and elitesNear counts marked elites around a centre. The builder is in creative mode, so
 * its own visits find ruins without setting off ambushes.
 */
package com.valsalia.echorelics.ruins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valsalia.echorelics.TestHost;
import com.valsalia.echorelics.mechanics.EchoElites;
import java.util.Collections;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class RuinDiscoveryTest {
    private final MinecraftServer server = TestHost.server();
    private final ServerPlayer builder = server.connect("Builder", GameType.CREATIVE);

    @Test
    void armamentRuinIsAnnouncedOncePerPlayerAndAmbushesTheFirstSurvivalVisitorOnce() {
        place(5000, "armament");
        visit(builder, 5000);
        assertTrue(TestHost.chat(builder).contains("You found the Armament Altar Ruin."));
        assertEquals(0, elitesNear(5008), "a creative builder is no ambush target");

        ServerPlayer visitor = server.connect("Visitor");
        visit(visitor, 5000);
        // Keeping the visitor at the ruin for 200 more ticks lets the counts below show that
        // neither the message nor the ambush repeats.
        TestHost.tick(server, 200);
        List<String> chat = TestHost.chat(visitor);
        assertEquals(1, Collections.frequency(chat, "You found the Armament Altar Ruin."));
        assertEquals(1, Collections.frequency(chat, "Elites ambush you at the Armament Altar Ruin!"));
        assertEquals(1, chat.stream().filter(line -> line.startsWith("An elite appears: ")).count());
        assertEquals(1, elitesNear(5008));
        assertTrue(TestHost.awarded(visitor, "find_echo_ruin"));
        assertTrue(TestHost.awarded(visitor, "first_elite_event"));

        // The latecomer gets its own discovery message, but this ruin has already ambushed once,
        // so no new elite appears and the count stays at 1.
        ServerPlayer latecomer = server.connect("Latecomer");
        visit(latecomer, 5000);
        assertTrue(TestHost.chat(latecomer).contains("You found the Armament Altar Ruin."));
        assertFalse(TestHost.chat(latecomer).contains("Elites ambush you at the Armament Altar Ruin!"));
        assertEquals(1, elitesNear(5008));
    }

    @Test
    void finalRuinSendsTwoElitesWhileEchoRuinsAndCachesNeverAmbush() {
        place(5000, "final");
        place(7000, "echo");
        place(9000, "cache");
        // The builder is moved 20000 blocks east, away from all three ruins.
        builder.setPos(20000.5D, 64.0D, 0.5D);
        ServerPlayer visitor = server.connect("Visitor");

        visit(visitor, 5000);
        // A final ruin ambush brings two elites, each announced in chat.
        assertEquals(2, elitesNear(5008));
        List<String> chat = TestHost.chat(visitor);
        assertEquals(2, chat.stream().filter(line -> line.startsWith("An elite appears: ")).count());
        assertTrue(chat.contains("Elites ambush you at the Final Altar Ruin!"));

        // The echo ruin is found strictly inside 8 blocks of its centre block.
        visitor.setPos(7000.5D, 64.0D, 0.5D);
        TestHost.tick(server, 41);
        assertFalse(TestHost.chat(visitor).contains("You found the Echo Altar Ruin."));
        // One block further east than the failed spot is enough for discovery.
        visit(visitor, 7001);
        assertTrue(TestHost.chat(visitor).contains("You found the Echo Altar Ruin."));
        visit(visitor, 9000);
        // Neither the echo ruin at 7008 nor the cache at 9008 spawns elites, and no chat line
        // names a cache.
        assertEquals(0, elitesNear(7008) + elitesNear(9008));
        assertFalse(TestHost.chat(visitor).stream().anyMatch(line -> line.contains("Cache")), TestHost.chat(visitor).toString());

        // Each ambush walks through its variant list from one random start, so its two elites differ.
        for (int x = 30000; x < 40000; x += 2000) {
            place(x, "final");
            visit(visitor, x);
        }
        List<String> elites = TestHost.chat(visitor).stream().filter(line -> line.startsWith("An elite appears: ")).toList();
        assertEquals(12, elites.size());
        // Both lines of one ambush are adjacent, so each pair starts at an even index.
        for (int ambush = 0; ambush < elites.size(); ambush += 2) {
            assertNotEquals(elites.get(ambush), elites.get(ambush + 1), elites.toString());
        }
    }

    @Test
    void aRuinLeftAloneOnPeacefulAmbushesOnceTheDifficultyRises() {
        place(5000, "armament");
        builder.setPos(20000.5D, 64.0D, 0.5D);
        // The second argument forces the difficulty change.
        server.setDifficulty(Difficulty.PEACEFUL, true);
        ServerPlayer visitor = server.connect("Visitor");
        visit(visitor, 5000);
        assertTrue(TestHost.chat(visitor).contains("You found the Armament Altar Ruin."));
        // On peaceful the visitor still finds the ruin, but no elite spawns and the ambush is not
        // used up.
        assertEquals(0, elitesNear(5008));

        server.setDifficulty(Difficulty.NORMAL, true);
        // The visitor is still at the ruin, so the next scan after the difficulty rises sets off
        // the ambush.
        TestHost.tick(server, 41);
        assertEquals(1, elitesNear(5008));
        assertTrue(TestHost.chat(visitor).contains("Elites ambush you at the Armament Altar Ruin!"));
    }

    private void place(int x, String type) {
        // Level 2 is what the place command needs; the command test shows lower levels cannot see
        // it.
        builder.setPermissionLevel(2);
        builder.setPos(x + 0.5D, 64.0D, 0.5D);
        server.getCommands().performPrefixedCommand(builder.createCommandSourceStack(), "echoruins place " + type);
    }

    /** The player walks up to x (the ruin's centre is at x + 8) and stays for one discovery scan. */
    private void visit(ServerPlayer player, int x) {
        player.setPos(x + 0.5D, 64.0D, 0.5D);
        TestHost.tick(server, 41);
    }

    private int elitesNear(int x) {
        // Counts marked elites within 24 blocks of (x, 64, 0) on each axis; callers pass a ruin
        // centre, x + 8.
        return server.overworld().getEntitiesOfClass(Mob.class, new AABB(new BlockPos(x, 64, 0)).inflate(24.0D), EchoElites::isMarkedElite).size();
    }
}

/*
 * Sets the world clock to chosen days and ticks the server to check the elite night event. The
 * event gives a chat warning, then spawns an elite that targets a survival player; it skips
 * peaceful difficulty and creative players, sends at most two elites and runs once a day. The
 * elites helper finds elites by scanning a large overworld box with EchoElites.isMarkedElite.
 * BASE_HEALTH lets the first test check the variant's health multiplier.
 */
package com.valsalia.echorelics.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valsalia.echorelics.TestHost;
import com.valsalia.echorelics.mechanics.EchoEliteVariant;
import com.valsalia.echorelics.mechanics.EchoElites;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

class EliteEventTest {
    private static final String WARNING = "An elite echo stirs. It will arrive in 30 seconds.";
    /**
     * Vanilla max health for each mob type an elite can take; a spider variant with a multiplier
     * of 2, for example, must have 32 max health.
     */
    private static final Map<EntityType<?>, Float> BASE_HEALTH = Map.of(EntityType.HUSK, 20F, EntityType.SKELETON, 20F,
            EntityType.CREEPER, 20F, EntityType.SPIDER, 16F, EntityType.PILLAGER, 24F, EntityType.WITCH, 26F);

    @Test
    void anEliteNightWarnsThenSendsAnEliteAfterThePlayer() {
        MinecraftServer server = TestHost.server();
        ServerPlayer player = server.connect("Ana");
        // Ten ticks before dayTime / 24000 reaches six, so the day turns during the first ticks
        // below.
        server.overworld().setDayTime(6 * 24000L - 10);
        TestHost.tick(server, 200);
        assertEquals(WARNING, TestHost.chat(player).getLast());
        // After 799 ticks in all no elite exists yet; the elite must appear on the 800th tick, not
        // before.
        TestHost.tick(server, 599);
        assertTrue(elites(server).isEmpty());
        TestHost.tick(server, 1);

        Mob elite = elites(server).getFirst();
        EchoEliteVariant variant = EchoElites.getVariant(elite);
        String name = Component.translatable(variant.displayKey()).getString();
        assertEquals(variant.entityType(), elite.getType());
        // Max health is the base health times the variant multiplier, and current health must
        // equal it, so the elite spawns unhurt.
        assertEquals(BASE_HEALTH.get(elite.getType()) * variant.healthMultiplier(), elite.getMaxHealth(), 1e-4);
        assertEquals(elite.getMaxHealth(), elite.getHealth());
        assertEquals(name, elite.getCustomName().getString());
        assertTrue(elite.hasEffect(MobEffects.GLOWING) && elite.isPersistenceRequired());
        assertSame(player, elite.getTarget());
        // The spawn spot has a solid block below and a free block at the elite's feet.
        assertTrue(server.overworld().getBlockState(elite.blockPosition().below()).isSolid());
        assertTrue(server.overworld().isEmptyBlock(elite.blockPosition()));
        assertEquals("An elite appears: " + name + "!", TestHost.chat(player).getLast());
        assertTrue(TestHost.awarded(player, "first_elite_event"));
    }

    @Test
    void noWarningOnDayFiveInPeacefulOrForCreativePlayers() {
        MinecraftServer server = TestHost.server();
        ServerPlayer ana = server.connect("Ana");
        ServerPlayer cleo = server.connect("Cleo", GameType.CREATIVE);
        // Day five must pass without a warning; the assertion after the peaceful day six checks
        // both at once.
        server.overworld().setDayTime(5 * 24000L);
        TestHost.tick(server, 200);
        server.setDifficulty(Difficulty.PEACEFUL, true);
        server.overworld().setDayTime(6 * 24000L);
        TestHost.tick(server, 200);
        // A day with nobody to warn is closed, so it stays quiet after peaceful ends.
        server.setDifficulty(Difficulty.NORMAL, true);
        TestHost.tick(server, 1000);
        assertFalse(TestHost.chat(ana).contains(WARNING));

        // Day nine under normal difficulty warns the survival player but not the creative one.
        server.overworld().setDayTime(9 * 24000L);
        TestHost.tick(server, 200);
        assertEquals(WARNING, TestHost.chat(ana).getLast());
        assertFalse(TestHost.chat(cleo).contains(WARNING));
    }

    @Test
    void anEventSendsTwoElitesAtMostAndADayRunsOnce() {
        MinecraftServer server = TestHost.server();
        // Three survival players, yet the event below must send only two elites.
        List<ServerPlayer> players = List.of(server.connect("Ana"), server.connect("Bo"), server.connect("Cy"));
        server.overworld().setDayTime(12 * 24000L);
        TestHost.tick(server, 800);
        assertEquals(2, elites(server).size());
        // 4000 more ticks in the same day add no elite, and each player still holds exactly one
        // warning.
        TestHost.tick(server, 4000);
        assertEquals(2, elites(server).size());
        for (ServerPlayer player : players) {
            assertEquals(1, Collections.frequency(TestHost.chat(player), WARNING));
        }
    }

    /**
     * Scans the overworld box of Worlds.all, 2000 blocks each way from the origin, for mobs marked
     * elite.
     */
    private static List<Mob> elites(MinecraftServer server) {
        return Worlds.all(server, Mob.class, EchoElites::isMarkedElite);
    }
}

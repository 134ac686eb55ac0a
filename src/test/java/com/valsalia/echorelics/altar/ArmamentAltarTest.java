/*
 * Drives the armament altar through real block use and checks costs, elite spawns, refusals, and
 * the victory, deadline, distance, disconnect and death paths. Each test instance gets its own
 * server. Helpers place the altar at a fixed spot, connect a player holding the LOW cost, and find
 * challenge mobs by their persistent flag within 8 blocks of the altar. Waits of 20 ticks make
 * sure one tick with a game time divisible by 20 passes, which is when onLevelTick runs its
 * checks.
 */
package com.valsalia.echorelics.altar;

import static com.valsalia.echorelics.TestHost.chat;
import static com.valsalia.echorelics.TestHost.count;
import static com.valsalia.echorelics.TestHost.give;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valsalia.echorelics.TestHost;
import com.valsalia.echorelics.mechanics.ArmamentAltarChallenges;
import com.valsalia.echorelics.registry.ModBlocks;
import com.valsalia.echorelics.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class ArmamentAltarTest {
    private static final BlockPos ALTAR = new BlockPos(3, 64, 0);
    /**
     * 8 blocks around the altar covers the 4-block elite ring with margin.
     */
    private static final AABB AROUND = new AABB(ALTAR).inflate(8);

    /**
     * A field initializer, so JUnit's new instance per test gives every test a fresh server.
     */
    private final MinecraftServer server = TestHost.server();

    private ServerPlayer useAltar(ServerPlayer player, Block altar) {
        // Placing the block on each use lets a test swap between the armament and final altar at
        // the same position.
        player.level().setBlock(ALTAR, altar.defaultBlockState(), 3);
        player.useBlock(ALTAR, InteractionHand.MAIN_HAND);
        return player;
    }

    private ServerPlayer startLow(String name) {
        ServerPlayer player = server.connect(name);
        give(player, ModItems.ECHO_INGOT.get(), 1);
        give(player, ModItems.ECHO_SHARD.get(), 1);
        return useAltar(player, ModBlocks.ARMAMENT_ALTAR.get());
    }

    private List<Mob> challengeMobs() {
        // Filters on the persistent challenge flag, so other mobs in the box are not counted.
        return server.overworld().getEntitiesOfClass(Mob.class, AROUND, ArmamentAltarChallenges::isChallengeMob);
    }

    private void kill(ServerPlayer player, Mob mob) {
        // 1000 damage kills an elite outright, credited as the challenger's player attack.
        mob.hurtServer(server.overworld(), player.damageSources().playerAttack(player), 1000.0F);
    }

    @Test
    void lowChallengeTakesTheCostAndSpawnsItsElitesBesideTheAltar() {
        ServerPlayer player = startLow("Low");
        assertEquals(0, count(player, ModItems.ECHO_INGOT.get()));
        assertEquals(0, count(player, ModItems.ECHO_SHARD.get()));
        List<Mob> mobs = challengeMobs();
        assertEquals(2, mobs.size());
        // A radius of 5 leaves a margin over the ring radius of 4 for the rounded x and z of each
        // spawn.
        mobs.forEach(mob -> assertTrue(ALTAR.closerToCenterThan(mob.position(), 5.0D), mob.position().toString()));
        assertTrue(chat(player).contains("The altar calls 2 elites. Defeat them within 120 seconds!"));
    }

    @Test
    void killingEveryChallengeMobWinsArmamentFragments() {
        ServerPlayer player = startLow("Victor");
        challengeMobs().forEach(mob -> kill(player, mob));
        // The kills alone grant nothing; the win is seen only after a check tick runs.
        TestHost.tick(server, 20);
        // At least 2 rather than an exact count, since victory rewards are rolled with the level's
        // random source.
        assertTrue(count(player, ModItems.ARMAMENT_FRAGMENT.get()) >= 2);
        assertTrue(chat(player).contains("Armament challenge won! Your rewards are yours."));
    }

    @Test
    void secondUseIsRefusedWhileRunningAndDuringTheCooldown() {
        ServerPlayer player = startLow("Eager");
        give(player, ModItems.ECHO_INGOT.get(), 1);
        give(player, ModItems.ECHO_SHARD.get(), 1);
        // A second start while running is refused by the active-challenge check, which comes
        // before the cost.
        useAltar(player, ModBlocks.ARMAMENT_ALTAR.get());
        assertTrue(chat(player).contains("You already have an armament challenge underway."));

        challengeMobs().forEach(mob -> kill(player, mob));
        TestHost.tick(server, 20);
        // The won challenge is gone, so this refusal comes from the cooldown written at start.
        useAltar(player, ModBlocks.ARMAMENT_ALTAR.get());
        assertTrue(chat(player).stream().anyMatch(line -> line.startsWith("The armament altar is still recovering.")), chat(player).toString());
        // The refused attempt kept the second ingot.
        assertEquals(1, count(player, ModItems.ECHO_INGOT.get()));
        assertTrue(challengeMobs().isEmpty());
    }

    @Test
    void missingMaterialsAndPeacefulAreRefusedWithoutSpawnOrCooldown() {
        // With an empty inventory the cost check refuses.
        ServerPlayer player = useAltar(server.connect("Empty"), ModBlocks.ARMAMENT_ALTAR.get());
        assertTrue(chat(player).contains("You lack the materials this challenge demands."));
        assertTrue(challengeMobs().isEmpty());

        give(player, ModItems.ECHO_INGOT.get(), 1);
        give(player, ModItems.ECHO_SHARD.get(), 1);
        // Peaceful is checked before the cost is taken, so the materials stay.
        server.setDifficulty(Difficulty.PEACEFUL, true);
        useAltar(player, ModBlocks.ARMAMENT_ALTAR.get());
        assertTrue(chat(player).contains("The armament altar will not answer on Peaceful difficulty."));
        assertEquals(1, count(player, ModItems.ECHO_INGOT.get()));
        assertTrue(challengeMobs().isEmpty());

        server.setDifficulty(Difficulty.NORMAL, true);
        // Back on NORMAL the same materials start LOW, which shows neither refusal set a cooldown.
        useAltar(player, ModBlocks.ARMAMENT_ALTAR.get());
        assertEquals(2, challengeMobs().size());
    }

    @Test
    void holdingAnEliteBadgeStartsTheMidChallenge() {
        ServerPlayer player = server.connect("Badge");
        // The test relies on the altar picking MID when an elite badge is held. MID costs 1 core
        // fragment and 1 badge and raises 3 elites.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ELITE_BADGE.get()));
        give(player, ModItems.ECHO_CORE_FRAGMENT.get(), 1);
        useAltar(player, ModBlocks.ARMAMENT_ALTAR.get());
        assertEquals(3, challengeMobs().size());
        assertEquals(0, count(player, ModItems.ELITE_BADGE.get()));
        assertEquals(0, count(player, ModItems.ECHO_CORE_FRAGMENT.get()));
    }

    @Test
    void finalAltarRefusesWithoutItsFullCost() {
        ServerPlayer player = server.connect("Final");
        give(player, ModItems.ECHO_CORE_FRAGMENT.get(), 3);
        give(player, ModItems.ELITE_BADGE.get(), 2);
        give(player, ModItems.NAMED_RELIC_SHARD.get(), 1);
        // Everything but the nocturne core: the cost is checked in full before anything is taken,
        // so the 3 fragments remain.
        useAltar(player, ModBlocks.FINAL_ARMAMENT_ALTAR.get());
        assertTrue(chat(player).contains("You lack the materials this challenge demands."));
        assertTrue(challengeMobs().isEmpty());
        assertEquals(3, count(player, ModItems.ECHO_CORE_FRAGMENT.get()));

        give(player, ModItems.NOCTURNE_ECHO_CORE.get(), 1);
        useAltar(player, ModBlocks.FINAL_ARMAMENT_ALTAR.get());
        assertEquals(5, challengeMobs().size());
        assertEquals(0, count(player, ModItems.NOCTURNE_ECHO_CORE.get()));
    }

    @Test
    void deadlineRemovesRemainingMobsAndGivesTheLowFailureReward() {
        ServerPlayer player = startLow("Slow");
        kill(player, challengeMobs().get(0));
        // After 2399 ticks the game time is one tick short of the start plus 2400, so one elite
        // still stands.
        TestHost.tick(server, 2399);
        assertEquals(1, challengeMobs().size());
        // The next 20 ticks pass the deadline and include a check tick. That check discards the
        // survivor and pays the LOW failure reward of one echo shard.
        TestHost.tick(server, 20);
        assertTrue(challengeMobs().isEmpty());
        assertEquals(1, count(player, ModItems.ECHO_SHARD.get()));
        assertTrue(chat(player).contains("The armament challenge has failed."));
    }

    @Test
    void strayingBeyond36BlocksOrLeavingLosesTheChallenge() {
        ServerPlayer stray = startLow("Stray");
        // The player stands at x 40 against the altar centre at x 3.5, about 36.5 blocks away and
        // past the 36-block radius.
        stray.setPos(ALTAR.getX() + 37.0D, 64.0D, 0.5D);
        TestHost.tick(server, 20);
        assertTrue(challengeMobs().isEmpty());
        assertEquals(1, count(stray, ModItems.ECHO_SHARD.get()));

        // Disconnecting ends nothing at once; both elites stay until a check sees hasDisconnected.
        startLow("Leaver").disconnect();
        assertEquals(2, challengeMobs().size());
        TestHost.tick(server, 20);
        assertTrue(challengeMobs().isEmpty());
    }

    @Test
    void challengeMobDropsNothing() {
        ServerPlayer player = startLow("Looter");
        Mob mob = challengeMobs().get(0);
        kill(player, mob);
        assertTrue(server.overworld().getEntitiesOfClass(ItemEntity.class, AROUND, item -> true).isEmpty());
    }

    @Test
    void dyingEndsTheChallengeAndTheRespawnedPlayerGetsTheFailureReward() {
        ServerPlayer player = startLow("Fallen");
        Mob mob = challengeMobs().get(0);
        // onLivingDeath discards the mobs during the death itself, without waiting for a check
        // tick.
        player.hurtServer(server.overworld(), player.damageSources().mobAttack(mob), 1000.0F);
        assertTrue(challengeMobs().isEmpty());

        // The respawn pays the tier stored at death to the new player object.
        ServerPlayer respawned = server.respawn(player);
        assertEquals(1, count(respawned, ModItems.ECHO_SHARD.get()));
        assertTrue(chat(respawned).contains("The armament challenge has failed."));
        // Ticking past the old deadline adds no second shard, because the challenge was removed at
        // death.
        TestHost.tick(server, 2420);
        assertEquals(1, count(respawned, ModItems.ECHO_SHARD.get()));
    }
}

/*
 * Exercises the darkness domain around a boss summoned through Worlds.summon. It covers who
 * receives Darkness, how a nearby echo lantern gives night vision and resistance instead, how the
 * reach widens after the boss is hurt, and the echo amulet revealing monsters inside the domain.
 * It also covers how long the domain outlasts the boss. Each test places players by offsets from
 * the boss and ticks with Worlds.tickTo before checking effects and advancements.
 */
package com.valsalia.echorelics.world;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valsalia.echorelics.TestHost;
import com.valsalia.echorelics.mechanics.EchoCombatMarks;
import com.valsalia.echorelics.registry.ModBlocks;
import com.valsalia.echorelics.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DarknessDomainTest {
    private final MinecraftServer server = TestHost.server();
    private final ServerLevel level = server.overworld();

    @AfterEach
    void endDomains() {
        Worlds.endDomains(server);
    }

    @Test
    void playersNearTheBossFallIntoDarknessUnlessAnEchoLanternIsNear() {
        ServerPlayer ana = Worlds.player(server, "Ana");
        ServerPlayer bo = Worlds.player(server, "Bo");
        Mob boss = Worlds.summon(ana);
        // Ana and Bo stand 20 blocks on either side of the boss; only Bo gets a lantern, 7 blocks
        // south of him.
        Worlds.near(ana, boss, 20, 0, 0);
        Worlds.near(bo, boss, -20, 0, 0);
        level.setBlock(bo.blockPosition().offset(0, 0, 7), ModBlocks.ECHO_LANTERN.get().defaultBlockState(), 3);
        // A husk 15 blocks from the boss on z is inside the domain and is made to glow.
        Mob husk = monster(boss, 0, 15);
        Worlds.tickTo(server, 40);

        assertTrue(ana.hasEffect(MobEffects.DARKNESS));
        assertTrue(TestHost.awarded(ana, "survive_darkness_domain"));
        assertFalse(TestHost.awarded(ana, "use_echo_lantern_in_domain"));
        assertFalse(bo.hasEffect(MobEffects.DARKNESS));
        assertTrue(bo.hasEffect(MobEffects.NIGHT_VISION) && bo.hasEffect(MobEffects.RESISTANCE));
        assertTrue(TestHost.awarded(bo, "use_echo_lantern_in_domain"));
        // Lantern protection still counts as surviving the domain.
        assertTrue(TestHost.awarded(bo, "survive_darkness_domain"));
        assertTrue(husk.hasEffect(MobEffects.GLOWING));
    }

    @Test
    void theDomainGrowsWithThePhaseAndReaches12BlocksUpOrDown() {
        ServerPlayer ana = Worlds.player(server, "Ana");
        Mob boss = Worlds.summon(ana);
        ServerPlayer bo = Worlds.player(server, "Bo");
        ServerPlayer cy = Worlds.player(server, "Cy");
        // In the first phase 29 blocks out is beyond reach; vertically, 12 below is inside and 13
        // above is not.
        Worlds.near(ana, boss, 29, 0, 0);
        Worlds.near(bo, boss, 0, 13, 5);
        Worlds.near(cy, boss, 0, -12, 5);
        Worlds.tickTo(server, 40);
        assertFalse(ana.hasEffect(MobEffects.DARKNESS));
        assertFalse(bo.hasEffect(MobEffects.DARKNESS));
        assertTrue(cy.hasEffect(MobEffects.DARKNESS));

        // After 50 damage the domain reaches Ana at 29 blocks.
        boss.hurtServer(level, ana.damageSources().playerAttack(ana), 50);
        Worlds.tickTo(server, 40);
        assertTrue(ana.hasEffect(MobEffects.DARKNESS) && ana.hasEffect(MobEffects.GLOWING));
        // The vertical limit stays 12 blocks after the reach widens.
        assertFalse(bo.hasEffect(MobEffects.DARKNESS));
    }

    @Test
    void anAmuletInsideTheDomainRevealsItsMonstersWithin18BlocksAndCountsThem() {
        ServerPlayer ana = Worlds.player(server, "Ana");
        ServerPlayer bo = Worlds.player(server, "Bo");
        Mob boss = Worlds.summon(ana);
        Worlds.near(ana, boss, 21, 0, 0);
        // near and far are 5 and 15 blocks from Ana; beyond is about 22 from her (20 on x, 10 on
        // z); outside is 12 from her but 33 from the boss, past the first-phase reach.
        Mob near = monster(ana, 0, 5);
        Mob far = monster(ana, 0, 15);
        Mob beyond = monster(boss, 1, -10);
        Mob outside = monster(ana, 12, 0);
        Worlds.tickTo(server, 40);

        // Bo was never placed near the boss, so his amulet use gives no reveal message.
        use(bo);
        assertFalse(TestHost.chat(bo).getLast().contains("amulet"));
        use(ana);
        assertTrue(TestHost.chat(ana).contains("Your amulet pierces the darkness and reveals 2 monsters."));
        assertTrue(EchoCombatMarks.isMarkedBy(near, ana) && EchoCombatMarks.isMarkedBy(far, ana));
        assertFalse(EchoCombatMarks.isMarkedBy(beyond, ana) || EchoCombatMarks.isMarkedBy(outside, ana));
        assertTrue(TestHost.awarded(ana, "use_echo_amulet_reveal"));
        assertFalse(TestHost.awarded(bo, "use_echo_amulet_reveal"));
    }

    @Test
    void theDomainEnds140TicksAfterTheBossIsGone() {
        ServerPlayer ana = Worlds.player(server, "Ana");
        Mob boss = Worlds.summon(ana);
        Worlds.near(ana, boss, 10, 0, 0);
        Worlds.tickTo(server, 40);
        boss.discard();
        // 120 ticks after the boss is gone Darkness is applied again; removing it first makes the
        // check see a fresh application.
        TestHost.tick(server, 119);
        ana.removeEffect(MobEffects.DARKNESS);
        TestHost.tick(server, 1);
        assertTrue(ana.hasEffect(MobEffects.DARKNESS));
        ana.removeEffect(MobEffects.DARKNESS);
        // Forty more ticks, 160 after the boss went, bring no new Darkness.
        TestHost.tick(server, 40);
        assertFalse(ana.hasEffect(MobEffects.DARKNESS));
    }

    private Mob monster(Entity anchor, int dx, int dz) {
        // Spawns at y 64, offset on x and z from the anchor's position.
        return EntityType.HUSK.spawn(level, BlockPos.containing(anchor.getX() + dx, 64, anchor.getZ() + dz), EntitySpawnReason.EVENT);
    }

    private static void use(ServerPlayer player) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ECHO_AMULET.get()));
        player.useItem(InteractionHand.MAIN_HAND);
    }
}

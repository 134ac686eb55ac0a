/*
 * Checks the Nocturne Echo boss, a ravager raised by a surge night or summoned with a core item.
 * It covers the surge warning and its delay, which days and players a surge skips, the darkening
 * hit, the pulse on close foes with a fixed target, phase announcements and minions, extra damage
 * from echo weapons, and loot and cycle counts paid once on death. Each test instance takes its
 * server and overworld from TestHost, sets the clock with setDayTime and aligns to 20-tick
 * game-time boundaries with Worlds.tickTo. endDomains runs after each test so no boss carries
 * over.
 */
package com.valsalia.echorelics.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valsalia.echorelics.TestHost;
import com.valsalia.echorelics.mechanics.EchoElites;
import com.valsalia.echorelics.mechanics.EchoWeaponProgression;
import com.valsalia.echorelics.mechanics.NocturneBossSavedData;
import com.valsalia.echorelics.mechanics.NocturneEchoBosses;
import com.valsalia.echorelics.mechanics.WeaponRarity;
import com.valsalia.echorelics.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class NocturneEchoTest {
    /**
     * The promised 60 seconds are checked as no boss after 1399 ticks in all and a boss on the
     * 1400th.
     */
    private static final String SURGE = "The night grows heavy. The Nocturne Echo will arrive in 60 seconds.";
    private final MinecraftServer server = TestHost.server();
    private final ServerLevel level = server.overworld();

    /**
     * Runs after every test: discards each boss left in the world and ticks 200 more, so no domain
     * is left for the next test.
     */
    @AfterEach
    void endDomains() {
        Worlds.endDomains(server);
    }

    @Test
    void aSurgeOnDayTenRaisesTheNocturneEchoNearAPlayer() {
        ServerPlayer ana = server.connect("Ana");
        // Ten ticks before dayTime / 24000 reaches ten, so the day turns during the first ticks
        // below.
        level.setDayTime(10 * 24000L - 10);
        TestHost.tick(server, 200);
        assertEquals(SURGE, TestHost.chat(ana).getLast());
        TestHost.tick(server, 1199);
        assertTrue(bosses().isEmpty());
        TestHost.tick(server, 1);

        Mob boss = bosses().getFirst();
        assertEquals(EntityType.RAVAGER, boss.getType());
        BlockPos at = boss.blockPosition();
        // Squared horizontal distance from x = 0, z = 0; the check wants 1600 (40 squared) to 5184
        // (72 squared), so the boss stands 40 to 72 blocks out from that column.
        int distanceSqr = at.getX() * at.getX() + at.getZ() * at.getZ();
        assertTrue(distanceSqr >= 40 * 40 && distanceSqr <= 72 * 72, at.toString());
        // The boss starts at its full 145 max health, above a vanilla ravager's 100.
        assertEquals(145F, boss.getMaxHealth(), 1e-4);
        assertEquals(145F, boss.getHealth(), 1e-4);
        assertEquals("Nocturne Echo · First Echo", boss.getCustomName().getString());
        assertTrue(TestHost.chat(ana).contains("The Nocturne Echo rises nearby (cycle 1)."));
        assertTrue(TestHost.awarded(ana, "encounter_nocturne_echo"));
    }

    @Test
    void surgesComeEveryTenthDayForSurvivalPlayersOnly() {
        ServerPlayer ana = server.connect("Ana");
        ServerPlayer cleo = server.connect("Cleo", GameType.CREATIVE);
        // Day fifteen passes with no surge while day twenty brings one, and the creative player
        // gets no warning either way.
        level.setDayTime(15 * 24000L);
        TestHost.tick(server, 200);
        assertFalse(TestHost.chat(ana).contains(SURGE));
        level.setDayTime(20 * 24000L);
        TestHost.tick(server, 200);
        assertEquals(SURGE, TestHost.chat(ana).getLast());
        assertFalse(TestHost.chat(cleo).contains(SURGE));
    }

    @Test
    void theBossDarkensItsHitsKeepsItsTargetAndPressesCloseFoes() {
        ServerPlayer ana = Worlds.player(server, "Ana");
        Mob boss = Worlds.summon(ana);
        // A direct hit darkens Ana and names the boss's current phase, 1 at full health.
        boss.doHurtTarget(level, ana);
        assertTrue(ana.hasEffect(MobEffects.DARKNESS));
        assertEquals("The Nocturne Echo's strike drags you into darkness (phase 1).", TestHost.chat(ana).getLast());

        TestHost.tick(server, 160);
        // Health is reset to 20 after the earlier hit, so each pulse shows as a drop of exactly
        // 1.4.
        ana.setHealth(20F);
        // Ana stands 3 blocks from the boss on x; at the next 20-tick boundary the boss keeps her
        // as its target, slows her for 50 ticks and takes 1.4 health.
        Worlds.near(ana, boss, 3, 0, 0);
        Worlds.tickTo(server, 20);
        assertSame(ana, boss.getTarget());
        assertEquals(50, ana.getEffect(MobEffects.SLOWNESS).getDuration());
        assertEquals(20F - 1.4F, ana.getHealth(), 1e-4);

        ServerPlayer bo = Worlds.player(server, "Bo");
        // Bo stands closer, 1 block away, yet the target stays Ana. The next boundary takes
        // nothing from either player, and the one after takes 1.4 from each: Ana 20 - 2.8 = 17.2,
        // Bo 18.6.
        Worlds.near(bo, boss, 1, 0, 0);
        Worlds.tickTo(server, 20);
        assertSame(ana, boss.getTarget());
        assertEquals(20F - 1.4F, ana.getHealth(), 1e-4);
        assertEquals(20F, bo.getHealth());
        Worlds.tickTo(server, 20);
        assertEquals(20F - 2.8F, ana.getHealth(), 1e-4);
        assertEquals(20F - 1.4F, bo.getHealth(), 1e-4);
    }

    @Test
    void phasesTwoAndThreeAreAnnouncedWithin48BlocksAndBringMinions() {
        ServerPlayer ana = Worlds.player(server, "Ana");
        Mob boss = Worlds.summon(ana);
        // Ana is 10 blocks away on x and Bo 52 on z, past the 48-block announcement range.
        Worlds.near(ana, boss, 10, 0, 0);
        ServerPlayer bo = Worlds.player(server, "Bo");
        Worlds.near(bo, boss, 0, 0, 52);
        DamageSource hit = ana.damageSources().playerAttack(ana);
        // Two 50-point hits take the boss from 145 to 95 and then to 45 health. The first
        // announces phase 2 with no minions; the second announces phase 3 and brings two minions,
        // both marked elite. Each check waits for a 20-tick boundary first.
        boss.hurtServer(level, hit, 50);
        Worlds.tickTo(server, 20);
        assertEquals("The Nocturne Echo enters phase 2.", TestHost.chat(ana).getLast());
        assertTrue(minions().isEmpty());
        boss.hurtServer(level, hit, 50);
        Worlds.tickTo(server, 20);
        assertEquals("The Nocturne Echo enters phase 3.", TestHost.chat(ana).getLast());
        assertFalse(TestHost.chat(bo).stream().anyMatch(line -> line.contains("enters phase")));
        List<Mob> minions = minions();
        assertEquals(2, minions.size());
        assertTrue(minions.stream().allMatch(EchoElites::isMarkedElite));
    }

    @Test
    void echoWeaponsDealMoreToTheBoss() {
        ServerPlayer ana = Worlds.player(server, "Ana");
        Mob boss = Worlds.summon(ana);
        boss.hurtServer(level, ana.damageSources().playerAttack(ana), 10);
        // A plain 10-point hit takes 10, while with the Echo Halberd the same hit takes 10.8, a
        // factor of 1.08: 135 - 10.8 = 124.2.
        assertEquals(135F, boss.getHealth(), 1e-4);
        ana.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ECHO_HALBERD.get()));
        boss.hurtServer(level, ana.damageSources().playerAttack(ana), 10);
        assertEquals(135F - 10.8F, boss.getHealth(), 1e-4);
    }

    @Test
    void theKilledBossPaysItsCycleLootOnceAndRaisesTheWorldCycle() {
        ServerPlayer ana = Worlds.player(server, "Ana");
        Mob boss = Worlds.summon(ana);
        Worlds.near(ana, boss, 10, 0, 0);
        DamageSource hit = ana.damageSources().playerAttack(ana);
        // The first 100 leaves the boss at 45 and brings minions by the next 20-tick boundary;
        // killing one minion must leave no item entity anywhere in the scanned box.
        boss.hurtServer(level, hit, 100);
        Worlds.tickTo(server, 20);
        minions().getFirst().hurtServer(level, hit, 100);
        assertTrue(Worlds.all(server, ItemEntity.class, drop -> true).isEmpty());

        // The second 100 kills the boss, and its loot must be 3 core fragments, 6 armament
        // fragments, one cache and one awakened weapon, counted over every item entity in the box.
        boss.hurtServer(level, hit, 100);
        assertEquals(3, Worlds.dropped(server, ModItems.ECHO_CORE_FRAGMENT.get()));
        assertEquals(6, Worlds.dropped(server, ModItems.ARMAMENT_FRAGMENT.get()));
        assertEquals(1, Worlds.dropped(server, ModItems.BOSS_ECHO_CACHE.get()));
        assertEquals(1, Worlds.all(server, ItemEntity.class, drop -> EchoWeaponProgression.getWeaponRarity(drop.getItem())
                .filter(WeaponRarity.AWAKENED::equals).isPresent()).size());
        assertTrue(TestHost.awarded(ana, "defeat_nocturne_cycle_1"));
        assertTrue(TestHost.chat(ana).contains("You defeated the Nocturne Echo (cycle 1)."));

        // Posting the drops and death events again for the dead boss must add no loot and must not
        // raise the cycle a second time.
        List<ItemEntity> again = new ArrayList<>();
        NeoForge.EVENT_BUS.post(new LivingDropsEvent(boss, hit, again));
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(boss, hit));
        assertTrue(again.isEmpty());
        // The world cycle moves to 2 with one victory, while the player's record under
        // echo_relics/bossLoop keeps the cycle beaten, 1; the 0 default of getIntOr makes a
        // missing key fail.
        NocturneBossSavedData world = NocturneBossSavedData.get(server);
        assertEquals(2, world.bossCycle());
        assertEquals(1, world.bossVictoryCount());
        CompoundTag loop = ana.getPersistentData().getCompoundOrEmpty("echo_relics").getCompoundOrEmpty("bossLoop");
        assertEquals(1, loop.getIntOr("bossCycle", 0));
        assertEquals(1, loop.getIntOr("bossVictoryCount", 0));
    }

    /**
     * Bosses found anywhere in the large overworld box that Worlds.all scans.
     */
    private List<Mob> bosses() {
        return Worlds.all(server, Mob.class, NocturneEchoBosses::isNocturneBoss);
    }

    private List<Mob> minions() {
        return Worlds.all(server, Mob.class, NocturneEchoBosses::isNocturneMinion);
    }
}

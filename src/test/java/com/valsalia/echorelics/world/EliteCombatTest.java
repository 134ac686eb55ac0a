/*
 * Spawns husks and creepers beside a survival player, turns them into elites with
 * EchoElites.configureArmamentElite, and compares each elite with a plain mob of the same type. It
 * covers the slowing blow and its cooldown, a reward paid once on death, how player hits scale,
 * and a creeper blast that leaves blocks standing. The elite helper places a mob dx blocks along x
 * from its target. The lost helper measures one swing as a drop in health, so dividing two lost
 * results compares the same swing on an elite and on a plain mob.
 */
package com.valsalia.echorelics.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valsalia.echorelics.TestHost;
import com.valsalia.echorelics.mechanics.EchoEliteVariant;
import com.valsalia.echorelics.mechanics.EchoElites;
import com.valsalia.echorelics.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

import org.junit.jupiter.api.Test;

class EliteCombatTest {
    private final MinecraftServer server = TestHost.server();
    private final ServerLevel level = server.overworld();

    @Test
    void anEliteHitSlowsOncePerCooldownAndItsDeathPaysOnce() {
        ServerPlayer ana = Worlds.player(server, "Ana");
        ServerPlayer bo = Worlds.player(server, "Bo");
        // Bo is moved to x = 40.5, so the end of the test can show the defeat line reaching Ana
        // but not Bo.
        bo.setPos(40.5, 64, 0.5);
        Mob husk = elite(ana, EntityType.HUSK, EchoEliteVariant.ECHO_HUSK, 2);
        husk.doHurtTarget(level, ana);
        assertEquals(60, ana.getEffect(MobEffects.SLOWNESS).getDuration());
        assertEquals("The Echo Husk's blow slows you.", TestHost.chat(ana).getLast());
        ana.removeEffect(MobEffects.SLOWNESS);
        // Cooldown trace: 119 ticks after the first slowing blow, a hit slows nothing; one tick
        // later, at 120 in all, the next hit slows again.
        TestHost.tick(server, 119);
        husk.doHurtTarget(level, ana);
        assertFalse(ana.hasEffect(MobEffects.SLOWNESS));
        TestHost.tick(server, 1);
        husk.doHurtTarget(level, ana);
        assertTrue(ana.hasEffect(MobEffects.SLOWNESS));

        DamageSource hit = ana.damageSources().playerAttack(ana);
        // A 100-point player hit is taken as lethal, and the drop, the chat line and the
        // advancement checked below all come from this one death.
        husk.hurtServer(level, hit, 100);
        assertTrue(Worlds.dropped(server, ModItems.AWAKENING_DUST.get()) >= 1);
        assertEquals("Echo Husk has been defeated.", TestHost.chat(ana).getLast());
        assertFalse(TestHost.chat(bo).contains("Echo Husk has been defeated."));
        assertTrue(TestHost.awarded(ana, "defeat_echo_husk"));
        // Posting the drops event a second time for the same dead husk must add no item, so the
        // reward is paid once per death.
        List<ItemEntity> again = new ArrayList<>();
        NeoForge.EVENT_BUS.post(new LivingDropsEvent(husk, hit, again));
        assertTrue(again.isEmpty());
    }

    @Test
    void playerHitsOnElitesScaleByTheWeapon() {
        ServerPlayer ana = Worlds.player(server, "Ana");
        Mob elite = elite(ana, EntityType.HUSK, EchoEliteVariant.ECHO_HUSK, 20);
        elite.removeEffect(MobEffects.GLOWING);
        // A plain husk of the same type, 20 blocks the other way, gives the baseline damage.
        Mob plain = EntityType.HUSK.spawn(level, ana.blockPosition().offset(-20, 0, 0), EntitySpawnReason.EVENT);
        // With an empty hand, the elite loses 0.85 of what the plain husk loses, so a 1.0 loss on
        // the plain one means 0.85 on the elite; with the Echo Blade the ratio becomes 1.1.
        assertEquals(0.85F, lost(ana, elite) / lost(ana, plain), 1e-4);
        ana.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ECHO_BLADE.get()));
        assertEquals(1.1F, lost(ana, elite) / lost(ana, plain), 1e-4);
    }

    @Test
    void anEclipsedCreeperBreaksNoBlockWhileAPlainOneDoes() {
        ServerPlayer ana = Worlds.player(server, "Ana");
        Creeper eclipsed = (Creeper) elite(ana, EntityType.CREEPER, EchoEliteVariant.ECLIPSED_CREEPER, 20);
        Creeper plain = EntityType.CREEPER.spawn(level, new BlockPos(-20, 64, 0), EntitySpawnReason.EVENT);
        eclipsed.explodeCreeper();
        plain.explodeCreeper();
        // The block under the eclipsed creeper survives its blast, while the block under the plain
        // creeper is gone.
        assertFalse(level.isEmptyBlock(eclipsed.blockPosition().below()));
        assertTrue(level.isEmptyBlock(plain.blockPosition().below()));
    }

    /**
     * Spawns type dx blocks along x from the target's block and configures it as an elite of
     * variant aimed at that target; callers pass a variant that fits type, as the creeper test
     * casts the result.
     */
    private Mob elite(ServerPlayer target, EntityType<? extends Mob> type, EchoEliteVariant variant, int dx) {
        Mob mob = type.spawn(level, target.blockPosition().offset(dx, 0, 0), EntitySpawnReason.EVENT);
        EchoElites.configureArmamentElite(mob, variant, target);
        return mob;
    }

    /** The health a fully charged hit of the player takes off the mob. */
    private float lost(ServerPlayer player, Mob mob) {
        // The 20 ticks let the attack strength recharge before each swing, so calls on the elite
        // and on the plain mob measure equal swings.
        TestHost.tick(server, 20);
        float before = mob.getHealth();
        player.attack(mob);
        return before - mob.getHealth();
    }
}

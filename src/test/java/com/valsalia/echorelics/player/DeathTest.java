/*
 * Checks what a player keeps across death. A survival player uses the echo altar with awakening
 * dust and an echo ingot. The test then records the talent, reroll count, pity counter and altar
 * cooldown, and kills the player with one 100-damage mob hit. It asserts that the ordinary gear
 * falls to the ground while the sigil does not. After the respawn, the four recorded values must
 * match, and the player must hold exactly one sigil and be told it was restored.
 */
package com.valsalia.echorelics.player;

import static com.valsalia.echorelics.TestHost.*;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import com.valsalia.echorelics.TestHost;
import com.valsalia.echorelics.registry.ModBlocks;
import com.valsalia.echorelics.registry.ModItems;
import com.valsalia.echorelics.talent.EchoTalent;
import com.valsalia.echorelics.talent.EchoTalentData;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class DeathTest {
    @Test
    void respawnedPlayerKeepsTalentCountersAndSigilWhileTheRestDrops() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        ServerPlayer player = server.connect("Mortal");
        BlockPos altar = new BlockPos(2, 64, 0);
        level.setBlock(altar, ModBlocks.ECHO_ALTAR.get().defaultBlockState(), 3);
        give(player, ModItems.AWAKENING_DUST.get(), 1);
        give(player, ModItems.ECHO_INGOT.get(), 1);
        // Using the altar with the dust and ingot gives the reroll counters and cooldown values to
        // compare after death.
        player.useBlock(altar, MAIN_HAND);
        EchoTalent talent = EchoTalentData.getTalent(player);
        // The snapshot is taken after the altar use, so the comparison at the end covers the
        // values that the use produced.
        List<Object> kept = List.of(talent, EchoTalentData.getRerollCount(player), EchoTalentData.getPityCounter(player),
                EchoTalentData.getAltarCooldownUntil(player));

        // 100 damage is far above a player's health, so this single hit kills.
        player.hurtServer(level, level.damageSources().mobAttack(Play.husk(level, 3, 0)), 100F);
        assertFalse(player.isAlive());
        // Drops are gathered from a box three blocks wider than the corpse on every side. Only the
        // item types are kept, so stack sizes do not matter.
        List<Item> dropped = level.getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(3), item -> true)
                .stream().map(item -> item.getItem().getItem()).toList();
        // The sword, bow and bread come from the starter kit that a survival login hands out.
        // Their presence shows that the normal inventory was dropped.
        assertTrue(dropped.containsAll(List.of(Items.IRON_SWORD, Items.BOW, Items.BREAD)), dropped::toString);
        assertFalse(dropped.contains(ModItems.ECHO_SIGIL.get()));

        ServerPlayer respawned = server.respawn(player);
        // Both sides are lists in the same order, so a single equality checks all four values at
        // once.
        assertEquals(kept, List.of(EchoTalentData.getTalent(respawned), EchoTalentData.getRerollCount(respawned),
                EchoTalentData.getPityCounter(respawned), EchoTalentData.getAltarCooldownUntil(respawned)));
        assertEquals(1, count(respawned, ModItems.ECHO_SIGIL.get()));
        assertEquals(List.of("Your Echo Sigil has been restored."), chat(respawned));
    }
}

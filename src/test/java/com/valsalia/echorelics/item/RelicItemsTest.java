/*
 * Tests the mod's usable items, each held in the main hand of a freshly connected player on the
 * host's test server. It covers the echo bow's charge threshold for marking, the armament
 * fragment's salvaging, the affix reroll catalyst, the Nocturne Echo core's difficulty and
 * cooldown rules, and each tooltip's first line. Outcomes are read from the returned
 * InteractionResult, from inventory totals through TestHost.count and from chat through
 * TestHost.chat.
 */
package com.valsalia.echorelics.item;

import static com.valsalia.echorelics.TestHost.chat;
import static com.valsalia.echorelics.TestHost.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valsalia.echorelics.TestHost;
import com.valsalia.echorelics.mechanics.EchoCombatMarks;
import com.valsalia.echorelics.mechanics.EchoWeaponProgression;
import com.valsalia.echorelics.mechanics.NocturneEchoBosses;
import com.valsalia.echorelics.mechanics.ReinforcedWeaponEntry;
import com.valsalia.echorelics.mechanics.WeaponAffix;
import com.valsalia.echorelics.registry.ModBlocks;
import com.valsalia.echorelics.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class RelicItemsTest {
    /**
     * Connects a new player under the given name and puts the stack in its main hand.
     */
    private static ServerPlayer hold(MinecraftServer server, String name, ItemStack stack) {
        ServerPlayer player = server.connect(name);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return player;
    }

    /**
     * Builds a fresh stack on each call. The catalyst test relies on two calls giving the same
     * affixes, since it compares a new stack's affixes with those of the rerolled blade.
     */
    private static ItemStack resonantBlade() {
        return EchoWeaponProgression.createReinforcedWeaponStack(ReinforcedWeaponEntry.NIGHT_TRACE_ECHO_BLADE);
    }

    /** Draws for the given ticks, lets go and lands the arrow on the target. */
    private static void shoot(MinecraftServer server, ServerPlayer player, Mob target, int drawTicks) {
        // Starts drawing, lets the server run drawTicks ticks so the charge builds, then releases
        // to fire.
        player.useItem(InteractionHand.MAIN_HAND);
        TestHost.tick(server, drawTicks);
        player.releaseUsingItem();
        // Takes the first projectile within 3 blocks of the player's block; get(0) throws if
        // nothing was fired.
        Projectile arrow = player.level().getEntitiesOfClass(Projectile.class, new AABB(player.blockPosition()).inflate(3), p -> true).get(0);
        assertTrue(arrow.hit(target));
    }

    @Test
    void fullPowerEchoArrowMarksItsTargetAndHalfPowerDoesNot() {
        MinecraftServer server = TestHost.server();
        ServerPlayer player = hold(server, "Archer", new ItemStack(ModItems.ECHO_BOW.get()));
        Mob husk = EntityType.HUSK.spawn(player.level(), new BlockPos(6, 64, 0), EntitySpawnReason.EVENT);

        // A 10-tick draw must not mark the husk or make it glow, while the 25-tick draw below must
        // do both.
        shoot(server, player, husk, 10);
        assertFalse(EchoCombatMarks.isMarkedOrRevealed(husk));
        assertFalse(husk.hasEffect(MobEffects.GLOWING));

        shoot(server, player, husk, 25);
        assertTrue(EchoCombatMarks.isMarkedOrRevealed(husk));
        assertTrue(husk.hasEffect(MobEffects.GLOWING));
    }

    @Test
    void fragmentSalvagesReinforcedBladeThenSaysThereIsNothingLeft() {
        MinecraftServer server = TestHost.server();
        ServerPlayer player = hold(server, "Salvager", new ItemStack(ModItems.ARMAMENT_FRAGMENT.get()));
        // Empty slots before the weapons, so the outputs never land in the emptied blade's slot.
        player.getInventory().setItem(20, resonantBlade());
        // The blade in slot 20 comes before the halberd in slot 21, and the first use must salvage
        // only the blade.
        player.getInventory().setItem(21, EchoWeaponProgression.createReinforcedWeaponStack(ReinforcedWeaponEntry.ABYSS_WARD_ECHO_HALBERD));

        assertEquals(InteractionResult.SUCCESS_SERVER, player.useItem(InteractionHand.MAIN_HAND));
        // The fragment used is kept; the resonant blade gives 4 more and a core fragment.
        assertEquals(1 + 4, count(player, ModItems.ARMAMENT_FRAGMENT.get()));
        assertEquals(1, count(player, ModItems.ECHO_CORE_FRAGMENT.get()));
        assertEquals(0, count(player, ModItems.ECHO_BLADE.get()));
        assertEquals(1, count(player, ModItems.ECHO_HALBERD.get()));
        assertTrue(chat(player).contains("Your weapon was salvaged into fragments."));

        assertEquals(InteractionResult.SUCCESS_SERVER, player.useItem(InteractionHand.MAIN_HAND));
        // The halberd yields the same amounts as the blade: 5 + 4 = 9 fragments and 1 + 1 = 2 core
        // fragments.
        assertEquals(9, count(player, ModItems.ARMAMENT_FRAGMENT.get()));
        assertEquals(2, count(player, ModItems.ECHO_CORE_FRAGMENT.get()));
        assertEquals(0, count(player, ModItems.ECHO_HALBERD.get()));

        // With no generated weapon left the use fails and both totals stay put, so a failed
        // salvage consumes nothing.
        assertEquals(InteractionResult.FAIL, player.useItem(InteractionHand.MAIN_HAND));
        assertEquals(9, count(player, ModItems.ARMAMENT_FRAGMENT.get()));
        assertEquals(2, count(player, ModItems.ECHO_CORE_FRAGMENT.get()));
        assertTrue(chat(player).contains("You carry no generated weapon to salvage."));
    }

    @Test
    void catalystIsKeptWithoutWeaponAndUsedUpChangingOneAffix() {
        MinecraftServer server = TestHost.server();
        ServerPlayer player = hold(server, "Tinkerer", new ItemStack(ModItems.AFFIX_REROLL_CATALYST.get(), 2));

        // Without a weapon both catalysts are kept; only a successful reroll consumes one.
        assertEquals(InteractionResult.FAIL, player.useItem(InteractionHand.MAIN_HAND));
        assertEquals(2, count(player, ModItems.AFFIX_REROLL_CATALYST.get()));
        assertTrue(chat(player).contains("You carry no generated weapon whose affixes can change."));

        player.getInventory().add(resonantBlade());
        List<WeaponAffix> before = EchoWeaponProgression.getAffixes(resonantBlade());
        assertEquals(InteractionResult.SUCCESS_SERVER, player.useItem(InteractionHand.MAIN_HAND));
        assertEquals(1, count(player, ModItems.AFFIX_REROLL_CATALYST.get()));
        ItemStack blade = findBlade(player);
        List<WeaponAffix> after = EchoWeaponProgression.getAffixes(blade);
        assertEquals(before.size(), after.size());
        int changed = 0;
        // Counts affix positions whose value differs; exactly one change is allowed, with the
        // order of affixes otherwise kept.
        for (int i = 0; i < before.size(); i++) {
            changed += before.get(i) == after.get(i) ? 0 : 1;
        }
        assertEquals(1, changed, before + " -> " + after);
        assertTrue(chat(player).contains("One affix of your weapon has changed."));
    }

    /**
     * Scans every inventory slot and returns the first echo blade stack, so the catalyst must have
     * changed the blade in place.
     */
    private static ItemStack findBlade(ServerPlayer player) {
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            if (player.getInventory().getItem(slot).getItem() == ModItems.ECHO_BLADE.get()) {
                return player.getInventory().getItem(slot);
            }
        }
        throw new AssertionError("no blade");
    }

    @Test
    void coreSummonsNocturneEchoOnNormalAndIsKeptOnPeaceful() {
        MinecraftServer server = TestHost.server();
        server.setDifficulty(Difficulty.PEACEFUL, true);
        ServerPlayer player = hold(server, "Summoner", new ItemStack(ModItems.NOCTURNE_ECHO_CORE.get(), 2));
        // A 64-block box around the player is searched for summoned ravagers.
        AABB around = new AABB(player.blockPosition()).inflate(64);

        assertEquals(InteractionResult.FAIL, player.useItem(InteractionHand.MAIN_HAND));
        assertEquals(2, count(player, ModItems.NOCTURNE_ECHO_CORE.get()));
        assertTrue(chat(player).contains("The Nocturne Echo will not come on Peaceful difficulty."));
        assertTrue(player.level().getEntitiesOfClass(Ravager.class, around, r -> true).isEmpty());

        server.setDifficulty(Difficulty.NORMAL, true);
        assertEquals(InteractionResult.SUCCESS_SERVER, player.useItem(InteractionHand.MAIN_HAND));
        assertEquals(1, count(player, ModItems.NOCTURNE_ECHO_CORE.get()));
        // Only ravagers recognised as the Nocturne boss are counted.
        assertEquals(1, player.level().getEntitiesOfClass(Ravager.class, around, NocturneEchoBosses::isNocturneBoss).size());
        assertTrue(chat(player).contains("You summoned the Nocturne Echo (cycle 1)."));

        // A second summon within the day is refused and keeps the core.
        assertEquals(InteractionResult.FAIL, player.useItem(InteractionHand.MAIN_HAND));
        assertEquals(1, count(player, ModItems.NOCTURNE_ECHO_CORE.get()));
        // 1200 seconds at 20 ticks per second is 24000 ticks, one full Minecraft day.
        assertTrue(chat(player).contains("You can summon the Nocturne Echo again in 1200 seconds."));
    }

    @Test
    void eachTooltipStartsWithItsKeyTextInGray() {
        // Called only to boot the host, so registries and language data exist.
        TestHost.server();
        ItemStack reinforcedBow = EchoWeaponProgression.createReinforcedWeaponStack(ReinforcedWeaponEntry.SONIC_ECHO_BOW);
        Map<ItemStack, String> tooltips = Map.of(
                new ItemStack(ModItems.ECHO_SHARD.get()), "echo_shard",
                new ItemStack(ModItems.ECHO_GUARD_HELMET.get()), "echo_guard_armor",
                new ItemStack(ModBlocks.ARMAMENT_ALTAR_ITEM.get()), "armament_altar",
                reinforcedBow, "echo_bow",
                new ItemStack(ModItems.ARMAMENT_FRAGMENT.get()), "armament_fragment",
                new ItemStack(ModItems.AFFIX_REROLL_CATALYST.get()), "affix_reroll_catalyst",
                new ItemStack(ModItems.NOCTURNE_ECHO_CORE.get()), "nocturne_echo_core");
        tooltips.forEach((stack, key) -> {
            List<Component> lines = new ArrayList<>();
            // Tooltip lines are collected into the list with an empty context and the default
            // display.
            stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT, lines::add, TooltipFlag.NORMAL);
            List<String> text = TestHost.english(lines);
            // The first line must match the item's own key; "echo_shard", for example, expects
            // tooltip.echo_relics.echo_shard.
            assertEquals(Component.translatable("tooltip.echo_relics." + key).getString(), text.get(0), key);
            assertEquals(ChatFormatting.GRAY, lines.get(0).getStyle(), key);
            // Only a generated or reinforced weapon adds its weapon lines after the first.
            if (stack == reinforcedBow) {
                assertTrue(text.contains("Rarity: Resonant"), text.toString());
            } else {
                assertEquals(1, text.size(), key);
            }
        });
    }
}

/*
 * Exercises the player-facing items: the echo amulet, the four tiers of echo cache and the
 * directed weapon caches. Each test builds a player with a talent through Play.player, puts a
 * stack in the main hand and calls useItem. It then checks the hand, the inventory counts, the
 * chat lines and the advancements. Cache opens are read through open, which clears chat first and
 * expects an opening line followed by a reward line that REWARD parses. Time is advanced with tick
 * so that each item's cooldown is hit exactly at its edge, for example 599 ticks refused and 600
 * allowed.
 */
package com.valsalia.echorelics.player;

import static com.valsalia.echorelics.TestHost.*;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import com.valsalia.echorelics.TestHost;
import com.valsalia.echorelics.mechanics.EchoCombatMarks;
import com.valsalia.echorelics.mechanics.EchoWeaponProgression;
import com.valsalia.echorelics.mechanics.ReinforcedWeaponEntry;
import com.valsalia.echorelics.mechanics.WeaponAffix;
import com.valsalia.echorelics.mechanics.WeaponFamily;
import com.valsalia.echorelics.mechanics.WeaponRarity;
import com.valsalia.echorelics.registry.ModItems;
import com.valsalia.echorelics.talent.EchoTalent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.registries.DeferredItem;
import org.junit.jupiter.api.Test;

class ItemsTest {
    /**
     * Group 1 is the count and group 2 is the English item name. For example, "You received 2 ×
     * Awakening Dust." gives "2" and "Awakening Dust". The × is a multiplication sign, not the
     * letter x.
     */
    private static final Pattern REWARD = Pattern.compile("You received (\\d+) × (.+)\\.");
    private final MinecraftServer server = TestHost.server();

    @Test
    void amuletRevealsMonstersWithinTenBlocksOnceEvery600Ticks() {
        ServerPlayer player = Play.player(server, "Amu", EchoTalent.ECHO_OF_VEINS);
        Play.hold(player, ModItems.ECHO_AMULET.get(), 1);
        // One husk stands 8 blocks out and the other 14, so one falls inside the ten-block reveal
        // range and the other outside it.
        Monster near = Play.husk(server.overworld(), 8, 0);
        Monster far = Play.husk(server.overworld(), 14, 0);
        player.useItem(MAIN_HAND);
        assertEquals(800, player.getEffect(MobEffects.NIGHT_VISION).getDuration());
        assertEquals(200, near.getEffect(MobEffects.GLOWING).getDuration());
        assertTrue(EchoCombatMarks.isMarkedBy(near, player));
        assertFalse(far.hasEffect(MobEffects.GLOWING));
        // Each successful use costs one point of durability. The refused use at 110 leaves the
        // value at 1.
        assertEquals(1, player.getMainHandItem().getDamageValue());

        // After 599 ticks the amulet must still refuse. One more tick at 113 makes it usable, so
        // the wait is exactly 600 ticks.
        tick(server, 599);
        // Chat is cleared so that only the refusal message is compared.
        player.receivedMessages().clear();
        player.useItem(MAIN_HAND);
        assertEquals(List.of("This item is not ready yet."), chat(player));
        assertEquals(1, player.getMainHandItem().getDamageValue());
        tick(server, 1);
        player.useItem(MAIN_HAND);
        assertEquals(2, player.getMainHandItem().getDamageValue());
    }

    @Test
    void openingACacheOfEachTierSaysItsRewardWhichLandsInTheHandForTheLastCache() {
        // Each tier gets its own player, named after the cache's registry path, so the inventories
        // and advancements of different tiers never mix.
        for (DeferredItem<Item> cache : List.of(ModItems.FAINT_ECHO_CACHE, ModItems.DEEP_ECHO_CACHE,
                ModItems.BOSS_ECHO_CACHE, ModItems.FINAL_ECHO_CACHE)) {
            String path = cache.getId().getPath();
            ServerPlayer player = Play.player(server, path, EchoTalent.ECHO_OF_VEINS);
            Play.hold(player, cache.get(), 1);
            Matcher reward = open(player);
            // A single held cache is replaced in the hand by its reward. The hand's name and count
            // must therefore match the parsed reward line.
            assertEquals(reward.group(2), player.getMainHandItem().getItemName().getString(), path);
            assertEquals(Integer.parseInt(reward.group(1)), player.getMainHandItem().getCount(), path);
            // The advancement id comes from the path by dropping "_echo". For example,
            // "deep_echo_cache" becomes "deep_cache", so the id checked is "open_deep_cache".
            assertTrue(awarded(player, "open_" + path.replace("_echo", "")), path);
        }
    }

    @Test
    void faintCachesGiveFromTheFaintTableOneCacheAtATimeAndRareRewardsAreAwarded() {
        // This lists the allowed counts for each possible faint-cache reward. A reward item
        // outside this map makes the lookup at 144 throw.
        Map<Item, Set<Integer>> table = Map.of(ModItems.ECHO_SHARD.get(), Set.of(1, 2), ModItems.AWAKENING_DUST.get(), Set.of(1, 2),
                ModItems.ECHO_INGOT.get(), Set.of(1), ModItems.RESONANT_BONE.get(), Set.of(1),
                ModItems.ECLIPSED_GUNPOWDER.get(), Set.of(1), ModItems.WEAPON_CACHE_TOKEN.get(), Set.of(1));
        ServerPlayer player = Play.player(server, "Faint", EchoTalent.ECHO_OF_VEINS);
        Play.hold(player, ModItems.FAINT_ECHO_CACHE.get(), 16);
        int received = 0;
        boolean rare = false;
        // Sixteen opens empty the stack of sixteen. The value of left is the number of caches that
        // should remain after each open, counting 15 down to 0.
        for (int left = 15; left >= 0; left--) {
            // Ten ticks pass before each open so that the cache cooldown tested below never
            // refuses one.
            tick(server, 10);
            Matcher reward = open(player);
            Item item = table.keySet().stream().filter(i -> Play.english(i.getDescriptionId()).equals(reward.group(2)))
                    .findFirst().orElseThrow();
            int count = Integer.parseInt(reward.group(1));
            assertTrue(table.get(item).contains(count), reward.group());
            assertEquals(left, count(player, ModItems.FAINT_ECHO_CACHE.get()));
            received += count;
            // A reward counts as rare if it is an ingot or a weapon cache token, or if it is a
            // count of 2 of anything but shards. Under the table, that last case can only be 2
            // awakening dust.
            rare |= item == ModItems.ECHO_INGOT.get() || item == ModItems.WEAPON_CACHE_TOKEN.get() || count == 2 && item != ModItems.ECHO_SHARD.get();
        }
        // The total of the announced counts must equal what the inventory holds of the table's
        // items, so no reward went missing.
        assertEquals(received, table.keySet().stream().mapToInt(item -> count(player, item)).sum());
        // The advancement must be granted exactly when at least one rare reward came out, and must
        // be absent otherwise.
        assertEquals(rare, awarded(player, "obtain_rare_cache_reward"));
    }

    @Test
    void cachesRefuseSpectatorsAndReopeningWithinTenTicks() {
        ServerPlayer player = Play.player(server, "Spec", EchoTalent.ECHO_OF_VEINS);
        Play.hold(player, ModItems.FAINT_ECHO_CACHE.get(), 3);
        player.setGameMode(GameType.SPECTATOR);
        player.useItem(MAIN_HAND);
        assertEquals(List.of("The cache will not open."), chat(player));
        // A refused open consumes nothing, so all three caches stay in the hand.
        assertEquals(3, player.getMainHandItem().getCount());

        player.setGameMode(GameType.SURVIVAL);
        // This first survival open succeeds and uses one cache. The 9-tick wait then falls inside
        // the cooldown, and the tenth tick at 172 ends it.
        player.useItem(MAIN_HAND);
        tick(server, 9);
        player.receivedMessages().clear();
        player.useItem(MAIN_HAND);
        assertEquals(List.of("This item is not ready yet."), chat(player));
        assertEquals(2, player.getMainHandItem().getCount());
        tick(server, 1);
        player.useItem(MAIN_HAND);
        assertEquals(1, player.getMainHandItem().getCount());
    }

    @Test
    void bladeCacheBecomesAReinforcedBladeInHandWithItsTooltip() {
        ServerPlayer player = Play.player(server, "Dir", EchoTalent.ECHO_OF_VEINS);
        Play.hold(player, ModItems.BLADE_WEAPON_CACHE.get(), 3);
        player.useItem(MAIN_HAND);
        ItemStack blade = player.getMainHandItem();
        assertSame(ModItems.ECHO_BLADE.get(), blade.getItem());
        ReinforcedWeaponEntry entry = EchoWeaponProgression.getReinforcedEntry(blade).orElseThrow();
        assertSame(WeaponFamily.BLADE, entry.family());
        // A blade cache only produces one of these two rarities.
        assertTrue(entry.rarity() == WeaponRarity.REFINED || entry.rarity() == WeaponRarity.RESONANT);
        // One of the three caches was used. The other two are still counted somewhere in the
        // inventory while the blade sits in the hand.
        assertEquals(2, count(player, ModItems.BLADE_WEAPON_CACHE.get()));
        assertEquals(List.of("The cache becomes " + Play.english(entry.displayNameKey()) + "."), chat(player));
        assertTrue(awarded(player, "directed_exchange"));
        assertTrue(awarded(player, "obtain_reinforced_weapon"));

        List<Component> lines = new ArrayList<>();
        // The tooltip is built directly from the item with an empty context and default display,
        // so the test needs no client.
        blade.getItem().appendHoverText(blade, Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT, lines::add, TooltipFlag.NORMAL);
        List<String> tooltip = english(lines);
        assertTrue(tooltip.contains("Rarity: " + Play.english(entry.rarity().translationKey())), tooltip::toString);
        // The damage line depends on rarity: refined shows "Damage +6%" and resonant shows "Damage
        // +10%".
        assertTrue(tooltip.contains("Damage +" + (entry.rarity() == WeaponRarity.REFINED ? 6 : 10) + "%"), tooltip::toString);
        for (WeaponAffix affix : entry.affixes()) {
            assertTrue(tooltip.contains("Affix: " + Play.english(affix.nameKey())), tooltip::toString);
        }
    }

    @Test
    void eachDirectedCacheGivesItsFamilyAndRefusesQuickReopensAndSpectators() {
        ServerPlayer player = Play.player(server, "Fam", EchoTalent.ECHO_OF_VEINS);
        Map<DeferredItem<Item>, DeferredItem<Item>> families = Map.of(ModItems.BLADE_WEAPON_CACHE, ModItems.ECHO_BLADE,
                ModItems.BOW_WEAPON_CACHE, ModItems.ECHO_BOW, ModItems.HALBERD_WEAPON_CACHE, ModItems.ECHO_HALBERD);
        // All three kinds open in a row with no ticks between them. Each one succeeds, so one
        // kind's wait does not block another.
        families.forEach((cache, weapon) -> {
            Play.hold(player, cache.get(), 1);
            player.useItem(MAIN_HAND);
            assertSame(weapon.get(), player.getMainHandItem().getItem());
            assertTrue(EchoWeaponProgression.isGeneratedWeapon(player.getMainHandItem()));
        });
        // A second halberd cache in the same tick is refused and stays in the hand, so the wait
        // applies per cache kind.
        Play.hold(player, ModItems.HALBERD_WEAPON_CACHE.get(), 1);
        player.receivedMessages().clear();
        player.useItem(MAIN_HAND);
        assertEquals(List.of("This item is not ready yet."), chat(player));
        assertSame(ModItems.HALBERD_WEAPON_CACHE.get(), player.getMainHandItem().getItem());

        // Ten ticks end the halberd wait, so the spectator mode alone explains the refusal that
        // follows.
        tick(server, 10);
        player.setGameMode(GameType.SPECTATOR);
        player.useItem(MAIN_HAND);
        assertSame(ModItems.HALBERD_WEAPON_CACHE.get(), player.getMainHandItem().getItem());
    }

    /** Opens the held cache and reads the reward line. */
    private static Matcher open(ServerPlayer player) {
        // Chat is cleared first, so index 0 is this open's announcement and index 1 its reward
        // line.
        player.receivedMessages().clear();
        player.useItem(MAIN_HAND);
        List<String> chat = chat(player);
        assertEquals("The echo cache opens.", chat.get(0));
        Matcher reward = REWARD.matcher(chat.get(1));
        assertTrue(reward.matches(), chat.get(1));
        return reward;
    }
}

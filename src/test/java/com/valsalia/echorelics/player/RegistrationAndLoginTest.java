/*
 * Covers registration and the login flow. One test boots the client side, builds the mod's
 * creative tab, and checks that the tab lists every item registered under the echo_relics
 * namespace, in a fixed order. It also checks that the tab holds one reinforced weapon per
 * ReinforcedWeaponEntry and that each of the seven blocks has a matching block item. The other
 * tests connect and reconnect the same name, checking the awakening and starter-kit messages. They
 * show that the talent survives a relog, that a missing sigil is restored, and that a creative
 * first login delays the kit until a later survival login. assertKit pins the exact kit counts.
 */
package com.valsalia.echorelics.player;

import static com.valsalia.echorelics.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.valsalia.echorelics.TestHost;
import com.valsalia.echorelics.mechanics.EchoWeaponProgression;
import com.valsalia.echorelics.mechanics.ReinforcedWeaponEntry;
import com.valsalia.echorelics.registry.ModCreativeTabs;
import com.valsalia.echorelics.registry.ModItems;
import com.valsalia.echorelics.talent.EchoTalent;
import com.valsalia.echorelics.talent.EchoTalentData;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.neoforged.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

class RegistrationAndLoginTest {
    /**
     * This is the kit announcement line. It appears only on the login that actually hands out the
     * kit.
     */
    private static final String KIT = "You received a starter kit of iron gear, a bow, arrows, bread and torches.";

    @Test
    void creativeTabListsEveryRegisteredItemInTheCodesOrder() {
        // The test needs the client side so that the creative tab can build its display items.
        TestHost.boot(Dist.CLIENT);
        CreativeModeTab tab = ModCreativeTabs.ECHO_RELICS_TAB.get();
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        List<ItemStack> stacks = tab.getDisplayItems();

        // Generated weapons are removed before the comparison, which leaves only the fixed
        // registry items in their listed order.
        assertEquals(List.of("echo_shard", "echo_ingot", "awakening_dust", "echo_pickaxe", "echo_guard_helmet",
                "echo_guard_chestplate", "echo_guard_leggings", "echo_guard_boots", "echo_blade", "echo_bow", "echo_halberd",
                "echo_amulet", "echo_sigil", "faint_echo_cache", "deep_echo_cache", "boss_echo_cache", "final_echo_cache",
                "resonant_bone", "eclipsed_gunpowder", "armament_fragment", "echo_core_fragment", "named_relic_shard",
                "affix_reroll_catalyst", "nocturne_echo_core", "final_echo_thread", "elite_badge", "weapon_cache_token",
                "refined_weapon_token", "resonant_weapon_token", "blade_weapon_cache", "bow_weapon_cache",
                "halberd_weapon_cache", "echo_ore", "deepslate_echo_ore", "echo_block", "echo_altar", "armament_altar",
                "final_armament_altar", "echo_lantern"),
                stacks.stream().filter(stack -> !EchoWeaponProgression.isGeneratedWeapon(stack))
                        .map(stack -> stack.getItem().id().getPath()).toList());
        // One reinforced stack per entry, in the entries' order, right after the halberd.
        int weapons = ReinforcedWeaponEntry.values().length;
        // The filtered list puts echo_halberd at index 10, so the reinforced stacks fill indices
        // 11 to 11 + weapons - 1 of the unfiltered list.
        assertEquals(Arrays.asList(ReinforcedWeaponEntry.values()), stacks.subList(11, 11 + weapons).stream()
                .map(stack -> EchoWeaponProgression.getReinforcedEntry(stack).orElseThrow()).toList());

        // Both sides are sets of every item in the mod's namespace, so the tab can neither leave
        // one out nor list an item from elsewhere.
        Set<Item> registered = BuiltInRegistries.ITEM.entrySet().stream()
                .filter(entry -> entry.getKey().getNamespace().equals("echo_relics"))
                .map(Map.Entry::getValue).collect(Collectors.toSet());
        assertEquals(registered, stacks.stream().map(ItemStack::getItem).collect(Collectors.toSet()));
        // Each mod block must have an item with the same id whose getBlock is that very block. An
        // item that is not a BlockItem makes the cast throw.
        long blocks = BuiltInRegistries.BLOCK.entrySet().stream()
                .filter(entry -> entry.getKey().getNamespace().equals("echo_relics"))
                .peek(entry -> assertSame(entry.getValue(), ((BlockItem) BuiltInRegistries.ITEM.get(entry.getKey())).getBlock()))
                .count();
        // The seven blocks are the last seven names in the list above, from echo_ore to
        // echo_lantern.
        assertEquals(7, blocks);
        english(stacks.stream().map(ItemStack::getItemName).toList());
    }

    @Test
    void firstLoginAwakensWithSigilAndKitOnceAndALaterLoginRestoresAMissingSigil() {
        MinecraftServer server = TestHost.server();
        // The first connect of a name awakens it: the chat shows the talent name and then the kit
        // line, and the first_awakening advancement is granted.
        ServerPlayer first = server.connect("Ari");
        EchoTalent talent = EchoTalentData.getTalent(first);
        assertNotNull(talent);
        assertEquals(List.of("Your echo awakens: " + Play.english(talent.nameKey()) + ".", KIT), chat(first));
        assertTrue(awarded(first, "first_awakening"));
        assertKit(first);

        first.disconnect();
        // A plain relog sends no messages and keeps the same talent. assertKit would fail if the
        // kit were given twice, since bread would then be 20 rather than 10.
        ServerPlayer again = server.connect("Ari");
        assertEquals(List.of(), chat(again));
        assertSame(talent, EchoTalentData.getTalent(again));
        assertKit(again);

        // Slot 0 holds the sigil at this point. Emptying it is what makes the next login restore
        // it, while the rest of the kit stays.
        again.getInventory().setItem(0, ItemStack.EMPTY);
        again.disconnect();
        ServerPlayer restored = server.connect("Ari");
        assertEquals(List.of("Your Echo Sigil has been restored."), chat(restored));
        assertKit(restored);

        // With no room left, the restored sigil lands at the player's feet.
        for (int slot = 0; slot < 36; slot++) {
            restored.getInventory().setItem(slot, new ItemStack(Items.ARROW, 64));
        }
        restored.disconnect();
        ServerPlayer full = server.connect("Ari");
        // The drop notice comes before the restore message.
        assertEquals(List.of("Your inventory is full, so the Echo Sigil was dropped at your feet.",
                "Your Echo Sigil has been restored."), chat(full));
        // This looks for the dropped sigil within two blocks of the player.
        assertTrue(server.overworld().getEntitiesOfClass(ItemEntity.class, full.getBoundingBox().inflate(2), item -> true)
                .stream().anyMatch(item -> item.getItem().getItem() == ModItems.ECHO_SIGIL.get()));
    }

    @Test
    void creativeFirstLoginDefersTheKitToALaterSurvivalLogin() {
        MinecraftServer server = TestHost.server();
        // A creative first login still awakens the player and gives the sigil, but no kit is
        // given, which the missing iron sword shows.
        ServerPlayer creative = server.connect("Cre", GameType.CREATIVE);
        EchoTalent talent = EchoTalentData.getTalent(creative);
        assertEquals(List.of("Your echo awakens: " + Play.english(talent.nameKey()) + "."), chat(creative));
        assertEquals(1, count(creative, ModItems.ECHO_SIGIL.get()));
        assertEquals(0, count(creative, Items.IRON_SWORD));

        creative.disconnect();
        // Reconnecting in survival delivers the delayed kit with only the kit line, and the talent
        // stays the same.
        ServerPlayer survival = server.connect("Cre");
        assertEquals(List.of(KIT), chat(survival));
        assertSame(talent, EchoTalentData.getTalent(survival));
        assertKit(survival);
    }

    private static void assertKit(ServerPlayer player) {
        // Counts follow the item list in order: one each of the sigil, the iron tools, the armour
        // and the bow, then 10 bread, 24 torches and 24 arrows.
        assertEquals(List.of(1, 1, 1, 1, 1, 1, 1, 1, 10, 24, 24), List.of(ModItems.ECHO_SIGIL.get(), Items.IRON_SWORD,
                Items.IRON_PICKAXE, Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS, Items.BOW,
                Items.BREAD, Items.TORCH, Items.ARROW).stream().map(item -> count(player, item)).toList());
    }
}

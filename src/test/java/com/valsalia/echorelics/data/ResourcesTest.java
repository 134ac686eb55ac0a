/*
 * Checks that every resource the code refers to by key exists. It gathers translation keys from
 * this mod's registered items, from each talent, rarity, affix, weapon, stage and elite enum, and
 * from fixed direction words. It lists advancement paths and reads the ruins' loot table keys by
 * reflection. It then requires English text for every key, an advancement with a "placeholder"
 * criterion for every path, and loot tables whose entries all name registered echo_relics items.
 */
package com.valsalia.echorelics.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.valsalia.echorelics.TestHost;
import com.valsalia.echorelics.item.EchoCacheItem;
import com.valsalia.echorelics.mechanics.BossCycleStage;
import com.valsalia.echorelics.mechanics.EchoEliteVariant;
import com.valsalia.echorelics.mechanics.EchoRuins;
import com.valsalia.echorelics.mechanics.ReinforcedWeaponEntry;
import com.valsalia.echorelics.mechanics.WeaponAffix;
import com.valsalia.echorelics.mechanics.WeaponRarity;
import com.valsalia.echorelics.talent.EchoTalent;
import com.valsalia.echorelics.talent.EchoTalentRarity;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

class ResourcesTest {
    @Test
    void everyBuiltKeyAwardedPathAndRuinLootKeyHasItsResource() throws Exception {
        MinecraftServer server = TestHost.server();
        // The creative tab's title key is the only key not derived from a registry or an enum.
        List<String> keys = new ArrayList<>(List.of("itemGroup.echo_relics"));
        // Items from other namespaces are skipped, so vanilla description ids are never required
        // to resolve.
        BuiltInRegistries.ITEM.forEach((id, item) -> {
            if (id.getNamespace().equals("echo_relics")) {
                keys.add(item.getDescriptionId());
            }
        });
        for (EchoTalent talent : EchoTalent.values()) {
            keys.addAll(List.of(talent.nameKey(), talent.descriptionKey(), talent.tooltipKey()));
        }
        for (EchoTalentRarity rarity : EchoTalentRarity.values()) {
            keys.add(rarity.translationKey());
        }
        for (WeaponRarity rarity : WeaponRarity.values()) {
            keys.add(rarity.translationKey());
        }
        for (WeaponAffix affix : WeaponAffix.values()) {
            keys.addAll(List.of(affix.nameKey(), affix.descriptionKey()));
        }
        for (ReinforcedWeaponEntry entry : ReinforcedWeaponEntry.values()) {
            keys.addAll(List.of(entry.displayNameKey(), entry.tooltipKey()));
        }
        for (BossCycleStage stage : BossCycleStage.values()) {
            keys.add(stage.translationKey());
        }
        for (String direction : List.of("north", "south", "east", "west", "north_east", "north_west", "south_east", "south_west", "nearby")) {
            keys.add("direction.echo_relics." + direction);
        }
        List<String> paths = new ArrayList<>(List.of("first_awakening", "pity_triggered", "first_altar_reroll", "mark_target",
                "directed_exchange", "use_echo_sigil", "obtain_rare_cache_reward", "encounter_nocturne_echo", "first_elite_event",
                "use_echo_amulet_reveal", "use_echo_lantern_in_domain", "survive_darkness_domain", "find_echo_ruin",
                "obtain_reinforced_weapon", "obtain_named_relic", "obtain_t4_relic"));
        // Each elite variant adds its display key, its ability message key, and a defeat
        // advancement path built as "defeat_" plus its id.
        for (EchoEliteVariant variant : EchoEliteVariant.values()) {
            keys.addAll(List.of(variant.displayKey(), "message.echo_relics.elite_ability." + variant.id()));
            paths.add("defeat_" + variant.id());
        }
        // The bounds are inclusive, giving defeat_nocturne_cycle_1 through
        // defeat_nocturne_cycle_4.
        for (int cycle = 1; cycle <= 4; cycle++) {
            paths.add("defeat_nocturne_cycle_" + cycle);
        }
        for (EchoCacheItem.Tier tier : EchoCacheItem.Tier.values()) {
            // Lower-casing with Locale.ROOT keeps the result independent of the machine's locale;
            // a tier constant named RARE would give open_rare_cache.
            paths.add("open_" + tier.name().toLowerCase(Locale.ROOT) + "_cache");
        }

        // Filtering out the present keys and comparing with an empty list reports every missing
        // key in one failure.
        assertEquals(List.of(), keys.stream().filter(key -> !Language.getInstance().has(key)).toList(), "keys without English text");
        for (String path : paths) {
            AdvancementHolder advancement = server.getAdvancements().get(Identifier.fromNamespaceAndPath("echo_relics", path));
            // The null check comes first, so a missing advancement fails with its path as the
            // message instead of throwing.
            assertTrue(advancement != null && advancement.criteria().contains("placeholder"), path);
        }

        // The loot keys are the ruins' own: each ruin type's table and the wilderness cache's.
        Class<?> ruinType = Class.forName(EchoRuins.class.getName() + "$RuinType");
        // The nested RuinType is found by its binary name with "$". lootTable is an instance field
        // read once per constant, while WILDERNESS_CACHE_LOOT_TABLE is static and is read with a
        // null target.
        Field typeTable = ruinType.getDeclaredField("lootTable");
        Field cacheTable = EchoRuins.class.getDeclaredField("WILDERNESS_CACHE_LOOT_TABLE");
        typeTable.setAccessible(true);
        cacheTable.setAccessible(true);
        // The wilderness cache table goes first, followed by one table per ruin type in
        // declaration order.
        List<Object> lootKeys = new ArrayList<>(List.of(cacheTable.get(null)));
        for (Object type : ruinType.getEnumConstants()) {
            lootKeys.add(typeTable.get(type));
        }
        List<String> itemIds = BuiltInRegistries.ITEM.keySet().stream().map(Identifier::toString).toList();
        for (Object lootKey : lootKeys) {
            Identifier id = ((ResourceKey<?>) lootKey).identifier();
            // An id such as echo_relics:x maps to data/echo_relics/loot_table/x.json on the test
            // classpath; a null stream means the file is absent.
            var file = getClass().getClassLoader().getResourceAsStream("data/" + id.getNamespace() + "/loot_table/" + id.getPath() + ".json");
            assertNotNull(file, id.toString());
            // Every entry in every pool must carry a string "name"; an entry without one fails the
            // test with an exception instead of an assertion.
            for (JsonElement pool : JsonParser.parseReader(new InputStreamReader(file, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("pools")) {
                for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries")) {
                    String item = entry.getAsJsonObject().get("name").getAsString();
                    // Both the namespace prefix and the registry lookup are required, so a typo in
                    // an echo_relics id still fails.
                    assertTrue(item.startsWith("echo_relics:") && itemIds.contains(item), id + " names " + item);
                }
            }
        }
    }
}

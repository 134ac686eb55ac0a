/*
 * Defines every non-block item of the mod as a deferred entry in one item register, along with the
 * shared tool and armour materials those entries are built from. A single repair tag feeds both
 * materials, so the pickaxe, blade, halberd and all four guard pieces are mended with whatever
 * items that tag holds. Each factory takes a Properties object from the register and adds stack
 * limits, durability, rarity or combat components to it. It then passes the properties, with a
 * tooltip key or a family or tier value, to one of the mod's item classes. No item is built until
 * register(IEventBus) attaches the register to the mod bus and the item registry event fires.
 */
package com.valsalia.echorelics.registry;

import com.valsalia.echorelics.item.AffixRerollCatalystItem;
import com.valsalia.echorelics.item.ArmamentFragmentItem;
import com.valsalia.echorelics.item.DirectedWeaponCacheItem;
import com.valsalia.echorelics.item.EchoAmuletItem;
import com.valsalia.echorelics.item.EchoBladeItem;
import com.valsalia.echorelics.item.EchoBowItem;
import com.valsalia.echorelics.item.EchoCacheItem;
import com.valsalia.echorelics.item.EchoHalberdItem;
import com.valsalia.echorelics.item.EchoSigilItem;
import com.valsalia.echorelics.item.EchoTooltipItem;
import com.valsalia.echorelics.item.NocturneEchoCoreItem;
import com.valsalia.echorelics.mechanics.WeaponFamily;

import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwingAnimationType;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.component.AttackRange;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.item.component.Weapon;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAsset;
import net.minecraft.world.item.equipment.EquipmentAssets;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("echo_relics");
    /**
     * What the tag holds comes from data files, not code; if the tag is empty, every item using
     * these materials has nothing to be repaired with.
     */
    private static final TagKey<Item> ECHO_TOOL_REPAIR_ITEMS = TagKey.create(
            Registries.ITEM,
            Identifier.fromNamespaceAndPath("echo_relics", "repairs_echo_blade"));
    /**
     * The arguments are, in order: the blocks the tool cannot harvest, durability, mining speed,
     * attack bonus, enchantability and the repair tag. That gives 500 uses, speed 6.0, a +3.0
     * damage bonus and enchantability 14, and the tool only harvests what iron tools can.
     */
    private static final ToolMaterial ECHO_TOOL_MATERIAL = new ToolMaterial(
            BlockTags.INCORRECT_FOR_IRON_TOOL,
            500,
            6.0F,
            3.0F,
            14,
            ECHO_TOOL_REPAIR_ITEMS);
    /**
     * Names the equipment asset echo_relics:echo_guard under the vanilla equipment asset root,
     * which the client uses to find the model and textures for worn armour.
     */
    private static final ResourceKey<EquipmentAsset> ECHO_GUARD_ASSET = ResourceKey.create(
            EquipmentAssets.ROOT_ID,
            Identifier.fromNamespaceAndPath("echo_relics", "echo_guard"));
    /**
     * The durability multiplier of 24 is scaled by each piece's vanilla base value: helmet
     * 11×24=264, chestplate 16×24=384, leggings 15×24=360 and boots 13×24=312 uses. Defence is 2,
     * 7, 5 and 2 points, enchantability is 16, toughness is 1.0 and there is no knockback
     * resistance. The BODY entry of 0 covers a slot that none of the humanoid pieces below use.
     */
    private static final ArmorMaterial ECHO_GUARD_ARMOR_MATERIAL = new ArmorMaterial(
            24,
            Map.of(
                    ArmorType.BOOTS, 2,
                    ArmorType.LEGGINGS, 5,
                    ArmorType.CHESTPLATE, 7,
                    ArmorType.HELMET, 2,
                    ArmorType.BODY, 0),
            16,
            SoundEvents.ARMOR_EQUIP_DIAMOND,
            1.0F,
            0.0F,
            ECHO_TOOL_REPAIR_ITEMS,
            ECHO_GUARD_ASSET);

    public static final DeferredItem<Item> ECHO_SHARD = ITEMS.registerItem(
            "echo_shard",
            properties -> new EchoTooltipItem(properties, "tooltip.echo_relics.echo_shard"));

    public static final DeferredItem<Item> ECHO_INGOT = ITEMS.registerItem(
            "echo_ingot",
            properties -> new EchoTooltipItem(properties, "tooltip.echo_relics.echo_ingot"));

    /**
     * Attack damage is the 1.0 here plus the material's 3.0 bonus plus the player's base of 1, for
     * 5 in all. The -2.8 is taken from the base speed of 4.0, giving 1.2 swings per second.
     */
    public static final DeferredItem<Item> ECHO_PICKAXE = ITEMS.registerItem(
            "echo_pickaxe",
            properties -> new EchoTooltipItem(properties.pickaxe(ECHO_TOOL_MATERIAL, 1.0F, -2.8F).rarity(Rarity.UNCOMMON),
                    "tooltip.echo_relics.echo_pickaxe"));

    /**
     * All four guard pieces share one tooltip key, so changing that text changes it for the whole
     * set.
     */
    public static final DeferredItem<Item> ECHO_GUARD_HELMET = ITEMS.registerItem(
            "echo_guard_helmet",
            properties -> new EchoTooltipItem(
                    properties.humanoidArmor(ECHO_GUARD_ARMOR_MATERIAL, ArmorType.HELMET).rarity(Rarity.UNCOMMON),
                    "tooltip.echo_relics.echo_guard_armor"));

    public static final DeferredItem<Item> ECHO_GUARD_CHESTPLATE = ITEMS.registerItem(
            "echo_guard_chestplate",
            properties -> new EchoTooltipItem(
                    properties.humanoidArmor(ECHO_GUARD_ARMOR_MATERIAL, ArmorType.CHESTPLATE).rarity(Rarity.UNCOMMON),
                    "tooltip.echo_relics.echo_guard_armor"));

    public static final DeferredItem<Item> ECHO_GUARD_LEGGINGS = ITEMS.registerItem(
            "echo_guard_leggings",
            properties -> new EchoTooltipItem(
                    properties.humanoidArmor(ECHO_GUARD_ARMOR_MATERIAL, ArmorType.LEGGINGS).rarity(Rarity.UNCOMMON),
                    "tooltip.echo_relics.echo_guard_armor"));

    public static final DeferredItem<Item> ECHO_GUARD_BOOTS = ITEMS.registerItem(
            "echo_guard_boots",
            properties -> new EchoTooltipItem(
                    properties.humanoidArmor(ECHO_GUARD_ARMOR_MATERIAL, ArmorType.BOOTS).rarity(Rarity.UNCOMMON),
                    "tooltip.echo_relics.echo_guard_armor"));

    /**
     * Damage is 3.0 plus the 3.0 material bonus plus the base of 1, which makes 7, and 4.0 - 2.4
     * gives 1.6 attacks per second. Unlike most entries here, no tooltip key is passed.
     */
    public static final DeferredItem<Item> ECHO_BLADE = ITEMS.registerItem(
            "echo_blade",
            properties -> new EchoBladeItem(properties.sword(ECHO_TOOL_MATERIAL, 3.0F, -2.4F)));

    /**
     * Setting durability also caps the stack size at one, so bows never stack.
     */
    public static final DeferredItem<Item> ECHO_BOW = ITEMS.registerItem(
            "echo_bow",
            properties -> new EchoBowItem(properties.durability(384), "tooltip.echo_relics.echo_bow"));

    /**
     * The halberd copies durability, repair tag and enchantability from the tool material, so it
     * wears and mends like the blade. It takes its attribute modifiers and tool component from the
     * trident.
     */
    public static final DeferredItem<Item> ECHO_HALBERD = ITEMS.registerItem(
            "echo_halberd",
            properties -> new EchoHalberdItem(
                    properties.rarity(Rarity.RARE)
                            .durability(ECHO_TOOL_MATERIAL.durability())
                            .repairable(ECHO_TOOL_MATERIAL.repairItems())
                            .attributes(TridentItem.createAttributes())
                            .component(DataComponents.TOOL, TridentItem.createToolProperties())
                            .enchantable(ECHO_TOOL_MATERIAL.enchantmentValue())
                            .component(DataComponents.WEAPON, new Weapon(1))
                            .component(DataComponents.ATTACK_RANGE, new AttackRange(0.0F, 4.0F, 0.0F, 5.5F, 0.2F, 1.0F))
                            .component(DataComponents.SWING_ANIMATION, new SwingAnimation(SwingAnimationType.STAB, 12)),
                    "tooltip.echo_relics.echo_halberd"));

    /**
     * Durability 64 also limits the amulet to a single item per stack.
     */
    public static final DeferredItem<Item> ECHO_AMULET = ITEMS.registerItem(
            "echo_amulet",
            properties -> new EchoAmuletItem(properties.durability(64)));

    public static final DeferredItem<Item> ECHO_SIGIL = ITEMS.registerItem(
            "echo_sigil",
            properties -> new EchoSigilItem(properties.stacksTo(1)));

    public static final DeferredItem<Item> AWAKENING_DUST = ITEMS.registerItem(
            "awakening_dust",
            properties -> new EchoTooltipItem(properties, "tooltip.echo_relics.awakening_dust"));

    public static final DeferredItem<Item> RESONANT_BONE = ITEMS.registerItem(
            "resonant_bone",
            properties -> new EchoTooltipItem(properties, "tooltip.echo_relics.resonant_bone"));

    public static final DeferredItem<Item> ECLIPSED_GUNPOWDER = ITEMS.registerItem(
            "eclipsed_gunpowder",
            properties -> new EchoTooltipItem(properties, "tooltip.echo_relics.eclipsed_gunpowder"));

    public static final DeferredItem<Item> ARMAMENT_FRAGMENT = ITEMS.registerItem(
            "armament_fragment",
            properties -> new ArmamentFragmentItem(properties, "tooltip.echo_relics.armament_fragment"));

    public static final DeferredItem<Item> ECHO_CORE_FRAGMENT = ITEMS.registerItem(
            "echo_core_fragment",
            properties -> new EchoTooltipItem(properties, "tooltip.echo_relics.echo_core_fragment"));

    public static final DeferredItem<Item> NAMED_RELIC_SHARD = ITEMS.registerItem(
            "named_relic_shard",
            properties -> new EchoTooltipItem(properties, "tooltip.echo_relics.named_relic_shard"));

    /**
     * Catalysts stack to 16 instead of the default 64.
     */
    public static final DeferredItem<Item> AFFIX_REROLL_CATALYST = ITEMS.registerItem(
            "affix_reroll_catalyst",
            properties -> new AffixRerollCatalystItem(properties.stacksTo(16), "tooltip.echo_relics.affix_reroll_catalyst"));

    /**
     * Cores stack only to 4.
     */
    public static final DeferredItem<Item> NOCTURNE_ECHO_CORE = ITEMS.registerItem(
            "nocturne_echo_core",
            properties -> new NocturneEchoCoreItem(properties.stacksTo(4), "tooltip.echo_relics.nocturne_echo_core"));

    public static final DeferredItem<Item> FINAL_ECHO_THREAD = ITEMS.registerItem(
            "final_echo_thread",
            properties -> new EchoTooltipItem(properties, "tooltip.echo_relics.final_echo_thread"));

    public static final DeferredItem<Item> ELITE_BADGE = ITEMS.registerItem(
            "elite_badge",
            properties -> new EchoTooltipItem(properties, "tooltip.echo_relics.elite_badge"));

    /**
     * The three weapon tokens are plain EchoTooltipItem entries that differ only by their tooltip
     * key.
     */
    public static final DeferredItem<Item> WEAPON_CACHE_TOKEN = ITEMS.registerItem(
            "weapon_cache_token",
            properties -> new EchoTooltipItem(properties, "tooltip.echo_relics.weapon_cache_token"));

    public static final DeferredItem<Item> REFINED_WEAPON_TOKEN = ITEMS.registerItem(
            "refined_weapon_token",
            properties -> new EchoTooltipItem(properties, "tooltip.echo_relics.refined_weapon_token"));

    public static final DeferredItem<Item> RESONANT_WEAPON_TOKEN = ITEMS.registerItem(
            "resonant_weapon_token",
            properties -> new EchoTooltipItem(properties, "tooltip.echo_relics.resonant_weapon_token"));

    /**
     * The three directed caches use DirectedWeaponCacheItem and differ only by their WeaponFamily
     * value and tooltip key; each one stacks to 4.
     */
    public static final DeferredItem<Item> BLADE_WEAPON_CACHE = ITEMS.registerItem(
            "blade_weapon_cache",
            properties -> new DirectedWeaponCacheItem(
                    properties.stacksTo(4),
                    WeaponFamily.BLADE,
                    "tooltip.echo_relics.blade_weapon_cache"));

    public static final DeferredItem<Item> BOW_WEAPON_CACHE = ITEMS.registerItem(
            "bow_weapon_cache",
            properties -> new DirectedWeaponCacheItem(
                    properties.stacksTo(4),
                    WeaponFamily.BOW,
                    "tooltip.echo_relics.bow_weapon_cache"));

    public static final DeferredItem<Item> HALBERD_WEAPON_CACHE = ITEMS.registerItem(
            "halberd_weapon_cache",
            properties -> new DirectedWeaponCacheItem(
                    properties.stacksTo(4),
                    WeaponFamily.HALBERD,
                    "tooltip.echo_relics.halberd_weapon_cache"));

    /**
     * The four echo caches use EchoCacheItem and are told apart by Tier. Their stack limits shrink
     * as the tier rises: 16 for faint, 8 for deep, 4 for boss and 1 for final.
     */
    public static final DeferredItem<Item> FAINT_ECHO_CACHE = ITEMS.registerItem(
            "faint_echo_cache",
            properties -> new EchoCacheItem(properties.stacksTo(16), "tooltip.echo_relics.faint_echo_cache", EchoCacheItem.Tier.FAINT));

    public static final DeferredItem<Item> DEEP_ECHO_CACHE = ITEMS.registerItem(
            "deep_echo_cache",
            properties -> new EchoCacheItem(properties.stacksTo(8), "tooltip.echo_relics.deep_echo_cache", EchoCacheItem.Tier.DEEP));

    public static final DeferredItem<Item> BOSS_ECHO_CACHE = ITEMS.registerItem(
            "boss_echo_cache",
            properties -> new EchoCacheItem(properties.stacksTo(4), "tooltip.echo_relics.boss_echo_cache", EchoCacheItem.Tier.BOSS));

    public static final DeferredItem<Item> FINAL_ECHO_CACHE = ITEMS.registerItem(
            "final_echo_cache",
            properties -> new EchoCacheItem(properties.stacksTo(1), "tooltip.echo_relics.final_echo_cache", EchoCacheItem.Tier.FINAL));

    private ModItems() {
    }

    /**
     * Call this once during mod construction, alongside the block and tab registers, or none of
     * these items are ever registered.
     */
    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }
}

/*
 * Declares the mod's world blocks and one inventory item for each, queued in two deferred
 * registers under the echo_relics namespace. Nothing is built when the class loads. Each block
 * supplier or factory runs only after register(IEventBus) attaches both registers to the mod bus
 * and the game's registry events fire. The item factories read their block through the block
 * holder's get() inside the lambda. They therefore rely on the block registry being filled before
 * the item registry, which is the order NeoForge processes them in.
 */
package com.valsalia.echorelics.registry;

import com.valsalia.echorelics.block.ArmamentAltarBlock;
import com.valsalia.echorelics.block.EchoAltarBlock;
import com.valsalia.echorelics.item.EchoTooltipBlockItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
    /**
     * Blocks and their items live in separate registries, so the same path, such as echo_ore, can
     * be used once in each without a clash.
     */
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("echo_relics");
    private static final DeferredRegister.Items BLOCK_ITEMS = DeferredRegister.createItems("echo_relics");

    /**
     * registerSimpleBlock builds a plain Block from the supplied properties. strength takes
     * destroy time and then explosion resistance, so this ore breaks at 3.0 and resists blasts at
     * 3.0. requiresCorrectToolForDrops makes it drop nothing unless it is mined with a tool the
     * block tags accept.
     */
    public static final DeferredBlock<Block> ECHO_ORE = BLOCKS.registerSimpleBlock(
            "echo_ore",
            () -> BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE)
                    .sound(SoundType.STONE)
                    .strength(3.0F, 3.0F)
                    .requiresCorrectToolForDrops());

    /**
     * Behaves like the stone ore but takes longer to break, 4.5 against 3.0, while blast
     * resistance stays at 3.0.
     */
    public static final DeferredBlock<Block> DEEPSLATE_ECHO_ORE = BLOCKS.registerSimpleBlock(
            "deepslate_echo_ore",
            () -> BlockBehaviour.Properties.of()
                    .mapColor(MapColor.DEEPSLATE)
                    .sound(SoundType.DEEPSLATE)
                    .strength(4.5F, 3.0F)
                    .requiresCorrectToolForDrops());

    public static final DeferredBlock<Block> ECHO_BLOCK = BLOCKS.registerSimpleBlock(
            "echo_block",
            () -> BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_PURPLE)
                    .sound(SoundType.METAL)
                    .strength(5.0F, 6.0F)
                    .requiresCorrectToolForDrops());

    /**
     * The light function ignores the block state, so every lantern gives off level 12 at all
     * times.
     */
    public static final DeferredBlock<Block> ECHO_LANTERN = BLOCKS.registerSimpleBlock(
            "echo_lantern",
            () -> BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_PURPLE)
                    .sound(SoundType.LANTERN)
                    .strength(2.0F, 3.0F)
                    .lightLevel(state -> 12)
                    .requiresCorrectToolForDrops());

    /**
     * registerBlock hands the factory a Properties object from the register, and the settings are
     * chained onto that object so the block keeps what the register already set on it.
     */
    public static final DeferredBlock<Block> ECHO_ALTAR = BLOCKS.registerBlock(
            "echo_altar",
            properties -> new EchoAltarBlock(properties
                    .mapColor(MapColor.COLOR_PURPLE)
                    .sound(SoundType.AMETHYST)
                    .strength(3.5F, 6.0F)
                    .lightLevel(state -> 2)
                    .requiresCorrectToolForDrops()));

    /**
     * Both armament altars use ArmamentAltarBlock and differ only by the trailing boolean and
     * their properties: this one is red, with strength 4.0/7.0 and light 4, and the final one is
     * purple, with 5.0/9.0 and light 6.
     */
    public static final DeferredBlock<Block> ARMAMENT_ALTAR = BLOCKS.registerBlock(
            "armament_altar",
            properties -> new ArmamentAltarBlock(properties
                    .mapColor(MapColor.COLOR_RED)
                    .sound(SoundType.AMETHYST)
                    .strength(4.0F, 7.0F)
                    .lightLevel(state -> 4)
                    .requiresCorrectToolForDrops(), false));

    public static final DeferredBlock<Block> FINAL_ARMAMENT_ALTAR = BLOCKS.registerBlock(
            "final_armament_altar",
            properties -> new ArmamentAltarBlock(properties
                    .mapColor(MapColor.COLOR_PURPLE)
                    .sound(SoundType.AMETHYST)
                    .strength(5.0F, 9.0F)
                    .lightLevel(state -> 6)
                    .requiresCorrectToolForDrops(), true));

    /**
     * ECHO_ORE.get() has to stay inside the factory and not in a field initialiser, because the
     * block holder is bound only once the block registry has run and reading it earlier would
     * fail.
     */
    public static final DeferredItem<BlockItem> ECHO_ORE_ITEM = BLOCK_ITEMS.registerItem(
            "echo_ore",
            properties -> new EchoTooltipBlockItem(ECHO_ORE.get(), properties, "tooltip.echo_relics.echo_ore"));

    public static final DeferredItem<BlockItem> DEEPSLATE_ECHO_ORE_ITEM = BLOCK_ITEMS.registerItem(
            "deepslate_echo_ore",
            properties -> new EchoTooltipBlockItem(DEEPSLATE_ECHO_ORE.get(), properties, "tooltip.echo_relics.deepslate_echo_ore"));

    public static final DeferredItem<BlockItem> ECHO_BLOCK_ITEM = BLOCK_ITEMS.registerItem(
            "echo_block",
            properties -> new EchoTooltipBlockItem(ECHO_BLOCK.get(), properties, "tooltip.echo_relics.echo_block"));

    public static final DeferredItem<BlockItem> ECHO_LANTERN_ITEM = BLOCK_ITEMS.registerItem(
            "echo_lantern",
            properties -> new EchoTooltipBlockItem(ECHO_LANTERN.get(), properties, "tooltip.echo_relics.echo_lantern"));

    public static final DeferredItem<BlockItem> ECHO_ALTAR_ITEM = BLOCK_ITEMS.registerItem(
            "echo_altar",
            properties -> new EchoTooltipBlockItem(ECHO_ALTAR.get(), properties, "tooltip.echo_relics.echo_altar"));

    public static final DeferredItem<BlockItem> ARMAMENT_ALTAR_ITEM = BLOCK_ITEMS.registerItem(
            "armament_altar",
            properties -> new EchoTooltipBlockItem(ARMAMENT_ALTAR.get(), properties, "tooltip.echo_relics.armament_altar"));

    public static final DeferredItem<BlockItem> FINAL_ARMAMENT_ALTAR_ITEM = BLOCK_ITEMS.registerItem(
            "final_armament_altar",
            properties -> new EchoTooltipBlockItem(FINAL_ARMAMENT_ALTAR.get(), properties, "tooltip.echo_relics.final_armament_altar"));

    private ModBlocks() {
    }

    /**
     * Call this once during mod construction, before the registry events fire, or none of these
     * blocks or items ever exist in the game.
     */
    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        BLOCK_ITEMS.register(modEventBus);
    }
}

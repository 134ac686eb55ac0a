// Stand-in for the game's vanilla blocks that the flat world and the mod's ruins use; the game is not served by any registry here.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Apart from AIR and CHEST, every block here is a plain Block with default properties, so none has
 * its own hardness, sound or light as in Minecraft.
 */
public final class Blocks {
    public static final Block AIR = new Block(BlockBehaviour.Properties.of().air());
    public static final Block CHEST = new ChestBlock(BlockBehaviour.Properties.of());
    public static final Block STONE = new Block(BlockBehaviour.Properties.of());
    public static final Block DIRT = new Block(BlockBehaviour.Properties.of());
    public static final Block GRASS_BLOCK = new Block(BlockBehaviour.Properties.of());
    public static final Block BEDROCK = new Block(BlockBehaviour.Properties.of());
    public static final Block AMETHYST_BLOCK = new Block(BlockBehaviour.Properties.of());
    public static final Block CALCITE = new Block(BlockBehaviour.Properties.of());
    public static final Block CHISELED_DEEPSLATE = new Block(BlockBehaviour.Properties.of());
    public static final Block CRACKED_DEEPSLATE_BRICKS = new Block(BlockBehaviour.Properties.of());
    public static final Block CRYING_OBSIDIAN = new Block(BlockBehaviour.Properties.of());
    public static final Block DEEPSLATE_BRICKS = new Block(BlockBehaviour.Properties.of());
    public static final Block GILDED_BLACKSTONE = new Block(BlockBehaviour.Properties.of());
    public static final Block GOLD_BLOCK = new Block(BlockBehaviour.Properties.of());
    public static final Block IRON_BARS = new Block(BlockBehaviour.Properties.of());
    public static final Block IRON_CHAIN = new Block(BlockBehaviour.Properties.of());
    public static final Block MOSSY_COBBLESTONE = new Block(BlockBehaviour.Properties.of());
    public static final Block OBSIDIAN = new Block(BlockBehaviour.Properties.of());
    public static final Block POLISHED_DEEPSLATE = new Block(BlockBehaviour.Properties.of());
    public static final Block PURPLE_STAINED_GLASS = new Block(BlockBehaviour.Properties.of());
    public static final Block REDSTONE_LAMP = new Block(BlockBehaviour.Properties.of());

    private Blocks() {
    }
}

// Stand-in for the game's vanilla items that the mod hands out or equips, with the game's stats; the game is not served by any registry here.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/**
 * Iron armour here has durability but no armour points, and the iron pickaxe mines every block at
 * speed 1 rather than the game's iron speed.
 */
public final class Items {
    public static final Item AIR = new Item(properties("air"));
    public static final Item IRON_SWORD = new Item(properties("iron_sword").durability(250).attributes(new ItemAttributeModifiers(5.0D, -2.4D)));
    public static final Item IRON_AXE = new Item(properties("iron_axe").durability(250).attributes(new ItemAttributeModifiers(8.0D, -3.1D)));
    public static final Item IRON_PICKAXE = new Item(properties("iron_pickaxe").durability(250).attributes(new ItemAttributeModifiers(3.0D, -2.8D)));
    public static final Item IRON_HELMET = new Item(properties("iron_helmet").durability(165));
    public static final Item IRON_CHESTPLATE = new Item(properties("iron_chestplate").durability(240));
    public static final Item IRON_LEGGINGS = new Item(properties("iron_leggings").durability(225));
    public static final Item IRON_BOOTS = new Item(properties("iron_boots").durability(195));
    public static final Item CHAINMAIL_HELMET = new Item(properties("chainmail_helmet").durability(165));
    public static final Item GOLDEN_HELMET = new Item(properties("golden_helmet").durability(77));
    public static final Item BOW = new BowItem(properties("bow").durability(384));
    /**
     * This is a plain Item here, so it cannot be loaded or shot.
     */
    public static final Item CROSSBOW = new Item(properties("crossbow").durability(465));
    public static final Item ARROW = new Item(properties("arrow"));
    public static final Item BREAD = new Item(properties("bread"));
    public static final Item TORCH = new Item(properties("torch"));
    public static final Item AMETHYST_SHARD = new Item(properties("amethyst_shard"));

    private Items() {
    }

    private static Item.Properties properties(String name) {
        return new Item.Properties().setId(ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name)));
    }
}

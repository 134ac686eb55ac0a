// Stand-in for the game's built-in registries: the host fills them when it posts the registration events; the game is not served by any registry here.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final Map<Identifier, Block> BLOCK = new LinkedHashMap<>();
    public static final Map<Identifier, Item> ITEM = new LinkedHashMap<>();
    public static final Map<Identifier, CreativeModeTab> CREATIVE_MODE_TAB = new LinkedHashMap<>();

    private BuiltInRegistries() {
    }
}

// Stand-in for the game's trident, whose attack stats and tool settings other weapons reuse; the game is not served by any registry here.
package net.minecraft.world.item;

import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;

public class TridentItem extends Item {
    public TridentItem(Properties properties) {
        super(properties);
    }

    /** The trident hits for 8 more than a bare hand, at 1.1 attacks a second. */
    public static ItemAttributeModifiers createAttributes() {
        return new ItemAttributeModifiers(8.0D, -2.9D);
    }

    public static Tool createToolProperties() {
        return new Tool(1.0F, 2);
    }
}

// Stand-in for the game's item attribute modifiers, kept to what a held weapon adds: attack damage and attack speed; the game is not served by any registry here.
package net.minecraft.world.item.component;

public record ItemAttributeModifiers(double attackDamage, double attackSpeed) {
    public static final ItemAttributeModifiers NONE = new ItemAttributeModifiers(0.0D, 0.0D);
}

// Stand-in for the game's armour piece kinds, each with the game's base durability per material point; the game is not served by any registry here.
package net.minecraft.world.item.equipment;

public enum ArmorType {
    HELMET(11),
    CHESTPLATE(16),
    LEGGINGS(15),
    BOOTS(13),
    BODY(16);

    private final int baseDurability;

    ArmorType(int baseDurability) {
        this.baseDurability = baseDurability;
    }

    public int getDurability(int materialDurability) {
        return baseDurability * materialDurability;
    }
}

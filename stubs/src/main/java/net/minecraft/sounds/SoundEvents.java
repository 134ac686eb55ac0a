// Stand-in for the game's sound events; no sound is played here, the game is not served by any registry.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public final class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_CHIME = new SoundEvent("amethyst_block_chime");
    public static final SoundEvent AMETHYST_BLOCK_RESONATE = new SoundEvent("amethyst_block_resonate");
    public static final SoundEvent BUNDLE_INSERT_FAIL = new SoundEvent("bundle_insert_fail");
    public static final SoundEvent CHEST_OPEN = new SoundEvent("chest_open");
    public static final SoundEvent CREEPER_PRIMED = new SoundEvent("creeper_primed");
    public static final SoundEvent ENCHANTMENT_TABLE_USE = new SoundEvent("enchantment_table_use");
    public static final SoundEvent HUSK_AMBIENT = new SoundEvent("husk_ambient");
    public static final SoundEvent PILLAGER_AMBIENT = new SoundEvent("pillager_ambient");
    public static final SoundEvent RAVAGER_ATTACK = new SoundEvent("ravager_attack");
    public static final SoundEvent RAVAGER_DEATH = new SoundEvent("ravager_death");
    public static final SoundEvent RAVAGER_ROAR = new SoundEvent("ravager_roar");
    public static final SoundEvent SCULK_SHRIEKER_SHRIEK = new SoundEvent("sculk_shrieker_shriek");
    public static final SoundEvent SKELETON_SHOOT = new SoundEvent("skeleton_shoot");
    public static final SoundEvent SPIDER_AMBIENT = new SoundEvent("spider_ambient");
    public static final SoundEvent WITCH_THROW = new SoundEvent("witch_throw");
    public static final SoundEvent WITHER_SPAWN = new SoundEvent("wither_spawn");
    /**
     * A direct holder with no registry entry, where the game's constant is a registered reference
     * holder.
     */
    public static final Holder<SoundEvent> ARMOR_EQUIP_DIAMOND = Holder.direct(new SoundEvent("armor_equip_diamond"));

    private SoundEvents() {
    }
}

// Stand-in for the game's damage source: who caused the damage, what hit, and with which weapon; the game is not served by any registry here.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public record DamageSource(Entity getDirectEntity, Entity getEntity, ItemStack getWeaponItem) {
}

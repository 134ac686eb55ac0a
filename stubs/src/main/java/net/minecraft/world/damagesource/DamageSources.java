// Stand-in for the game's damage source factory; the game is not served by any registry here.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;

public final class DamageSources {
    public DamageSource playerAttack(Player player) {
        return new DamageSource(player, player, player.getWeaponItem());
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource(mob, mob, mob.getWeaponItem());
    }

    public DamageSource arrow(Projectile arrow, Entity owner) {
        return new DamageSource(arrow, owner, arrow.getWeaponItem());
    }
}

// Stand-in for the game's shot arrow: its owner, the bow it left and its speed; with no physics, the host lands it on a target through hit(). The game is not served by any registry here.
package net.minecraft.world.entity.projectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Projectile extends Entity {
    private final Entity owner;
    private final ItemStack weapon;
    private float speed;

    public Projectile(Level level, Entity owner, ItemStack weapon) {
        super(EntityType.ARROW, level);
        this.owner = owner;
        this.weapon = weapon;
        setPos(owner.getX(), owner.getY() + 1.5D, owner.getZ());
    }

    public ItemStack getWeaponItem() {
        return weapon;
    }

    public void shoot(float speed) {
        this.speed = speed;
    }

    /** The arrow strikes the target: an arrow deals its speed times 2 damage, rounded up, then is gone. */
    public boolean hit(Entity target) {
        boolean hurt = target.hurtServer((ServerLevel) level(), damageSources().arrow(this, owner), (float) Math.ceil(speed * 2.0F));
        discard();
        return hurt;
    }
}

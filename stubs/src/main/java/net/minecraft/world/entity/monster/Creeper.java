// Stand-in for the game's creeper: its explosion (radius 3) goes through the level and it is gone afterwards; the game is not served by any registry here.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    public void explodeCreeper() {
        level.explode(this, getX(), getY(), getZ(), 3.0F);
        discard();
    }
}

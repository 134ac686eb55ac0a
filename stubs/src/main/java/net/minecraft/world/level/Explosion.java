// Stand-in for the game's explosion: what set it off and where; the game is not served by any registry here.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record Explosion(Entity getDirectSourceEntity, Vec3 center, float radius) {
}

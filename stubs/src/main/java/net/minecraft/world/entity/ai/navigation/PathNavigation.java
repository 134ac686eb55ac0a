// Stand-in for the game's mob navigation: the host has no pathfinding, so a move order only reports whether it had a goal; the game is not served by any registry here.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;

public final class PathNavigation {
    public boolean moveTo(Entity entity, double speedModifier) {
        return entity != null;
    }
}

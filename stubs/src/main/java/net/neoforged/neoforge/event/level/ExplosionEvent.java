// Stand-in for NeoForge's explosion events (NeoForge is not served here).
package net.neoforged.neoforge.event.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Explosion;
import net.neoforged.bus.api.Event;

public abstract class ExplosionEvent extends Event {
    private final Explosion explosion;

    protected ExplosionEvent(Explosion explosion) {
        this.explosion = explosion;
    }

    public Explosion getExplosion() {
        return explosion;
    }

    /** Posted with the blocks an explosion reaches; blocks taken out of the list stay. */
    public static class Detonate extends ExplosionEvent {
        private final List<BlockPos> blocks;

        public Detonate(Explosion explosion, List<BlockPos> blocks) {
            super(explosion);
            this.blocks = blocks;
        }

        public List<BlockPos> getAffectedBlocks() {
            return blocks;
        }
    }
}

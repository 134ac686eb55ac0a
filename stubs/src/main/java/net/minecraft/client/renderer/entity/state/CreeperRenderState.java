// Stand-in for the game's creeper render state (adds the fuse swell); the game is not served by any registry here.
package net.minecraft.client.renderer.entity.state;

public class CreeperRenderState extends LivingEntityRenderState {
    /** Fuse progress, 0 (calm) to 1 (about to explode). */
    public float swelling;
}

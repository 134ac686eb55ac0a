// Stand-in for the game's OverlayTexture coordinates (white flash in u, hurt tint in v); the game is not served by any registry here.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /** u 0 (no white flash), v 10 (no red tint). */
    public static final int NO_OVERLAY = pack(0, 10);

    private OverlayTexture() {
    }

    public static int pack(int u, int v) {
        return u | v << 16;
    }
}

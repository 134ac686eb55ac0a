// Stand-in for the game's CubeDeformation: how far a box grows on each face; the game is not served by any registry here.
package net.minecraft.client.model.geom.builders;

public record CubeDeformation(float grow) {
    public static final CubeDeformation NONE = new CubeDeformation(0.0F);
}

// Stand-in for the game's ModelLayerLocation, the key of a layer definition (model id and layer name); the game is not served by any registry here.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

public record ModelLayerLocation(Identifier model, String layer) {
    @Override
    public String toString() {
        return model + "#" + layer;
    }
}

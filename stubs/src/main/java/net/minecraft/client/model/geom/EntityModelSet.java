// Stand-in for the game's EntityModelSet: the layer definitions by location, baked into a fresh ModelPart tree on request; the game is not served by any registry here.
package net.minecraft.client.model.geom;

import java.util.Map;

import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> definitions;

    public EntityModelSet(Map<ModelLayerLocation, LayerDefinition> definitions) {
        this.definitions = Map.copyOf(definitions);
    }

    public ModelPart bakeLayer(ModelLayerLocation location) {
        LayerDefinition definition = definitions.get(location);
        if (definition == null) {
            throw new IllegalArgumentException("No model for layer " + location);
        }
        return definition.bakeRoot();
    }
}

// Stand-in for the game's ModelLayers: the vanilla layer locations of the seven mobs the host renders; the game is not served by any registry here.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

public final class ModelLayers {
    public static final ModelLayerLocation RAVAGER = main("ravager");
    public static final ModelLayerLocation HUSK = main("husk");
    public static final ModelLayerLocation SKELETON = main("skeleton");
    public static final ModelLayerLocation CREEPER = main("creeper");
    public static final ModelLayerLocation SPIDER = main("spider");
    public static final ModelLayerLocation PILLAGER = main("pillager");
    public static final ModelLayerLocation WITCH = main("witch");

    private ModelLayers() {
    }

    private static ModelLayerLocation main(String model) {
        return new ModelLayerLocation(Identifier.withDefaultNamespace(model), "main");
    }
}

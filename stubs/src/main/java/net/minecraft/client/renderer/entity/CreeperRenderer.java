// Stand-in for the game's creeper renderer: draws the creeper with its vanilla model and takes layers; the game is not served by any registry here.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.monster.creeper.CreeperModel;
import net.minecraft.client.renderer.entity.state.CreeperRenderState;
import net.minecraft.world.entity.monster.Creeper;

public class CreeperRenderer extends LivingEntityRenderer<Creeper, CreeperRenderState, CreeperModel> {
    public CreeperRenderer(EntityModelSet models) {
        super(new CreeperModel(models.bakeLayer(ModelLayers.CREEPER)));
    }

    @Override
    public CreeperRenderState createRenderState() {
        return new CreeperRenderState();
    }
}

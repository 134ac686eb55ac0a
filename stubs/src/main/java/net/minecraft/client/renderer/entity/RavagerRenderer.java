// Stand-in for the game's ravager renderer: draws the ravager with its vanilla model and takes layers; the game is not served by any registry here.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.monster.ravager.RavagerModel;
import net.minecraft.client.renderer.entity.state.RavagerRenderState;
import net.minecraft.world.entity.monster.Ravager;

public class RavagerRenderer extends LivingEntityRenderer<Ravager, RavagerRenderState, RavagerModel> {
    public RavagerRenderer(EntityModelSet models) {
        super(new RavagerModel(models.bakeLayer(ModelLayers.RAVAGER)));
    }

    @Override
    public RavagerRenderState createRenderState() {
        return new RavagerRenderState();
    }
}

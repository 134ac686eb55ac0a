// Stand-in for the game's husk renderer: draws the husk with its vanilla model and takes layers; the game is not served by any registry here.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.monster.Monster;

public class HuskRenderer extends LivingEntityRenderer<Monster, LivingEntityRenderState, HumanoidModel<LivingEntityRenderState>> {
    public HuskRenderer(EntityModelSet models) {
        super(new HumanoidModel<>(models.bakeLayer(ModelLayers.HUSK)));
    }

    @Override
    public LivingEntityRenderState createRenderState() {
        return new LivingEntityRenderState();
    }
}

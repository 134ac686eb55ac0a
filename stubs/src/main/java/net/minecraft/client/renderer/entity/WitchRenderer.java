// Stand-in for the game's witch renderer: draws the witch with its vanilla model and takes layers; the game is not served by any registry here.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.monster.Monster;

public class WitchRenderer extends LivingEntityRenderer<Monster, LivingEntityRenderState, HumanoidModel<LivingEntityRenderState>> {
    public WitchRenderer(EntityModelSet models) {
        super(new HumanoidModel<>(models.bakeLayer(ModelLayers.WITCH)));
    }

    @Override
    public LivingEntityRenderState createRenderState() {
        return new LivingEntityRenderState();
    }
}

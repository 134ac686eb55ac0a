// Stand-in for the game's spider renderer: draws a spider-shaped monster with the vanilla spider model and takes layers; the game is not served by any registry here.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.monster.spider.SpiderModel;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.monster.Monster;

public class SpiderRenderer<T extends Monster> extends LivingEntityRenderer<T, LivingEntityRenderState, SpiderModel> {
    public SpiderRenderer(EntityModelSet models) {
        super(new SpiderModel(models.bakeLayer(ModelLayers.SPIDER)));
    }

    @Override
    public LivingEntityRenderState createRenderState() {
        return new LivingEntityRenderState();
    }
}

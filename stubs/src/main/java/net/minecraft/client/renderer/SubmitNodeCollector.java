// Stand-in for the game's SubmitNodeCollector: where renderers and layers queue models to draw, by order; the game is not served by any registry here.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;

public interface SubmitNodeCollector {
    /** A view of this collector whose submissions are drawn in the given order (lower first). */
    SubmitNodeCollector order(int order);

    /** Queues a model posed from the state; sprite and crumbling overlay are not modelled here and are passed as null. */
    <S extends LivingEntityRenderState> void submitModel(EntityModel<? super S> model, S state, PoseStack poseStack,
            RenderType renderType, int light, int overlay, int color, Object sprite, int outlineColor, Object crumblingOverlay);
}

// Stand-in for the game's LivingEntityRenderer: holds the parent model and the added layers, fills the living state and runs the layers; the game is not served by any registry here.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>>
        extends EntityRenderer<T, S> implements RenderLayerParent<S, M> {
    private final M model;
    private final List<RenderLayer<S, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(M model) {
        this.model = model;
    }

    @Override
    public M getModel() {
        return model;
    }

    public final boolean addLayer(RenderLayer<S, M> layer) {
        return layers.add(layer);
    }

    /** The stand-in entity has one yaw, for body and head alike, so the state's yRot is that yaw. */
    @Override
    public void extractRenderState(T entity, S state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.xRot = entity.getXRot();
        state.yRot = entity.getYRot();
        state.hasRedOverlay = entity.hurtTime > 0 || entity.deathTime > 0;
    }

    /** Runs every layer inside one pushed pose; the body itself is not submitted in this host. */
    @Override
    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, int light) {
        poseStack.pushPose();
        for (RenderLayer<S, M> layer : layers) {
            layer.submit(poseStack, collector, light, state, state.yRot, state.xRot);
        }
        poseStack.popPose();
    }

    /** u is the white flash (0..15 from the progress), v is 3 for the red hurt tint or 10 for none. */
    public static int getOverlayCoords(LivingEntityRenderState state, float whiteOverlayProgress) {
        return OverlayTexture.pack((int) (whiteOverlayProgress * 15.0F), state.hasRedOverlay ? 3 : 10);
    }
}

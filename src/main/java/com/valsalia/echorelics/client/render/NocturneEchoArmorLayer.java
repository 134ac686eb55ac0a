/*
 * Draws extra armor and a glowing overlay on a ravager-state model, but only when the render state
 * carries active NocturneEchoRenderData. The constructor bakes two NocturneEchoArmorModel
 * instances once, one from each layer location. Each frame, submit scales both with a shared pulse
 * and queues the armor pass before the glow pass.
 */
package com.valsalia.echorelics.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.monster.ravager.RavagerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.RavagerRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

public final class NocturneEchoArmorLayer extends RenderLayer<RavagerRenderState, RavagerModel> {
    private static final Identifier ARMOR_TEXTURE = Identifier.fromNamespaceAndPath(
            "echo_relics",
            "textures/entity/nocturne_echo_armor.png"
    );
    private static final Identifier GLOW_TEXTURE = Identifier.fromNamespaceAndPath(
            "echo_relics",
            "textures/entity/nocturne_echo_glow.png"
    );

    /**
     * Packed light with block and sky light both at 15. The glow uses it so it ignores the
     * surrounding light level.
     */
    private static final int FULL_BRIGHT = 15728880;

    private final NocturneEchoArmorModel armorModel;
    private final NocturneEchoArmorModel glowModel;

    public NocturneEchoArmorLayer(
            RenderLayerParent<RavagerRenderState, RavagerModel> renderer,
            EntityModelSet modelSet
    ) {
        super(renderer);
        this.armorModel = new NocturneEchoArmorModel(modelSet.bakeLayer(NocturneEchoArmorModel.ARMOR_LAYER));
        this.glowModel = new NocturneEchoArmorModel(modelSet.bakeLayer(NocturneEchoArmorModel.GLOW_LAYER));
    }

    @Override
    public void submit(
            PoseStack poseStack,
            SubmitNodeCollector submitNodeCollector,
            int lightCoords,
            RavagerRenderState state,
            float yRot,
            float xRot
    ) {
        NocturneEchoRenderData renderData = state.getRenderData(NocturneEchoRenderData.KEY);
        // Missing data, an inactive flag or an invisible entity each skip the whole layer before
        // any pose is pushed.
        if (renderData == null || !renderData.active() || state.isInvisible) {
            return;
        }

        // The push/pop pair keeps the pulse scale off the parent model and any later layers.
        poseStack.pushPose();

        // Uniform scale between 0.988 and 1.012 on a cycle of about 52 ticks, applied to both
        // passes.
        float pulseScale = 1.0F + Mth.sin(state.ageInTicks * 0.12F) * 0.012F;
        poseStack.scale(pulseScale, pulseScale, pulseScale);

        // The armor pass uses the entity's own light and hurt overlay. Color -1 is opaque white,
        // which leaves the texture untinted.
        int overlay = LivingEntityRenderer.getOverlayCoords(state, 0.0F);
        submitNodeCollector.order(2).submitModel(
                this.armorModel,
                state,
                poseStack,
                RenderTypes.entityCutout(ARMOR_TEXTURE),
                lightCoords,
                overlay,
                -1,
                null,
                state.outlineColor,
                null
        );

        // The glow goes in order bucket 3, after the armor's 2. It draws at full brightness with
        // no hurt overlay and is tinted by the given color. Both passes carry the outline color,
        // so an outlined entity outlines these parts too.
        submitNodeCollector.order(3).submitModel(
                this.glowModel,
                state,
                poseStack,
                RenderTypes.entityTranslucentEmissive(GLOW_TEXTURE),
                FULL_BRIGHT,
                OverlayTexture.NO_OVERLAY,
                0xFF8DFFFF,
                null,
                state.outlineColor,
                null
        );

        poseStack.popPose();
    }
}

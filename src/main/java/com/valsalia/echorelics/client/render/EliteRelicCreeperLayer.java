/*
 * Draws two overlays on a creeper: a tinted cutout armor shell lit by world light, and a
 * translucent emissive glow drawn at full brightness. Each frame, submit reads the relic record
 * stored on the creeper's render state under EliteRelicRenderData.KEY. It draws nothing unless
 * that record exists and the creeper is visible. Both overlays use EliteRelicCreeperModel
 * instances baked once in the constructor from that model's two layer locations, so those layer
 * definitions must be registered before this layer is built.
 */
package com.valsalia.echorelics.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.monster.creeper.CreeperModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.CreeperRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

public final class EliteRelicCreeperLayer extends RenderLayer<CreeperRenderState, CreeperModel> {
    private static final Identifier ARMOR_TEXTURE = Identifier.fromNamespaceAndPath("echo_relics", "textures/entity/elite_creeper_relic.png");
    private static final Identifier GLOW_TEXTURE = Identifier.fromNamespaceAndPath("echo_relics", "textures/entity/elite_creeper_glow.png");
    /**
     * Packed light with maximum block and sky light, so the glow ignores the creeper's real
     * lighting.
     */
    private static final int FULL_BRIGHT = 0x00F000F0;

    private final EliteRelicCreeperModel armorModel;
    private final EliteRelicCreeperModel glowModel;

    public EliteRelicCreeperLayer(RenderLayerParent<CreeperRenderState, CreeperModel> renderer, EntityModelSet modelSet) {
        super(renderer);
        this.armorModel = new EliteRelicCreeperModel(modelSet.bakeLayer(EliteRelicCreeperModel.ARMOR_LAYER));
        this.glowModel = new EliteRelicCreeperModel(modelSet.bakeLayer(EliteRelicCreeperModel.GLOW_LAYER));
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int lightCoords, CreeperRenderState state, float yRot, float xRot) {
        EliteRelicRenderData relic = state.getRenderData(EliteRelicRenderData.KEY);
        if (relic == null || state.isInvisible) {
            return;
        }
        // A white-flash progress of 0.0F keeps the armor from turning white, while the red hurt
        // tint still follows the render state.
        int overlayCoords = LivingEntityRenderer.getOverlayCoords(state, 0.0F);
        // Armor goes in order bucket 2 and glow in bucket 3, so the translucent glow is queued
        // after the cutout armor it covers; both tints come from the relic record.
        submitNodeCollector.order(2).submitModel(
                this.armorModel,
                state,
                poseStack,
                RenderTypes.entityCutout(ARMOR_TEXTURE),
                lightCoords,
                overlayCoords,
                relic.armorColor(),
                null,
                state.outlineColor,
                null
        );
        // NO_OVERLAY keeps the glow from turning red when the creeper is hurt.
        submitNodeCollector.order(3).submitModel(
                this.glowModel,
                state,
                poseStack,
                RenderTypes.entityTranslucentEmissive(GLOW_TEXTURE),
                FULL_BRIGHT,
                OverlayTexture.NO_OVERLAY,
                relic.glowColor(),
                null,
                state.outlineColor,
                null
        );
    }
}

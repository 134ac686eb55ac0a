/*
 * Draws relic armor and an emissive glow over a spider, with a plain living-entity render state
 * and the vanilla spider model as parent. submit returns early unless the state carries
 * EliteRelicRenderData under its key and the spider is visible. It then queues a cutout armor pass
 * tinted with armorColor under world light and the hurt overlay, followed by a translucent
 * emissive pass tinted with glowColor at full brightness. The two EliteRelicSpiderModel instances
 * are baked once in the constructor from that model's ARMOR_LAYER and GLOW_LAYER, which must be
 * registered first.
 */
package com.valsalia.echorelics.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.monster.spider.SpiderModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

public final class EliteRelicSpiderLayer extends RenderLayer<LivingEntityRenderState, SpiderModel> {
    private static final Identifier ARMOR_TEXTURE = Identifier.fromNamespaceAndPath("echo_relics", "textures/entity/elite_spider_relic.png");
    private static final Identifier GLOW_TEXTURE = Identifier.fromNamespaceAndPath("echo_relics", "textures/entity/elite_spider_glow.png");
    /**
     * Packed maximum block and sky light for the glow pass.
     */
    private static final int FULL_BRIGHT = 0x00F000F0;

    private final EliteRelicSpiderModel armorModel;
    private final EliteRelicSpiderModel glowModel;

    public EliteRelicSpiderLayer(RenderLayerParent<LivingEntityRenderState, SpiderModel> renderer, EntityModelSet modelSet) {
        super(renderer);
        this.armorModel = new EliteRelicSpiderModel(modelSet.bakeLayer(EliteRelicSpiderModel.ARMOR_LAYER));
        this.glowModel = new EliteRelicSpiderModel(modelSet.bakeLayer(EliteRelicSpiderModel.GLOW_LAYER));
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int lightCoords, LivingEntityRenderState state, float yRot, float xRot) {
        EliteRelicRenderData relic = state.getRenderData(EliteRelicRenderData.KEY);
        if (relic == null || state.isInvisible) {
            return;
        }
        // A white-flash progress of 0.0F gives no white flash; the red hurt tint still comes from
        // the state.
        int overlayCoords = LivingEntityRenderer.getOverlayCoords(state, 0.0F);
        // The lower order 2 queues the armor before the translucent glow at order 3.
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

/*
 * Builds and animates the humanoid relic overlays: one armor mesh and one glow mesh shared by
 * several mob variants. Both layer definitions must contain head and body under the root,
 * witch_crown under head and ranged_bracer under body, because the constructor fetches all four
 * parts by name. setupAnim reads the relic variant from the render state and shows the crown only
 * for the witch variant and the bracer only for the skeleton and pillager variants. It then turns
 * the head and applies a small vertical body pulse.
 */
package com.valsalia.echorelics.client.render;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

public final class EliteRelicHumanoidModel<S extends LivingEntityRenderState> extends EntityModel<S> {
    public static final ModelLayerLocation ARMOR_LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("echo_relics", "elite_humanoid_relic"), "main");
    public static final ModelLayerLocation GLOW_LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("echo_relics", "elite_humanoid_glow"), "main");

    private final ModelPart head;
    private final ModelPart body;
    /**
     * These optional pieces are toggled per variant in setupAnim; they exist in both meshes so
     * that one model class can hold either mesh.
     */
    private final ModelPart witchCrown;
    private final ModelPart rangedBracer;

    public EliteRelicHumanoidModel(ModelPart root) {
        super(root, RenderTypes::entityCutout);
        this.head = root.getChild("head");
        this.body = root.getChild("body");
        this.witchCrown = this.head.getChild("witch_crown");
        this.rangedBracer = this.body.getChild("ranged_bracer");
    }

    public static LayerDefinition createArmorLayer() {
        var mesh = new MeshDefinition();
        var root = mesh.getRoot();
        // These roots have no offset, unlike the creeper model's, so box coordinates and head
        // rotation are measured from the model origin.
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create(), PartPose.ZERO);

        var plate = new CubeDeformation(0.12F);
        head.addOrReplaceChild("echo_crown", CubeListBuilder.create()
                        .texOffs(0, 0)
                        .addBox(-5.5F, -9.2F, -5.5F, 11.0F, 2.0F, 11.0F, plate),
                PartPose.ZERO);
        head.addOrReplaceChild("forehead_plate", CubeListBuilder.create()
                        .texOffs(0, 13)
                        .addBox(-4.5F, -6.8F, -5.4F, 9.0F, 4.0F, 1.0F, plate),
                PartPose.ZERO);
        // The crown spans y -14 to -9 and sits on top of echo_crown, which spans -9.2 to -7.2.
        head.addOrReplaceChild("witch_crown", CubeListBuilder.create()
                        .texOffs(36, 0)
                        .addBox(-3.0F, -14.0F, -3.0F, 6.0F, 5.0F, 6.0F, plate),
                PartPose.ZERO);
        body.addOrReplaceChild("right_shoulder", CubeListBuilder.create()
                        .texOffs(0, 20)
                        .addBox(-8.2F, -0.8F, -3.2F, 4.0F, 4.0F, 6.0F, plate),
                PartPose.ZERO);
        // mirror() flips the texture on this box, so the left pad reuses the right pad's
        // texOffs(0, 20) region as a mirror image.
        body.addOrReplaceChild("left_shoulder", CubeListBuilder.create()
                        .texOffs(0, 20)
                        .mirror()
                        .addBox(4.2F, -0.8F, -3.2F, 4.0F, 4.0F, 6.0F, plate),
                PartPose.ZERO);
        body.addOrReplaceChild("chest_plate", CubeListBuilder.create()
                        .texOffs(22, 20)
                        .addBox(-4.5F, 1.0F, -2.8F, 9.0F, 8.0F, 1.0F, plate),
                PartPose.ZERO);
        // Hangs on the right-hand side, from x -8.4 to -5.4, below the right shoulder pad; it is
        // shown only for ranged variants.
        body.addOrReplaceChild("ranged_bracer", CubeListBuilder.create()
                        .texOffs(44, 20)
                        .addBox(-8.4F, 3.0F, -2.6F, 3.0F, 7.0F, 5.0F, plate),
                PartPose.ZERO);
        body.addOrReplaceChild("belt_relic", CubeListBuilder.create()
                        .texOffs(0, 34)
                        .addBox(-5.0F, 9.0F, -2.8F, 10.0F, 2.0F, 5.0F, plate),
                PartPose.ZERO);

        return LayerDefinition.create(mesh, 64, 64);
    }

    public static LayerDefinition createGlowLayer() {
        var mesh = new MeshDefinition();
        var root = mesh.getRoot();
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create(), PartPose.ZERO);

        var glow = new CubeDeformation(0.04F);
        head.addOrReplaceChild("visor_glow", CubeListBuilder.create()
                        .texOffs(0, 0)
                        .addBox(-4.0F, -5.4F, -5.65F, 8.0F, 2.0F, 1.0F, glow),
                PartPose.ZERO);
        // Uses the same part names as the armor mesh so the constructor finds them; here they are
        // thin glowing strips under the same variant rules.
        head.addOrReplaceChild("witch_crown", CubeListBuilder.create()
                        .texOffs(0, 0)
                        .addBox(-1.0F, -14.7F, -1.0F, 2.0F, 6.0F, 2.0F, glow),
                PartPose.ZERO);
        body.addOrReplaceChild("chest_rune", CubeListBuilder.create()
                        .texOffs(0, 0)
                        .addBox(-1.0F, 1.0F, -3.05F, 2.0F, 9.0F, 1.0F, glow),
                PartPose.ZERO);
        body.addOrReplaceChild("belt_rune", CubeListBuilder.create()
                        .texOffs(0, 0)
                        .addBox(-5.2F, 10.0F, -3.1F, 10.4F, 1.0F, 1.0F, glow),
                PartPose.ZERO);
        body.addOrReplaceChild("ranged_bracer", CubeListBuilder.create()
                        .texOffs(0, 0)
                        .addBox(-8.8F, 4.0F, -2.8F, 1.0F, 5.0F, 5.6F, glow),
                PartPose.ZERO);

        return LayerDefinition.create(mesh, 16, 16);
    }

    @Override
    public void setupAnim(S state) {
        super.setupAnim(state);
        EliteRelicRenderData relic = state.getRenderData(EliteRelicRenderData.KEY);
        // A missing record becomes the empty id, which matches no case, so both optional parts
        // stay hidden.
        String variant = relic == null ? "" : relic.variantId();
        this.witchCrown.visible = "faint_witch".equals(variant);
        // These ids must match the variantId values from EliteRelicRenderData.forTranslationKey;
        // for example, echo_pillager shows the bracer and echo_husk shows neither part.
        this.rangedBracer.visible = "resonant_skeleton".equals(variant) || "echo_pillager".equals(variant);
        // Angles arrive in degrees and ModelPart expects radians, so 90 degrees becomes about
        // 1.571.
        this.head.xRot = state.xRot * Mth.DEG_TO_RAD;
        this.head.yRot = state.yRot * Mth.DEG_TO_RAD;
        // The pulse stays within ±0.015, so body height ranges from 0.985 to 1.015 over a period
        // of 2π/0.1 ≈ 63 ticks; width and depth are untouched.
        float pulse = Mth.sin(state.ageInTicks * 0.1F) * 0.015F;
        this.body.yScale = 1.0F + pulse;
    }
}

/*
 * Defines the geometry and animation of the creeper relic overlays. createArmorLayer builds thick
 * plates and createGlowLayer builds thin crack strips, both under root children named head and
 * body. The constructor looks up those two children, so any layer definition baked into this class
 * must keep both names. setupAnim turns the head with the creature's look angles and widens the
 * body as the creeper swells, with a slow idle wobble on top.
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
import net.minecraft.client.renderer.entity.state.CreeperRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

public final class EliteRelicCreeperModel extends EntityModel<CreeperRenderState> {
    public static final ModelLayerLocation ARMOR_LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("echo_relics", "elite_creeper_relic"), "main");
    public static final ModelLayerLocation GLOW_LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("echo_relics", "elite_creeper_glow"), "main");

    private final ModelPart head;
    private final ModelPart body;

    public EliteRelicCreeperModel(ModelPart root) {
        super(root, RenderTypes::entityCutout);
        this.head = root.getChild("head");
        this.body = root.getChild("body");
    }

    public static LayerDefinition createArmorLayer() {
        var mesh = new MeshDefinition();
        var root = mesh.getRoot();
        // Inflates every armor box by 0.16 on each side; for example, the 9.6-wide face shell ends
        // up spanning -4.96 to 4.96, which is 9.92 wide.
        var plate = new CubeDeformation(0.16F);

        // Both roots sit 6 units down, so child box coordinates are relative to that pivot, and
        // the head rotation in setupAnim turns around it.
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create(), PartPose.offset(0.0F, 6.0F, 0.0F));
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create(), PartPose.offset(0.0F, 6.0F, 0.0F));

        head.addOrReplaceChild("dark_face_shell", CubeListBuilder.create()
                        .texOffs(0, 0)
                        .addBox(-4.8F, -8.8F, -4.8F, 9.6F, 9.0F, 9.6F, plate),
                PartPose.ZERO);
        body.addOrReplaceChild("eclipse_core", CubeListBuilder.create()
                        .texOffs(0, 20)
                        .addBox(-5.0F, 0.0F, -2.8F, 10.0F, 12.5F, 5.6F, plate),
                PartPose.ZERO);
        body.addOrReplaceChild("back_spike", CubeListBuilder.create()
                        .texOffs(34, 20)
                        .addBox(-2.0F, -4.0F, 2.2F, 4.0F, 10.0F, 2.0F, plate),
                PartPose.ZERO);
        // The 64x64 size must match the armor texture for the texOffs values to line up.
        return LayerDefinition.create(mesh, 64, 64);
    }

    public static LayerDefinition createGlowLayer() {
        var mesh = new MeshDefinition();
        var root = mesh.getRoot();
        // This inflation is thinner than the armor's 0.16. Even so, the face crack's front at
        // -5.15 - 0.04 = -5.19 lies ahead of the face shell's front at -4.8 - 0.16 = -4.96, so the
        // crack shows in front of the plate.
        var glow = new CubeDeformation(0.04F);

        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create(), PartPose.offset(0.0F, 6.0F, 0.0F));
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create(), PartPose.offset(0.0F, 6.0F, 0.0F));

        head.addOrReplaceChild("face_crack", CubeListBuilder.create()
                        .texOffs(0, 0)
                        .addBox(-3.5F, -6.0F, -5.15F, 7.0F, 2.0F, 1.0F, glow),
                PartPose.ZERO);
        body.addOrReplaceChild("core_crack", CubeListBuilder.create()
                        .texOffs(0, 0)
                        .addBox(-1.0F, 1.0F, -3.05F, 2.0F, 11.0F, 1.0F, glow),
                PartPose.ZERO);
        body.addOrReplaceChild("side_crack", CubeListBuilder.create()
                        .texOffs(0, 0)
                        .addBox(4.9F, 2.0F, -2.6F, 1.0F, 8.0F, 5.2F, glow),
                PartPose.ZERO);
        // Every glow box maps from texOffs(0, 0) on a 16x16 texture; side_crack needs a strip
        // 2*(5.2+1) = 12.4 wide and 5.2+8 = 13.2 high, which fits.
        return LayerDefinition.create(mesh, 16, 16);
    }

    @Override
    public void setupAnim(CreeperRenderState state) {
        super.setupAnim(state);
        this.head.yRot = state.yRot * Mth.DEG_TO_RAD;
        this.head.xRot = state.xRot * Mth.DEG_TO_RAD;
        // At zero swelling the scale is 1 ± 0.015 from the sine; at swelling 1.0 it is 1.08 ±
        // 0.015. The wobble repeats about every 2π/0.12 ≈ 52 ticks, and only width and depth are
        // scaled.
        float swell = 1.0F + state.swelling * 0.08F + Mth.sin(state.ageInTicks * 0.12F) * 0.015F;
        this.body.xScale = swell;
        this.body.zScale = swell;
    }
}

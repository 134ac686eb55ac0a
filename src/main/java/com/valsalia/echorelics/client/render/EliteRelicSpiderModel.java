/*
 * Builds two meshes over one rig with a head pivot and an abdomen pivot: plated armor and thin
 * glow strips. Both builders add "head" and "abdomen" at the same offsets, so the constructor can
 * bake either layer and find its parts. Every box hangs off one of those pivots, so it follows
 * their rotation and scale. Each frame, setupAnim turns the render state's view angles into head
 * rotation and makes the abdomen swell and shrink slightly.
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

public final class EliteRelicSpiderModel extends EntityModel<LivingEntityRenderState> {
    /**
     * Names the plate mesh from createArmorLayer. GLOW_LAYER below names the strip mesh from
     * createGlowLayer.
     */
    public static final ModelLayerLocation ARMOR_LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("echo_relics", "elite_spider_relic"),
            "main"
    );
    public static final ModelLayerLocation GLOW_LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("echo_relics", "elite_spider_glow"),
            "main"
    );

    private final ModelPart head;
    private final ModelPart abdomen;

    /**
     * The root must hold "head" and "abdomen" children, so any new layer built for this class
     * needs both pivots.
     */
    public EliteRelicSpiderModel(ModelPart root) {
        super(root, RenderTypes::entityCutout);
        this.head = root.getChild("head");
        this.abdomen = root.getChild("abdomen");
    }

    public static LayerDefinition createArmorLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Plates grow 0.12 on every side, so a 10-wide box renders 10.24 wide.
        CubeDeformation plate = new CubeDeformation(0.12F);
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create(), PartPose.offset(0.0F, 15.0F, -3.0F));
        PartDefinition abdomen = root.addOrReplaceChild("abdomen", CubeListBuilder.create(), PartPose.offset(0.0F, 15.0F, 9.0F));

        head.addOrReplaceChild("eye_crown", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-5.0F, -5.2F, -8.8F, 10.0F, 3.0F, 2.0F, plate), PartPose.ZERO);
        head.addOrReplaceChild("mandible_plate", CubeListBuilder.create()
                .texOffs(0, 8).addBox(-3.0F, 0.5F, -9.0F, 6.0F, 3.0F, 2.0F, plate), PartPose.ZERO);
        abdomen.addOrReplaceChild("back_carapace", CubeListBuilder.create()
                .texOffs(0, 18).addBox(-6.0F, -5.0F, -7.0F, 12.0F, 4.0F, 14.0F, plate), PartPose.ZERO);
        abdomen.addOrReplaceChild("rear_plate", CubeListBuilder.create()
                .texOffs(34, 18).addBox(-4.0F, -4.0F, 4.0F, 8.0F, 5.0F, 4.0F, plate), PartPose.ZERO);

        return LayerDefinition.create(mesh, 64, 64);
    }

    public static LayerDefinition createGlowLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The glow boxes grow only 0.04 but are placed past the plates. The front face of eye_glow
        // lands at -9.19, ahead of eye_crown's inflated front at -8.92, so the strip shows in
        // front when both layers draw.
        CubeDeformation glow = new CubeDeformation(0.04F);
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create(), PartPose.offset(0.0F, 15.0F, -3.0F));
        PartDefinition abdomen = root.addOrReplaceChild("abdomen", CubeListBuilder.create(), PartPose.offset(0.0F, 15.0F, 9.0F));

        head.addOrReplaceChild("eye_glow", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -3.8F, -9.15F, 8.0F, 2.0F, 1.0F, glow), PartPose.ZERO);
        abdomen.addOrReplaceChild("spine_glow", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-1.0F, -5.4F, -6.0F, 2.0F, 1.0F, 13.0F, glow), PartPose.ZERO);
        abdomen.addOrReplaceChild("flank_glow", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-5.6F, -4.8F, -2.0F, 11.2F, 1.0F, 2.0F, glow), PartPose.ZERO);

        // All three glow boxes sample texture offset 0,0 on this 16x16 sheet.
        return LayerDefinition.create(mesh, 16, 16);
    }

    @Override
    public void setupAnim(LivingEntityRenderState state) {
        // The base setup runs first, so the assignments below have the final say for this frame.
        super.setupAnim(state);
        // Converts degrees to radians: a yRot of 90 gives about 1.571.
        this.head.yRot = state.yRot * ((float) Math.PI / 180.0F);
        this.head.xRot = state.xRot * ((float) Math.PI / 180.0F);

        // Abdomen width and length scale between 0.982 and 1.018 with a period of 2π/0.12, about
        // 52 ticks. Height is left alone.
        float pulse = Mth.sin(state.ageInTicks * 0.12F) * 0.018F;
        this.abdomen.xScale = 1.0F + pulse;
        this.abdomen.zScale = 1.0F + pulse;
    }
}

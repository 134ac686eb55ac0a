/*
 * Defines two overlays for a ravager render state: plates and horns in one layer, thin glowing
 * cracks in the other. Both builders start from addHeadRig and addBodyRig, so each baked layer has
 * a body pivot and a neck pivot that holds a head. Each frame, setupAnim moves the neck for
 * attacks and stuns, turns the head and stretches the body vertically, and every box follows its
 * pivot.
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
import net.minecraft.client.renderer.entity.state.RavagerRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

public final class NocturneEchoArmorModel extends EntityModel<RavagerRenderState> {
    public static final ModelLayerLocation ARMOR_LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("echo_relics", "nocturne_echo_armor"),
            "main"
    );
    public static final ModelLayerLocation GLOW_LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("echo_relics", "nocturne_echo_glow"),
            "main"
    );

    private final ModelPart neck;
    private final ModelPart head;
    private final ModelPart body;

    /**
     * The head is looked up under the neck, not the root, because addHeadRig nests it there.
     * Moving the neck carries the head along.
     */
    public NocturneEchoArmorModel(ModelPart root) {
        super(root, RenderTypes::entityCutout);
        this.neck = root.getChild("neck");
        this.head = neck.getChild("head");
        this.body = root.getChild("body");
    }

    public static LayerDefinition createArmorLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        PartDefinition head = addHeadRig(root);
        PartDefinition body = addBodyRig(root);

        CubeDeformation plate = new CubeDeformation(0.18F);
        // The horns mirror each other. The right box spans x -2.5 to 1.5 at offset -10.5, giving
        // -13 to -9. The left spans -1.5 to 2.5 at 10.5, giving 9 to 13. Their z tilts are
        // opposite, ±0.34 rad.
        head.addOrReplaceChild("right_nocturne_horn", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-2.5F, -20.0F, -2.0F, 4.0F, 22.0F, 5.0F, plate),
                PartPose.offsetAndRotation(-10.5F, -15.0F, -8.5F, 0.92F, 0.0F, -0.34F));
        head.addOrReplaceChild("left_nocturne_horn", CubeListBuilder.create()
                .texOffs(0, 0).mirror().addBox(-1.5F, -20.0F, -2.0F, 4.0F, 22.0F, 5.0F, plate),
                PartPose.offsetAndRotation(10.5F, -15.0F, -8.5F, 0.92F, 0.0F, 0.34F));
        head.addOrReplaceChild("brow_relic_plate", CubeListBuilder.create()
                .texOffs(18, 0).addBox(-7.5F, -20.5F, -15.2F, 15.0F, 5.0F, 3.0F, plate),
                PartPose.ZERO);
        head.addOrReplaceChild("chin_relic_blade", CubeListBuilder.create()
                .texOffs(42, 0).addBox(-2.0F, -4.0F, -19.0F, 4.0F, 11.0F, 3.0F, plate),
                PartPose.ZERO);

        body.addOrReplaceChild("back_mantle", CubeListBuilder.create()
                .texOffs(0, 29).addBox(-10.0F, -14.0F, -8.5F, 20.0F, 4.0F, 25.0F, plate),
                PartPose.ZERO);
        body.addOrReplaceChild("right_shadow_plate", CubeListBuilder.create()
                .texOffs(0, 58).addBox(-14.0F, -9.0F, -7.0F, 5.0F, 17.0F, 14.0F, plate),
                PartPose.ZERO);
        body.addOrReplaceChild("left_shadow_plate", CubeListBuilder.create()
                .texOffs(0, 58).mirror().addBox(9.0F, -9.0F, -7.0F, 5.0F, 17.0F, 14.0F, plate),
                PartPose.ZERO);
        // Three fins sit at z -7, 1 and 9, tilted 0.36, 0 and -0.36 rad. The front and rear fins
        // fan away from the upright middle one. Each rises from y -22 to -10, past the mantle's
        // top at -14.
        addSpinePlate(body, "spine_plate_front", -7.0F, 0.36F);
        addSpinePlate(body, "spine_plate_mid", 1.0F, 0.0F);
        addSpinePlate(body, "spine_plate_rear", 9.0F, -0.36F);

        return LayerDefinition.create(mesh, 96, 96);
    }

    public static LayerDefinition createGlowLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        PartDefinition head = addHeadRig(root);
        PartDefinition body = addBodyRig(root);
        // Cracks sit just outside the plates they cross. The right flank crack's face reaches
        // -14.44, past the right shadow plate's inflated face at -14.18. The spine crack's top
        // reaches -15.24, above the mantle's -14.18.
        CubeDeformation glow = new CubeDeformation(0.04F);

        head.addOrReplaceChild("face_echo_crack", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-1.0F, -18.5F, -15.7F, 2.0F, 17.0F, 1.0F, glow),
                PartPose.ZERO);
        head.addOrReplaceChild("left_eye_crack", CubeListBuilder.create()
                .texOffs(0, 0).addBox(3.5F, -15.5F, -15.8F, 4.0F, 2.0F, 1.0F, glow),
                PartPose.ZERO);
        head.addOrReplaceChild("right_eye_crack", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-7.5F, -15.5F, -15.8F, 4.0F, 2.0F, 1.0F, glow),
                PartPose.ZERO);
        body.addOrReplaceChild("spine_echo_crack", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-1.0F, -15.2F, -8.0F, 2.0F, 2.0F, 26.0F, glow),
                PartPose.ZERO);
        body.addOrReplaceChild("right_flank_echo_crack", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-14.4F, -6.0F, -4.0F, 1.0F, 2.0F, 17.0F, glow),
                PartPose.ZERO);
        body.addOrReplaceChild("left_flank_echo_crack", CubeListBuilder.create()
                .texOffs(0, 0).addBox(13.4F, -6.0F, -4.0F, 1.0F, 2.0F, 17.0F, glow),
                PartPose.ZERO);

        return LayerDefinition.create(mesh, 16, 16);
    }

    @Override
    public void setupAnim(RavagerRenderState state) {
        super.setupAnim(state);
        animateHead(state);

        // The body stands level, so its local Y is vertical and Z runs along its length. yScale
        // swings between 0.975 and 1.025 about every 70 ticks.
        float breath = Mth.sin(state.ageInTicks * 0.09F) * 0.025F;
        this.body.yScale = 1.0F + breath;
    }

    private void animateHead(RavagerRenderState state) {
        float attackTick = state.attackTicksRemaining;
        if (attackTick > 0.0F) {
            // triangleWave with period 10 gives 1 at tick 10 and -1 at tick 5. Remapped to 0..1
            // and cubed, this makes headPos 12 at tick 10, leaving the neck at z 5.5, and 0 at
            // tick 5, where the neck lunges to -6.5.
            float headAnim = Mth.triangleWave(attackTick, 10.0F);
            float scaled = (1.0F + headAnim) * 0.5F;
            float headPos = scaled * scaled * scaled * 12.0F;
            // Uses whatever xRot the neck holds at this point, since this branch does not set it.
            float yOffset = headPos * Mth.sin(this.neck.xRot);
            this.neck.z = -6.5F + headPos;
            this.neck.y = -7.0F - yOffset;
        } else {
            boolean stunned = state.stunnedTicksRemaining > 0.0F;
            // While stunned, the neck sways sideways by 3·sin(t/4) and tilts by a fixed 0.21991149
            // rad. Otherwise both are zeroed.
            this.neck.x = stunned ? (float) Math.sin(state.stunnedTicksRemaining / 40.0F * 10.0F) * 3.0F : 0.0F;
            this.neck.xRot = stunned ? 0.21991149F : 0.0F;
            // With the stun tilt, sin gives about 0.218, which lifts y to about -6.78. Unstunned,
            // y stays -7. z returns to the 5.5 rest value.
            this.neck.y = -7.0F + Mth.sin(this.neck.xRot);
            this.neck.z = 5.5F;
        }

        // The head angles arrive in degrees and are converted to radians. Because the head is the
        // neck's child, they add on top of any neck tilt.
        this.head.xRot = state.xRot * ((float) Math.PI / 180.0F);
        this.head.yRot = state.yRot * ((float) Math.PI / 180.0F);
    }

    /**
     * The neck pivot at y -7, z 5.5 matches the rest values that animateHead writes back. The head
     * is offset 16 and -17 from it.
     */
    private static PartDefinition addHeadRig(PartDefinition root) {
        PartDefinition neck = root.addOrReplaceChild("neck", CubeListBuilder.create(),
                PartPose.offset(0.0F, -7.0F, 5.5F));
        return neck.addOrReplaceChild("head", CubeListBuilder.create(),
                PartPose.offset(0.0F, 16.0F, -17.0F));
    }

    private static PartDefinition addBodyRig(PartDefinition root) {
        return root.addOrReplaceChild("body", CubeListBuilder.create(),
                PartPose.offset(0.0F, 1.0F, 2.0F));
    }

    /**
     * Every spine plate shares the same box, texture offset 54,58 and 0.12 inflation. Only the z
     * position and x tilt differ.
     */
    private static void addSpinePlate(PartDefinition body, String name, float z, float rotation) {
        body.addOrReplaceChild(name, CubeListBuilder.create()
                        .texOffs(54, 58).addBox(-2.5F, -22.0F, -1.5F, 5.0F, 12.0F, 3.0F, new CubeDeformation(0.12F)),
                PartPose.offsetAndRotation(0.0F, 0.0F, z, rotation, 0.0F, 0.0F));
    }
}

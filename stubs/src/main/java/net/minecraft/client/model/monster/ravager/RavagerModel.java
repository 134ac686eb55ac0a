// Stand-in for the game's ravager model: a rough neck/head, body and legs mesh, the parent model of ravager layers; the game is not served by any registry here.
package net.minecraft.client.model.monster.ravager;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.RavagerRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;

/**
 * Unlike the game's RavagerModel, this stub has no setupAnim override, so neck, head and legs stay
 * in their baked pose; the head has no mouth part, and every box keeps texture offset 0,0.
 */
public class RavagerModel extends EntityModel<RavagerRenderState> {
    public RavagerModel(ModelPart root) {
        super(root, RenderTypes::entityCutout);
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        PartDefinition neck = root.addOrReplaceChild("neck", CubeListBuilder.create()
                .addBox(-5.0F, -1.0F, -18.0F, 10.0F, 10.0F, 18.0F, CubeDeformation.NONE), PartPose.offset(0.0F, -7.0F, 5.5F));
        neck.addOrReplaceChild("head", CubeListBuilder.create()
                .addBox(-8.0F, -20.0F, -14.0F, 16.0F, 20.0F, 16.0F, CubeDeformation.NONE), PartPose.offset(0.0F, 16.0F, -17.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .addBox(-7.0F, -10.0F, -7.0F, 14.0F, 16.0F, 20.0F, CubeDeformation.NONE),
                PartPose.offsetAndRotation(0.0F, 1.0F, 2.0F, (float) (Math.PI / 2.0), 0.0F, 0.0F));
        addLeg(root, "right_hind_leg", -8.0F, 13.0F);
        addLeg(root, "left_hind_leg", 8.0F, 13.0F);
        addLeg(root, "right_front_leg", -8.0F, -13.0F);
        addLeg(root, "left_front_leg", 8.0F, -13.0F);
        return LayerDefinition.create(mesh, 128, 128);
    }

    private static void addLeg(PartDefinition root, String name, float x, float z) {
        root.addOrReplaceChild(name, CubeListBuilder.create()
                .addBox(-4.0F, 0.0F, -4.0F, 8.0F, 37.0F, 8.0F, CubeDeformation.NONE), PartPose.offset(x, -13.0F, z));
    }
}

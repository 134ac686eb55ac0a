// Stand-in for the game's spider model: a rough head, two body segments and eight legs, the parent model of spider layers; the game is not served by any registry here.
package net.minecraft.client.model.monster.spider;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;

/**
 * Unlike the game's SpiderModel, this stub has no setupAnim override, so the legs get neither
 * their tilt nor their walking swing and stay straight out sideways in their baked pose.
 */
public class SpiderModel extends EntityModel<LivingEntityRenderState> {
    public SpiderModel(ModelPart root) {
        super(root, RenderTypes::entityCutout);
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .addBox(-4.0F, -4.0F, -8.0F, 8.0F, 8.0F, 8.0F, CubeDeformation.NONE), PartPose.offset(0.0F, 15.0F, -3.0F));
        root.addOrReplaceChild("body0", CubeListBuilder.create()
                .addBox(-3.0F, -3.0F, -3.0F, 6.0F, 6.0F, 6.0F, CubeDeformation.NONE), PartPose.offset(0.0F, 15.0F, 0.0F));
        root.addOrReplaceChild("body1", CubeListBuilder.create()
                .addBox(-5.0F, -4.0F, -6.0F, 10.0F, 8.0F, 12.0F, CubeDeformation.NONE), PartPose.offset(0.0F, 15.0F, 9.0F));
        CubeListBuilder rightLeg = CubeListBuilder.create().addBox(-15.0F, -1.0F, -1.0F, 16.0F, 2.0F, 2.0F, CubeDeformation.NONE);
        CubeListBuilder leftLeg = CubeListBuilder.create().mirror().addBox(-1.0F, -1.0F, -1.0F, 16.0F, 2.0F, 2.0F, CubeDeformation.NONE);
        String[] pairs = {"hind", "middle_hind", "middle_front", "front"};
        for (int i = 0; i < pairs.length; i++) {
            float z = 2.0F - i;
            root.addOrReplaceChild("right_" + pairs[i] + "_leg", rightLeg, PartPose.offset(-4.0F, 15.0F, z));
            root.addOrReplaceChild("left_" + pairs[i] + "_leg", leftLeg, PartPose.offset(4.0F, 15.0F, z));
        }
        return LayerDefinition.create(mesh, 64, 32);
    }
}

// Stand-in for the game's EntityModel: a baked part tree posed from a render state; the game is not served by any registry here.
package net.minecraft.client.model;

import java.util.function.Function;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

public abstract class EntityModel<S extends LivingEntityRenderState> {
    private final ModelPart root;
    // The default render type for a texture; every submit in this host passes its own, so it is only kept.
    private final Function<Identifier, RenderType> renderType;

    protected EntityModel(ModelPart root, Function<Identifier, RenderType> renderType) {
        this.root = root;
        this.renderType = renderType;
    }

    public ModelPart root() {
        return root;
    }

    /** Resets every part to its baked pose; subclasses then pose the parts from the state. */
    public void setupAnim(S state) {
        root.resetPose();
    }
}

// Stand-in for the game's SubmitNodeStorage, the collector a frame submits into: here it poses each model and records what would be drawn, since nothing reaches pixels; the game is not served by any registry here.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

public final class SubmitNodeStorage implements SubmitNodeCollector {
    /**
     * One submitted model: its order, the model, render type, packed light, overlay, ARGB colour and
     * outline colour, the pose stack's depth and pose at submit time, and the parts drawn after setupAnim.
     */
    public record Submission(int order, EntityModel<?> model, RenderType renderType, int light, int overlay, int color,
            int outlineColor, int poseDepth, PoseStack.Pose pose, List<String> drawnParts) {
        public Identifier texture() {
            return renderType.texture();
        }

        @Override
        public String toString() {
            return model.getClass().getSimpleName() + ", " + texture() + ", " + String.format("%08X", color);
        }
    }

    private final List<Submission> submissions;
    private final int order;

    public SubmitNodeStorage() {
        this(new ArrayList<>(), 0);
    }

    private SubmitNodeStorage(List<Submission> submissions, int order) {
        this.submissions = submissions;
        this.order = order;
    }

    @Override
    public SubmitNodeCollector order(int order) {
        return new SubmitNodeStorage(submissions, order);
    }

    /** Like the game before drawing, poses the model from the state, then records the submission. */
    @Override
    public <S extends LivingEntityRenderState> void submitModel(EntityModel<? super S> model, S state, PoseStack poseStack,
            RenderType renderType, int light, int overlay, int color, Object sprite, int outlineColor, Object crumblingOverlay) {
        model.setupAnim(state);
        submissions.add(new Submission(order, model, renderType, light, overlay, color, outlineColor,
                poseStack.depth(), poseStack.last(), model.root().drawnParts()));
    }

    /** Every submission so far, in submit order (each carries its draw order). */
    public List<Submission> submissions() {
        return Collections.unmodifiableList(submissions);
    }
}

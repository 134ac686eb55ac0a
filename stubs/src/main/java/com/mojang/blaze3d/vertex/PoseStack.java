// Stand-in for the game's PoseStack: a stack of poses that tracks scale only (the one transform the mod applies), plus its depth; the game is not served by any registry here.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    /** The scale in force at one level of the stack. */
    public record Pose(float xScale, float yScale, float zScale) {
    }

    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(1.0F, 1.0F, 1.0F));
    }

    public void pushPose() {
        poses.push(poses.peek());
    }

    public void popPose() {
        if (poses.size() == 1) {
            throw new IllegalStateException("popPose without a matching pushPose");
        }
        poses.pop();
    }

    public void scale(float x, float y, float z) {
        Pose pose = poses.pop();
        poses.push(new Pose(pose.xScale() * x, pose.yScale() * y, pose.zScale() * z));
    }

    public Pose last() {
        return poses.peek();
    }

    /** Pushes not yet popped: 0 when the stack is balanced. */
    public int depth() {
        return poses.size() - 1;
    }
}

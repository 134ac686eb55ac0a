// Stand-in for the game's ModelPart: a baked part tree with boxes, a pose, scale and visibility, looked up by name; the game is not served by any registry here.
package net.minecraft.client.model.geom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public final class ModelPart {
    /** A baked box: its corners after the deformation, its texture offset and mirror flag. */
    public record Cube(float minX, float minY, float minZ, float maxX, float maxY, float maxZ, int u, int v, boolean mirror) {
    }

    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public float xScale = 1.0F;
    public float yScale = 1.0F;
    public float zScale = 1.0F;
    public boolean visible = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private final PartPose initialPose;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children, PartPose initialPose) {
        this.cubes = List.copyOf(cubes);
        this.children = Map.copyOf(children);
        this.initialPose = initialPose;
        resetPose();
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    /** Puts this part and all below it back to their baked pose and unit scale (visibility is kept). */
    public void resetPose() {
        x = initialPose.x();
        y = initialPose.y();
        z = initialPose.z();
        xRot = initialPose.xRot();
        yRot = initialPose.yRot();
        zRot = initialPose.zRot();
        xScale = 1.0F;
        yScale = 1.0F;
        zScale = 1.0F;
        children.values().forEach(ModelPart::resetPose);
    }

    /** Paths ("head/witch_crown") of the parts that drawing would emit: visible, with boxes, under visible parents. */
    public List<String> drawnParts() {
        List<String> drawn = new ArrayList<>();
        collectDrawn("", drawn);
        drawn.sort(null);
        return drawn;
    }

    private void collectDrawn(String path, List<String> drawn) {
        if (!visible) {
            return;
        }
        if (!cubes.isEmpty()) {
            drawn.add(path);
        }
        children.forEach((name, child) -> child.collectDrawn(path.isEmpty() ? name : path + "/" + name, drawn));
    }
}

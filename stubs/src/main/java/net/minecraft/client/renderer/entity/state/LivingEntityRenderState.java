// Stand-in for the game's living render state, with NeoForge's keyed render data: what a renderer reads about an entity for one frame; the game is not served by any registry here.
package net.minecraft.client.renderer.entity.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.context.ContextKey;

public class LivingEntityRenderState {
    public float ageInTicks;
    public boolean isInvisible;
    /** Outline colour; 0 means no outline. */
    public int outlineColor;
    /** Head pitch and yaw in degrees. */
    public float xRot;
    public float yRot;
    /** Red hurt tint, set while the entity is hurt or dying. */
    public boolean hasRedOverlay;
    private final Map<ContextKey<?>, Object> renderData = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getRenderData(ContextKey<T> key) {
        return (T) renderData.get(key);
    }

    /** Stores data under the key; null removes it. */
    public <T> void setRenderData(ContextKey<T> key, T data) {
        if (data == null) {
            renderData.remove(key);
        } else {
            renderData.put(key, data);
        }
    }
}

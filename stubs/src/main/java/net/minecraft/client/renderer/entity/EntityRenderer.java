// Stand-in for the game's EntityRenderer: makes a render state, fills it from an entity, and submits it; the game is not served by any registry here.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S extends LivingEntityRenderState> {
    public abstract S createRenderState();

    /** Fills what every entity has: age, invisibility and outline (the stand-in has no glowing, so no outline). */
    public void extractRenderState(T entity, S state, float partialTick) {
        state.ageInTicks = entity.tickCount + partialTick;
        state.isInvisible = entity.isInvisible();
        state.outlineColor = 0;
    }

    public abstract void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, int light);
}

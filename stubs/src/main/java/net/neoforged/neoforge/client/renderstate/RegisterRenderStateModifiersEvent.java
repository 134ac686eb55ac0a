// Stand-in for NeoForge's RegisterRenderStateModifiersEvent (mod bus): collects functions that edit a render state after it is filled from an entity, per renderer class; NeoForge is not served by any registry here.
package net.neoforged.neoforge.client.renderstate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;

public class RegisterRenderStateModifiersEvent extends Event {
    private final Map<Class<?>, List<BiConsumer<Entity, LivingEntityRenderState>>> modifiers = new LinkedHashMap<>();

    /**
     * The modifier runs on states filled by renderers of this class. A raw class literal of a generic
     * renderer is accepted as an unchecked call, with the modifier typed at the bounds.
     */
    @SuppressWarnings("unchecked")
    public <E extends Entity, S extends LivingEntityRenderState, R extends EntityRenderer<? extends E, ? extends S>> void registerEntityModifier(
            Class<R> rendererClass, BiConsumer<E, S> modifier) {
        modifiers.computeIfAbsent(rendererClass, key -> new ArrayList<>())
                .add((BiConsumer<Entity, LivingEntityRenderState>) (BiConsumer<?, ?>) modifier);
    }

    /** The modifiers registered, by renderer class, in registration order. */
    public Map<Class<?>, List<BiConsumer<Entity, LivingEntityRenderState>>> modifiers() {
        return modifiers;
    }
}

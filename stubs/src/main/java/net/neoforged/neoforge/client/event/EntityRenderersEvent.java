// Stand-in for NeoForge's client EntityRenderersEvent (mod bus): layer definitions are registered, then layers are added to renderers; NeoForge is not served by any registry here.
package net.neoforged.neoforge.client.event;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.Event;

public abstract class EntityRenderersEvent extends Event {
    /** Collects layer definitions into the host's map; a location registered twice is refused. */
    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        private final Map<ModelLayerLocation, Supplier<LayerDefinition>> definitions;

        public RegisterLayerDefinitions(Map<ModelLayerLocation, Supplier<LayerDefinition>> definitions) {
            this.definitions = definitions;
        }

        public void registerLayerDefinition(ModelLayerLocation location, Supplier<LayerDefinition> supplier) {
            if (definitions.putIfAbsent(location, supplier) != null) {
                throw new IllegalArgumentException("Duplicate layer definition " + location);
            }
        }
    }

    /** Hands out the host's renderers by entity type, and the baked model set, so layers can be added. */
    public static class AddLayers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers;
        private final EntityModelSet entityModels;

        public AddLayers(Map<EntityType<?>, EntityRenderer<?, ?>> renderers, EntityModelSet entityModels) {
            this.renderers = renderers;
            this.entityModels = entityModels;
        }

        /** The renderer for the type, or null when the host has none. */
        @SuppressWarnings("unchecked")
        public <T extends Entity> EntityRenderer<T, ?> getRenderer(EntityType<? extends T> type) {
            return (EntityRenderer<T, ?>) renderers.get(type);
        }

        public EntityModelSet getEntityModels() {
            return entityModels;
        }
    }
}

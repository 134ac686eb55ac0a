// Stand-in for the game's client (Minecraft): at start it posts the client's mod-bus events, bakes the layer definitions and makes the renderers, then renders frames into a collector; the game is not served by any registry here.
package net.minecraft.client;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.monster.creeper.CreeperModel;
import net.minecraft.client.model.monster.ravager.RavagerModel;
import net.minecraft.client.model.monster.spider.SpiderModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.CreeperRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.HuskRenderer;
import net.minecraft.client.renderer.entity.PillagerRenderer;
import net.minecraft.client.renderer.entity.RavagerRenderer;
import net.minecraft.client.renderer.entity.SkeletonRenderer;
import net.minecraft.client.renderer.entity.SpiderRenderer;
import net.minecraft.client.renderer.entity.WitchRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;

public final class Minecraft {
    private static Minecraft instance;

    private final EntityModelSet entityModels;
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers;
    private final Map<Class<?>, List<BiConsumer<Entity, LivingEntityRenderState>>> renderStateModifiers;

    private Minecraft(EntityModelSet entityModels, Map<EntityType<?>, EntityRenderer<?, ?>> renderers,
            Map<Class<?>, List<BiConsumer<Entity, LivingEntityRenderState>>> renderStateModifiers) {
        this.entityModels = entityModels;
        this.renderers = renderers;
        this.renderStateModifiers = renderStateModifiers;
    }

    /** Starts the client on a mod bus whose listeners are in place: layer definitions, renderers with layers, render-state modifiers. */
    public static Minecraft start(IEventBus modEventBus) {
        Map<ModelLayerLocation, Supplier<LayerDefinition>> suppliers = new LinkedHashMap<>();
        suppliers.put(ModelLayers.RAVAGER, RavagerModel::createBodyLayer);
        suppliers.put(ModelLayers.CREEPER, CreeperModel::createBodyLayer);
        suppliers.put(ModelLayers.SPIDER, SpiderModel::createBodyLayer);
        suppliers.put(ModelLayers.HUSK, HumanoidModel::createBodyLayer);
        suppliers.put(ModelLayers.SKELETON, HumanoidModel::createBodyLayer);
        suppliers.put(ModelLayers.PILLAGER, HumanoidModel::createBodyLayer);
        suppliers.put(ModelLayers.WITCH, HumanoidModel::createBodyLayer);
        modEventBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(suppliers));
        Map<ModelLayerLocation, LayerDefinition> definitions = new HashMap<>();
        suppliers.forEach((location, supplier) -> definitions.put(location, supplier.get()));
        EntityModelSet models = new EntityModelSet(definitions);

        Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();
        renderers.put(EntityType.RAVAGER, new RavagerRenderer(models));
        renderers.put(EntityType.HUSK, new HuskRenderer(models));
        renderers.put(EntityType.SKELETON, new SkeletonRenderer(models));
        renderers.put(EntityType.CREEPER, new CreeperRenderer(models));
        renderers.put(EntityType.SPIDER, new SpiderRenderer<>(models));
        renderers.put(EntityType.PILLAGER, new PillagerRenderer(models));
        renderers.put(EntityType.WITCH, new WitchRenderer(models));
        modEventBus.post(new EntityRenderersEvent.AddLayers(renderers, models));

        RegisterRenderStateModifiersEvent modifiers = modEventBus.post(new RegisterRenderStateModifiersEvent());
        instance = new Minecraft(models, renderers, modifiers.modifiers());
        return instance;
    }

    public static Minecraft getInstance() {
        if (instance == null) {
            throw new IllegalStateException("The client has not started");
        }
        return instance;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    /**
     * One frame: each entity whose type has a renderer gets a fresh render state, filled from the
     * entity and then by the modifiers registered for the renderer's class (or a superclass), and is
     * submitted with a fresh PoseStack at the level's light where it stands (the stand-in level has one
     * brightness, packed as both block and sky light). Entities without a renderer are skipped.
     */
    public void renderFrame(Collection<? extends Entity> entities, SubmitNodeCollector collector) {
        for (Entity entity : entities) {
            EntityRenderer<?, ?> renderer = renderers.get(entity.getType());
            if (renderer != null) {
                submitEntity(renderer, entity, collector);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends Entity, S extends LivingEntityRenderState> void submitEntity(EntityRenderer<T, S> renderer, Entity entity,
            SubmitNodeCollector collector) {
        S state = renderer.createRenderState();
        renderer.extractRenderState((T) entity, state, 0.0F);
        renderStateModifiers.forEach((rendererClass, modifiers) -> {
            if (rendererClass.isInstance(renderer)) {
                modifiers.forEach(modifier -> modifier.accept(entity, state));
            }
        });
        int light = entity.level().getMaxLocalRawBrightness(entity.blockPosition());
        renderer.submit(state, new PoseStack(), collector, light << 4 | light << 20);
    }
}

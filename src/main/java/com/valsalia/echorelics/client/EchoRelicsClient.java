/*
 * Wires client rendering for the mod's marked mobs. register adds three listeners to the mod bus.
 * They define the armor and glow model layers, attach layers to the vanilla ravager, husk,
 * skeleton, creeper, spider, pillager and witch renderers, and install render-state modifiers.
 * Whenever a render state is filled, a modifier reads the entity's custom name and stores either
 * render data or null under a key. Ravagers are marked as the Nocturne Echo by name; the other
 * mobs get elite data derived from their name.
 */
package com.valsalia.echorelics.client;

import com.valsalia.echorelics.client.render.EliteRelicCreeperLayer;
import com.valsalia.echorelics.client.render.EliteRelicCreeperModel;
import com.valsalia.echorelics.client.render.EliteRelicHumanoidLayer;
import com.valsalia.echorelics.client.render.EliteRelicHumanoidModel;
import com.valsalia.echorelics.client.render.EliteRelicRenderData;
import com.valsalia.echorelics.client.render.EliteRelicSpiderLayer;
import com.valsalia.echorelics.client.render.EliteRelicSpiderModel;
import com.valsalia.echorelics.client.render.NocturneEchoArmorLayer;
import com.valsalia.echorelics.client.render.NocturneEchoArmorModel;
import com.valsalia.echorelics.client.render.NocturneEchoRenderData;

import net.minecraft.client.renderer.entity.CreeperRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.HuskRenderer;
import net.minecraft.client.renderer.entity.PillagerRenderer;
import net.minecraft.client.renderer.entity.RavagerRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.SkeletonRenderer;
import net.minecraft.client.renderer.entity.SpiderRenderer;
import net.minecraft.client.renderer.entity.WitchRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.entity.state.RavagerRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Ravager;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;

/**
 * Echo Relics 客户端注册入口。
 *
 * <p>本类只在客户端通过反射加载，服务端代码不应直接引用本类。</p>
 */
public final class EchoRelicsClient {
    /**
     * Translation key that marks a ravager as the Nocturne Echo when its custom name is a
     * translatable component with this key.
     */
    private static final String NOCTURNE_NAME_KEY = "entity.echo_relics.nocturne_echo";
    /**
     * Prefix that a translatable custom name's key must start with before the key is passed to
     * EliteRelicRenderData.forTranslationKey.
     */
    private static final String ELITE_PREFIX = "elite.echo_relics.";

    private EchoRelicsClient() {
    }

    public static void register(IEventBus modEventBus) {
        modEventBus.addListener(EchoRelicsClient::registerLayerDefinitions);
        modEventBus.addListener(EchoRelicsClient::addEntityLayers);
        modEventBus.addListener(EchoRelicsClient::registerRenderStateModifiers);
    }

    /**
     * Each model registers an armor layer definition and a glow layer definition, built by that
     * model's own factory methods.
     */
    private static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(NocturneEchoArmorModel.ARMOR_LAYER, NocturneEchoArmorModel::createArmorLayer);
        event.registerLayerDefinition(NocturneEchoArmorModel.GLOW_LAYER, NocturneEchoArmorModel::createGlowLayer);
        event.registerLayerDefinition(EliteRelicHumanoidModel.ARMOR_LAYER, EliteRelicHumanoidModel::createArmorLayer);
        event.registerLayerDefinition(EliteRelicHumanoidModel.GLOW_LAYER, EliteRelicHumanoidModel::createGlowLayer);
        event.registerLayerDefinition(EliteRelicCreeperModel.ARMOR_LAYER, EliteRelicCreeperModel::createArmorLayer);
        event.registerLayerDefinition(EliteRelicCreeperModel.GLOW_LAYER, EliteRelicCreeperModel::createGlowLayer);
        event.registerLayerDefinition(EliteRelicSpiderModel.ARMOR_LAYER, EliteRelicSpiderModel::createArmorLayer);
        event.registerLayerDefinition(EliteRelicSpiderModel.GLOW_LAYER, EliteRelicSpiderModel::createGlowLayer);
    }

    /**
     * The raw RenderLayerParent casts let the layer constructors accept renderers whose generic
     * types they do not name; the unchecked warnings from that are suppressed.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void addEntityLayers(EntityRenderersEvent.AddLayers event) {
        EntityRenderer<Ravager, ?> renderer = event.getRenderer(EntityType.RAVAGER);
        // If the ravager renderer is of another type, the check fails and no Nocturne layer is
        // added.
        if (renderer instanceof RavagerRenderer ravagerRenderer) {
            ravagerRenderer.addLayer(new NocturneEchoArmorLayer((RenderLayerParent) ravagerRenderer, event.getEntityModels()));
        }
        addEliteLayers(event);
    }

    private static void registerRenderStateModifiers(RegisterRenderStateModifiersEvent event) {
        // Modifiers are registered per renderer class, so a mob drawn by any other renderer type
        // gets no render data.
        event.registerEntityModifier(RavagerRenderer.class, EchoRelicsClient::applyNocturneRenderData);
        event.registerEntityModifier(HuskRenderer.class, EchoRelicsClient::applyEliteRenderData);
        event.registerEntityModifier(SkeletonRenderer.class, EchoRelicsClient::applyEliteRenderData);
        event.registerEntityModifier(CreeperRenderer.class, EchoRelicsClient::applyEliteRenderData);
        // The spider modifier has its own method because its lambda has to cast the entity and
        // state to the types applyEliteRenderData takes.
        registerSpiderRenderStateModifier(event);
        event.registerEntityModifier(PillagerRenderer.class, EchoRelicsClient::applyEliteRenderData);
        event.registerEntityModifier(WitchRenderer.class, EchoRelicsClient::applyEliteRenderData);
    }

    private static void applyNocturneRenderData(Ravager ravager, RavagerRenderState state) {
        // ACTIVE is stored only for a matching name; otherwise null is stored under the key.
        state.setRenderData(NocturneEchoRenderData.KEY,
                isNocturneEcho(ravager.getCustomName()) ? NocturneEchoRenderData.ACTIVE : null);
    }

    /**
     * Matches either the exact translation key or a visible string that contains one of two fixed
     * names; a null name never matches.
     */
    private static boolean isNocturneEcho(Component name) {
        if (name == null) {
            return false;
        }
        if (name.getContents() instanceof TranslatableContents contents
                && NOCTURNE_NAME_KEY.equals(contents.getKey())) {
            return true;
        }
        // getString gives the resolved text, so a translatable name with a different key is also
        // checked here.
        String visibleName = name.getString();
        return visibleName.contains("蚀光者") || visibleName.contains("Nocturne Echo");
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void addEliteLayers(EntityRenderersEvent.AddLayers event) {
        EntityRenderer<?, ?> husk = event.getRenderer(EntityType.HUSK);
        if (husk instanceof HuskRenderer huskRenderer) {
            huskRenderer.addLayer(new EliteRelicHumanoidLayer<>((RenderLayerParent) huskRenderer, event.getEntityModels()));
        }
        if (event.getRenderer(EntityType.SKELETON) instanceof SkeletonRenderer skeletonRenderer) {
            skeletonRenderer.addLayer(new EliteRelicHumanoidLayer<>((RenderLayerParent) skeletonRenderer, event.getEntityModels()));
        }
        if (event.getRenderer(EntityType.CREEPER) instanceof CreeperRenderer creeperRenderer) {
            creeperRenderer.addLayer(new EliteRelicCreeperLayer((RenderLayerParent) creeperRenderer, event.getEntityModels()));
        }
        // The spider renderer is matched as SpiderRenderer<?> and passed without the raw cast.
        if (event.getRenderer(EntityType.SPIDER) instanceof SpiderRenderer<?> spiderRenderer) {
            spiderRenderer.addLayer(new EliteRelicSpiderLayer(spiderRenderer, event.getEntityModels()));
        }
        if (event.getRenderer(EntityType.PILLAGER) instanceof PillagerRenderer pillagerRenderer) {
            pillagerRenderer.addLayer(new EliteRelicHumanoidLayer<>((RenderLayerParent) pillagerRenderer, event.getEntityModels()));
        }
        if (event.getRenderer(EntityType.WITCH) instanceof WitchRenderer witchRenderer) {
            witchRenderer.addLayer(new EliteRelicHumanoidLayer<>((RenderLayerParent) witchRenderer, event.getEntityModels()));
        }
    }

    /**
     * Stores whatever eliteData returns, including null for an unnamed mob.
     */
    private static void applyEliteRenderData(LivingEntity entity, LivingEntityRenderState state) {
        state.setRenderData(EliteRelicRenderData.KEY, eliteData(entity.getCustomName()));
    }

    private static void registerSpiderRenderStateModifier(RegisterRenderStateModifiersEvent event) {
        event.registerEntityModifier(SpiderRenderer.class,
                (entity, state) -> applyEliteRenderData((LivingEntity) entity, (LivingEntityRenderState) (Object) state));
    }

    /**
     * A null name gives null. A translatable name under the elite prefix is resolved by its key.
     * Any other name, including a translatable one with a different key, is resolved from its
     * visible text through forVisibleName.
     */
    private static EliteRelicRenderData eliteData(Component name) {
        if (name == null) {
            return null;
        }
        if (name.getContents() instanceof TranslatableContents contents && contents.getKey().startsWith(ELITE_PREFIX)) {
            return EliteRelicRenderData.forTranslationKey(contents.getKey());
        }
        String visibleName = name.getString();
        return EliteRelicRenderData.forVisibleName(visibleName);
    }
}

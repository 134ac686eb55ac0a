// Stand-in for NeoForge's DeferredRegister: entries named at class load are created and bound when the host posts the RegisterEvent for their registry on the mod bus (NeoForge is not served here).
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    public static Items createItems(String namespace) {
        return new Items(namespace);
    }

    public static Blocks createBlocks(String namespace) {
        return new Blocks(namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        return add(new DeferredHolder<>(Identifier.fromNamespaceAndPath(namespace, name)), supplier);
    }

    protected <I extends T, H extends DeferredHolder<T, I>> H add(H holder, Supplier<? extends I> supplier) {
        // A repeated name is accepted here and throws only when the RegisterEvent arrives, while
        // NeoForge throws at the register call.
        entries.put(holder, supplier);
        return holder;
    }

    protected Identifier id(String name) {
        return Identifier.fromNamespaceAndPath(namespace, name);
    }

    /**
     * May be called more than once here, adding a listener each time, while NeoForge throws on a
     * second bus.
     */
    public void register(IEventBus modEventBus) {
        modEventBus.addListener(RegisterEvent.class, this::onRegister);
    }

    @SuppressWarnings("unchecked")
    private void onRegister(RegisterEvent event) {
        if (!event.getRegistryKey().equals(registryKey)) {
            return;
        }
        Map<Identifier, Object> registry = (Map<Identifier, Object>) (Map<?, ?>) registryFor(registryKey);
        entries.forEach((holder, supplier) -> {
            if (registry.containsKey(holder.getId())) {
                throw new IllegalStateException("Duplicate registration " + holder.getId());
            }
            T value = supplier.get();
            registry.put(holder.getId(), value);
            ((DeferredHolder<T, T>) holder).bind(value);
        });
    }

    /**
     * Serves only the block, item and creative tab registries, while NeoForge's DeferredRegister
     * takes any registry.
     */
    private static Map<Identifier, ?> registryFor(ResourceKey<?> key) {
        if (key.equals(Registries.BLOCK)) {
            return BuiltInRegistries.BLOCK;
        }
        if (key.equals(Registries.ITEM)) {
            return BuiltInRegistries.ITEM;
        }
        if (key.equals(Registries.CREATIVE_MODE_TAB)) {
            return BuiltInRegistries.CREATIVE_MODE_TAB;
        }
        throw new IllegalArgumentException("No registry " + key);
    }

    public static class Items extends DeferredRegister<Item> {
        protected Items(String namespace) {
            super(Registries.ITEM, namespace);
        }

        /** The factory gets Properties that already carry the item's id. */
        public <I extends Item> DeferredItem<I> registerItem(String name, Function<Item.Properties, ? extends I> factory) {
            Identifier id = id(name);
            return add(new DeferredItem<>(id), () -> factory.apply(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id))));
        }
    }

    public static class Blocks extends DeferredRegister<Block> {
        protected Blocks(String namespace) {
            super(Registries.BLOCK, namespace);
        }

        public <B extends Block> DeferredBlock<B> registerBlock(String name, Function<BlockBehaviour.Properties, ? extends B> factory) {
            // The properties carry no block id here, unlike NeoForge, which sets the id before
            // calling the factory.
            return add(new DeferredBlock<>(id(name)), () -> factory.apply(BlockBehaviour.Properties.of()));
        }

        public DeferredBlock<Block> registerSimpleBlock(String name, Supplier<BlockBehaviour.Properties> properties) {
            return registerBlock(name, ignored -> new Block(properties.get()));
        }
    }
}

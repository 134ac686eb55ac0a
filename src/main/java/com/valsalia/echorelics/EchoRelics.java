/*
 * Bootstraps the mod: the constructor passes the mod event bus to the item, block and creative tab
 * registries and registers the game events. On the client it then looks up the client hook class
 * by name and calls its register method with the same bus.
 */
package com.valsalia.echorelics;

import com.valsalia.echorelics.event.EchoRelicsEvents;
import com.valsalia.echorelics.registry.ModBlocks;
import com.valsalia.echorelics.registry.ModCreativeTabs;
import com.valsalia.echorelics.registry.ModItems;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

/**
 * 回响遗物 mod 的统一入口。
 *
 * <p>注册物品、方块、创造模式物品栏分类和事件，并在客户端通过反射挂载客户端钩子。</p>
 */
@Mod(EchoRelics.MOD_ID)
public final class EchoRelics {
    public static final String MOD_ID = "echo_relics";

    private static final Logger LOGGER = LogUtils.getLogger();

    public EchoRelics(IEventBus modEventBus) {
        ModItems.register(modEventBus);
        ModBlocks.register(modEventBus);
        ModCreativeTabs.register(modEventBus);
        EchoRelicsEvents.register();
        registerClient(modEventBus);

        LOGGER.info("Echo Relics is loading.");
    }

    /**
     * Looking the client class up by name keeps it from being loaded on a dedicated server. If it
     * cannot be found or invoked, mod construction fails with an IllegalStateException instead of
     * carrying on without client hooks.
     */
    private static void registerClient(IEventBus modEventBus) {
        if (!FMLEnvironment.getDist().isClient()) {
            return;
        }

        try {
            Class.forName("com.valsalia.echorelics.client.EchoRelicsClient")
                    .getMethod("register", IEventBus.class)
                    .invoke(null, modEventBus);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Failed to register Echo Relics client hooks.", exception);
        }
    }

}

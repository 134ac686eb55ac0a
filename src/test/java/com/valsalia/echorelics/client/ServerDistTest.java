/*
 * Boots the test host as a dedicated server in the static initializer, before any test runs, then
 * connects a player and runs 40 ticks. ClassLoader.findLoadedClass is reached by reflection
 * because it only reports an already-loaded class and never loads one, unlike Class.forName. It
 * must return null for the client entry class.
 */
package com.valsalia.echorelics.client;

import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Method;

import com.valsalia.echorelics.TestHost;

import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

class ServerDistTest {
    static {
        TestHost.boot(Dist.DEDICATED_SERVER);
    }

    @Test
    void dedicatedServerNeverLoadsTheClientHook() throws Exception {
        MinecraftServer server = TestHost.server();
        server.connect("Player");
        TestHost.tick(server, 40);
        ClassLoader loader = getClass().getClassLoader();
        Method findLoadedClass = ClassLoader.class.getDeclaredMethod("findLoadedClass", String.class);
        findLoadedClass.setAccessible(true);
        assertNull(findLoadedClass.invoke(loader, "com.valsalia.echorelics.client.EchoRelicsClient"));
    }
}

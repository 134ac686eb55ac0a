// Stand-in for FML's mod loading (FML is not served here): finds the @Mod class beside the mod's neoforge.mods.toml by its bytecode, constructs it with a mod event bus, loads its English lang, posts the registration events (blocks, items, creative tabs) and, on the client, the client's model and renderer events.
package net.neoforged.fml;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    /** The annotation's descriptor as it appears in a class file, built here so this class's own bytes lack it. */
    private static final byte[] MOD_ANNOTATION = ("L" + Mod.class.getName().replace('.', '/') + ";").getBytes(StandardCharsets.UTF_8);

    private ModLoader() {
    }

    /** Loads the mod found on the class path and returns its mod event bus. */
    public static IEventBus loadMod() {
        Class<?> modClass = findModClass();
        IEventBus modEventBus = BusBuilder.builder().build();
        try {
            modClass.getConstructor(IEventBus.class).newInstance(modEventBus);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Failed to construct mod " + modClass.getName(), exception);
        }
        Language.getInstance().load(modClass.getAnnotation(Mod.class).value());
        modEventBus.post(new RegisterEvent(Registries.BLOCK));
        modEventBus.post(new RegisterEvent(Registries.ITEM));
        modEventBus.post(new RegisterEvent(Registries.CREATIVE_MODE_TAB));
        if (FMLEnvironment.getDist().isClient()) {
            Minecraft.start(modEventBus);
        }
        return modEventBus;
    }

    /**
     * The class whose bytecode carries the @Mod annotation, searched for in the class folder that
     * holds the mod's META-INF/neoforge.mods.toml, as the loader finds a mod by its mods file.
     */
    private static Class<?> findModClass() {
        try {
            Enumeration<URL> modFiles = ModLoader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml");
            while (modFiles.hasMoreElements()) {
                URL modFile = modFiles.nextElement();
                if (!"file".equals(modFile.getProtocol())) {
                    continue;
                }
                Path root = Path.of(modFile.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                        if (contains(Files.readAllBytes(file), MOD_ANNOTATION)) {
                            String name = root.relativize(file).toString().replace(File.separatorChar, '.');
                            return Class.forName(name.substring(0, name.length() - ".class".length()));
                        }
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (URISyntaxException | ClassNotFoundException exception) {
            throw new IllegalStateException(exception);
        }
        throw new IllegalStateException("No @Mod class next to a META-INF/neoforge.mods.toml on the class path");
    }

    private static boolean contains(byte[] bytes, byte[] pattern) {
        outer:
        for (int start = 0; start <= bytes.length - pattern.length; start++) {
            for (int index = 0; index < pattern.length; index++) {
                if (bytes[start + index] != pattern[index]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}

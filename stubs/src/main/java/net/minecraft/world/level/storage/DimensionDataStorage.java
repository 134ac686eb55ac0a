// Stand-in for the game's DimensionDataStorage (the game is not served by any registry here): caches saved data and keeps it as JSON files in a folder.
package net.minecraft.world.level.storage;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DimensionDataStorage {
    private static final Logger LOGGER = LoggerFactory.getLogger(DimensionDataStorage.class);

    private final Path folder;
    private final Map<SavedDataType<?>, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path folder) {
        this.folder = folder;
    }

    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        @SuppressWarnings("unchecked")
        T data = (T) cache.get(type);
        if (data == null) {
            data = read(type);
            if (data == null) {
                data = type.constructor().get();
            }
            cache.put(type, data);
        }
        return data;
    }

    /** Writes every dirty data to its file and clears its dirty flag. */
    public void saveAll() {
        for (Map.Entry<SavedDataType<?>, SavedData> entry : cache.entrySet()) {
            if (entry.getValue().isDirty()) {
                write(entry.getKey(), entry.getValue());
            }
        }
    }

    private Path file(SavedDataType<?> type) {
        return folder.resolve(type.id().getNamespace()).resolve(type.id().getPath() + ".json");
    }

    /** Like the game, a file that cannot be read or decoded is logged and replaced by new data. */
    private <T extends SavedData> T read(SavedDataType<T> type) {
        Path file = file(type);
        if (!Files.exists(file)) {
            return null;
        }
        try {
            return type.codec().decode(JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)));
        } catch (IOException | RuntimeException exception) {
            LOGGER.error("Error loading saved data {} from {}", type.id(), file, exception);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends SavedData> void write(SavedDataType<T> type, SavedData data) {
        Path file = file(type);
        try {
            Files.createDirectories(file.getParent());
            String json = new GsonBuilder().setPrettyPrinting().create().toJson(type.codec().encode((T) data));
            Files.writeString(file, json, StandardCharsets.UTF_8);
            data.setDirty(false);
        } catch (IOException exception) {
            LOGGER.error("Could not save data {} to {}", type.id(), file, exception);
        }
    }
}

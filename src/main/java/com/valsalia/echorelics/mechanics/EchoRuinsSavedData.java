/*
 * Keeps per-server records of which chunks have been scanned, which ruins were registered at which
 * positions, and which ruins have already fired. Server code fetches the shared instance with get
 * and then queries or changes it. Each mutator calls setDirty only when a set or map actually
 * changes. The codec stores ruins as comma-separated strings and rebuilds the lookup map on load,
 * keyed by the colon-separated id.
 */
package com.valsalia.echorelics.mechanics;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class EchoRuinsSavedData extends SavedData {
    /**
     * All three fields are optional and default to empty lists, so a save missing any of them
     * still loads as empty state.
     */
    private static final Codec<EchoRuinsSavedData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.LONG.listOf().optionalFieldOf("processed_chunks", List.of()).forGetter(EchoRuinsSavedData::processedChunkList),
            Codec.STRING.listOf().optionalFieldOf("ruins", List.of()).forGetter(EchoRuinsSavedData::ruinEntryList),
            Codec.STRING.listOf().optionalFieldOf("triggered_ruins", List.of()).forGetter(EchoRuinsSavedData::triggeredRuinList)
    ).apply(instance, (processed, ruinEntries, triggered) -> new EchoRuinsSavedData(processed, ruinEntries, triggered)));

    private static final SavedDataType<EchoRuinsSavedData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("echo_relics", "echo_ruins"),
            EchoRuinsSavedData::new,
            CODEC
    );

    private final Set<Long> processedChunks = new HashSet<>();
    /**
     * Keyed by RuinRecord.id(), so two ruins of the same type at the same center collapse into one
     * entry.
     */
    private final Map<String, RuinRecord> ruins = new HashMap<>();
    private final Set<String> triggeredRuins = new HashSet<>();

    public EchoRuinsSavedData() {
    }

    /**
     * Load path: malformed ruin strings are dropped instead of failing the whole load, and the map
     * is rebuilt from each record's id.
     */
    private EchoRuinsSavedData(List<Long> processedChunks, List<String> ruins, List<String> triggeredRuins) {
        this.processedChunks.addAll(processedChunks);
        for (String entry : ruins) {
            RuinRecord.parse(entry).ifPresent(record -> this.ruins.put(record.id(), record));
        }
        this.triggeredRuins.addAll(triggeredRuins);
    }

    public static EchoRuinsSavedData get(MinecraftServer server) {
        return server.getDataStorage().computeIfAbsent(TYPE);
    }

    public boolean wasChunkProcessed(long chunkKey) {
        return this.processedChunks.contains(chunkKey);
    }

    public void markChunkProcessed(long chunkKey) {
        // Set.add returns false for a chunk already present, which avoids marking the data dirty
        // when nothing changed.
        if (this.processedChunks.add(chunkKey)) {
            setDirty();
        }
    }

    /**
     * Returns true only for a new type and position pair; the center is stored as an immutable
     * copy, so a mutable position passed in cannot later change the stored key.
     */
    public boolean addRuin(String typeId, BlockPos center) {
        RuinRecord record = new RuinRecord(typeId, center.immutable());
        if (this.ruins.putIfAbsent(record.id(), record) == null) {
            this.setDirty();
            return true;
        }
        return false;
    }

    /**
     * Returns a snapshot, so callers can iterate while ruins are added.
     */
    public Collection<RuinRecord> ruins() {
        return List.copyOf(this.ruins.values());
    }

    public boolean isTriggered(String ruinId) {
        return this.triggeredRuins.contains(ruinId);
    }

    /**
     * Returns true only on the first trigger for a given id, which lets callers run one-time
     * effects on that result.
     */
    public boolean markTriggered(String ruinId) {
        if (this.triggeredRuins.add(ruinId)) {
            this.setDirty();
            return true;
        }
        return false;
    }

    private List<Long> processedChunkList() {
        return List.copyOf(this.processedChunks);
    }

    /**
     * Map iteration order is unspecified, so the saved order can differ between saves; loading
     * does not depend on it.
     */
    private List<String> ruinEntryList() {
        List<String> entries = new ArrayList<>();
        for (RuinRecord record : this.ruins.values()) {
            entries.add(record.encode());
        }
        return entries;
    }

    private List<String> triggeredRuinList() {
        return List.copyOf(this.triggeredRuins);
    }

    public record RuinRecord(String typeId, BlockPos center) {
        private static final int EXPECTED_PARTS = 4;

        /**
         * Lookup key: type hall at (10, 64, -3) gives hall:10:64:-3.
         */
        public String id() {
            return this.typeId + ":" + this.center.getX() + ":" + this.center.getY() + ":" + this.center.getZ();
        }

        /**
         * Save form uses commas instead, e.g. hall,10,64,-3, which parse splits back into exactly
         * four parts.
         */
        private String encode() {
            return this.typeId + "," + this.center.getX() + "," + this.center.getY() + "," + this.center.getZ();
        }

        private static Optional<RuinRecord> parse(String encoded) {
            String[] parts = encoded.split(",");
            // Any other part count yields empty, and the entry is skipped on load.
            if (parts.length != EXPECTED_PARTS) {
                return Optional.empty();
            }
            try {
                return Optional.of(new RuinRecord(parts[0], new BlockPos(
                        Integer.parseInt(parts[1]),
                        Integer.parseInt(parts[2]),
                        Integer.parseInt(parts[3])
                )));
            } catch (NumberFormatException exception) {
                // Non-integer coordinates also skip the entry instead of aborting the load.
                return Optional.empty();
            }
        }
    }
}

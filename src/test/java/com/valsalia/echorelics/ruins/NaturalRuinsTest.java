/*
 * Drives natural ruin and cache placement by moving one player across distant parts of the world
 * in 100-tick polls, then reading both the chat hints each poll produced and the records added to
 * EchoRuinsSavedData. newRecords compares the saved list with placed by id, so each record is
 * reported once and placed keeps the order in which records were first seen. The density test
 * relies on that order to compare each record only with older ones. The tests cover the hint's
 * distance and direction text, the 48-block resampling threshold, the forced cache and ruin after
 * runs of misses, and the spacing and crowding limits.
 */
package com.valsalia.echorelics.ruins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valsalia.echorelics.TestHost;
import com.valsalia.echorelics.mechanics.EchoRuinsSavedData;
import com.valsalia.echorelics.mechanics.EchoRuinsSavedData.RuinRecord;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class NaturalRuinsTest {
    /**
     * Display names of the three ruin types as they appear in "Echoes stir" hints; "cache" has no
     * entry because its hint uses fixed wording, and containsKey on this map tells ruins from
     * caches.
     */
    private static final Map<String, String> NAMES = Map.of("echo", "Echo Altar Ruin", "armament", "Armament Altar Ruin", "final", "Final Altar Ruin");
    /**
     * Per-type limit on same-type records within 320 blocks; the density test needs the count of
     * older same-type neighbours to stay below it, so one older echo may be near a new echo, and
     * none for the other types.
     */
    private static final Map<String, Integer> CAPS = Map.of("echo", 2, "armament", 1, "final", 1, "cache", 3);

    private final MinecraftServer server = TestHost.server();
    private final ServerPlayer walker = server.connect("Walker");
    /**
     * Every record seen so far, in first-seen order, filled only by newRecords.
     */
    private final List<RuinRecord> placed = new ArrayList<>();

    @Test
    void explorerIsToldOfRuinsAndCachesFourToEightChunksAway() {
        // Ten samples 64 blocks apart heading east from (3000, 3000), each far enough from the
        // last to be sampled again.
        for (int step = 0; step < 10; step++) {
            BlockPos at = new BlockPos(3000 + 64 * step, 64, 3000);
            List<String> hints = sample(at.getX(), at.getZ());
            List<RuinRecord> fresh = newRecords();
            // Each record placed in a poll must come with exactly one hint line from that same
            // poll.
            assertEquals(fresh.size(), hints.size());
            for (RuinRecord record : fresh) {
                BlockPos centre = record.center();
                // Distance in chunks: shifting right by 4 turns block coordinates into chunk
                // coordinates and the larger axis gap counts, e.g. centre x 3100 is chunk 193 and
                // x 3000 is chunk 187, so 6 chunks.
                int chunks = Math.max(Math.abs((centre.getX() >> 4) - (at.getX() >> 4)), Math.abs((centre.getZ() >> 4) - (at.getZ() >> 4)));
                assertTrue(chunks >= 4 && chunks <= 8, record + " from " + at);
                int dx = centre.getX() - at.getX();
                int dz = centre.getZ() - at.getZ();
                // Straight-line distance rounded to the nearest multiple of 16, never below 16: dx
                // 100 and dz -50 give 111.8, /16 is 6.99, rounded to 7, so 112.
                long rough = Math.max(16, Math.round(Math.sqrt(dx * dx + dz * dz) / 16) * 16);
                // An offset within 8 blocks on an axis drops that axis, so dx 100, dz -50 reads
                // "north-east" while dx 100, dz 5 reads just "east".
                String ns = dz < -8 ? "north" : dz > 8 ? "south" : "";
                String ew = dx > 8 ? "east" : dx < -8 ? "west" : "";
                String way = ns.isEmpty() || ew.isEmpty() ? ns + ew : ns + "-" + ew;
                assertEquals(record.typeId().equals("cache")
                        ? "A wilderness cache waits about " + rough + " blocks away, " + way + "."
                        : "Echoes stir about " + rough + " blocks away, " + way + ": " + NAMES.get(record.typeId()) + ".", hints.get(0));
            }
        }
        assertTrue(placed.stream().anyMatch(record -> record.typeId().equals("cache")));
        assertTrue(placed.stream().anyMatch(record -> NAMES.containsKey(record.typeId())));
    }

    @Test
    void aPlayerWhoHasNotMoved48BlocksIsNotSampledAgain() {
        // The later spot is 47 blocks east of this one, one short of the 48 needed for a new
        // sample, so five further polls bring nothing.
        sample(-4000, 2000);
        for (int poll = 0; poll < 5; poll++) {
            assertEquals(List.of(), sample(-3953, 2000));
        }
    }

    @Test
    void twoMissesForceACacheAndFourWithoutARuinForceARuin() {
        // Five records within 320 blocks of every candidate fill the area for ruins and caches.
        EchoRuinsSavedData data = EchoRuinsSavedData.get(server);
        // Four of the five crowding records share one spot 24 blocks south of the first sample;
        // the fifth, a cache, sits 10 blocks east of them.
        List.of("echo", "armament", "final", "cache").forEach(type -> data.addRuin(type, new BlockPos(-3000, 64, -2976)));
        data.addRuin("cache", new BlockPos(-2990, 64, -2976));
        assertEquals(List.of(), sample(-3000, -3000));
        // 48 blocks from the previous sample, just far enough to be sampled, and still inside the
        // crowded area, so it is the second miss.
        assertEquals(List.of(), sample(-3000, -2952));
        // Far from the crowd, the sample after two misses must produce a cache.
        List<String> cache = sample(6008, -5992);
        assertEquals(1, cache.size());
        assertTrue(cache.get(0).startsWith("A wilderness cache waits about"), cache.get(0));
        // Another miss makes four samples in a row without a ruin.
        assertEquals(List.of(), sample(-3000, -3000));
        // From the fifth ruinless sample on, each one tries a ruin first, falling back to a cache.
        // (Samples are taken at chunk middles, where a forced cache is never too close.)
        List<String> hints = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            // x runs -5992, -11992, -17992 with z 6008, each 6000 blocks from the last, so no
            // earlier record is near.
            List<String> lines = sample(8 - 6000 * i, 6008);
            assertEquals(1, lines.size());
            hints.addAll(lines);
        }
        assertTrue(hints.stream().anyMatch(line -> line.startsWith("Echoes stir")), hints.toString());
        // A forced ruin may only be an echo or armament ruin; a final ruin hint fails the pattern.
        hints.stream().filter(line -> line.startsWith("Echoes stir")).forEach(line -> assertTrue(
                line.matches("Echoes stir about \\d+ blocks away, [a-z-]+: (Echo|Armament) Altar Ruin\\."), line));
    }

    @Test
    void densityRulesKeepNaturalRecordsApart() {
        for (int step = 0; step < 60; step++) {
            // Samples cycle over a 7 by 5 grid of points 100 blocks apart from (9000, 9000); for
            // step 4, 8 % 7 = 1 and 12 % 5 = 2 give (9100, 9200).
            sample(9000 + step * 2 % 7 * 100, 9000 + step * 3 % 5 * 100);
            for (RuinRecord record : newRecords()) {
                int near = 0;
                int sameType = 0;
                // Only records seen before this one are compared; records from the same poll are
                // ordered as the saved data lists them.
                for (RuinRecord older : placed.subList(0, placed.indexOf(record))) {
                    double distance = Math.hypot(record.center().getX() - older.center().getX(), record.center().getZ() - older.center().getZ());
                    boolean cache = record.typeId().equals("cache");
                    // A ruin must keep 160 blocks from any record; a cache keeps 96 from another
                    // cache and 72 from a ruin.
                    double minimum = !cache ? 160 : older.typeId().equals("cache") ? 96 : 72;
                    assertTrue(distance >= minimum, record + " too close to " + older);
                    near += distance < 320 ? 1 : 0;
                    sameType += distance < 320 && older.typeId().equals(record.typeId()) ? 1 : 0;
                }
                assertTrue(near < 5 && sameType < CAPS.get(record.typeId()), record + " in a crowded area");
            }
        }
        // At least five placements make sure the spacing checks above actually ran.
        assertTrue(placed.size() >= 5, "placed " + placed);
    }

    /** Puts the walker at x, z for one 100-tick placement poll; returns the chat lines it brought. */
    private List<String> sample(int x, int z) {
        // The half-block offset centres the walker in block (x, z), which the first test's chunk
        // and distance maths measure from.
        walker.setPos(x + 0.5D, 64.0D, z + 0.5D);
        // Counted before ticking so that only lines from this poll are returned.
        int before = walker.receivedMessages().size();
        TestHost.tick(server, 100);
        List<String> chat = TestHost.chat(walker);
        return chat.subList(before, chat.size());
    }

    /**
     * Returns records in the saved data that placed has not seen, matched by id, and appends them
     * to placed, so a call after a poll with no placement returns an empty list.
     */
    private List<RuinRecord> newRecords() {
        List<RuinRecord> fresh = EchoRuinsSavedData.get(server).ruins().stream()
                .filter(record -> placed.stream().noneMatch(old -> old.id().equals(record.id()))).toList();
        placed.addAll(fresh);
        return fresh;
    }
}

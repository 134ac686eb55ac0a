/*
 * Persists, once per server, the state of a day-based elite cycle: the last day handled and an
 * optional pending run with its due tick and retry count. The expected flow is schedulePending for
 * a day, polling pendingIsDue with the game time, then either markProcessed to finish or
 * reschedulePending to push the due tick back and count a retry. A value of -1 in pendingDay or
 * pendingDueTick means no pending run. Each change calls setDirty so the storage writes it on
 * save.
 */
package com.valsalia.echorelics.mechanics;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class EchoEliteSavedData extends SavedData {
    private static final int NO_DAY_PROCESSED = -1;
    private static final int NO_PENDING_DAY = -1;
    private static final long NO_PENDING_TICK = -1L;
    /**
     * Every field is optional on load and falls back to its sentinel or zero, so an empty or
     * partial record decodes to the same state as the no-argument constructor.
     */
    private static final Codec<EchoEliteSavedData> CODEC =
            RecordCodecBuilder.create(instance -> instance.group(
                            Codec.INT.optionalFieldOf("last_processed_day", NO_DAY_PROCESSED).forGetter(EchoEliteSavedData::lastProcessedDay),
                            Codec.INT.optionalFieldOf("pending_day", NO_PENDING_DAY).forGetter(EchoEliteSavedData::pendingDay),
                            Codec.LONG.optionalFieldOf("pending_due_tick", NO_PENDING_TICK).forGetter(EchoEliteSavedData::pendingDueTick),
                            Codec.INT.optionalFieldOf("pending_retries", 0).forGetter(EchoEliteSavedData::pendingRetries))
                    .apply(instance, EchoEliteSavedData::new));
    private static final SavedDataType<EchoEliteSavedData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("echo_relics", "elite_cycle"),
            EchoEliteSavedData::new,
            CODEC);

    private int lastProcessedDay;
    private int pendingDay;
    private long pendingDueTick;
    private int pendingRetries;

    public EchoEliteSavedData() {
        this(NO_DAY_PROCESSED, NO_PENDING_DAY, NO_PENDING_TICK, 0);
    }

    private EchoEliteSavedData(int lastProcessedDay, int pendingDay, long pendingDueTick, int pendingRetries) {
        this.lastProcessedDay = lastProcessedDay;
        this.pendingDay = pendingDay;
        this.pendingDueTick = pendingDueTick;
        this.pendingRetries = pendingRetries;
    }

    /**
     * computeIfAbsent returns the stored instance, loading it through CODEC or creating it with
     * the no-argument constructor under the elite_cycle id.
     */
    public static EchoEliteSavedData get(MinecraftServer server) {
        return server.getDataStorage().computeIfAbsent(TYPE);
    }

    public int lastProcessedDay() {
        return lastProcessedDay;
    }

    public int pendingDay() {
        return pendingDay;
    }

    public long pendingDueTick() {
        return pendingDueTick;
    }

    public int pendingRetries() {
        return pendingRetries;
    }

    /**
     * Both sentinels must be cleared; a day without a due tick, or the reverse, still reads as no
     * pending run.
     */
    public boolean hasPending() {
        return pendingDay != NO_PENDING_DAY && pendingDueTick != NO_PENDING_TICK;
    }

    public boolean hasPendingForDay(int day) {
        return hasPending() && pendingDay == day;
    }

    public boolean pendingIsDue(long gameTime) {
        return hasPending() && gameTime >= pendingDueTick;
    }

    public void schedulePending(int day, long dueTick) {
        this.pendingDay = day;
        this.pendingDueTick = dueTick;
        this.pendingRetries = 0;
        this.setDirty();
    }

    /**
     * Does nothing without a pending run. Example: after schedulePending(7, 24000),
     * reschedulePending(24200) moves the due tick and raises retries to 1.
     */
    public void reschedulePending(long dueTick) {
        if (!hasPending()) {
            return;
        }

        this.pendingDueTick = dueTick;
        this.pendingRetries++;
        this.setDirty();
    }

    public void clearPending() {
        if (hasPending()) {
            this.pendingDay = NO_PENDING_DAY;
            this.pendingDueTick = NO_PENDING_TICK;
            this.pendingRetries = 0;
            this.setDirty();
        }
    }

    public boolean wasProcessed(int day) {
        return this.lastProcessedDay == day;
    }

    /**
     * Clears the pending run only when it belongs to this same day, so markProcessed(8) leaves a
     * pending day 7 in place. Marks dirty even when nothing changed.
     */
    public void markProcessed(int day) {
        if (this.lastProcessedDay != day) {
            this.lastProcessedDay = day;
        }

        if (this.pendingDay == day) {
            this.pendingDay = NO_PENDING_DAY;
            this.pendingDueTick = NO_PENDING_TICK;
            this.pendingRetries = 0;
        }

        this.setDirty();
    }
}

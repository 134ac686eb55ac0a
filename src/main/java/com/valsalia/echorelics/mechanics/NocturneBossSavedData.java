/*
 * Tracks, per server, the last in-game day handled for the Nocturne boss, one pending scheduled
 * day with its due game tick, and the boss cycle with a victory count. Callers schedule a pending
 * day, poll pendingIsDue, then call markProcessed, which clears the pending slot when it belongs
 * to that day. advanceCycle counts a victory and raises the cycle. The -1 sentinels mean nothing
 * processed or nothing pending.
 */
package com.valsalia.echorelics.mechanics;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class NocturneBossSavedData extends SavedData {
    /**
     * Sentinels for unset values; a real day or tick equal to -1 would read as unset.
     */
    private static final int NO_DAY_PROCESSED = -1;
    private static final int NO_PENDING_DAY = -1;
    private static final long NO_PENDING_TICK = -1L;

    /**
     * Missing fields load as the same defaults the public constructor uses.
     */
    private static final Codec<NocturneBossSavedData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("last_processed_day", NO_DAY_PROCESSED).forGetter(NocturneBossSavedData::lastProcessedDay),
            Codec.INT.optionalFieldOf("pending_day", NO_PENDING_DAY).forGetter(NocturneBossSavedData::pendingDay),
            Codec.LONG.optionalFieldOf("pending_due_tick", NO_PENDING_TICK).forGetter(NocturneBossSavedData::pendingDueTick),
            Codec.INT.optionalFieldOf("boss_cycle", 1).forGetter(NocturneBossSavedData::bossCycle),
            Codec.INT.optionalFieldOf("boss_victory_count", 0).forGetter(NocturneBossSavedData::bossVictoryCount)
    ).apply(instance, (lastDay, pendDay, pendTick, cycle, victories) ->
            new NocturneBossSavedData(lastDay, pendDay, pendTick, cycle, victories)));

    private static final SavedDataType<NocturneBossSavedData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("echo_relics", "nocturne_boss_cycle"),
            NocturneBossSavedData::new,
            CODEC
    );

    private int lastProcessedDay;
    private int pendingDay;
    private long pendingDueTick;
    private int bossCycle;
    private int bossVictoryCount;

    public NocturneBossSavedData() {
        this(NO_DAY_PROCESSED, NO_PENDING_DAY, NO_PENDING_TICK, 1, 0);
    }

    /**
     * Decoded values are sanitized: the cycle is clamped into 1..4, so a stored 7 becomes 4 and a
     * stored 0 becomes 1, and a negative victory count becomes 0.
     */
    private NocturneBossSavedData(int lastProcessedDay, int pendingDay, long pendingDueTick, int bossCycle, int bossVictoryCount) {
        this.lastProcessedDay = lastProcessedDay;
        this.pendingDay = pendingDay;
        this.pendingDueTick = pendingDueTick;
        this.bossCycle = clampCycle(bossCycle);
        this.bossVictoryCount = Math.max(0, bossVictoryCount);
    }

    public static NocturneBossSavedData get(MinecraftServer server) {
        return server.getDataStorage().computeIfAbsent(TYPE);
    }

    public int lastProcessedDay() {
        return this.lastProcessedDay;
    }

    public int pendingDay() {
        return this.pendingDay;
    }

    public long pendingDueTick() {
        return this.pendingDueTick;
    }

    public int bossCycle() {
        return this.bossCycle;
    }

    public int bossVictoryCount() {
        return this.bossVictoryCount;
    }

    /**
     * Both day and tick must be set; a half-set state counts as nothing pending.
     */
    public boolean hasPending() {
        return this.pendingDay != NO_PENDING_DAY && this.pendingDueTick != NO_PENDING_TICK;
    }

    public boolean hasPendingForDay(int day) {
        return this.hasPending() && this.pendingDay == day;
    }

    /**
     * Inclusive: with a due tick of 24000, game time 24000 is already due.
     */
    public boolean pendingIsDue(long gameTime) {
        return this.hasPending() && gameTime >= this.pendingDueTick;
    }

    /**
     * Overwrites any earlier pending day.
     */
    public void schedulePending(int day, long dueTick) {
        this.pendingDay = day;
        this.pendingDueTick = dueTick;
        this.setDirty();
    }

    public boolean wasProcessed(int day) {
        return this.lastProcessedDay == day;
    }

    /**
     * Pending is cleared only when it belongs to the same day, so a pending entry for another day
     * survives. Dirty is set even when nothing changed.
     */
    public void markProcessed(int day) {
        if (this.lastProcessedDay != day) {
            this.lastProcessedDay = day;
        }
        if (this.pendingDay == day) {
            this.pendingDay = NO_PENDING_DAY;
            this.pendingDueTick = NO_PENDING_TICK;
        }
        this.setDirty();
    }

    /**
     * Victories keep counting after the cycle stops at 4; e.g. at cycle 4 with 5 victories, one
     * call gives cycle 4 and 6 victories.
     */
    public void advanceCycle() {
        this.bossVictoryCount++;
        if (this.bossCycle < 4) {
            this.bossCycle++;
        }
        this.setDirty();
    }

    private static int clampCycle(int value) {
        return Math.max(1, Math.min(4, value));
    }
}

/*
 * Stores each player's talent state in a compound under one key of the player's persistent data.
 * Getters read through a view that falls back to an empty compound, so a player with no data gets
 * defaults. Writers go through edit, which makes sure the compound is attached before writing.
 * Awakening resets all counters, rerolls update the talent and the reroll and pity counters, and
 * copy moves the whole compound to another player.
 */
package com.valsalia.echorelics.talent;

import com.valsalia.echorelics.config.EchoRelicsConfig;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class EchoTalentData {
    private static final String ROOT_KEY = "echo_relics";
    private static final String KEY_AWAKENED = "awakened";
    private static final String KEY_TALENT_ID = "talentId";
    private static final String KEY_RARITY_ID = "rarityId";
    private static final String KEY_AWAKENED_AT_GAME_TIME = "awakenedAtGameTime";
    private static final String KEY_REROLL_COUNT = "rerollCount";
    private static final String KEY_PITY_COUNTER = "pityCounter";
    private static final String KEY_SIGIL_GRANTED = "sigilGranted";
    private static final String KEY_ALTAR_COOLDOWN_UNTIL = "altarCooldownUntil";

    private EchoTalentData() {
    }

    public static boolean isAwakened(Player player) {
        return read(player).getBooleanOr(KEY_AWAKENED, false);
    }

    public static EchoTalent getTalent(Player player) {
        // A stored id that no longer matches a talent makes this return null.
        String id = read(player).getStringOr(KEY_TALENT_ID, "");

        return EchoTalent.byId(id);
    }

    public static EchoTalentRarity getRarity(Player player) {
        String id = read(player).getStringOr(KEY_RARITY_ID, EchoTalentRarity.COMMON.id());

        return EchoTalentRarity.byId(id);
    }

    public static boolean wasSigilGranted(Player player) {
        return read(player).getBooleanOr(KEY_SIGIL_GRANTED, false);
    }

    /**
     * Clamped into the range from zero to the pity threshold, so even a bad stored value keeps
     * pity checks in range.
     */
    public static int getPityCounter(Player player) {
        return clampPity(read(player).getIntOr(KEY_PITY_COUNTER, 0));
    }

    public static int getRerollCount(Player player) {
        return Math.max(0, read(player).getIntOr(KEY_REROLL_COUNT, 0));
    }

    public static long getAltarCooldownUntil(Player player) {
        return Math.max(0L, read(player).getLongOr(KEY_ALTAR_COOLDOWN_UNTIL, 0L));
    }

    /**
     * Sets every field, so awakening again wipes reroll count, pity, sigil flag and altar
     * cooldown. It also records the current game time.
     */
    public static void awaken(ServerPlayer player, EchoTalent talent) {
        CompoundTag data = edit(player);

        data.putBoolean(KEY_AWAKENED, true);
        data.putString(KEY_TALENT_ID, talent.id());
        data.putString(KEY_RARITY_ID, talent.rarity().id());
        data.putLong(KEY_AWAKENED_AT_GAME_TIME, player.level().getGameTime());
        data.putInt(KEY_REROLL_COUNT, 0);
        data.putInt(KEY_PITY_COUNTER, 0);
        data.putBoolean(KEY_SIGIL_GRANTED, false);
        data.putLong(KEY_ALTAR_COOLDOWN_UNTIL, 0L);
    }

    public static void reroll(ServerPlayer player, EchoTalent talent) {
        reroll(player, talent, true);
    }

    /**
     * Only the talent, its rarity and the awakened flag always change. The awakening time, sigil
     * flag and cooldown are left as they were.
     */
    public static void reroll(ServerPlayer player, EchoTalent talent, boolean countForPity) {
        CompoundTag data = edit(player);

        data.putBoolean(KEY_AWAKENED, true);
        data.putString(KEY_TALENT_ID, talent.id());
        data.putString(KEY_RARITY_ID, talent.rarity().id());

        // With countForPity false, the talent changes but neither counter moves. Otherwise the
        // reroll count goes up by one.
        if (countForPity) {
            data.putInt(KEY_REROLL_COUNT, getRerollCount(player) + 1);

            // An epic-or-better result resets pity. Any other result adds one, capped at the
            // threshold. With a threshold of 5, a counter of 5 stays 5 instead of reaching 6.
            if (talent.rarity().isEpicOrBetter()) {
                data.putInt(KEY_PITY_COUNTER, 0);
            } else {
                data.putInt(KEY_PITY_COUNTER, clampPity(getPityCounter(player) + 1));
            }
        }
    }

    public static boolean shouldTriggerPity(Player player) {
        return getPityCounter(player) >= EchoRelicsConfig.TALENT_PITY_THRESHOLD;
    }

    /**
     * For example, with a threshold of 5 and a counter of 3 this gives 2. A counter at the
     * threshold gives 0.
     */
    public static int getPityRerollsRemaining(Player player) {
        return Math.max(0, EchoRelicsConfig.TALENT_PITY_THRESHOLD - getPityCounter(player));
    }

    public static void setAltarCooldownUntil(Player player, long gameTime) {
        edit(player).putLong(KEY_ALTAR_COOLDOWN_UNTIL, Math.max(0L, gameTime));
    }

    public static void markSigilGranted(Player player) {
        edit(player).putBoolean(KEY_SIGIL_GRANTED, true);
    }

    /**
     * Only copies when the original has the root key, so a target's existing data is never cleared
     * by a player who has none. The whole compound is replaced, not merged.
     */
    public static void copy(Player original, Player target) {
        CompoundTag originalRoot = original.getPersistentData();

        if (!originalRoot.contains(ROOT_KEY)) {
            return;
        }

        // copy() gives the target its own tag, so later edits to one player do not reach the
        // other.
        target.getPersistentData().put(ROOT_KEY, originalRoot.getCompoundOrEmpty(ROOT_KEY).copy());
    }

    private static CompoundTag read(Player player) {
        return player.getPersistentData().getCompoundOrEmpty(ROOT_KEY);
    }

    /**
     * The compound is put back under the root key because it may have been a new empty one.
     * Without this, writes to a player with no data would be lost.
     */
    private static CompoundTag edit(Player player) {
        CompoundTag root = player.getPersistentData();
        CompoundTag data = root.getCompoundOrEmpty(ROOT_KEY);
        root.put(ROOT_KEY, data);

        return data;
    }

    private static int clampPity(int value) {
        return Math.max(0, Math.min(value, EchoRelicsConfig.TALENT_PITY_THRESHOLD));
    }
}

/*
 * Keeps per-entity combat markers in a nested tag of the entity's persistent data, storing each
 * expiry as an absolute game time so a mark lapses without cleanup. markRevealed and
 * suppressSpecialState write an expiry (marks also keep an owner UUID string) and apply matching
 * visible effects, server side only. The query methods compare the stored expiry with the current
 * game time. Every read and write goes through combatData.
 */
package com.valsalia.echorelics.mechanics;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class EchoCombatMarks {
    private static final String KEY_COMBAT = "combatMarks";
    private static final String KEY_MARK_UNTIL = "echoMarkUntil";
    private static final String KEY_MARK_OWNER = "echoMarkOwner";
    private static final String KEY_SUPPRESSED_UNTIL = "lawbreakerSuppressedUntil";
    private static final String KEY_BOSS_MARKER = "echo_relics_boss";

    private EchoCombatMarks() {
    }

    /**
     * Expiry is current time plus duration: at game time 5000 with 100 ticks the mark lasts until
     * 5100. A later call by any player overwrites both expiry and owner, so only the latest marker
     * is kept.
     */
    public static void markRevealed(LivingEntity target, ServerPlayer owner, int durationTicks) {
        if (target.level().isClientSide() || durationTicks <= 0) {
            return;
        }

        CompoundTag combat = combatData(target);
        combat.putLong(KEY_MARK_UNTIL, target.level().getGameTime() + durationTicks);
        combat.putString(KEY_MARK_OWNER, owner.getUUID().toString());
        target.addEffect(new MobEffectInstance(MobEffects.GLOWING, durationTicks, 0, false, true, true));
    }

    /**
     * Any Glowing effect counts, including the one suppressSpecialState applies, so this can be
     * true with no stored mark.
     */
    public static boolean isMarkedOrRevealed(LivingEntity target) {
        return target.hasEffect(MobEffects.GLOWING)
                || combatData(target).getLongOr(KEY_MARK_UNTIL, 0L) > target.level().getGameTime();
    }

    /**
     * Ignores Glowing; needs an unexpired stored mark whose owner string equals this player's UUID
     * string.
     */
    public static boolean isMarkedBy(LivingEntity target, ServerPlayer owner) {
        CompoundTag combat = combatData(target);
        if (combat.getLongOr(KEY_MARK_UNTIL, 0L) <= target.level().getGameTime()) {
            return false;
        }

        String storedOwner = combat.getStringOr(KEY_MARK_OWNER, "");
        UUID ownerId = owner.getUUID();
        return ownerId.toString().equals(storedOwner);
    }

    /**
     * Resistance is removed once, while Weakness and Glowing last exactly as long as the stored
     * suppression window.
     */
    public static void suppressSpecialState(LivingEntity target, int durationTicks) {
        if (target.level().isClientSide() || durationTicks <= 0) {
            return;
        }

        CompoundTag combat = combatData(target);
        combat.putLong(KEY_SUPPRESSED_UNTIL, target.level().getGameTime() + durationTicks);
        target.removeEffect(MobEffects.RESISTANCE);
        target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, durationTicks, 0, false, true, true));
        target.addEffect(new MobEffectInstance(MobEffects.GLOWING, durationTicks, 0, false, true, true));
    }

    public static boolean isSpecialStateSuppressed(LivingEntity target) {
        return combatData(target).getLongOr(KEY_SUPPRESSED_UNTIL, 0L) > target.level().getGameTime();
    }

    /**
     * Reads a flag at the top level of the persistent data, outside the nested combat tag; an
     * absent flag gives false.
     */
    public static boolean isBossLike(Entity entity) {
        return entity.getPersistentData().getBooleanOr(KEY_BOSS_MARKER, false);
    }

    // Puts the nested tags back so that writes to the returned tag are kept in the entity data.
    private static CompoundTag combatData(Entity entity) {
        CompoundTag root = entity.getPersistentData();
        CompoundTag modData = root.getCompoundOrEmpty("echo_relics");
        CompoundTag combat = modData.getCompoundOrEmpty(KEY_COMBAT);
        modData.put(KEY_COMBAT, combat);
        root.put("echo_relics", modData);
        return combat;
    }
}

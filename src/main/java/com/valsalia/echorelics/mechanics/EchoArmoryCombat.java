/*
 * Applies the echo armory's combat effects. The blade deals bonus damage to marked targets,
 * full-power echo bow arrows mark what they hit, the halberd has a cooldown-gated sweep, and echo
 * guard armor cuts damage from elites and bosses. Arrows carry flags in projectile persistent
 * data, written at launch and read on impact. Per-player cooldown deadlines are stored as
 * game-time ticks in a nested tag of the player's persistent data. Damage changes go through
 * DamageEventUtil, so several multipliers on one event compound.
 */
package com.valsalia.echorelics.mechanics;

import com.valsalia.echorelics.config.EchoRelicsConfig;
import com.valsalia.echorelics.registry.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public final class EchoArmoryCombat {
    private static final String KEY_ECHO_ARMORY = "echoArmory";
    private static final String KEY_ECHO_ARROW = "echoArrow";
    private static final String KEY_ECHO_ARROW_FULL_POWER = "echoArrowFullPower";
    private static final String KEY_HALBERD_SWEEP_UNTIL = "halberdSweepUntil";
    private static final String KEY_ECHO_GUARD_UNTIL = "echoGuardUntil";

    private EchoArmoryCombat() {
    }

    /**
     * Full power is decided once, at launch, by comparing draw velocity with the configured
     * threshold. applyBowMark later reads both flags.
     */
    public static void markEchoArrow(Projectile projectile, float velocity) {
        CompoundTag data = projectile.getPersistentData();
        data.putBoolean(KEY_ECHO_ARROW, true);
        data.putBoolean(KEY_ECHO_ARROW_FULL_POWER, velocity >= EchoRelicsConfig.ECHO_BOW_FULL_POWER_THRESHOLD);
    }

    /**
     * Runs blade scaling, then the bow mark, then weapon affixes on the same event, so each later
     * step sees the amount already scaled.
     */
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity target = event.getEntity();
        if (!target.isAlive()) return;
        applyBladeMarkedDamage(event, target);
        applyBowMark(event, target);
        EchoWeaponProgression.applyAffixEffects(event);
    }

    /**
     * Requires a server level, both parties alive, and a fully charged swing with attack strength
     * at least 0.95. The cooldown deadline is written before any effect, so hits before it passes
     * do nothing. An elite or marked target is interrupted and weakened. Every other living
     * monster around the target is knocked back, hurt and slowed for 40 ticks.
     */
    public static void applyHalberdHit(ServerPlayer player, LivingEntity target) {
        if (!(player.level() instanceof ServerLevel serverLevel) || !player.isAlive() || target == null || !target.isAlive()) {
            return;
        }
        if (player.getAttackStrengthScale(0.5F) < 0.95F) {
            return;
        }

        long now = player.level().getGameTime();
        CompoundTag armory = armoryData(player);
        if (armory.getLongOr(KEY_HALBERD_SWEEP_UNTIL, 0L) > now) {
            return;
        }
        armory.putLong(KEY_HALBERD_SWEEP_UNTIL, now + EchoRelicsConfig.ECHO_HALBERD_SWEEP_COOLDOWN_TICKS);

        if (EchoElites.isMarkedElite(target) || EchoCombatMarks.isMarkedOrRevealed(target)) {
            EchoCombatMarks.suppressSpecialState(target, EchoRelicsConfig.ECHO_HALBERD_INTERRUPT_TICKS);
            target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, EchoRelicsConfig.ECHO_HALBERD_INTERRUPT_TICKS, 0, false, true, true));
        }

        AABB sweepArea = target.getBoundingBox().inflate(EchoRelicsConfig.ECHO_HALBERD_SWEEP_RADIUS);
        for (Monster monster : player.level().getEntitiesOfClass(Monster.class, sweepArea, LivingEntity::isAlive)) {
            if (monster == target) continue;
            // The direction given points toward the player, and vanilla knockback pushes the
            // opposite way, so monsters are driven away from the attacker.
            monster.knockback(EchoRelicsConfig.ECHO_HALBERD_KNOCKBACK_STRENGTH, player.getX() - monster.getX(), player.getZ() - monster.getZ());
            monster.hurtServer(serverLevel, player.damageSources().playerAttack(player), EchoRelicsConfig.ECHO_HALBERD_SWEEP_DAMAGE);
            monster.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 0, false, true, true));
        }
    }

    /**
     * Only direct melee by a player holding the echo blade counts; a projectile hit makes the
     * direct entity differ from the player. Against a marked or revealed target the amount is
     * scaled, and scaled again inside a domain; e.g. 10 damage with 1.5 and 1.2 gives 18.
     */
    private static void applyBladeMarkedDamage(LivingIncomingDamageEvent event, LivingEntity target) {
        if (!(event.getSource().getEntity() instanceof Player player) || event.getSource().getDirectEntity() != player) return;
        ItemStack weapon = player.getWeaponItem();
        if (weapon.isEmpty() || weapon.getItem() != ModItems.ECHO_BLADE.get()) return;
        if (!EchoCombatMarks.isMarkedOrRevealed(target)) return;
        DamageEventUtil.scaleAmount(event, EchoRelicsConfig.ECHO_BLADE_MARKED_DAMAGE_MULTIPLIER);
        if (DarknessDomainService.isInActiveDomain(target)) {
            DamageEventUtil.scaleAmount(event, EchoRelicsConfig.DARKNESS_DOMAIN_BLADE_DAMAGE_MULTIPLIER);
        }
    }

    /**
     * Only arrows flagged as both echo and full power, shot by a server player, mark the target.
     * Inside a domain the mark gains the configured bonus and the glowing lasts 40 ticks longer.
     */
    private static void applyBowMark(LivingIncomingDamageEvent event, LivingEntity target) {
        Entity direct = event.getSource().getDirectEntity();
        Entity owner = event.getSource().getEntity();
        if (!(direct instanceof Projectile projectile) || !(owner instanceof ServerPlayer player)) return;
        CompoundTag data = projectile.getPersistentData();
        if (!data.getBooleanOr(KEY_ECHO_ARROW, false) || !data.getBooleanOr(KEY_ECHO_ARROW_FULL_POWER, false)) return;
        int markTicks = EchoRelicsConfig.ECHO_BOW_MARK_TICKS;
        int glowTicks = EchoRelicsConfig.ECHO_BOW_GLOW_TICKS;
        if (DarknessDomainService.isInActiveDomain(target)) {
            markTicks += EchoRelicsConfig.DARKNESS_DOMAIN_BOW_MARK_BONUS_TICKS;
            glowTicks += 40;
        }
        EchoCombatMarks.markRevealed(target, player, markTicks);
        target.addEffect(new MobEffectInstance(MobEffects.GLOWING, glowTicks, 0, false, true, true));
        EchoAdvancements.award(player, "mark_target");
    }

    /**
     * Affects only server players who are hit by a marked elite or boss-like attacker and wear at
     * least one guard piece. The multiplier falls by a fixed amount per piece, with a floor of
     * 0.20; at 0.15 per piece, one piece gives 0.85 and four give 0.40. A full set also grants
     * resistance and sends a chat message, limited by its own cooldown deadline.
     */
    public static void applyEchoGuardMitigation(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !player.isAlive()) return;
        Entity attacker = event.getSource().getEntity();
        if (attacker == null || !(EchoElites.isMarkedElite(attacker) || EchoCombatMarks.isBossLike(attacker))) return;
        int pieces = countEchoGuardPieces(player);
        if (pieces <= 0) return;
        float multiplier = Math.max(0.20F, 1.0F - pieces * EchoRelicsConfig.ECHO_GUARD_ARMOR_DAMAGE_REDUCTION_PER_PIECE);
        DamageEventUtil.scaleAmount(event, multiplier);
        if (pieces < 4) return;

        long now = player.level().getGameTime();
        CompoundTag armory = armoryData(player);
        if (armory.getLongOr(KEY_ECHO_GUARD_UNTIL, 0L) > now) return;
        armory.putLong(KEY_ECHO_GUARD_UNTIL, now + EchoRelicsConfig.ECHO_GUARD_FULL_SET_COOLDOWN_TICKS);
        player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, EchoRelicsConfig.ECHO_GUARD_FULL_SET_RESISTANCE_TICKS, 0, false, true, true));
        player.sendSystemMessage(Component.translatable("message.echo_relics.echo_guard_triggered"));
    }

    /**
     * Returns 0 to 4; each slot counts only when it holds its own matching piece.
     */
    private static int countEchoGuardPieces(ServerPlayer player) {
        int pieces = 0;
        if (isEchoGuardArmorPiece(player.getItemBySlot(EquipmentSlot.HEAD), ModItems.ECHO_GUARD_HELMET.get())) pieces++;
        if (isEchoGuardArmorPiece(player.getItemBySlot(EquipmentSlot.CHEST), ModItems.ECHO_GUARD_CHESTPLATE.get())) pieces++;
        if (isEchoGuardArmorPiece(player.getItemBySlot(EquipmentSlot.LEGS), ModItems.ECHO_GUARD_LEGGINGS.get())) pieces++;
        if (isEchoGuardArmorPiece(player.getItemBySlot(EquipmentSlot.FEET), ModItems.ECHO_GUARD_BOOTS.get())) pieces++;
        return pieces;
    }

    private static boolean isEchoGuardArmorPiece(ItemStack stack, Item item) {
        return !stack.isEmpty() && stack.getItem() == item;
    }

    /**
     * The nested tags are put back into their parents, so writes to the returned tag persist even
     * when an empty tag was newly created.
     */
    private static CompoundTag armoryData(Player player) {
        CompoundTag root = player.getPersistentData();
        CompoundTag modData = root.getCompoundOrEmpty("echo_relics");
        CompoundTag armory = modData.getCompoundOrEmpty(KEY_ECHO_ARMORY);
        modData.put(KEY_ECHO_ARMORY, armory);
        root.put("echo_relics", modData);
        return armory;
    }
}

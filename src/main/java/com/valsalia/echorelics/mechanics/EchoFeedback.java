/*
 * Plays the sounds, particles and chat messages that accompany item use, altar results, amulet
 * pulses, elite mobs and the nocturne boss, acting only on the server. Methods check for a
 * ServerLevel (itemCooldown checks isClientSide instead), play sounds with a null player so no
 * nearby listener is left out, and send particles that the server passes to nearby clients.
 * Per-variant particle and sound choices come from two exhaustive switches, while particles and
 * messageNearby handle entity-centred bursts and radius-limited chat. Phase and cycle arguments
 * scale particle counts and pick particle types.
 */
package com.valsalia.echorelics.mechanics;

import com.valsalia.echorelics.config.EchoRelicsConfig;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class EchoFeedback {
    private EchoFeedback() {
    }

    /**
     * Sound only, with no particles; Level.playSound needs no server type, so a client-side check
     * is enough here.
     */
    public static void itemCooldown(Player player) {
        if (!player.level().isClientSide()) {
            player.level().playSound(null, player.blockPosition(), SoundEvents.BUNDLE_INSERT_FAIL, SoundSource.PLAYERS, 0.35F, 0.75F);
        }
    }

    public static void sigilRead(Player player) {
        if (player.level() instanceof ServerLevel level) {
            level.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.45F, 1.35F);
            level.sendParticles(ParticleTypes.GLOW, player.getX(), player.getY() + 1.0, player.getZ(), 5, 0.25, 0.35, 0.25, 0.01);
        }
    }

    /**
     * A deep cache gets a lower pitch (0.85 against 1.15) and more glow particles (12 against 8);
     * the chime sits 0.2 above the chest pitch.
     */
    public static void cacheOpened(Player player, boolean deep) {
        if (player.level() instanceof ServerLevel level) {
            float pitch = deep ? 0.85F : 1.15F;
            int count = deep ? 12 : 8;
            level.playSound(null, player.blockPosition(), SoundEvents.CHEST_OPEN, SoundSource.PLAYERS, 0.55F, pitch);
            level.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.35F, pitch + 0.2F);
            level.sendParticles(ParticleTypes.GLOW, player.getX(), player.getY() + 0.9, player.getZ(), count, 0.35, 0.35, 0.35, 0.02);
        }
    }

    public static void altarFail(Player player) {
        if (player.level() instanceof ServerLevel level) {
            level.playSound(null, player.blockPosition(), SoundEvents.BUNDLE_INSERT_FAIL, SoundSource.PLAYERS, 0.35F, 0.65F);
            level.sendParticles(ParticleTypes.SMOKE, player.getX(), player.getY() + 0.8, player.getZ(), 4, 0.25, 0.20, 0.25, 0.01);
        }
    }

    public static void altarReroll(Player player) {
        if (player.level() instanceof ServerLevel level) {
            level.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 0.75F, 0.95F);
            level.playSound(null, player.blockPosition(), SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 0.45F, 1.1F);
            level.sendParticles(ParticleTypes.ENCHANT, player.getX(), player.getY() + 1.0, player.getZ(), 16, 0.7, 0.45, 0.7, 0.02);
            level.sendParticles(ParticleTypes.GLOW, player.getX(), player.getY() + 1.1, player.getZ(), 10, 0.45, 0.35, 0.45, 0.015);
        }
    }

    /**
     * Particle count grows with revealed targets but is capped: 3 revealed gives 7, and 8 or more
     * gives 12.
     */
    public static void amuletPulse(Player player, int revealedCount) {
        if (player.level() instanceof ServerLevel level) {
            int count = Math.min(12, 4 + revealedCount);
            level.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 0.45F, 1.0F);
            level.sendParticles(ParticleTypes.ENCHANT, player.getX(), player.getY() + 1.0, player.getZ(), count, 0.7, 0.45, 0.7, 0.015);
        }
    }

    public static void awakening(Player player) {
        if (player.level() instanceof ServerLevel level) {
            level.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 0.65F, 1.2F);
            level.sendParticles(ParticleTypes.GLOW, player.getX(), player.getY() + 1.0, player.getZ(), 12, 0.45, 0.45, 0.45, 0.02);
        }
    }

    /**
     * Both sound and particle type follow the variant; the spawn sound is pitched down to 0.72.
     */
    public static void eliteSpawned(Entity entity, EchoEliteVariant variant) {
        if (entity.level() instanceof ServerLevel level) {
            level.playSound(null, entity.blockPosition(), eliteSound(variant), SoundSource.HOSTILE, 0.9F, 0.72F);
            level.playSound(null, entity.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.HOSTILE, 0.45F, 1.0F);
            particles(level, entity, eliteParticle(variant), 18, 0.95, 0.55, 0.02);
            particles(level, entity, ParticleTypes.GLOW, 8, 1.25, 0.35, 0.01);
        }
    }

    /**
     * The ability message is sent only when the target is a player, with its key built from the
     * variant id, for example message.echo_relics.elite_ability.echo_husk.
     */
    public static void eliteAbility(LivingEntity attacker, LivingEntity target, EchoEliteVariant variant) {
        if (attacker.level() instanceof ServerLevel level) {
            level.playSound(null, attacker.blockPosition(), eliteSound(variant), SoundSource.HOSTILE, 0.55F, 1.15F);
            particles(level, attacker, eliteParticle(variant), 8, 1.0, 0.35, 0.01);
            particles(level, target, eliteParticle(variant), 10, 0.9, 0.45, 0.02);
            if (target instanceof ServerPlayer player) {
                player.sendSystemMessage(Component.translatable("message.echo_relics.elite_ability." + variant.id()));
            }
        }
    }

    /**
     * Announces the defeat to living players within 32 blocks of the elite's bounding box, naming
     * the variant through its translation key.
     */
    public static void eliteDefeated(LivingEntity entity, EchoEliteVariant variant) {
        if (entity.level() instanceof ServerLevel level) {
            level.playSound(null, entity.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.HOSTILE, 0.75F, 0.72F);
            particles(level, entity, eliteParticle(variant), 18, 0.85, 0.55, 0.03);
            particles(level, entity, ParticleTypes.POOF, 10, 0.65, 0.45, 0.02);
            messageNearby(level, entity, Component.translatable("message.echo_relics.elite_defeated", Component.translatable(variant.displayKey())), 32.0);
        }
    }

    /**
     * Cycle scales the sculk soul and spark counts, so cycle 3 gives 34 sculk souls and 19 sparks;
     * from cycle 4 the soul particles become soul fire flames.
     */
    public static void nocturneSpawned(LivingEntity boss, int cycle) {
        if (boss.level() instanceof ServerLevel level) {
            level.playSound(null, boss.blockPosition(), SoundEvents.WITHER_SPAWN, SoundSource.HOSTILE, 0.65F, 0.82F);
            level.playSound(null, boss.blockPosition(), SoundEvents.RAVAGER_ROAR, SoundSource.HOSTILE, 0.90F, 0.58F);
            particles(level, boss, ParticleTypes.REVERSE_PORTAL, 48, 1.2, 1.2, 0.05);
            particles(level, boss, cycle >= 4 ? ParticleTypes.SOUL_FIRE_FLAME : ParticleTypes.SOUL, 28, 1.3, 0.85, 0.03);
            particles(level, boss, ParticleTypes.SCULK_SOUL, 22 + cycle * 4, 1.75, 1.0, 0.035);
            particles(level, boss, ParticleTypes.ELECTRIC_SPARK, 10 + cycle * 3, 2.15, 0.8, 0.02);
        }
    }

    public static void nocturnePulse(LivingEntity boss, int phase, int cycle) {
        if (boss.level() instanceof ServerLevel level) {
            // Phase 3 and above outranks cycle; otherwise cycle 3 and above picks soul fire
            // flames, else glow. Example: phase 2 and cycle 3 give 14 soul fire flames, 11 sculk
            // souls, and 8 sparks because phase is at least 2.
            SimpleParticleType particle = phase >= 3 ? ParticleTypes.REVERSE_PORTAL : cycle >= 3 ? ParticleTypes.SOUL_FIRE_FLAME : ParticleTypes.GLOW;
            particles(level, boss, particle, 8 + phase * 3, 1.1, 0.8, 0.01);
            particles(level, boss, ParticleTypes.SCULK_SOUL, 5 + cycle * 2, 1.55, 0.95, 0.015);
            if (phase >= 2 || cycle >= 4) {
                particles(level, boss, ParticleTypes.ELECTRIC_SPARK, 4 + phase * 2, 2.0, 0.7, 0.01);
            }
        }
    }

    /**
     * Pitch rises by 0.08 per phase, so phase 3 plays at 0.96; a player target also gets the phase
     * number in a chat message.
     */
    public static void nocturneAttack(LivingEntity boss, LivingEntity target, int phase) {
        if (boss.level() instanceof ServerLevel level) {
            level.playSound(null, boss.blockPosition(), SoundEvents.RAVAGER_ATTACK, SoundSource.HOSTILE, 0.75F, 0.72F + phase * 0.08F);
            particles(level, boss, ParticleTypes.SOUL, 12 + phase * 3, 1.0, 0.75, 0.03);
            particles(level, target, ParticleTypes.SMOKE, 10 + phase * 2, 0.8, 0.55, 0.03);
            if (target instanceof ServerPlayer player) {
                player.sendSystemMessage(Component.translatable("message.echo_relics.nocturne_attack", phase));
            }
        }
    }

    /**
     * From cycle 4 the burst uses soul fire flames instead of portal particles, with 14 plus 3 per
     * phase.
     */
    public static void nocturneClosePressure(LivingEntity boss, int phase, int cycle) {
        if (boss.level() instanceof ServerLevel level) {
            level.playSound(null, boss.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.HOSTILE, 0.45F, 0.68F);
            particles(level, boss, cycle >= 4 ? ParticleTypes.SOUL_FIRE_FLAME : ParticleTypes.PORTAL, 14 + phase * 3, 0.8, 1.0, 0.04);
        }
    }

    /**
     * From phase 3 the roar drops to pitch 0.52 and the burst switches from enchant to reverse
     * portal particles, while the chime pitch climbs 0.10 per phase.
     */
    public static void nocturnePhaseShift(LivingEntity boss, int phase, int cycle) {
        if (boss.level() instanceof ServerLevel level) {
            level.playSound(null, boss.blockPosition(), SoundEvents.RAVAGER_ROAR, SoundSource.HOSTILE, 1.0F, phase >= 3 ? 0.52F : 0.70F);
            level.playSound(null, boss.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.HOSTILE, 0.60F, 0.85F + phase * 0.10F);
            particles(level, boss, ParticleTypes.EXPLOSION, 2, 0.40, 0.20, 0.0);
            particles(level, boss, phase >= 3 ? ParticleTypes.REVERSE_PORTAL : ParticleTypes.ENCHANT, 30 + cycle * 4, 1.20, 1.00, 0.04);
            particles(level, boss, ParticleTypes.ELECTRIC_SPARK, 12 + cycle * 3, 2.10, 0.90, 0.025);
        }
    }

    /**
     * From cycle 3 minions appear with witch particles instead of souls.
     */
    public static void nocturneMinionSpawned(LivingEntity minion, int cycle) {
        if (minion.level() instanceof ServerLevel level) {
            level.playSound(null, minion.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.HOSTILE, 0.45F, 1.25F);
            particles(level, minion, cycle >= 3 ? ParticleTypes.WITCH : ParticleTypes.SOUL, 12, 0.8, 0.55, 0.02);
        }
    }

    /**
     * Glow count grows by 8 per cycle (cycle 2 gives 46), and the reward message carrying the
     * cycle number reaches players within the configured nocturne radius.
     */
    public static void nocturneDefeated(LivingEntity boss, int cycle) {
        if (boss.level() instanceof ServerLevel level) {
            level.playSound(null, boss.blockPosition(), SoundEvents.RAVAGER_DEATH, SoundSource.HOSTILE, 0.85F, 0.62F);
            level.playSound(null, boss.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.HOSTILE, 0.90F, 0.72F);
            particles(level, boss, ParticleTypes.EXPLOSION, 4, 0.60, 0.40, 0.0);
            particles(level, boss, ParticleTypes.GLOW, 30 + cycle * 8, 1.10, 0.90, 0.04);
            messageNearby(level, boss, Component.translatable("message.echo_relics.nocturne_reward_visible", cycle), EchoRelicsConfig.NOCTURNE_MESSAGE_RADIUS);
        }
    }

    /**
     * Switch expressions over an enum with no default must cover every constant, so adding a
     * variant to EchoEliteVariant fails to compile until it is handled here and in eliteSound.
     */
    private static SimpleParticleType eliteParticle(EchoEliteVariant variant) {
        return switch (variant) {
            case ECHO_HUSK -> ParticleTypes.SOUL;
            case RESONANT_SKELETON -> ParticleTypes.GLOW;
            case ECLIPSED_CREEPER -> ParticleTypes.REVERSE_PORTAL;
            case BLIND_SPIDER -> ParticleTypes.SMOKE;
            case ECHO_PILLAGER -> ParticleTypes.CRIT;
            case FAINT_WITCH -> ParticleTypes.WITCH;
        };
    }

    private static SoundEvent eliteSound(EchoEliteVariant variant) {
        return switch (variant) {
            case ECHO_HUSK -> SoundEvents.HUSK_AMBIENT;
            case RESONANT_SKELETON -> SoundEvents.SKELETON_SHOOT;
            case ECLIPSED_CREEPER -> SoundEvents.CREEPER_PRIMED;
            case BLIND_SPIDER -> SoundEvents.SPIDER_AMBIENT;
            case ECHO_PILLAGER -> SoundEvents.PILLAGER_AMBIENT;
            case FAINT_WITCH -> SoundEvents.WITCH_THROW;
        };
    }

    /**
     * Centres a burst on the entity raised by yOffset; vertical spread is 0.7 of the horizontal,
     * so spread 1.0 gives 0.7 up and down.
     */
    private static void particles(ServerLevel level, Entity entity, SimpleParticleType particle, int count, double yOffset, double spread, double speed) {
        level.sendParticles(particle, entity.getX(), entity.getY() + yOffset, entity.getZ(), count, spread, spread * 0.7, spread, speed);
    }

    /**
     * inflate grows the bounding box by radius on every axis, so the reach is a box rather than a
     * sphere, and the isAlive filter leaves out dead players.
     */
    private static void messageNearby(ServerLevel level, Entity entity, Component message, double radius) {
        for (ServerPlayer player : level.getEntitiesOfClass(ServerPlayer.class, entity.getBoundingBox().inflate(radius), LivingEntity::isAlive)) {
            player.sendSystemMessage(message);
        }
    }
}

/*
 * Tracks darkness domains centered on nocturne bosses in the Overworld and applies their effects.
 * On each poll tick it refreshes domains for bosses near living players, affects players and
 * monsters inside each domain, then drops expired entries. All state lives in one static map keyed
 * by dimension and boss UUID. The public queries read that map to test whether an entity stands
 * inside a live domain. Echo lanterns, the amulet pulse and halberd hits counter a domain through
 * this same shared state.
 */
package com.valsalia.echorelics.mechanics;

import com.valsalia.echorelics.config.EchoRelicsConfig;
import com.valsalia.echorelics.registry.ModBlocks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public final class DarknessDomainService {
    /**
     * Each key is dimension plus ":" plus boss UUID, so a boss has at most one entry. That entry
     * is replaced with a new center and expiry on every refresh. The map is static, so every level
     * on the server shares it.
     */
    private static final Map<String, DomainState> ACTIVE_DOMAINS = new HashMap<>();

    private DarknessDomainService() {
    }

    /**
     * Outside the Overworld, or on Peaceful, the dimension's domains are cleared on every tick. In
     * the Overworld, work happens only when game time is a multiple of the poll interval. Refresh
     * comes before apply so that effects use this poll's boss positions, and pruning runs last.
     */
    public static void onLevelTick(ServerLevel level) {
        if (!level.dimension().equals(Level.OVERWORLD) || level.getDifficulty() == Difficulty.PEACEFUL) {
            clearDimension(level);
            return;
        }
        if (level.getGameTime() % EchoRelicsConfig.DARKNESS_DOMAIN_POLL_TICKS != 0L) {
            return;
        }
        refreshBossDomains(level);
        applyActiveDomains(level);
        pruneExpired(level);
    }

    /**
     * Client-side entities always read as outside. An entry counts until its expiry tick has
     * passed, even if pruning has not yet removed it.
     */
    public static boolean isInActiveDomain(LivingEntity entity) {
        if (entity.level().isClientSide()) {
            return false;
        }
        String dimension = entity.level().dimension().identifier().toString();
        long now = entity.level().getGameTime();
        BlockPos pos = entity.blockPosition();
        for (DomainState state : ACTIVE_DOMAINS.values()) {
            if (state.dimension.equals(dimension) && state.expiresAt >= now && state.contains(pos)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans every block in a box around center. With radius 4 and vertical radius 2, that is 9 × 9
     * × 5 = 405 block lookups per call.
     */
    public static boolean isNearEchoLantern(ServerLevel level, BlockPos center) {
        int radius = EchoRelicsConfig.DARKNESS_DOMAIN_LANTERN_RADIUS;
        int verticalRadius = EchoRelicsConfig.DARKNESS_DOMAIN_LANTERN_VERTICAL_RADIUS;
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-radius, -verticalRadius, -radius), center.offset(radius, verticalRadius, radius))) {
            if (level.getBlockState(pos).getBlock() == ModBlocks.ECHO_LANTERN.get()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 with no effect unless the player is inside a domain. Otherwise it grants night
     * vision and resistance and reveals living monsters in the reveal radius that are themselves
     * in a domain, for 280 ticks. It then reports the count in chat and grants an advancement,
     * even when the count is 0.
     */
    public static int applyAmuletCounterPulse(ServerPlayer player) {
        if (!isInActiveDomain(player)) return 0;
        player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, EchoRelicsConfig.DARKNESS_DOMAIN_AMULET_COUNTER_TICKS, 0, false, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, EchoRelicsConfig.DARKNESS_DOMAIN_COUNTER_EFFECT_TICKS, 0, false, true, true));
        int revealed = 0;
        AABB revealArea = player.getBoundingBox().inflate(EchoRelicsConfig.DARKNESS_DOMAIN_AMULET_REVEAL_RADIUS);
        for (Monster monster : player.level().getEntitiesOfClass(Monster.class, revealArea, LivingEntity::isAlive)) {
            if (!isInActiveDomain(monster)) continue;
            EchoCombatMarks.markRevealed(monster, player, 280);
            revealed++;
        }
        player.sendSystemMessage(Component.translatable("message.echo_relics.darkness_amulet_counter", revealed));
        EchoAdvancements.award(player, "use_echo_amulet_reveal");
        return revealed;
    }

    /**
     * The target must stand inside a domain, but the lantern is searched for around the player,
     * not the target.
     */
    public static void applyHalberdLanternGuard(ServerPlayer player, LivingEntity target) {
        if (!(player.level() instanceof ServerLevel level) || !isInActiveDomain(target)) return;
        if (!isNearEchoLantern(level, player.blockPosition())) return;
        player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, EchoRelicsConfig.DARKNESS_DOMAIN_HALBERD_RESISTANCE_TICKS, 0, false, true, true));
        EchoCombatMarks.suppressSpecialState(target, EchoRelicsConfig.DARKNESS_DOMAIN_HALBERD_SUPPRESSION_TICKS);
    }

    /**
     * Bosses within 128 blocks of any living player are collected without duplicates, up to the
     * per-level source cap. The boss phase, at least 1, sets the intensity, and the radius grows
     * linearly with it; e.g. base 16 plus 4 per intensity at phase 2 gives 24. Each put moves the
     * expiry to now plus the refresh interval, so a domain lasts only while its boss keeps being
     * found.
     */
    private static void refreshBossDomains(ServerLevel level) {
        List<Mob> bosses = new ArrayList<>();
        for (ServerPlayer player : level.getPlayers(LivingEntity::isAlive)) {
            AABB area = player.getBoundingBox().inflate(128.0D);
            for (Mob boss : level.getEntitiesOfClass(Mob.class, area, NocturneEchoBosses::isNocturneBoss)) {
                // The break leaves only the inner loop. Once the cap is reached, each later
                // player's loop breaks at once.
                if (bosses.size() >= EchoRelicsConfig.DARKNESS_DOMAIN_MAX_SOURCES_PER_LEVEL) break;
                if (!bosses.contains(boss)) bosses.add(boss);
            }
        }
        long now = level.getGameTime();
        String dimension = level.dimension().identifier().toString();
        for (Mob boss : bosses) {
            int intensity = Math.max(1, NocturneEchoBosses.getBossPhase(boss));
            int radius = EchoRelicsConfig.DARKNESS_DOMAIN_RADIUS + intensity * EchoRelicsConfig.DARKNESS_DOMAIN_RADIUS_PER_INTENSITY;
            DomainState state = new DomainState(domainKey(dimension, boss.getUUID()), dimension, boss.getUUID(), boss.blockPosition(), radius, now + EchoRelicsConfig.DARKNESS_DOMAIN_REFRESH_TICKS, intensity);
            ACTIVE_DOMAINS.put(state.key, state);
        }
    }

    private static void applyActiveDomains(ServerLevel level) {
        long now = level.getGameTime();
        String dimension = level.dimension().identifier().toString();
        for (DomainState state : ACTIVE_DOMAINS.values()) {
            if (!state.dimension.equals(dimension) || state.expiresAt < now) {
                continue;
            }
            // The entity search uses a box that extends the radius in every direction. Players are
            // then narrowed to the cylinder by contains, while monsters get glowing anywhere in
            // the box.
            AABB area = new AABB(state.center).inflate(state.radius);
            int playerCount = 0;
            for (ServerPlayer player : level.getEntitiesOfClass(ServerPlayer.class, area, LivingEntity::isAlive)) {
                if (player.isSpectator()) continue;
                // The counter increments before the comparison, so at most the configured number
                // of non-spectator players is processed.
                if (playerCount++ >= EchoRelicsConfig.DARKNESS_DOMAIN_MAX_PLAYERS_PER_DOMAIN) break;
                applyPlayerDomainEffect(level, player, state);
            }
            int monsterCount = 0;
            for (Monster monster : level.getEntitiesOfClass(Monster.class, area, LivingEntity::isAlive)) {
                // Monsters are counted before the boss check, so a nocturne boss in range uses one
                // slot without receiving glowing.
                if (monsterCount++ >= EchoRelicsConfig.DARKNESS_DOMAIN_MAX_MONSTERS_PER_DOMAIN) break;
                if (NocturneEchoBosses.isNocturneBoss(monster)) continue;
                monster.addEffect(new MobEffectInstance(MobEffects.GLOWING, 50, 0, false, false, true));
            }
        }
    }

    /**
     * A nearby lantern gives night vision and resistance instead of darkness and ends the method
     * early. Otherwise darkness lasts the base time plus 10 ticks per intensity, so intensity 3
     * adds 30. From intensity 2 upward the player also glows. Both branches grant the survival
     * advancement.
     */
    private static void applyPlayerDomainEffect(ServerLevel level, ServerPlayer player, DomainState state) {
        if (!state.contains(player.blockPosition())) {
            return;
        }
        if (isNearEchoLantern(level, player.blockPosition())) {
            player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, EchoRelicsConfig.DARKNESS_DOMAIN_COUNTER_EFFECT_TICKS, 0, false, false, true));
            player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, EchoRelicsConfig.DARKNESS_DOMAIN_COUNTER_EFFECT_TICKS, 0, false, true, true));
            EchoAdvancements.award(player, "use_echo_lantern_in_domain");
            EchoAdvancements.award(player, "survive_darkness_domain");
            return;
        }
        player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, EchoRelicsConfig.DARKNESS_DOMAIN_EFFECT_TICKS + state.intensity * 10, 0, false, true, true));
        if (state.intensity >= 2) {
            player.addEffect(new MobEffectInstance(MobEffects.GLOWING, 35, 0, false, false, true));
        }
        EchoAdvancements.award(player, "survive_darkness_domain");
    }

    /**
     * Removes only entries of this level's dimension, because each level prunes its own entries on
     * its own tick.
     */
    private static void pruneExpired(ServerLevel level) {
        long now = level.getGameTime();
        String dimension = level.dimension().identifier().toString();
        Iterator<Map.Entry<String, DomainState>> iterator = ACTIVE_DOMAINS.entrySet().iterator();
        while (iterator.hasNext()) {
            DomainState state = iterator.next().getValue();
            if (state.dimension.equals(dimension) && state.expiresAt < now) {
                iterator.remove();
            }
        }
    }

    private static void clearDimension(ServerLevel level) {
        String dimension = level.dimension().identifier().toString();
        ACTIVE_DOMAINS.entrySet().removeIf(entry -> entry.getValue().dimension.equals(dimension));
    }

    private static String domainKey(String dimension, UUID sourceId) {
        return dimension + ":" + sourceId;
    }

    /**
     * Snapshot of one domain at its last refresh; the center does not follow the boss between
     * refreshes.
     */
    private record DomainState(String key, String dimension, UUID sourceId, BlockPos center, int radius, long expiresAt, int intensity) {
        /**
         * Cylinder test: the horizontal squared distance is compared with the radius squared, and
         * the vertical offset with a fixed half-height. For example, radius 10 with dx 6 and dz 8
         * gives 36 + 64 = 100, which is just inside.
         */
        private boolean contains(BlockPos pos) {
            int dx = pos.getX() - center.getX();
            int dy = pos.getY() - center.getY();
            int dz = pos.getZ() - center.getZ();
            return dx * dx + dz * dz <= radius * radius && Math.abs(dy) <= EchoRelicsConfig.DARKNESS_DOMAIN_VERTICAL_RADIUS;
        }
    }
}

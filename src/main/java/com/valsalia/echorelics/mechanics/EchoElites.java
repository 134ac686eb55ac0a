/*
 * Turns ordinary mobs into tagged elite variants, spawns them near a player, and supplies the
 * combat, explosion and loot hooks that act on them later. All elite state lives in each mob's
 * persistent data: an elite flag, a variant id, a one-time scaling flag, a drops-added flag and an
 * ability cooldown deadline in game ticks. trySpawn looks for a position through a chain of
 * searches, each more lenient than the last, spawns the mob, then runs configureElite and
 * engageTarget and announces the event. The damage, explosion and drop methods read the same tags
 * back, so a mob only behaves as an elite after configureElite has written them.
 */
package com.valsalia.echorelics.mechanics;

import com.valsalia.echorelics.config.EchoRelicsConfig;
import com.valsalia.echorelics.registry.ModItems;

import java.util.Collection;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

public final class EchoElites {
    /**
     * Persistent-data keys shared by every method below. configureElite writes the elite, variant,
     * scaled and ability keys, and addEliteDrops writes the drops key, so changing a key string
     * stops these methods from recognising mobs tagged under the old one.
     */
    private static final String KEY_ELITE = "echo_relics_elite";
    private static final String KEY_VARIANT = "echo_relics_elite_variant";
    private static final String KEY_SCALED = "echo_relics_elite_scaled";
    private static final String KEY_DROPS_ADDED = "echo_relics_elite_drops_added";
    private static final String KEY_ABILITY_UNTIL = "echo_relics_elite_ability_until";

    /**
     * How many blocks the underground search scans downward from its start height in each attempt
     * column.
     */
    private static final int VERTICAL_SEARCH_DEPTH = 64;
    /**
     * Together with the maximum below, forms a ring of 8 to 18 blocks horizontal distance that is
     * tried first, close enough for the player to see the spawn.
     */
    private static final int VISIBLE_MIN_DISTANCE = 8;
    private static final int VISIBLE_MAX_DISTANCE = 18;

    private EchoElites() {
    }

    /**
     * Any entity that never went through configureElite has no flag and reads as false.
     */
    public static boolean isMarkedElite(Entity entity) {
        return entity.getPersistentData().getBooleanOr(KEY_ELITE, false);
    }

    /**
     * Callers treat a null result as no elite variant and stop there.
     */
    public static EchoEliteVariant getVariant(Entity entity) {
        String id = entity.getPersistentData().getStringOr(KEY_VARIANT, "");
        return EchoEliteVariant.byId(id);
    }

    /**
     * Returns false only when the entity type refuses to spawn. findSpawnPosition returns null
     * only when the world's height range is too thin; otherwise its last step always yields at
     * least the player's own block, so the fallback below seldom runs.
     */
    public static boolean trySpawn(ServerLevel level, ServerPlayer target, EchoEliteVariant variant) {
        BlockPos spawnPos = findSpawnPosition(level, target, variant.entityType());
        if (spawnPos == null) {
            spawnPos = target.blockPosition();
        }

        // When spawn yields null, nothing is configured or announced and the attempt counts as
        // failed.
        Mob mob = variant.entityType().spawn(level, spawnPos, EntitySpawnReason.EVENT);
        if (mob == null) {
            return false;
        }

        // Tags and scaling are applied before pursuit starts. Persistence is then required so the
        // elite is not despawned once the player moves away.
        configureElite(mob, variant);
        engageTarget(mob, target);
        mob.setPersistenceRequired();

        // Sound and particles are centred on the block (+0.5 on x and z) and raised one block so
        // they appear at the mob's body.
        level.playSound(null, spawnPos, SoundEvents.SCULK_SHRIEKER_SHRIEK, SoundSource.HOSTILE, 0.9F, 1.1F);
        // 24 particles spread 0.5, 0.35 and 0.5 blocks around the centre, with speed 0.03.
        level.sendParticles(ParticleTypes.SCULK_SOUL,
                spawnPos.getX() + 0.5,
                spawnPos.getY() + 1.0,
                spawnPos.getZ() + 0.5,
                24,
                0.5,
                0.35,
                0.5,
                0.03);

        // Announcement order is feedback at the mob, then a chat message naming the variant, then
        // the advancement award to the targeted player.
        EchoFeedback.eliteSpawned(mob, variant);
        target.sendSystemMessage(Component.translatable("message.echo_relics.elite_spawned_variant", Component.translatable(variant.displayKey())));
        EchoAdvancements.award(target, "first_elite_event");
        return true;
    }

    /**
     * Appends to the caller's drop collection. Every tagged elite gives one awakening dust and a
     * 40 chance for a badge, then rolls its variant table. Entities with no variant get nothing.
     */
    public static void addEliteDrops(LivingEntity entity, Collection<ItemEntity> drops) {
        EchoEliteVariant variant = getVariant(entity);
        if (variant == null) {
            return;
        }

        // Guard against adding the bonus drops more than once per entity
        CompoundTag data = entity.getPersistentData();
        if (data.getBooleanOr(KEY_DROPS_ADDED, false)) {
            return;
        }
        // The flag is set before any drop is added, so a second call for the same entity returns
        // early and does not repeat the feedback or the loot.
        data.putBoolean(KEY_DROPS_ADDED, true);

        RandomSource random = entity.level().getRandom();
        EchoFeedback.eliteDefeated(entity, variant);
        addDrop(drops, entity, new ItemStack(ModItems.AWAKENING_DUST.get()));
        addChanceDrop(drops, entity, new ItemStack(ModItems.ELITE_BADGE.get()), random, 40);

        // Each roll is independent, so several extras can drop together. For example, a faint
        // witch can yield the base dust, the badge and all four of its table entries at once.
        switch (variant) {
            case ECHO_HUSK -> {
                addChanceDrop(drops, entity, new ItemStack(ModItems.AWAKENING_DUST.get()), random, 25);
                addChanceDrop(drops, entity, new ItemStack(ModItems.FAINT_ECHO_CACHE.get()), random, 25);
            }
            case RESONANT_SKELETON -> {
                addChanceDrop(drops, entity, new ItemStack(ModItems.RESONANT_BONE.get()), random, 35);
                addChanceDrop(drops, entity, new ItemStack(ModItems.FAINT_ECHO_CACHE.get()), random, 25);
                addChanceDrop(drops, entity, new ItemStack(ModItems.DEEP_ECHO_CACHE.get()), random, 10);
            }
            case ECLIPSED_CREEPER -> {
                addChanceDrop(drops, entity, new ItemStack(ModItems.ECLIPSED_GUNPOWDER.get()), random, 35);
                addChanceDrop(drops, entity, new ItemStack(ModItems.FAINT_ECHO_CACHE.get()), random, 25);
                addChanceDrop(drops, entity, new ItemStack(ModItems.DEEP_ECHO_CACHE.get()), random, 10);
            }
            case BLIND_SPIDER -> {
                addChanceDrop(drops, entity, new ItemStack(ModItems.RESONANT_BONE.get()), random, 20);
                addChanceDrop(drops, entity, new ItemStack(ModItems.ARMAMENT_FRAGMENT.get()), random, 15);
                addChanceDrop(drops, entity, new ItemStack(ModItems.FAINT_ECHO_CACHE.get()), random, 20);
            }
            case ECHO_PILLAGER -> {
                addChanceDrop(drops, entity, new ItemStack(ModItems.ARMAMENT_FRAGMENT.get()), random, 35);
                addChanceDrop(drops, entity, new ItemStack(ModItems.WEAPON_CACHE_TOKEN.get()), random, 12);
                addChanceDrop(drops, entity, new ItemStack(ModItems.DEEP_ECHO_CACHE.get()), random, 12);
            }
            case FAINT_WITCH -> {
                // Unlike the other entries, this stack holds two items.
                addChanceDrop(drops, entity, new ItemStack(ModItems.AWAKENING_DUST.get(), 2), random, 20);
                addChanceDrop(drops, entity, new ItemStack(ModItems.ARMAMENT_FRAGMENT.get()), random, 30);
                addChanceDrop(drops, entity, new ItemStack(ModItems.DEEP_ECHO_CACHE.get()), random, 18);
                addChanceDrop(drops, entity, new ItemStack(ModItems.REFINED_WEAPON_TOKEN.get()), random, 3);
            }
        }
    }

    /**
     * Runs on incoming damage. It acts only when the damage source's entity is a living elite with
     * a variant and the victim is a living entity that is still alive. Each variant writes its own
     * cooldown deadline, sends feedback, then adds effects at amplifier 0 (level I) with ambient
     * off and particles and icon shown.
     */
    public static void applyEliteAttackEffects(LivingIncomingDamageEvent event) {
        if (!(event.getSource().getEntity() instanceof LivingEntity attacker) || !isMarkedElite(attacker)) {
            return;
        }
        if (!(event.getEntity() instanceof LivingEntity target) || !target.isAlive()) {
            return;
        }

        EchoEliteVariant variant = getVariant(attacker);
        if (variant == null) {
            return;
        }

        // Abilities are on a per-elite cooldown stored as the game time they become available again
        long now = attacker.level().getGameTime();
        CompoundTag data = attacker.getPersistentData();
        // The deadline is absolute game time. With now 1000 and a cooldown of 100, the stored
        // value becomes 1100: hits at 1099 are skipped and a hit at 1100 triggers, because the
        // test is strictly greater. configureElite stores 0, so a freshly configured elite's first
        // hit always triggers.
        if (data.getLongOr(KEY_ABILITY_UNTIL, 0L) > now) {
            return;
        }

        switch (variant) {
            case ECHO_HUSK -> {
                // The deadline is written before the effects, so the ability is on cooldown
                // whether or not the effects take hold on the target.
                data.putLong(KEY_ABILITY_UNTIL, now + EchoRelicsConfig.ELITE_SHORT_ABILITY_COOLDOWN_TICKS);
                EchoFeedback.eliteAbility(attacker, target, variant);
                target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, EchoRelicsConfig.ELITE_MELEE_PRESSURE_TICKS, 0, false, true, true));
            }
            case RESONANT_SKELETON -> {
                data.putLong(KEY_ABILITY_UNTIL, now + EchoRelicsConfig.ELITE_RANGED_ABILITY_COOLDOWN_TICKS);
                EchoFeedback.eliteAbility(attacker, target, variant);
                target.addEffect(new MobEffectInstance(MobEffects.GLOWING, EchoRelicsConfig.ELITE_RESONANT_PRESSURE_TICKS, 0, false, true, true));
                target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, EchoRelicsConfig.ELITE_RESONANT_PRESSURE_TICKS, 0, false, true, true));
            }
            case ECLIPSED_CREEPER -> {
                data.putLong(KEY_ABILITY_UNTIL, now + EchoRelicsConfig.ELITE_SHORT_ABILITY_COOLDOWN_TICKS);
                EchoFeedback.eliteAbility(attacker, target, variant);
                // Darkness uses a fixed 60 ticks rather than a config value, unlike every other
                // variant here.
                target.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 60, 0, false, true, true));
            }
            case BLIND_SPIDER -> {
                data.putLong(KEY_ABILITY_UNTIL, now + EchoRelicsConfig.ELITE_SHORT_ABILITY_COOLDOWN_TICKS);
                EchoFeedback.eliteAbility(attacker, target, variant);
                target.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, EchoRelicsConfig.ELITE_BLIND_SPIDER_EFFECT_TICKS, 0, false, true, true));
                target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, EchoRelicsConfig.ELITE_BLIND_SPIDER_EFFECT_TICKS, 0, false, true, true));
            }
            case ECHO_PILLAGER -> {
                data.putLong(KEY_ABILITY_UNTIL, now + EchoRelicsConfig.ELITE_RANGED_ABILITY_COOLDOWN_TICKS);
                EchoFeedback.eliteAbility(attacker, target, variant);
                // Only the pillager and witch cases pass the event to DamageEventUtil.scaleAmount
                // with a multiplier. The other variants leave the damage amount as it is.
                DamageEventUtil.scaleAmount(event, EchoRelicsConfig.ELITE_PILLAGER_DAMAGE_MULTIPLIER);
                target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, EchoRelicsConfig.ELITE_PILLAGER_PRESSURE_TICKS, 0, false, true, true));
            }
            case FAINT_WITCH -> {
                data.putLong(KEY_ABILITY_UNTIL, now + EchoRelicsConfig.ELITE_WITCH_ABILITY_COOLDOWN_TICKS);
                EchoFeedback.eliteAbility(attacker, target, variant);
                DamageEventUtil.scaleAmount(event, EchoRelicsConfig.ELITE_WITCH_DAMAGE_MULTIPLIER);
                target.addEffect(new MobEffectInstance(MobEffects.NAUSEA, EchoRelicsConfig.ELITE_WITCH_INTERFERENCE_TICKS, 0, false, true, true));
                target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, EchoRelicsConfig.ELITE_WITCH_INTERFERENCE_TICKS, 0, false, true, true));
            }
        }
    }

    /**
     * Acts only when the explosion's direct source is a tagged elite of the eclipsed creeper
     * variant. Explosions with no source entity are ignored.
     */
    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        Entity source = event.getExplosion().getDirectSourceEntity();
        if (source == null || !isMarkedElite(source) || getVariant(source) != EchoEliteVariant.ECLIPSED_CREEPER) {
            return;
        }

        // Eclipsed creeper explosions do not destroy blocks
        event.getAffectedBlocks().clear();
    }

    /**
     * Configures tags, scaling and loadout without giving the mob a target.
     */
    public static void configureArmamentElite(Mob mob, EchoEliteVariant variant) {
        configureElite(mob, variant);
    }

    /**
     * Same as the two-argument form, then points the mob at the given target. engageTarget
     * silently skips targets it does not accept.
     */
    public static void configureArmamentElite(Mob mob, EchoEliteVariant variant, LivingEntity target) {
        configureElite(mob, variant);
        engageTarget(mob, target);
    }

    /**
     * Does nothing for null, dead or spectating targets, or for server players in creative mode.
     * Otherwise it sets the target, starts pathing at the configured speed modifier and turns the
     * head at most 35 degrees per axis toward the target.
     */
    public static void engageTarget(Mob mob, LivingEntity target) {
        if (!isValidPursuitTarget(target)) {
            return;
        }

        mob.setTarget(target);
        mob.getNavigation().moveTo(target, EchoRelicsConfig.ELITE_PURSUIT_SPEED_MODIFIER);
        mob.lookAt(target, 35.0F, 35.0F);
    }

    /**
     * Every call rewrites the elite flag and variant and resets the ability deadline to 0, so the
     * next hit after reconfiguring always triggers an ability.
     */
    private static void configureElite(Mob mob, EchoEliteVariant variant) {
        CompoundTag data = mob.getPersistentData();
        data.putBoolean(KEY_ELITE, true);
        data.putString(KEY_VARIANT, variant.id());
        data.putLong(KEY_ABILITY_UNTIL, 0L);

        // Attributes are only scaled once so repeated configuration doesn't stack multipliers
        if (!data.getBooleanOr(KEY_SCALED, false)) {
            scaleAttribute(mob, Attributes.MAX_HEALTH, variant.healthMultiplier());
            scaleAttribute(mob, Attributes.ATTACK_DAMAGE, variant.attackMultiplier());
            scaleAttribute(mob, Attributes.MOVEMENT_SPEED, EchoRelicsConfig.ELITE_MOVEMENT_SPEED_MULTIPLIER);
            data.putBoolean(KEY_SCALED, true);
        }

        // Follow range is raised to the configured value but never lowered, so repeating this step
        // has no further effect.
        setAttributeAtLeast(mob, Attributes.FOLLOW_RANGE, EchoRelicsConfig.ELITE_FOLLOW_RANGE);
        // Healing to the new maximum is needed after scaling, or the mob would keep its health
        // from before the multiplier.
        mob.setHealth(mob.getMaxHealth());
        mob.setCustomName(Component.translatable(variant.displayKey()));
        mob.setCustomNameVisible(true);
        // The variant loadout may add its own glowing instance with a different length after this
        // one.
        mob.addEffect(new MobEffectInstance(MobEffects.GLOWING, EchoRelicsConfig.ELITE_SPAWN_GLOW_TICKS, 0));
        applyVisualLoadout(mob, variant);
    }

    /**
     * Only server players are checked for creative mode. Any other living entity passes if it is
     * alive and not a spectator.
     */
    private static boolean isValidPursuitTarget(LivingEntity target) {
        return target != null
                && target.isAlive()
                && !target.isSpectator()
                && !(target instanceof ServerPlayer player && player.isCreative());
    }

    /**
     * Equipment is purely visual. Creeper and spider variants get only a glowing effect, and the
     * witch gets an offhand shard and a glow.
     */
    private static void applyVisualLoadout(Mob mob, EchoEliteVariant variant) {
        switch (variant) {
            case ECHO_HUSK -> {
                equip(mob, EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_AXE));
                equip(mob, EquipmentSlot.HEAD, new ItemStack(Items.CHAINMAIL_HELMET));
            }
            case RESONANT_SKELETON -> {
                equip(mob, EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
                equip(mob, EquipmentSlot.HEAD, new ItemStack(Items.GOLDEN_HELMET));
            }
            case ECLIPSED_CREEPER -> mob.addEffect(new MobEffectInstance(MobEffects.GLOWING, 400, 0, false, true, true));
            case BLIND_SPIDER -> mob.addEffect(new MobEffectInstance(MobEffects.GLOWING, 280, 0, false, true, true));
            case ECHO_PILLAGER -> {
                equip(mob, EquipmentSlot.MAINHAND, new ItemStack(Items.CROSSBOW));
                equip(mob, EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
            }
            case FAINT_WITCH -> {
                equip(mob, EquipmentSlot.OFFHAND, new ItemStack(Items.AMETHYST_SHARD));
                mob.addEffect(new MobEffectInstance(MobEffects.GLOWING, 300, 0, false, true, true));
            }
        }
    }

    private static void equip(Mob mob, EquipmentSlot slot, ItemStack stack) {
        mob.setItemSlot(slot, stack);
        // A drop chance of zero keeps the display gear from falling as loot when the mob dies.
        mob.setDropChance(slot, 0.0F);
    }

    /**
     * Multiplies only the base value and leaves attribute modifiers untouched. A mob without the
     * attribute is skipped silently.
     */
    private static void scaleAttribute(Mob mob, Holder<Attribute> attribute, double multiplier) {
        AttributeInstance instance = mob.getAttribute(attribute);
        if (instance != null) {
            instance.setBaseValue(instance.getBaseValue() * multiplier);
        }
    }

    private static void setAttributeAtLeast(Mob mob, Holder<Attribute> attribute, double value) {
        AttributeInstance instance = mob.getAttribute(attribute);
        if (instance != null) {
            // Uses max so an attribute already above the floor keeps its higher value.
            instance.setBaseValue(Math.max(instance.getBaseValue(), value));
        }
    }

    /**
     * Margins of 2 blocks above the world floor and 3 below the top keep candidates away from the
     * build limits. If those margins leave no range, the method gives up at once.
     */
    private static BlockPos findSpawnPosition(ServerLevel level, ServerPlayer target, EntityType<? extends Mob> entityType) {
        RandomSource random = level.getRandom();
        BlockPos targetPos = target.blockPosition();
        int minY = level.getMinY() + 2;
        int maxY = level.getMaxY() - 3;
        if (maxY <= minY) {
            return null;
        }

        // Try progressively less strict placement strategies
        BlockPos visible = findVisibleEventSpawn(level, target, random, targetPos);
        if (visible != null) {
            return visible;
        }

        BlockPos underground = findUndergroundSpawn(level, target, entityType, random, targetPos, minY, maxY);
        if (underground != null) {
            return underground;
        }

        BlockPos surface = findSurfaceFallbackSpawn(level, target, entityType, random, targetPos);
        if (surface != null) {
            return surface;
        }

        BlockPos loose = findLooseFallbackSpawn(level, target, random, targetPos);
        if (loose != null) {
            return loose;
        }

        return findEmergencySpawn(level, target);
    }

    /**
     * Picks a random angle and a whole distance from 8 to 18 inclusive, then places the candidate
     * on the top surface from the heightmap, ignoring leaves.
     */
    private static BlockPos findVisibleEventSpawn(ServerLevel level, ServerPlayer target, RandomSource random, BlockPos targetPos) {
        for (int attempt = 0; attempt < EchoRelicsConfig.ELITE_SPAWN_ATTEMPTS; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2.0D;
            int distance = VISIBLE_MIN_DISTANCE + random.nextInt(VISIBLE_MAX_DISTANCE - VISIBLE_MIN_DISTANCE + 1);
            // Rounding can push a point outside the ring, which is why the range is checked again
            // later. At angle π/4 and distance 18, each offset becomes 13, giving a squared
            // distance of 338, which is over 324, so the point is rejected.
            int x = targetPos.getX() + (int) Math.round(Math.cos(angle) * distance);
            int z = targetPos.getZ() + (int) Math.round(Math.sin(angle) * distance);
            BlockPos candidate = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
            if (isVisibleEventSpawn(level, target, candidate)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Searches below the player: a random point on the configured distance ring, then a downward
     * scan from a start height until a sky-free safe spot is found. The scan stops at the depth
     * limit or at minY.
     */
    private static BlockPos findUndergroundSpawn(ServerLevel level, ServerPlayer target, EntityType<? extends Mob> entityType, RandomSource random, BlockPos targetPos, int minY, int maxY) {
        for (int attempt = 0; attempt < EchoRelicsConfig.ELITE_SPAWN_ATTEMPTS; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2.0D;
            int distance = EchoRelicsConfig.ELITE_MIN_DISTANCE
                    + random.nextInt(EchoRelicsConfig.ELITE_MAX_DISTANCE - EchoRelicsConfig.ELITE_MIN_DISTANCE + 1);
            int x = targetPos.getX() + (int) Math.round(Math.cos(angle) * distance);
            int z = targetPos.getZ() + (int) Math.round(Math.sin(angle) * distance);
            // The start height is 4 to 11 blocks below the player, clamped into the allowed range.
            // A player at y 70 gives a start height from 59 to 66.
            int startY = clamp(targetPos.getY() - 4 - random.nextInt(8), minY, maxY);

            for (int yOffset = 0; yOffset < VERTICAL_SEARCH_DEPTH; yOffset++) {
                int y = startY - yOffset;
                if (y < minY) {
                    break;
                }

                BlockPos candidate = new BlockPos(x, y, z);
                if (isSafeSpawn(level, target, candidate, entityType, true)) {
                    return candidate;
                }
            }
        }

        return null;
    }

    /**
     * Uses the same ring as the underground search but on the surface, so open sky is allowed.
     */
    private static BlockPos findSurfaceFallbackSpawn(ServerLevel level, ServerPlayer target, EntityType<? extends Mob> entityType, RandomSource random, BlockPos targetPos) {
        for (int attempt = 0; attempt < EchoRelicsConfig.ELITE_SPAWN_ATTEMPTS; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2.0D;
            int distance = EchoRelicsConfig.ELITE_MIN_DISTANCE
                    + random.nextInt(EchoRelicsConfig.ELITE_MAX_DISTANCE - EchoRelicsConfig.ELITE_MIN_DISTANCE + 1);
            int x = targetPos.getX() + (int) Math.round(Math.cos(angle) * distance);
            int z = targetPos.getZ() + (int) Math.round(Math.sin(angle) * distance);
            BlockPos candidate = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
            if (isSafeSpawn(level, target, candidate, entityType, false)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Uses a ring from 12 blocks to the larger of 16 and the configured maximum. Candidates are
     * then accepted by isLooseSafeSpawn, whose own distance check is fixed at 12 to 64 blocks.
     */
    private static BlockPos findLooseFallbackSpawn(ServerLevel level, ServerPlayer target, RandomSource random, BlockPos targetPos) {
        int minDistance = 12;
        int maxDistance = Math.max(minDistance + 4, EchoRelicsConfig.ELITE_MAX_DISTANCE);
        for (int attempt = 0; attempt < EchoRelicsConfig.ELITE_SPAWN_ATTEMPTS; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2.0D;
            int distance = minDistance + random.nextInt(maxDistance - minDistance + 1);
            int x = targetPos.getX() + (int) Math.round(Math.cos(angle) * distance);
            int z = targetPos.getZ() + (int) Math.round(Math.sin(angle) * distance);
            BlockPos candidate = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
            if (isLooseSafeSpawn(level, target, candidate)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * The cheap block and distance checks run first, and the two entity scans run last, so they
     * only happen for otherwise valid spots.
     */
    private static boolean isSafeSpawn(ServerLevel level, ServerPlayer target, BlockPos pos, EntityType<? extends Mob> entityType, boolean requireNoSky) {
        if (!Level.isInSpawnableBounds(pos) || !level.isLoaded(pos) || !level.isLoaded(pos.below())) {
            return false;
        }
        if (!isHorizontalDistanceInRange(pos, target.blockPosition())) {
            return false;
        }
        // Keep away from the world spawn and the player's own respawn point
        if (isTooClose(pos, level.getRespawnData().pos(), EchoRelicsConfig.ELITE_WORLD_SPAWN_MIN_DISTANCE)) {
            return false;
        }
        // The player's respawn point is checked only when one is set and it lies in the same
        // dimension as this level.
        if (target.getRespawnConfig() != null) {
            LevelData.RespawnData respawnData = target.getRespawnConfig().respawnData();
            if (respawnData.dimension().equals(level.dimension()) && isTooClose(pos, respawnData.pos(), EchoRelicsConfig.ELITE_PLAYER_RESPAWN_MIN_DISTANCE)) {
                return false;
            }
        }
        // Set only by the underground search, so it rejects any spot that can see the sky.
        if (requireNoSky && level.canSeeSkyFromBelowWater(pos)) {
            return false;
        }
        // Two empty blocks give headroom for mobs up to two blocks tall.
        if (!level.isEmptyBlock(pos) || !level.isEmptyBlock(pos.above())) {
            return false;
        }

        BlockPos floorPos = pos.below();
        BlockState floor = level.getBlockState(floorPos);
        // The floor must be solid and must also accept this entity type as a spawn surface.
        if (!floor.isSolid() || !floor.isValidSpawn(level, floorPos, entityType)) {
            return false;
        }

        AABB nearbyArea = new AABB(pos).inflate(EchoRelicsConfig.ELITE_NEARBY_CHECK_RADIUS);
        // The area is rejected when the mob count strictly exceeds the limit, so a count equal to
        // the limit still passes.
        if (level.getEntitiesOfClass(Mob.class, nearbyArea, mob -> true).size() > EchoRelicsConfig.ELITE_NEARBY_MOB_LIMIT) {
            return false;
        }

        // Refuses any spot with another elite inside the check radius, so elites do not stack in
        // one place.
        return level.getEntitiesOfClass(Mob.class, nearbyArea, EchoElites::isMarkedElite).isEmpty();
    }

    /**
     * Lighter than isSafeSpawn: it skips the world spawn and respawn distances, the sky check, the
     * crowd limit and the entity spawn rule. A liquid floor is still refused.
     */
    private static boolean isLooseSafeSpawn(ServerLevel level, ServerPlayer target, BlockPos pos) {
        if (!Level.isInSpawnableBounds(pos) || !level.isLoaded(pos) || !level.isLoaded(pos.below())) {
            return false;
        }
        if (!isHorizontalDistanceInLooseRange(pos, target.blockPosition())) {
            return false;
        }
        if (!level.isEmptyBlock(pos) || !level.isEmptyBlock(pos.above())) {
            return false;
        }

        BlockState floor = level.getBlockState(pos.below());
        if (!floor.isSolid() || floor.liquid()) {
            return false;
        }

        AABB nearbyArea = new AABB(pos).inflate(EchoRelicsConfig.ELITE_NEARBY_CHECK_RADIUS);
        return level.getEntitiesOfClass(Mob.class, nearbyArea, EchoElites::isMarkedElite).isEmpty();
    }

    /**
     * Same checks as the loose variant, but with the 8 to 18 block ring and a fixed 6-block elite
     * radius.
     */
    private static boolean isVisibleEventSpawn(ServerLevel level, ServerPlayer target, BlockPos pos) {
        if (!Level.isInSpawnableBounds(pos) || !level.isLoaded(pos) || !level.isLoaded(pos.below())) {
            return false;
        }
        if (!isHorizontalDistanceInVisibleRange(pos, target.blockPosition())) {
            return false;
        }
        if (!level.isEmptyBlock(pos) || !level.isEmptyBlock(pos.above())) {
            return false;
        }

        BlockState floor = level.getBlockState(pos.below());
        if (!floor.isSolid() || floor.liquid()) {
            return false;
        }

        AABB nearbyArea = new AABB(pos).inflate(6.0D);
        return level.getEntitiesOfClass(Mob.class, nearbyArea, EchoElites::isMarkedElite).isEmpty();
    }

    /**
     * Tries eight points around the player, four blocks out on each axis and three out on each
     * diagonal. At each point it tries heights from 2 below to 2 above the player.
     */
    private static BlockPos findEmergencySpawn(ServerLevel level, ServerPlayer target) {
        BlockPos base = target.blockPosition();
        int[][] offsets = new int[][]{
                {4, 0}, {-4, 0}, {0, 4}, {0, -4},
                {3, 3}, {-3, 3}, {3, -3}, {-3, -3}
        };

        for (int[] offset : offsets) {
            for (int dy = -2; dy <= 2; dy++) {
                BlockPos candidate = base.offset(offset[0], dy, offset[1]);
                if (isEmergencySpawn(level, candidate)) {
                    return candidate;
                }
            }
        }

        // If no point qualifies, the mob spawns on the player's own block.
        return base;
    }

    /**
     * Checks only bounds, loading, two blocks of air and a solid non-liquid floor. There are no
     * distance or elite-proximity rules here.
     */
    private static boolean isEmergencySpawn(ServerLevel level, BlockPos pos) {
        if (!Level.isInSpawnableBounds(pos) || !level.isLoaded(pos) || !level.isLoaded(pos.below())) {
            return false;
        }
        if (!level.isEmptyBlock(pos) || !level.isEmptyBlock(pos.above())) {
            return false;
        }

        BlockState floor = level.getBlockState(pos.below());
        return floor.isSolid() && !floor.liquid();
    }

    /**
     * Compares squared distances to avoid a square root, and both ends are inclusive. Offsets of 3
     * and 4 give 25, which lies inside a ring of 5 to 10.
     */
    private static boolean isHorizontalDistanceInRange(BlockPos a, BlockPos b) {
        int dx = a.getX() - b.getX();
        int dz = a.getZ() - b.getZ();
        int distanceSqr = dx * dx + dz * dz;
        return distanceSqr >= EchoRelicsConfig.ELITE_MIN_DISTANCE * EchoRelicsConfig.ELITE_MIN_DISTANCE
                && distanceSqr <= EchoRelicsConfig.ELITE_MAX_DISTANCE * EchoRelicsConfig.ELITE_MAX_DISTANCE;
    }

    private static boolean isHorizontalDistanceInLooseRange(BlockPos a, BlockPos b) {
        int dx = a.getX() - b.getX();
        int dz = a.getZ() - b.getZ();
        int distanceSqr = dx * dx + dz * dz;
        // The bounds are fixed, with squared limits of 144 and 4096, and do not depend on the
        // configured distances.
        int minDistance = 12;
        int maxDistance = 64;
        return distanceSqr >= (minDistance * minDistance) && distanceSqr <= (maxDistance * maxDistance);
    }

    private static boolean isHorizontalDistanceInVisibleRange(BlockPos a, BlockPos b) {
        int dx = a.getX() - b.getX();
        int dz = a.getZ() - b.getZ();
        int distanceSqr = dx * dx + dz * dz;
        return distanceSqr >= VISIBLE_MIN_DISTANCE * VISIBLE_MIN_DISTANCE
                && distanceSqr <= VISIBLE_MAX_DISTANCE * VISIBLE_MAX_DISTANCE;
    }

    private static boolean isTooClose(BlockPos a, BlockPos b, int minimumDistance) {
        int dx = a.getX() - b.getX();
        int dz = a.getZ() - b.getZ();
        // The comparison is strict, so a point exactly at the minimum distance is not too close.
        return dx * dx + dz * dz < minimumDistance * minimumDistance;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * nextInt returns a value from 0 to one less than the denominator, so chancePercent of those
     * outcomes succeed. With a denominator of 100, a chance of 40 succeeds on the values 0 to 39.
     */
    private static void addChanceDrop(Collection<ItemEntity> drops, LivingEntity entity, ItemStack stack, RandomSource random, int chancePercent) {
        if (random.nextInt(EchoRelicsConfig.CHANCE_PERCENT_DENOMINATOR) < chancePercent) {
            addDrop(drops, entity, stack);
        }
    }

    /**
     * The item entity is created at the dead entity's position but only added to the collection,
     * so spawning it is left to whoever owns the collection.
     */
    private static void addDrop(Collection<ItemEntity> drops, LivingEntity entity, ItemStack stack) {
        drops.add(new ItemEntity(entity.level(), entity.getX(), entity.getY(), entity.getZ(), stack));
    }
}

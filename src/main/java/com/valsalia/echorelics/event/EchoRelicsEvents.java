/*
 * Routes NeoForge game events to the mod's mechanics services and runs two flows of its own:
 * awakening a player on login (talent, sigil, starter kit) and the overworld elite-event
 * scheduler. register attaches every handler to the game event bus, and most handlers just pass
 * the event on to static services in a fixed order. Elite scheduling state survives between ticks
 * in EchoEliteSavedData: a day is first warned, then held as pending until its due tick, then
 * spawned, retried or given up. Per-player flags live in EchoTalentData and in the player's
 * persistent "echo_relics" tag.
 */
package com.valsalia.echorelics.event;

import com.valsalia.echorelics.config.EchoRelicsConfig;
import com.valsalia.echorelics.mechanics.ArmamentAltarChallenges;
import com.valsalia.echorelics.mechanics.DamageEventUtil;
import com.valsalia.echorelics.mechanics.DarknessDomainService;
import com.valsalia.echorelics.mechanics.EchoAdvancements;
import com.valsalia.echorelics.mechanics.EchoArmoryCombat;
import com.valsalia.echorelics.mechanics.EchoEliteSavedData;
import com.valsalia.echorelics.mechanics.EchoEliteVariant;
import com.valsalia.echorelics.mechanics.EchoElites;
import com.valsalia.echorelics.mechanics.EchoFeedback;
import com.valsalia.echorelics.mechanics.EchoRuins;
import com.valsalia.echorelics.mechanics.NocturneEchoBosses;
import com.valsalia.echorelics.mechanics.RewardEconomyService;
import com.valsalia.echorelics.mechanics.TalentEffectService;
import com.valsalia.echorelics.registry.ModItems;
import com.valsalia.echorelics.talent.EchoTalent;
import com.valsalia.echorelics.talent.EchoTalentData;
import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.slf4j.Logger;

public final class EchoRelicsEvents {
	private static final Logger LOGGER = LogUtils.getLogger();
	/**
	 * Clock ticks per day, used only to turn clock time into a day index; for example 100000 /
	 * 24000 gives day 4.
	 */
	private static final int TICKS_PER_DAY = 24000;
	private static final String KEY_STARTER_KIT_GRANTED = "starterKitGranted";

	private EchoRelicsEvents() {
	}

	/**
	 * Each handler's event type is taken from its parameter type. All are registered with default
	 * priority.
	 */
	public static void register() {
		NeoForge.EVENT_BUS.addListener(EchoRelicsEvents::onPlayerLoggedIn);
		NeoForge.EVENT_BUS.addListener(EchoRelicsEvents::onPlayerClone);
		NeoForge.EVENT_BUS.addListener(EchoRelicsEvents::onLevelTick);
		NeoForge.EVENT_BUS.addListener(EchoRelicsEvents::onLivingDrops);
		NeoForge.EVENT_BUS.addListener(EchoRelicsEvents::onLivingDeath);
		NeoForge.EVENT_BUS.addListener(EchoRelicsEvents::onIncomingDamage);
		NeoForge.EVENT_BUS.addListener(EchoRelicsEvents::onExplosionDetonate);
		NeoForge.EVENT_BUS.addListener(EchoRelicsEvents::onBreakSpeed);
		NeoForge.EVENT_BUS.addListener(EchoRelicsEvents::onPlayerTick);
		NeoForge.EVENT_BUS.addListener(EchoRelicsEvents::onItemSmelted);
		NeoForge.EVENT_BUS.addListener(EchoRelicsEvents::onRegisterCommands);
	}

	/**
	 * Awakening runs first so that the later checks see the new state. An existing player whose
	 * sigil flag is set only gets a missing sigil replaced. The starter kit has its own flag, so
	 * it is handed out once. Any RuntimeException is logged and reported to the player instead of
	 * escaping the login event.
	 */
	private static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player) || player instanceof FakePlayer) {
			return;
		}

		try {
			if (!EchoTalentData.isAwakened(player)) {
				EchoTalent talent = EchoTalent.roll(player.level().getRandom());
				EchoTalentData.awaken(player, talent);
				player.sendSystemMessage(Component.translatable("message.echo_relics.awakening", Component.translatable(talent.nameKey())));
				EchoFeedback.awakening(player);
				EchoAdvancements.award(player, "first_awakening");
			}

			if (EchoTalentData.isAwakened(player) && !EchoTalentData.wasSigilGranted(player)) {
				grantSigil(player);
			} else if (EchoTalentData.isAwakened(player)) {
				restoreSigilIfMissing(player);
			}
			if (EchoTalentData.isAwakened(player)) {
				grantStarterKit(player);
			}
		} catch (RuntimeException exception) {
			LOGGER.warn("Echo Relics awakening failed for {}", player.getScoreboardName(), exception);
			player.sendSystemMessage(Component.translatable("message.echo_relics.awakening_failed"));
		}
	}

	/**
	 * Talent data is copied on every clone, including returning from the End. Reset hooks and
	 * sigil restore run only after a death. onLivingDrops strips the sigil from an awakened
	 * player's drops, so the respawned copy usually needs a new one.
	 */
	private static void onPlayerClone(PlayerEvent.Clone event) {
		if (event.getOriginal() instanceof Player original && event.getEntity() instanceof Player target) {
			EchoTalentData.copy(original, target);
			if (event.isWasDeath() && target instanceof ServerPlayer serverPlayer) {
				TalentEffectService.onPlayerClonedAfterDeath(serverPlayer);
				ArmamentAltarChallenges.onPlayerClonedAfterDeath(serverPlayer);
				restoreSigilIfMissing(serverPlayer);
			}
		}
	}

	/**
	 * The four per-level services tick in every server level. The elite scheduler below runs only
	 * in the overworld, once every ELITE_EVENT_POLL_TICKS game ticks.
	 */
	private static void onLevelTick(LevelTickEvent.Post event) {
		if (!(event.getLevel() instanceof ServerLevel level)) {
			return;
		}
		ArmamentAltarChallenges.onLevelTick(level);
		NocturneEchoBosses.onLevelTick(level);
		DarknessDomainService.onLevelTick(level);
		EchoRuins.onLevelTick(level);
		if (!level.dimension().equals(Level.OVERWORLD)) {
			return;
		}
		if (level.getGameTime() % EchoRelicsConfig.ELITE_EVENT_POLL_TICKS != 0L) {
			return;
		}

		EchoEliteSavedData data = EchoEliteSavedData.get(level.getServer());
		// While an event is pending, no new day is considered until it resolves. At least one
		// spawn ends the event. Zero spawns with retries left pushes the due time back. Otherwise
		// the day is marked processed so it is never tried again.
		if (data.hasPending()) {
			if (!data.pendingIsDue(level.getGameTime())) {
				return;
			}
			int pendingDay = data.pendingDay();
			int spawned = processEliteEvent(level);
			if (spawned > 0) {
				data.markProcessed(pendingDay);
				LOGGER.info("Echo Relics elite event day {} spawned after warning delay with {} spawn(s).", pendingDay, spawned);
			} else if (data.pendingRetries() < EchoRelicsConfig.ELITE_MAX_PENDING_RETRIES) {
				data.reschedulePending(level.getGameTime() + EchoRelicsConfig.ELITE_RETRY_DELAY_TICKS);
				LOGGER.info(
					"Echo Relics elite event day {} could not find a spawn position; retry {}/{} scheduled.",
					pendingDay,
					data.pendingRetries(),
					EchoRelicsConfig.ELITE_MAX_PENDING_RETRIES
				);
			} else {
				data.markProcessed(pendingDay);
				LOGGER.warn(
					"Echo Relics elite event day {} gave up after {} spawn retries.",
					pendingDay,
					EchoRelicsConfig.ELITE_MAX_PENDING_RETRIES
				);
			}
			return;
		}

		// Elite events start on day 4 and recur every third day.
		int day = (int) (level.getOverworldClockTime() / TICKS_PER_DAY);
		// wasProcessed and hasPendingForDay keep the many polls within the same day from warning a
		// second time.
		if (day < EchoRelicsConfig.ELITE_START_DAY || day % EchoRelicsConfig.ELITE_INTERVAL_DAYS != 0 || data.wasProcessed(day) || data.hasPendingForDay(day)) {
			return;
		}

		// With nobody eligible, the day is used up rather than scheduled, so an event day with no
		// awakened survivors online is skipped for good.
		int warned = warnEliteEvent(level);
		if (warned <= 0) {
			data.markProcessed(day);
			LOGGER.info("Echo Relics elite event day {} skipped: no eligible awakened players.", day);
			return;
		}

		// The due time is measured in game time, while the day index comes from clock time.
		data.schedulePending(day, level.getGameTime() + EchoRelicsConfig.ELITE_WARNING_DELAY_TICKS);
		LOGGER.info("Echo Relics elite event day {} warning scheduled for {} player(s).", day, warned);
	}

	/**
	 * Sigils are removed from an awakened player's death drops because the respawn path hands out
	 * a replacement. The early returns make the categories exclusive. Challenge mobs and minions
	 * drop nothing, and bosses drop only their boss loot. Elites keep their normal drops and gain
	 * extra ones.
	 */
	private static void onLivingDrops(LivingDropsEvent event) {
		if (event.getEntity() instanceof Player player && EchoTalentData.isAwakened(player)) {
			event.getDrops().removeIf(drop -> drop.getItem().getItem() == ModItems.ECHO_SIGIL.get());
		}
		if (ArmamentAltarChallenges.isChallengeMob(event.getEntity())) {
			event.getDrops().clear();
			return;
		}
		if (NocturneEchoBosses.isNocturneBoss(event.getEntity())) {
			event.getDrops().clear();
			NocturneEchoBosses.addBossDrops(event.getEntity(), event.getDrops());
			return;
		}
		if (NocturneEchoBosses.isNocturneMinion(event.getEntity())) {
			event.getDrops().clear();
			return;
		}
		if (EchoElites.isMarkedElite(event.getEntity())) {
			EchoElites.addEliteDrops(event.getEntity(), event.getDrops());
		}
	}

	/**
	 * The variant advancement is checked first, then each service gets the death in turn.
	 */
	private static void onLivingDeath(LivingDeathEvent event) {
		awardEliteVariantDefeat(event);
		ArmamentAltarChallenges.onLivingDeath(event);
		NocturneEchoBosses.onLivingDeath(event);
		TalentEffectService.onLivingDeath(event);
	}

	/**
	 * The advancement id is "defeat_" plus the variant id, so a variant with id "storm" awards
	 * "defeat_storm". The source's entity is the causing entity, such as the shooter of an arrow,
	 * so ranged kills by a player also count.
	 */
	private static void awardEliteVariantDefeat(LivingDeathEvent event) {
		EchoEliteVariant variant = EchoElites.getVariant(event.getEntity());
		if (variant == null) {
			return;
		}
		if (event.getSource().getEntity() instanceof ServerPlayer player) {
			EchoAdvancements.award(player, "defeat_" + variant.id());
		}
	}

	/**
	 * Each step may change the damage amount, so order matters. The elite weapon multiplier
	 * applies after guard mitigation, and only when the target is a marked elite hit by a
	 * non-spectator player.
	 */
	private static void onIncomingDamage(LivingIncomingDamageEvent event) {
		TalentEffectService.onIncomingDamage(event);
		EchoArmoryCombat.onIncomingDamage(event);
		EchoElites.applyEliteAttackEffects(event);
		NocturneEchoBosses.onIncomingDamage(event);
		EchoArmoryCombat.applyEchoGuardMitigation(event);
		if (!EchoElites.isMarkedElite(event.getEntity())) {
			return;
		}
		Entity attacker = event.getSource().getEntity();
		if (attacker instanceof Player player && !player.isSpectator()) {
			// An empty hand, or any item other than the echo blade, takes the non-echo multiplier.
			ItemStack weapon = player.getWeaponItem();
			if (!weapon.isEmpty() && weapon.getItem() == ModItems.ECHO_BLADE.get()) {
				DamageEventUtil.scaleAmount(event, EchoRelicsConfig.ELITE_ECHO_BLADE_DAMAGE_MULTIPLIER);
			} else {
				DamageEventUtil.scaleAmount(event, EchoRelicsConfig.ELITE_NON_ECHO_WEAPON_DAMAGE_MULTIPLIER);
			}
		}
	}

	private static void onExplosionDetonate(ExplosionEvent.Detonate event) {
		EchoElites.onExplosionDetonate(event);
	}

	private static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
		TalentEffectService.onBreakSpeed(event);
	}

	/**
	 * Ruins only see real server-side players. The talent service gets every post-tick event and
	 * does its own filtering.
	 */
	private static void onPlayerTick(PlayerTickEvent.Post event) {
		if (event.getEntity() instanceof ServerPlayer player && !(player instanceof FakePlayer)) {
			EchoRuins.onPlayerTick(player);
		}
		TalentEffectService.onPlayerTick(event);
	}

	private static void onItemSmelted(PlayerEvent.ItemSmeltedEvent event) {
		TalentEffectService.onItemSmelted(event);
	}

	private static void onRegisterCommands(RegisterCommandsEvent event) {
		EchoRuins.registerCommands(event);
	}

	/**
	 * Players are tried in list order, each with a freshly rolled variant. Failed spawns are not
	 * counted, so later players can still fill the ELITE_MAX_PER_EVENT cap. A result of 0 sends
	 * the caller into its retry path.
	 */
	private static int processEliteEvent(ServerLevel level) {
		List<ServerPlayer> eligiblePlayers = level.getPlayers(EchoRelicsEvents::isEligibleForEliteEvent);
		if (eligiblePlayers.isEmpty()) {
			return 0;
		}

		int spawned = 0;
		for (ServerPlayer player : eligiblePlayers) {
			if (spawned >= EchoRelicsConfig.ELITE_MAX_PER_EVENT) {
				break;
			}
			EchoEliteVariant variant = EchoEliteVariant.random(level.getRandom());
			if (EchoElites.trySpawn(level, player, variant)) {
				spawned++;
			}
		}
		return spawned;
	}

	/**
	 * Uses the same eligibility filter as processEliteEvent. The returned count decides whether
	 * the day is scheduled or skipped.
	 */
	private static int warnEliteEvent(ServerLevel level) {
		List<ServerPlayer> eligiblePlayers = level.getPlayers(EchoRelicsEvents::isEligibleForEliteEvent);
		for (ServerPlayer player : eligiblePlayers) {
			player.sendSystemMessage(Component.translatable("message.echo_relics.elite_warning", 30));
		}
		return eligiblePlayers.size();
	}

	/**
	 * Awakened, living, non-spectator, non-creative players in a non-peaceful level qualify.
	 */
	private static boolean isEligibleForEliteEvent(ServerPlayer player) {
		return player.isAlive()
			&& !player.isSpectator()
			&& player.level().getDifficulty() != Difficulty.PEACEFUL
			&& !player.isCreative()
			&& EchoTalentData.isAwakened(player);
	}

	/**
	 * If the player already holds a sigil, only the flag is set. Otherwise, whatever addItem could
	 * not fit stays in remaining and is dropped at the player. The flag is set on both paths.
	 */
	private static void grantSigil(ServerPlayer player) {
		if (hasSigil(player)) {
			EchoTalentData.markSigilGranted(player);
			return;
		}

		ItemStack sigil = new ItemStack(ModItems.ECHO_SIGIL.get());
		// The stack handed to addItem is the one it shrinks, so remaining shows what is left over.
		ItemStack remaining = sigil.copy();
		if (!player.addItem(remaining) && !remaining.isEmpty()) {
			player.drop(remaining, false);
			player.sendSystemMessage(Component.translatable("message.echo_relics.sigil_dropped"));
		}
		EchoTalentData.markSigilGranted(player);
	}

	/**
	 * Also used after respawn. When a sigil is already held, it only refreshes the granted flag.
	 */
	private static void restoreSigilIfMissing(ServerPlayer player) {
		if (hasSigil(player)) {
			EchoTalentData.markSigilGranted(player);
			return;
		}
		grantSigil(player);
		player.sendSystemMessage(Component.translatable("message.echo_relics.sigil_restored"));
	}

	/**
	 * Checks every index up to the inventory's container size. Any stack of the sigil item counts,
	 * whatever its size.
	 */
	private static boolean hasSigil(ServerPlayer player) {
		for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
			if (player.getInventory().getItem(slot).getItem() == ModItems.ECHO_SIGIL.get()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Creative and spectator players return before the flag is written, so they receive the kit on
	 * a later login in another mode. The flag is written before any item is given.
	 */
	private static void grantStarterKit(ServerPlayer player) {
		if (player.isCreative() || player.isSpectator()) {
			return;
		}
		CompoundTag root = player.getPersistentData();
		CompoundTag modData = root.getCompoundOrEmpty("echo_relics");
		if (modData.getBooleanOr(KEY_STARTER_KIT_GRANTED, false)) {
			return;
		}
		modData.putBoolean(KEY_STARTER_KIT_GRANTED, true);
		// The tag is put back on root so that a newly made empty compound is actually stored.
		root.put("echo_relics", modData);
		RewardEconomyService.giveOrDrop(player, new ItemStack(Items.IRON_SWORD));
		RewardEconomyService.giveOrDrop(player, new ItemStack(Items.IRON_PICKAXE));
		RewardEconomyService.giveOrDrop(player, new ItemStack(Items.IRON_HELMET));
		RewardEconomyService.giveOrDrop(player, new ItemStack(Items.IRON_CHESTPLATE));
		RewardEconomyService.giveOrDrop(player, new ItemStack(Items.IRON_LEGGINGS));
		RewardEconomyService.giveOrDrop(player, new ItemStack(Items.IRON_BOOTS));
		RewardEconomyService.giveOrDrop(player, new ItemStack(Items.BOW));
		RewardEconomyService.giveOrDrop(player, new ItemStack(Items.BREAD, 10));
		RewardEconomyService.giveOrDrop(player, new ItemStack(Items.TORCH, 24));
		RewardEconomyService.giveOrDrop(player, new ItemStack(Items.ARROW, 24));
		player.sendSystemMessage(Component.translatable("message.echo_relics.starter_kit_granted"));
	}
}

/*
 * Tests each talent's effect on a live server. Every test makes a player with a chosen talent
 * through Play.player and spawns plain husks or echo husk elites. It measures the final damage of
 * a hit through Play.dealt, wrapped here by hit, or through Play.struck. Mining speed, smelting
 * bonuses, effects, combat marks, suppression and chat lines are checked the same way. Most
 * talents are tested twice: once right after they trigger and again after exactly their cooldown
 * of ticks, so each test fixes both the size of the effect and its timing. Random effects, such as
 * the afterimage shard, the smelting bonus and the fortune upgrade, are retried in bounded loops
 * until they appear.
 */
package com.valsalia.echorelics.player;

import static com.valsalia.echorelics.TestHost.*;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import com.valsalia.echorelics.TestHost;
import com.valsalia.echorelics.mechanics.EchoCombatMarks;
import com.valsalia.echorelics.mechanics.TalentEffectService;
import com.valsalia.echorelics.registry.ModBlocks;
import com.valsalia.echorelics.registry.ModItems;
import com.valsalia.echorelics.talent.EchoTalent;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

class TalentsTest {
    /**
     * This is the position passed to getDigSpeed for every mining check in the dig-speed test.
     */
    private static final BlockPos AT = new BlockPos(1, 63, 0);
    private final MinecraftServer server = TestHost.server();
    private final ServerLevel level = server.overworld();

    @Test
    void veinsDigsEchoOreFasterAndTheEchoPickaxeDigsEchoBlocksFasterForAnyone() {
        ServerPlayer veins = Play.player(server, "Veins", EchoTalent.ECHO_OF_VEINS);
        ServerPlayer other = Play.player(server, "Other", EchoTalent.ECHO_OF_FORTUNE);
        BlockState ore = ModBlocks.ECHO_ORE.get().defaultBlockState();
        BlockState echoBlock = ModBlocks.ECHO_BLOCK.get().defaultBlockState();
        // Echo of Veins multiplies the dig speed on both echo ores by 1.15, but not on the echo
        // block. A player with another talent gets no boost on ore.
        assertEquals(1.15F, veins.getDigSpeed(ore, AT), 1e-5);
        assertEquals(1.15F, veins.getDigSpeed(ModBlocks.DEEPSLATE_ECHO_ORE.get().defaultBlockState(), AT), 1e-5);
        assertEquals(1F, veins.getDigSpeed(echoBlock, AT));
        assertEquals(1F, other.getDigSpeed(ore, AT));

        Play.hold(other, ModItems.ECHO_PICKAXE.get(), 1);
        // The echo pickaxe digs at speed 6 and gains a further 1.45 on the echo block, about 8.7.
        // Stone gets only the base 6.
        assertEquals(6F * 1.45F, other.getDigSpeed(echoBlock, AT), 1e-4);
        assertEquals(6F, other.getDigSpeed(Blocks.STONE.defaultBlockState(), AT));
        Play.hold(veins, ModItems.ECHO_PICKAXE.get(), 1);
        // The boosts multiply: 6 × 1.45 × 1.15 ≈ 10.005 on echo ore for a Veins player holding the
        // pickaxe.
        assertEquals(6F * 1.45F * 1.15F, veins.getDigSpeed(ore, AT), 1e-4);
    }

    @Test
    void veinsSmeltingEchoIngotsMayGiveABonusShardThenNotFor600Ticks() {
        ServerPlayer veins = Play.player(server, "Smelter", EchoTalent.ECHO_OF_VEINS);
        // The bonus is random, so up to 200 takes are allowed for it to appear. Exactly one shard
        // must arrive.
        assertEquals(1, smelt(veins, 200));
        assertEquals(List.of("Echo of Veins yields a bonus Echo Shard."), chat(veins));
        // Within 599 ticks, 100 more takes must give nothing. After one more tick, the bonus can
        // come again.
        tick(server, 599);
        assertEquals(0, smelt(veins, 100));
        tick(server, 1);
        assertEquals(1, smelt(veins, 200));
        // A player with another talent never gets the shard from 100 takes.
        assertEquals(0, smelt(Play.player(server, "Cook", EchoTalent.ECHO_OF_FORTUNE), 100));
    }

    @Test
    void nightGivesSpeedInTheDarkAndHitsMarkedTargetsHarderThere() {
        ServerPlayer night = Play.player(server, "Night", EchoTalent.ECHO_OF_NIGHT);
        // An empty hand keeps the hit amount at the raw 4 passed to hit, with no weapon adding to
        // it.
        night.setItemInHand(MAIN_HAND, ItemStack.EMPTY);
        Monster marked = marked(night, 3);
        // At the starting time of day, 80 ticks give no speed, and a marked target takes the plain
        // 4.
        tick(server, 80);
        assertFalse(night.hasEffect(MobEffects.SPEED));
        assertEquals(4F, hit(night, marked, 4F));

        // A day time of 18000 is midnight in Minecraft, so the dark-only effects switch on.
        level.setDayTime(18000L);
        tick(server, 80);
        assertTrue(night.hasEffect(MobEffects.SPEED));
        // An unmarked husk takes the plain 4 even at night.
        assertEquals(4F, hit(night, Play.husk(level, -3, 0), 4F));
        // A marked target at night takes 4 × 1.05 = 4.2. An immediate second hit at 519 gets no
        // bonus, so the bonus has a cooldown.
        assertEquals(4.2F, hit(night, marked, 4F), 1e-4);
        assertEquals(4F, hit(night, marked, 4F));
    }

    @Test
    void huntHitsMarkedTargetsTenPercentHarderOncePerSecond() {
        ServerPlayer hunter = Play.player(server, "Hunter", EchoTalent.ECHO_OF_THE_HUNT);
        hunter.setItemInHand(MAIN_HAND, ItemStack.EMPTY);
        Monster marked = marked(hunter, 3);
        assertEquals(4F, hit(hunter, Play.husk(level, -3, 0), 4F));
        // A marked target takes 4 × 1.10 = 4.4. The next hit in the same tick takes the plain 4.
        assertEquals(4.4F, hit(hunter, marked, 4F), 1e-4);
        assertEquals(4F, hit(hunter, marked, 4F));
        // Twenty ticks are one second, which is enough for the bonus to apply again.
        tick(server, 20);
        assertEquals(4.4F, hit(hunter, marked, 4F), 1e-4);
    }

    @Test
    void wardingSoftensOneEliteOrBossHitEvery600Ticks() {
        ServerPlayer warded = Play.player(server, "Ward", EchoTalent.ECHO_OF_WARDING);
        Monster elite = Play.elite(level, 3, 0);
        // A plain husk's hit stays at 3, so only elites or bosses trigger the warding.
        assertEquals(3F, Play.struck(warded, Play.husk(level, -3, 0)));
        // The elite's 3.45 is cut by 15% to about 2.93. The same trigger gives 80 ticks of
        // Resistance and a chat line.
        assertEquals(3.45F * 0.85F, Play.struck(warded, elite), 1e-4);
        assertEquals(80, warded.getEffect(MobEffects.RESISTANCE).getDuration());
        assertTrue(chat(warded).contains("Echo of Warding softens the blow."));
        assertEquals(3.45F, Play.struck(warded, elite), 1e-4);
        // The next elite hit is full. After 600 ticks the reduction returns.
        tick(server, 600);
        assertEquals(3.45F * 0.85F, Play.struck(warded, elite), 1e-4);
    }

    @Test
    void abyssGuardNearAnEchoLanternCutsAQuarterAndSuppressesTheAttackerElsewhereItWards() {
        ServerPlayer guard = Play.player(server, "Abyss", EchoTalent.ECHO_OF_ABYSS_GUARD);
        Monster elite = Play.elite(level, 3, 0);
        // Away from a lantern, Abyss Guard acts like warding, with a 15% cut and no suppression of
        // the attacker.
        assertEquals(3.45F * 0.85F, Play.struck(guard, elite), 1e-4);
        assertFalse(EchoCombatMarks.isSpecialStateSuppressed(elite));

        // A lantern placed near the fight switches the effect to a 25% cut, about 2.59, and also
        // suppresses the elite.
        level.setBlock(new BlockPos(4, 66, 4), ModBlocks.ECHO_LANTERN.get().defaultBlockState(), 3);
        guard.receivedMessages().clear();
        assertEquals(3.45F * 0.75F, Play.struck(guard, elite), 1e-4);
        assertTrue(EchoCombatMarks.isSpecialStateSuppressed(elite));
        // Lines starting with "The Echo Husk" come from the elite itself and are filtered out,
        // leaving only the talent's line.
        assertEquals(List.of("The lantern's light guards you from the blow."), chat(guard).stream()
                .filter(line -> !line.startsWith("The Echo Husk")).toList());
        // The lantern rests for 400 ticks, the warding for 600.
        assertEquals(3.45F, Play.struck(guard, elite), 1e-4);
        // At 400 ticks only the lantern's rest is over, so the next hit gets the 25% lantern cut
        // again.
        tick(server, 400);
        assertEquals(3.45F * 0.75F, Play.struck(guard, elite), 1e-4);
    }

    @Test
    void lawbreakerSuppressesAnEliteItHitsOnceEvery400Ticks() {
        ServerPlayer lawbreaker = Play.player(server, "Law", EchoTalent.ECHO_OF_LAWBREAKER);
        Monster plain = Play.husk(level, -3, 0);
        Monster first = Play.elite(level, 3, 0);
        Monster second = Play.elite(level, 3, 3);
        // The amount hardly matters here; these hits only trigger the suppression check.
        hit(lawbreaker, plain, 1F);
        assertFalse(EchoCombatMarks.isSpecialStateSuppressed(plain));
        hit(lawbreaker, first, 1F);
        assertTrue(EchoCombatMarks.isSpecialStateSuppressed(first));
        assertEquals(List.of("Echo of Lawbreaker suppresses your foe's power."), chat(lawbreaker));
        // A second elite hit right after the first is not suppressed, which shows the 400-tick
        // cooldown is shared across targets.
        hit(lawbreaker, second, 1F);
        assertFalse(EchoCombatMarks.isSpecialStateSuppressed(second));
        tick(server, 400);
        hit(lawbreaker, second, 1F);
        assertTrue(EchoCombatMarks.isSpecialStateSuppressed(second));
    }

    @Test
    void destinyRevealsAndWeakensAMarkedOrEliteTargetOnceAMinute() {
        ServerPlayer destined = Play.player(server, "Fate", EchoTalent.ECHO_OF_DESTINY);
        Monster plain = Play.husk(level, -3, 0);
        Monster elite = Play.elite(level, 3, 0);
        Monster marked = Play.husk(level, 3, 3);
        // A plain unmarked husk is not affected at all.
        hit(destined, plain, 1F);
        assertFalse(plain.hasEffect(MobEffects.WEAKNESS));
        // An elite is both marked by the player and given 120 ticks of Weakness.
        hit(destined, elite, 1F);
        assertTrue(EchoCombatMarks.isMarkedBy(elite, destined));
        assertEquals(120, elite.getEffect(MobEffects.WEAKNESS).getDuration());
        assertEquals(List.of("Echo of Destiny reveals and weakens your foe."), chat(destined));
        // A target marked in advance would qualify, but the cooldown started by the elite blocks
        // it until 1200 ticks, one minute at 20 ticks a second, have passed.
        EchoCombatMarks.markRevealed(marked, destined, 2000);
        hit(destined, marked, 1F);
        assertFalse(marked.hasEffect(MobEffects.WEAKNESS));
        tick(server, 1200);
        hit(destined, marked, 1F);
        assertEquals(120, marked.getEffect(MobEffects.WEAKNESS).getDuration());
    }

    @Test
    void afterimageMayLeaveOneShardForTheRespawnedPlayerOnceADay() {
        ServerPlayer player = Play.player(server, "Ghost", EchoTalent.ECHO_OF_AFTERIMAGE);
        Monster killer = Play.husk(level, 3, 0);
        // The shard is random, so the player dies up to 20 times until one shows up in the
        // inventory after a respawn.
        for (int deaths = 0; deaths < 20 && count(player, ModItems.ECHO_SHARD.get()) == 0; deaths++) {
            player = dieAndRespawn(player, killer);
        }
        assertEquals(1, count(player, ModItems.ECHO_SHARD.get()));
        assertTrue(chat(player).contains("Your afterimage returns 1 Echo Shard."));
        // Five more deaths in the same tick never give another shard, which shows the once-a-day
        // limit.
        for (int deaths = 0; deaths < 5; deaths++) {
            player = dieAndRespawn(player, killer);
            assertEquals(0, count(player, ModItems.ECHO_SHARD.get()));
        }
    }

    @Test
    void fortuneMayTurnACommonCacheRewardIntoARareOneAndBiasesArmamentRewards() {
        ServerPlayer lucky = Play.player(server, "Lucky", EchoTalent.ECHO_OF_FORTUNE);
        List<String> chat = List.of();
        // Up to 48 opens are tried until the fortune line appears. The stack is refilled with 16
        // caches at opens 0, 16 and 32.
        for (int opened = 0; opened < 48 && !chat.contains("Echo of Fortune turns your cache reward into a rare one."); opened++) {
            if (opened % 16 == 0) {
                Play.hold(lucky, ModItems.FAINT_ECHO_CACHE.get(), 16);
            }
            // Ten ticks between opens keep the cache cooldown from refusing any of them.
            tick(server, 10);
            lucky.receivedMessages().clear();
            lucky.useItem(MAIN_HAND);
            chat = chat(lucky);
        }
        assertEquals("Echo of Fortune turns your cache reward into a rare one.", chat.get(0));
        // The third chat line must be one of the rare rewards that fortune can turn a common
        // reward into.
        assertTrue(List.of("You received 1 × Echo Ingot.", "You received 2 × Awakening Dust.",
                "You received 1 × Weapon Cache Token.").contains(chat.get(2)), chat.get(2));
        assertTrue(awarded(lucky, "obtain_rare_cache_reward"));

        // The armament bias is 1 for a survival Fortune player and drops to 0 in creative mode.
        assertEquals(1, TalentEffectService.armamentRewardQualityBias(lucky));
        lucky.setGameMode(GameType.CREATIVE);
        assertEquals(0, TalentEffectService.armamentRewardQualityBias(lucky));
    }

    /** The player strikes the target for the amount (a melee hit with the held item); what it deals. */
    private float hit(ServerPlayer player, LivingEntity target, float amount) {
        // The hit is applied straight to the target with a player-attack source, and Play.dealt
        // reports the final amount after every listener has adjusted it.
        return Play.dealt(target, () -> target.hurtServer(level, player.damageSources().playerAttack(player), amount));
    }

    private Monster marked(ServerPlayer by, int x) {
        Monster monster = Play.husk(level, x, 0);
        EchoCombatMarks.markRevealed(monster, by, 2000);
        return monster;
    }

    /**
     * A 100-damage mob hit kills the player. The respawned player is a new object, so callers must
     * keep using the return value.
     */
    private ServerPlayer dieAndRespawn(ServerPlayer player, Monster killer) {
        player.hurtServer(level, level.damageSources().mobAttack(killer), 100F);
        return server.respawn(player);
    }

    /** Takes smelted echo ingots until a bonus shard comes, at most the given times; the shards gained. */
    private static int smelt(ServerPlayer player, int takes) {
        int shards = count(player, ModItems.ECHO_SHARD.get());
        // The loop stops at the first take that adds a shard or after the given number of takes,
        // so the result is 0 or the shards from a single take.
        for (int take = 0; take < takes && count(player, ModItems.ECHO_SHARD.get()) == shards; take++) {
            player.takeSmeltedItem(new ItemStack(ModItems.ECHO_INGOT.get()));
        }
        return count(player, ModItems.ECHO_SHARD.get()) - shards;
    }
}

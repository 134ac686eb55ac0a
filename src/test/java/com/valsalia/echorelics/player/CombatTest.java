/*
 * Tests the combat effects of echo weapons and Echo Guard armour. Damage is measured with
 * Play.dealt and Play.struck, and effects are checked by their remaining durations. Each test
 * instance gets its own player with ECHO_OF_VEINS and husks placed along the x axis by Play.husk.
 * A 20-tick wait before an attack refills the attack charge. The echo blade deals 7 and the
 * halberd 9, and a marked target takes 5% more.
 */
package com.valsalia.echorelics.player;

import static com.valsalia.echorelics.TestHost.*;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import com.valsalia.echorelics.TestHost;
import com.valsalia.echorelics.mechanics.EchoCombatMarks;
import com.valsalia.echorelics.mechanics.EchoWeaponProgression;
import com.valsalia.echorelics.mechanics.ReinforcedWeaponEntry;
import com.valsalia.echorelics.registry.ModItems;
import com.valsalia.echorelics.talent.EchoTalent;

import java.util.Collections;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class CombatTest {
    private static final String GUARD = "Your Echo Guard resonates and grants Resistance.";
    private final MinecraftServer server = TestHost.server();
    private final ServerLevel level = server.overworld();
    private final ServerPlayer player = Play.player(server, "Fighter", EchoTalent.ECHO_OF_VEINS);
    /**
     * Set by hitWith, so a test can inspect the husk struck most recently.
     */
    private Monster lastTarget;

    @Test
    void bladeHitMarksAndRevealsThenHitsTheMarkedTargetHarder() {
        Play.hold(player, ModItems.ECHO_BLADE.get(), 1);
        Monster target = Play.husk(level, 3, 0);
        Monster near = Play.husk(level, 8, 0);
        Monster far = Play.husk(level, 12, 0);
        tick(server, 20);
        // The hit on the husk at x 3 marks it for 200 ticks and gives the player 420 ticks of
        // night vision. The husk at x 8, 5 blocks away, glows for 120 ticks, while the one at x
        // 12, 9 blocks away, does not.
        assertEquals(7F, Play.dealt(target, () -> player.attack(target)), 1e-4);
        assertEquals(200, target.getEffect(MobEffects.GLOWING).getDuration());
        assertTrue(EchoCombatMarks.isMarkedBy(target, player));
        assertEquals(420, player.getEffect(MobEffects.NIGHT_VISION).getDuration());
        assertEquals(120, near.getEffect(MobEffects.GLOWING).getDuration());
        assertFalse(far.hasEffect(MobEffects.GLOWING));
        assertTrue(awarded(player, "mark_target"));

        tick(server, 20);
        // The second hit on the marked husk deals 7 × 1.05 = 7.35.
        assertEquals(7.35F, Play.dealt(target, () -> player.attack(target)), 1e-4);
    }

    @Test
    void chargedHalberdHitSweepsMonstersNearTheTargetOnceEvery60Ticks() {
        Play.hold(player, ModItems.ECHO_HALBERD.get(), 1);
        Monster target = Play.husk(level, 3, 0);
        Monster near = Play.husk(level, 6, 0);
        Monster far = Play.husk(level, 9, 0);
        tick(server, 20);
        // The husk 3 blocks from the target takes 3 from the sweep and is knocked along +x. The
        // target itself drops from 20 to 11, a loss of 9. The husk 6 blocks away is untouched, and
        // an unmarked target is not weakened.
        assertEquals(3F, Play.dealt(near, () -> player.attack(target)));
        assertEquals(11F, target.getHealth());
        assertEquals(40, near.getEffect(MobEffects.SLOWNESS).getDuration());
        assertTrue(near.getDeltaMovement().x() > 0.5D);
        assertFalse(target.hasEffect(MobEffects.WEAKNESS));
        assertEquals(20F, far.getHealth());

        // 59 ticks after the first hit the sweep is still resting. Refilling the target's health
        // keeps it alive for the next hit, and 20 more ticks let the sweep fire again.
        tick(server, 59);
        assertEquals(0F, Play.dealt(near, () -> player.attack(target)));
        target.setHealth(20F);
        tick(server, 20);
        assertEquals(3F, Play.dealt(near, () -> player.attack(target)));
    }

    @Test
    void halberdSweepNeedsAFullChargeAndWeakensAMarkedTarget() {
        Play.hold(player, ModItems.ECHO_HALBERD.get(), 1);
        Monster target = Play.husk(level, 3, 0);
        Monster near = Play.husk(level, 6, 0);
        // Against a marked target, an uncharged hit at once neither sweeps nor weakens. After a
        // full charge it sweeps, applies 80 ticks of weakness and suppresses the target's special
        // state.
        EchoCombatMarks.markRevealed(target, player, 200);
        assertEquals(0F, Play.dealt(near, () -> player.attack(target)));
        assertFalse(target.hasEffect(MobEffects.WEAKNESS));

        tick(server, 20);
        assertEquals(3F, Play.dealt(near, () -> player.attack(target)));
        assertEquals(80, target.getEffect(MobEffects.WEAKNESS).getDuration());
        assertTrue(EchoCombatMarks.isSpecialStateSuppressed(target));
    }

    @Test
    void reinforcedWeaponsMultiplyTheirHitsAndTheirAffixesAct() {
        // Multipliers apply to the base weapon damage: 7 × 1.06 = 7.42, 7 × 1.24 = 8.68 and 9 ×
        // 1.18 = 10.62. The tidebreaker's affix also slows the target for 30 ticks. Each hit uses
        // its own husk at a new z so earlier targets stay apart.
        assertEquals(7F * 1.06F, hitWith(ReinforcedWeaponEntry.REFINED_ECHO_BLADE, 0), 1e-3);
        assertEquals(7F * 1.24F, hitWith(ReinforcedWeaponEntry.LAWSEVER_BLADE, 4), 1e-3);
        assertEquals(9F * 1.18F, hitWith(ReinforcedWeaponEntry.TIDEBREAKER_ECHO_HALBERD, 8), 1e-3);
        assertEquals(30, lastTarget.getEffect(MobEffects.SLOWNESS).getDuration());
        // Day time 18000 is midnight, and the refined blade then gains a further 1.03, giving 7.42
        // × 1.03 ≈ 7.643.
        level.setDayTime(18000L);
        assertEquals(7F * 1.06F * 1.03F, hitWith(ReinforcedWeaponEntry.REFINED_ECHO_BLADE, 12), 1e-3);
    }

    @Test
    void fullEchoGuardCutsEliteHitsByAFifthWithResistanceAtMostOncePer500Ticks() {
        wear(4);
        Monster elite = Play.elite(level, 3, 0);
        Monster plain = Play.husk(level, -3, 0);
        // The full set cuts an elite's 3.45 by a fifth to 2.76 and grants Resistance for 80 ticks.
        // A plain husk's 3 is not reduced.
        assertEquals(3.45F * 0.8F, Play.struck(player, elite), 1e-4);
        assertEquals(80, player.getEffect(MobEffects.RESISTANCE).getDuration());
        assertEquals(3F, Play.struck(player, plain));

        // After 499 ticks the cut still applies but no new Resistance is granted. One more tick
        // reaches 500, and the next elite hit grants it again, giving two guard messages in all.
        tick(server, 499);
        assertEquals(3.45F * 0.8F, Play.struck(player, elite), 1e-4);
        assertFalse(player.hasEffect(MobEffects.RESISTANCE));
        tick(server, 1);
        elite.doHurtTarget(level, player);
        assertEquals(2, Collections.frequency(chat(player), GUARD));
    }

    @Test
    void eachEchoGuardPieceCutsFivePercentButOnlyTheFullSetGivesResistance() {
        // One piece cuts 5%: 3.45 × 0.95 ≈ 3.278. wear(3) fills the first three slots, cutting 15%
        // to about 2.933, yet gives no Resistance or message.
        wear(1);
        Monster elite = Play.elite(level, 3, 0);
        assertEquals(3.45F * 0.95F, Play.struck(player, elite), 1e-4);
        wear(3);
        assertEquals(3.45F * 0.85F, Play.struck(player, elite), 1e-4);
        assertFalse(player.hasEffect(MobEffects.RESISTANCE));
        assertFalse(chat(player).contains(GUARD));
    }

    /** What a fully charged hit with the reinforced weapon deals to a fresh husk (the last target) at 3, z. */
    private float hitWith(ReinforcedWeaponEntry entry, int z) {
        // The chained assignment keeps the fresh husk both as this hit's target and as lastTarget.
        player.setItemInHand(MAIN_HAND, EchoWeaponProgression.createReinforcedWeaponStack(entry));
        Monster target = lastTarget = Play.husk(level, 3, z);
        tick(server, 20);
        return Play.dealt(target, () -> player.attack(target));
    }

    /**
     * Fills the first pieces slots in the order head, chest, legs, feet, so wear(1) equips only
     * the helmet. Slots beyond that count are left as they were.
     */
    private void wear(int pieces) {
        List<EquipmentSlot> slots = List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET);
        List<Item> armour = List.of(ModItems.ECHO_GUARD_HELMET.get(), ModItems.ECHO_GUARD_CHESTPLATE.get(),
                ModItems.ECHO_GUARD_LEGGINGS.get(), ModItems.ECHO_GUARD_BOOTS.get());
        for (int piece = 0; piece < pieces; piece++) {
            player.setItemSlot(slots.get(piece), new ItemStack(armour.get(piece)));
        }
    }
}

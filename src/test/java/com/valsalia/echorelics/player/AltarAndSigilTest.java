/*
 * Tests the echo sigil and the echo altar. The sigil reports the player's talent in chat and then
 * waits a second. The altar trades one awakening dust and one echo ingot for a different talent,
 * rests for 600 ticks, and guarantees an epic or better talent after five plain rerolls. Players
 * come from Play.player with a starting talent, and atAltar also places the altar and hands out
 * materials. Replacing the "echo_relics" persistent tag with an empty one makes the player
 * untalented and unawakened.
 */
package com.valsalia.echorelics.player;

import static com.valsalia.echorelics.TestHost.*;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import com.valsalia.echorelics.TestHost;
import com.valsalia.echorelics.registry.ModBlocks;
import com.valsalia.echorelics.registry.ModItems;
import com.valsalia.echorelics.talent.EchoTalent;
import com.valsalia.echorelics.talent.EchoTalentData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;

class AltarAndSigilTest {
    /**
     * The altar stands two blocks from the origin.
     */
    private static final BlockPos ALTAR = new BlockPos(2, 64, 0);
    /**
     * Each test instance takes the server from the host when it is constructed.
     */
    private final MinecraftServer server = TestHost.server();

    @Test
    void sigilReadsTheTalentOutOncePerSecond() {
        ServerPlayer player = Play.player(server, "Sia", EchoTalent.ECHO_OF_FORTUNE);
        // Both uses happen in the same tick, so the second one meets the sigil's cooldown.
        String talent = "Your talent: Echo of Fortune (Rare). Echo caches may turn a common reward into a rare one,"
                + " and weapon rewards lean richer.";
        player.useItem(MAIN_HAND);
        player.useItem(MAIN_HAND);
        assertEquals(List.of(talent, "This item is not ready yet."), chat(player));
        assertTrue(awarded(player, "use_echo_sigil"));
        // After 20 ticks, one second, the sigil answers again; clearing the chat first leaves only
        // the new reply to check.
        tick(server, 20);
        player.receivedMessages().clear();
        player.useItem(MAIN_HAND);
        assertEquals(List.of(talent), chat(player));
    }

    @Test
    void sigilWithoutATalentSaysSoAndStartsNoCooldown() {
        ServerPlayer player = Play.player(server, "Nil", EchoTalent.ECHO_OF_FORTUNE);
        // Wiping the mod's data leaves no talent, and the second identical reply shows the failed
        // use started no cooldown.
        player.getPersistentData().put("echo_relics", new CompoundTag());
        player.useItem(MAIN_HAND);
        player.useItem(MAIN_HAND);
        assertEquals(List.of("You have no talent yet.", "You have no talent yet."), chat(player));
    }

    @Test
    void altarTradesDustAndIngotForAnotherTalentThenRestsFor600Ticks() {
        // Exactly one dust and one ingot, which a successful trade uses up.
        ServerPlayer player = atAltar("Alt", 1, 1);
        player.useBlock(ALTAR, MAIN_HAND);
        EchoTalent talent = EchoTalentData.getTalent(player);
        // The new talent must differ from the starting ECHO_OF_VEINS.
        assertNotSame(EchoTalent.ECHO_OF_VEINS, talent);
        List<String> expected = new ArrayList<>(List.of("Your talent is now " + Play.english(talent.nameKey()) + " ("
                + Play.english(talent.rarity().translationKey()) + ")."));
        // The pity line appears only after a roll below epic; "1 of 5" reflects this first such
        // reroll.
        if (!talent.rarity().isEpicOrBetter()) {
            expected.add("Rerolls without an epic talent: 1 of 5.");
        }
        assertEquals(expected, chat(player));
        assertEquals(List.of(0, 0), materials(player));
        assertTrue(awarded(player, "first_altar_reroll"));
        assertEquals(1, EchoTalentData.getRerollCount(player));
        // An epic or better roll leaves pity at 0; anything lower raises it to 1.
        assertEquals(talent.rarity().isEpicOrBetter() ? 0 : 1, EchoTalentData.getPityCounter(player));

        give(player, ModItems.AWAKENING_DUST.get(), 1);
        give(player, ModItems.ECHO_INGOT.get(), 1);
        // Only 10 of the 600 rest ticks have passed, so the remaining 590 ticks, 29.5 seconds, are
        // shown as 30. The refused use keeps the new talent and both materials.
        tick(server, 10);
        player.receivedMessages().clear();
        player.useBlock(ALTAR, MAIN_HAND);
        assertEquals(List.of("The altar is still resonating. Try again in 30 seconds."), chat(player));
        assertSame(talent, EchoTalentData.getTalent(player));
        assertEquals(List.of(1, 1), materials(player));
    }

    @Test
    void altarRefusesAPlayerWithoutMaterialsOrAwakening() {
        // Dust without an ingot is refused, with nothing consumed and the talent unchanged.
        ServerPlayer poor = atAltar("Poor", 1, 0);
        poor.useBlock(ALTAR, MAIN_HAND);
        assertEquals(List.of("The altar needs 1 Awakening Dust and 1 Echo Ingot."), chat(poor));
        assertSame(EchoTalent.ECHO_OF_VEINS, EchoTalentData.getTalent(poor));
        assertEquals(List.of(1, 0), materials(poor));

        ServerPlayer asleep = atAltar("Asleep", 1, 1);
        // An unawakened player is refused even while holding both materials.
        asleep.getPersistentData().put("echo_relics", new CompoundTag());
        asleep.useBlock(ALTAR, MAIN_HAND);
        assertEquals(List.of("The altar stays silent: you have not awakened."), chat(asleep));
        assertEquals(List.of(1, 1), materials(asleep));
    }

    @Test
    void afterFivePlainRerollsTheNextIsEpicOrBetter() {
        ServerPlayer player = atAltar("Pity", 1, 1);
        // Five direct rerolls onto ECHO_OF_VEINS raise the pity counter without using the altar,
        // so the next altar use must be guaranteed.
        for (int reroll = 0; reroll < 5; reroll++) {
            EchoTalentData.reroll(player, EchoTalent.ECHO_OF_VEINS);
        }
        player.useBlock(ALTAR, MAIN_HAND);
        assertTrue(EchoTalentData.getTalent(player).rarity().isEpicOrBetter());
        assertTrue(chat(player).contains("Your persistence pays off: an epic or better talent was guaranteed."));
        assertTrue(awarded(player, "pity_triggered"));
        assertEquals(0, EchoTalentData.getPityCounter(player));
    }

    @Test
    void creativeRerollsForFreeWithoutTouchingPity() {
        ServerPlayer player = atAltar("Dev", 0, 0);
        // Each direct reroll raises both the reroll count and pity, to 2 and 2. The creative altar
        // use that follows must leave both unchanged.
        EchoTalentData.reroll(player, EchoTalent.ECHO_OF_VEINS);
        EchoTalentData.reroll(player, EchoTalent.ECHO_OF_VEINS);
        player.setGameMode(GameType.CREATIVE);
        player.useBlock(ALTAR, MAIN_HAND);
        assertNotSame(EchoTalent.ECHO_OF_VEINS, EchoTalentData.getTalent(player));
        assertEquals("Creative mode: rerolled without materials.", chat(player).get(0));
        assertEquals(List.of(2, 2), List.of(EchoTalentData.getRerollCount(player), EchoTalentData.getPityCounter(player)));
    }

    private ServerPlayer atAltar(String name, int dust, int ingots) {
        ServerPlayer player = Play.player(server, name, EchoTalent.ECHO_OF_VEINS);
        // Flag 3 combines a block update with sending the change to clients.
        server.overworld().setBlock(ALTAR, ModBlocks.ECHO_ALTAR.get().defaultBlockState(), 3);
        give(player, ModItems.AWAKENING_DUST.get(), dust);
        give(player, ModItems.ECHO_INGOT.get(), ingots);
        return player;
    }

    /**
     * Returns [dust, ingots] in that order.
     */
    private static List<Integer> materials(ServerPlayer player) {
        return List.of(count(player, ModItems.AWAKENING_DUST.get()), count(player, ModItems.ECHO_INGOT.get()));
    }
}

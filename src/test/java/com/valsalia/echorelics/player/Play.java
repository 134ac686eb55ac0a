package com.valsalia.echorelics.player;

import com.valsalia.echorelics.mechanics.EchoEliteVariant;
import com.valsalia.echorelics.mechanics.EchoElites;
import com.valsalia.echorelics.talent.EchoTalent;
import com.valsalia.echorelics.talent.EchoTalentData;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/** Shared set-up for the player job tests. */
final class Play {
    private static final Map<LivingEntity, Float> DEALT = new WeakHashMap<>();

    static {
        // Runs after the mod's listeners, so it sees the amount the hit finally deals.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, LivingIncomingDamageEvent.class,
                event -> DEALT.put(event.getEntity(), event.getAmount()));
    }

    private Play() {
    }

    /** A survival player who has joined (and so awakened), now holding the given talent, chat cleared. */
    static ServerPlayer player(MinecraftServer server, String name, EchoTalent talent) {
        ServerPlayer player = server.connect(name);
        EchoTalentData.reroll(player, talent, false);
        player.receivedMessages().clear();
        return player;
    }

    static void hold(ServerPlayer player, ItemLike item, int count) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item, count));
    }

    static Monster husk(ServerLevel level, int x, int z) {
        return EntityType.HUSK.spawn(level, new BlockPos(x, 64, z), EntitySpawnReason.EVENT);
    }

    /** An echo husk elite (3.45 attack damage). */
    static Monster elite(ServerLevel level, int x, int z) {
        Monster elite = husk(level, x, z);
        EchoElites.configureArmamentElite(elite, EchoEliteVariant.ECHO_HUSK);
        return elite;
    }

    /** What the hit finally deals to the target once every listener has had its say; 0 when it is not hit. */
    static float dealt(LivingEntity target, Runnable hit) {
        DEALT.remove(target);
        hit.run();
        return DEALT.getOrDefault(target, 0F);
    }

    /** What the attacker's melee hit finally deals to the player. */
    static float struck(ServerPlayer player, Monster attacker) {
        return dealt(player, () -> attacker.doHurtTarget(player.level(), player));
    }

    static String english(String key) {
        return Component.translatable(key).getString();
    }
}

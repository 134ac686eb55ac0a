package com.valsalia.echorelics.world;

import com.valsalia.echorelics.TestHost;
import com.valsalia.echorelics.mechanics.NocturneEchoBosses;
import com.valsalia.echorelics.registry.ModItems;
import com.valsalia.echorelics.talent.EchoTalent;
import com.valsalia.echorelics.talent.EchoTalentData;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.phys.AABB;

/** Shared setup for the world event tests. */
final class Worlds {
    private Worlds() {
    }

    /** A survival player whose talent plays no part in these fights. */
    static ServerPlayer player(MinecraftServer server, String name) {
        ServerPlayer player = server.connect(name);
        EchoTalentData.reroll(player, EchoTalent.ECHO_OF_VEINS, false);
        return player;
    }

    /** Ticks until the game time is a multiple of step. */
    static void tickTo(MinecraftServer server, int step) {
        do {
            TestHost.tick(server, 1);
        } while (server.overworld().getGameTime() % step != 0);
    }

    static <T extends Entity> List<T> all(MinecraftServer server, Class<T> type, Predicate<? super T> filter) {
        return server.overworld().getEntitiesOfClass(type, new AABB(-2000, -100, -2000, 2000, 400, 2000), filter);
    }

    static int dropped(MinecraftServer server, ItemLike item) {
        return all(server, ItemEntity.class, drop -> drop.getItem().getItem() == item.asItem()).stream()
                .mapToInt(drop -> drop.getItem().getCount()).sum();
    }

    static void near(Entity entity, Entity anchor, double dx, double dy, double dz) {
        entity.setPos(anchor.getX() + dx, anchor.getY() + dy, anchor.getZ() + dz);
    }

    /** The Nocturne Echo that the player summons with a core. */
    static Mob summon(ServerPlayer player) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.NOCTURNE_ECHO_CORE.get()));
        player.useItem(InteractionHand.MAIN_HAND);
        return all(player.getServer(), Mob.class, NocturneEchoBosses::isNocturneBoss).getFirst();
    }

    /** Takes every Nocturne Echo away and runs the ticks after which its domain is gone, as the domains outlive a server. */
    static void endDomains(MinecraftServer server) {
        all(server, Mob.class, NocturneEchoBosses::isNocturneBoss).forEach(Entity::discard);
        TestHost.tick(server, 200);
    }
}

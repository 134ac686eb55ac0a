/*
 * Grants mod advancements by path, and awards weapon milestones when a generated weapon is
 * obtained.
 */
package com.valsalia.echorelics.mechanics;

import com.mojang.logging.LogUtils;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;

public final class EchoAdvancements {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String PLACEHOLDER_CRITERION = "placeholder";

    private EchoAdvancements() {
    }

    /**
     * Looks up echo_relics:path on the server. A missing advancement is logged and skipped instead
     * of throwing. The granted criterion is always the placeholder name, so any advancement
     * reached this way needs a criterion with that name.
     */
    public static void award(ServerPlayer player, String path) {
        AdvancementHolder advancement = player.level().getServer().getAdvancements()
                .get(Identifier.fromNamespaceAndPath("echo_relics", path));
        if (advancement == null) {
            LOGGER.warn("Missing Echo Relics advancement {}", path);
            return;
        }
        player.getAdvancements().award(advancement, PLACEHOLDER_CRITERION);
    }

    /**
     * Stacks that are not generated weapons earn nothing. Every generated weapon earns the
     * reinforced-weapon milestone. The named-relic and T4 relic milestones are added when the
     * stack's rarity or reinforced entry qualifies.
     */
    public static void awardGeneratedWeaponMilestones(ServerPlayer player, ItemStack stack) {
        if (!EchoWeaponProgression.isGeneratedWeapon(stack)) return;
        award(player, "obtain_reinforced_weapon");
        EchoWeaponProgression.getWeaponRarity(stack).ifPresent(rarity -> {
            if (rarity == WeaponRarity.NAMED_RELIC) {
                award(player, "obtain_named_relic");
            }
        });
        EchoWeaponProgression.getReinforcedEntry(stack).ifPresent(entry -> {
            if (entry.isT4Relic()) {
                award(player, "obtain_t4_relic");
            }
        });
    }
}

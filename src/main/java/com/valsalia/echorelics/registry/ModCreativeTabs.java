/*
 * Builds the mod's single creative inventory tab and fills it from the item and block holders in
 * ModItems and ModBlocks. The tab is itself a deferred registry entry, so its builder runs only
 * after register(IEventBus) attaches the register to the mod bus. The contents lambda runs later
 * still, whenever the game asks the tab for its items, and by then every holder it reads is bound.
 */
package com.valsalia.echorelics.registry;

import com.valsalia.echorelics.mechanics.EchoWeaponProgression;
import com.valsalia.echorelics.mechanics.ReinforcedWeaponEntry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTabs {
    /**
     * Entries go into the vanilla creative tab registry under the echo_relics namespace, so the
     * tab's id is echo_relics:echo_relics_tab.
     */
    private static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "echo_relics");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> ECHO_RELICS_TAB = CREATIVE_TABS.register(
            "echo_relics_tab",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.echo_relics"))
                    .icon(() -> new ItemStack(ModItems.ECHO_SHARD.get()))
                    .displayItems((parameters, output) -> {
                        output.accept(ModItems.ECHO_SHARD.get());
                        output.accept(ModItems.ECHO_INGOT.get());
                        output.accept(ModItems.AWAKENING_DUST.get());
                        output.accept(ModItems.ECHO_PICKAXE.get());
                        output.accept(ModItems.ECHO_GUARD_HELMET.get());
                        output.accept(ModItems.ECHO_GUARD_CHESTPLATE.get());
                        output.accept(ModItems.ECHO_GUARD_LEGGINGS.get());
                        output.accept(ModItems.ECHO_GUARD_BOOTS.get());
                        output.accept(ModItems.ECHO_BLADE.get());
                        output.accept(ModItems.ECHO_BOW.get());
                        output.accept(ModItems.ECHO_HALBERD.get());
                        // Adds one prebuilt stack for each ReinforcedWeaponEntry constant, in the
                        // enum's declaration order, between the plain weapons and the amulet. A
                        // new constant shows up here with no change to this class, but its stack
                        // must differ from the other stacks and from the plain weapon items, or
                        // the tab builder rejects it.
                        for (ReinforcedWeaponEntry entry : ReinforcedWeaponEntry.values()) {
                            output.accept(EchoWeaponProgression.createReinforcedWeaponStack(entry));
                        }
                        output.accept(ModItems.ECHO_AMULET.get());
                        output.accept(ModItems.ECHO_SIGIL.get());
                        output.accept(ModItems.FAINT_ECHO_CACHE.get());
                        output.accept(ModItems.DEEP_ECHO_CACHE.get());
                        output.accept(ModItems.BOSS_ECHO_CACHE.get());
                        output.accept(ModItems.FINAL_ECHO_CACHE.get());
                        output.accept(ModItems.RESONANT_BONE.get());
                        output.accept(ModItems.ECLIPSED_GUNPOWDER.get());
                        output.accept(ModItems.ARMAMENT_FRAGMENT.get());
                        output.accept(ModItems.ECHO_CORE_FRAGMENT.get());
                        output.accept(ModItems.NAMED_RELIC_SHARD.get());
                        output.accept(ModItems.AFFIX_REROLL_CATALYST.get());
                        output.accept(ModItems.NOCTURNE_ECHO_CORE.get());
                        output.accept(ModItems.FINAL_ECHO_THREAD.get());
                        output.accept(ModItems.ELITE_BADGE.get());
                        output.accept(ModItems.WEAPON_CACHE_TOKEN.get());
                        output.accept(ModItems.REFINED_WEAPON_TOKEN.get());
                        output.accept(ModItems.RESONANT_WEAPON_TOKEN.get());
                        output.accept(ModItems.BLADE_WEAPON_CACHE.get());
                        output.accept(ModItems.BOW_WEAPON_CACHE.get());
                        output.accept(ModItems.HALBERD_WEAPON_CACHE.get());
                        output.accept(ModBlocks.ECHO_ORE_ITEM.get());
                        output.accept(ModBlocks.DEEPSLATE_ECHO_ORE_ITEM.get());
                        output.accept(ModBlocks.ECHO_BLOCK_ITEM.get());
                        output.accept(ModBlocks.ECHO_ALTAR_ITEM.get());
                        output.accept(ModBlocks.ARMAMENT_ALTAR_ITEM.get());
                        output.accept(ModBlocks.FINAL_ARMAMENT_ALTAR_ITEM.get());
                        output.accept(ModBlocks.ECHO_LANTERN_ITEM.get());
                    })
                    .build());

    private ModCreativeTabs() {
    }

    /**
     * Call this once while the mod is being constructed, or the tab is never registered and none
     * of the entries above are ever shown.
     */
    public static void register(IEventBus modEventBus) {
        CREATIVE_TABS.register(modEventBus);
    }
}

/*
 * A trident-based weapon whose melee hits trigger two extra effects when a server-side player
 * deals them: the armory sweep and the darkness-domain lantern guard. Its tooltip shows a
 * per-instance description line followed by the stack's progression details.
 */
package com.valsalia.echorelics.item;

import com.valsalia.echorelics.mechanics.DarknessDomainService;
import com.valsalia.echorelics.mechanics.EchoArmoryCombat;
import com.valsalia.echorelics.mechanics.EchoWeaponProgression;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.component.TooltipDisplay;

public class EchoHalberdItem extends TridentItem {
    /**
     * Translation key of the gray first tooltip line, fixed when the item is constructed.
     */
    private final String tooltipKey;

    public EchoHalberdItem(Properties properties, String tooltipKey) {
        super(properties);
        this.tooltipKey = tooltipKey;
    }

    /**
     * Vanilla hit handling runs first. The sweep and guard effects apply only to server players,
     * so client-side hits and hits by mobs get plain trident behavior.
     */
    @Override
    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        super.hurtEnemy(stack, target, attacker);
        if (attacker instanceof ServerPlayer player) {
            EchoArmoryCombat.applyHalberdHit(player, target);
            DarknessDomainService.applyHalberdLanternGuard(player, target);
        }
    }

    /**
     * The item's own description line comes before the progression lines that are read from the
     * stack's data.
     */
    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> builder, TooltipFlag tooltipFlag) {
        builder.accept(Component.translatable(this.tooltipKey).withStyle(ChatFormatting.GRAY));
        EchoWeaponProgression.appendWeaponTooltip(stack, builder);
    }
}

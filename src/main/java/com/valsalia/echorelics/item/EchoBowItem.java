package com.valsalia.echorelics.item;

import com.valsalia.echorelics.mechanics.EchoArmoryCombat;
import com.valsalia.echorelics.mechanics.EchoWeaponProgression;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * The echo bow, which generated and reinforced bows also use. Every arrow it shoots is marked as an
 * echo arrow with its draw power, so a full-power hit marks and reveals the target.
 */
public class EchoBowItem extends BowItem {
    private final String tooltipKey;

    public EchoBowItem(Properties properties, String tooltipKey) {
        super(properties);
        this.tooltipKey = tooltipKey;
    }

    @Override
    protected void shootProjectile(LivingEntity shooter, Projectile projectile, int index, float velocity, float inaccuracy,
                                   float angle, LivingEntity target) {
        super.shootProjectile(shooter, projectile, index, velocity, inaccuracy, angle, target);
        // The bow shoots at three times its draw power, so dividing by 3 gives the power from 0 to
        // 1, and a full draw is 1.
        EchoArmoryCombat.markEchoArrow(projectile, velocity / 3.0F);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> builder, TooltipFlag tooltipFlag) {
        builder.accept(Component.translatable(this.tooltipKey).withStyle(ChatFormatting.GRAY));
        EchoWeaponProgression.appendWeaponTooltip(stack, builder);
    }
}

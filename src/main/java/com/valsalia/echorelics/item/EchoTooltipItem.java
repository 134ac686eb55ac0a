/*
 * Gives an item one gray tooltip line whose translation key is stored per instance, so a single
 * class serves many registered items. The catalyst, fragment and nocturne core items extend it and
 * inherit this tooltip.
 */
package com.valsalia.echorelics.item;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * A plain item whose tooltip is one gray line from a translation key given per instance.
 */
public class EchoTooltipItem extends Item {
    private final String tooltipKey;

    public EchoTooltipItem(Properties properties, String tooltipKey) {
        super(properties);
        this.tooltipKey = tooltipKey;
    }

    /**
     * The superclass version is not called, so nothing else is appended here.
     */
    @Override
    public void appendHoverText(ItemStack itemStack, TooltipContext context, TooltipDisplay display, Consumer<Component> builder, TooltipFlag tooltipFlag) {
        builder.accept(Component.translatable(tooltipKey).withStyle(ChatFormatting.GRAY));
    }
}

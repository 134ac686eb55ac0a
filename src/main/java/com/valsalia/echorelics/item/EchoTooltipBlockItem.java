/*
 * Gives a block item a single gray tooltip line. The translation key is fixed at construction and
 * is resolved through Component.translatable each time the tooltip is built, so one class serves
 * any number of registered blocks.
 */
package com.valsalia.echorelics.item;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;

/**
 * The block item form of EchoTooltipItem: one gray tooltip line from a translation key.
 */
public class EchoTooltipBlockItem extends BlockItem {
    private final String tooltipKey;

    public EchoTooltipBlockItem(Block block, Properties properties, String tooltipKey) {
        super(block, properties);
        this.tooltipKey = tooltipKey;
    }

    /**
     * super.appendHoverText is not called, so this key is the only line this method adds.
     */
    @Override
    public void appendHoverText(ItemStack itemStack, TooltipContext context, TooltipDisplay display, Consumer<Component> builder, TooltipFlag tooltipFlag) {
        builder.accept(Component.translatable(tooltipKey).withStyle(ChatFormatting.GRAY));
    }
}

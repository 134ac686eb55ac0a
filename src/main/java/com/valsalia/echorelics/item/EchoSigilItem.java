/*
 * Right-clicking reads the player's talent back to them in chat. The server checks the item
 * cooldown, looks up the talent and sends its name, rarity and description. It then starts a short
 * cooldown, counts the use, grants an advancement and plays feedback. The client only reports
 * success, so every check and message runs on the server.
 */
package com.valsalia.echorelics.item;

import com.valsalia.echorelics.mechanics.EchoAdvancements;
import com.valsalia.echorelics.mechanics.EchoFeedback;
import com.valsalia.echorelics.talent.EchoTalent;
import com.valsalia.echorelics.talent.EchoTalentData;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

public class EchoSigilItem extends Item {
    /**
     * 20 ticks, one second at the normal tick rate, between reads of the same item.
     */
    private static final int DISPLAY_COOLDOWN_TICKS = 20;

    public EchoSigilItem(Properties properties) {
        super(properties);
    }

    /**
     * An active cooldown stops the read with FAIL. A missing talent ends the read early, with no
     * cooldown, stat or advancement. Only a successful read reaches the cooldown, stat,
     * advancement and feedback steps.
     */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        if (player.getCooldowns().isOnCooldown(stack)) {
            player.sendSystemMessage(Component.translatable("message.echo_relics.item_cooldown"));
            EchoFeedback.itemCooldown(player);
            return InteractionResult.FAIL;
        }
        EchoTalent talent = EchoTalentData.getTalent(player);
        if (talent == null) {
            player.sendSystemMessage(Component.translatable("message.echo_relics.altar_fail_no_talent"));
            return InteractionResult.SUCCESS_SERVER;
        }
        player.sendSystemMessage(Component.translatable(
                "message.echo_relics.sigil_talent",
                Component.translatable(talent.nameKey()),
                Component.translatable(talent.rarity().translationKey()),
                Component.translatable(talent.descriptionKey())
        ));
        // Spectators still see their talent, but they get no cooldown and no usage stat.
        if (!player.isSpectator()) {
            player.getCooldowns().addCooldown(stack, DISPLAY_COOLDOWN_TICKS);
            player.awardStat(Stats.ITEM_USED.get(this));
        }
        if (player instanceof ServerPlayer serverPlayer) {
            EchoAdvancements.award(serverPlayer, "use_echo_sigil");
        }
        EchoFeedback.sigilRead(player);
        return InteractionResult.SUCCESS_SERVER;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> builder, TooltipFlag tooltipFlag) {
        builder.accept(Component.translatable("tooltip.echo_relics.echo_sigil").withStyle(ChatFormatting.GRAY));
    }
}

/*
 * Lets a player send a reveal pulse on the server. It gives the player 40 seconds of night vision
 * and makes every living Monster within 10 blocks of the player's bounding box glow for 10
 * seconds. For server players it also marks each monster as revealed, fires the item-used
 * criterion and triggers the darkness-domain counter pulse. The cooldown is not the vanilla
 * cooldown tracker. It is an absolute game-time tick stored in the player's persistent data under
 * the "echo_relics" compound, so it belongs to the player and covers every amulet stack they hold.
 * Each successful use costs one durability point.
 */
package com.valsalia.echorelics.item;

import com.valsalia.echorelics.mechanics.DarknessDomainService;
import com.valsalia.echorelics.mechanics.EchoCombatMarks;
import com.valsalia.echorelics.mechanics.EchoFeedback;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class EchoAmuletItem extends Item {
    /**
     * 20 ticks per second, so 40 seconds of night vision is 800 ticks.
     */
    private static final int NIGHT_VISION_DURATION_TICKS = 20 * 40;
    private static final int MONSTER_GLOWING_DURATION_TICKS = 20 * 10;
    /**
     * 30 seconds, that is 600 ticks, from one successful pulse to the next.
     */
    private static final int COOLDOWN_TICKS = 20 * 30;
    /**
     * inflate grows the player's box by this much on every side, so the search area is the box
     * plus 10 blocks each way, not a sphere.
     */
    private static final double REVEAL_RADIUS = 10.0D;
    private static final String KEY_COOLDOWN_UNTIL = "echoAmuletCooldownUntil";

    public EchoAmuletItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        long now = level.getGameTime();
        // A missing key reads as 0, so a player who never used an amulet is not on cooldown.
        // Example: a use at tick 1000 stores 1600; a try at tick 1599 is refused, and one at 1600
        // passes because the test is strictly greater than.
        long cooldownUntil = getEchoData(player).getLongOr(KEY_COOLDOWN_UNTIL, 0L);
        if (cooldownUntil > now) {
            player.sendSystemMessage(Component.translatable("message.echo_relics.item_cooldown"));
            EchoFeedback.itemCooldown(player);
            return InteractionResult.FAIL;
        }

        player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, NIGHT_VISION_DURATION_TICKS, 0));

        AABB revealArea = player.getBoundingBox().inflate(REVEAL_RADIUS);
        int revealedCount = 0;
        // Non-server players get the effects, but they skip the combat marks, criterion trigger
        // and domain pulse below.
        ServerPlayer serverPlayer = player instanceof ServerPlayer playerAsServer ? playerAsServer : null;
        // Only Monster entities that pass isAlive are affected; revealedCount counts them for the
        // feedback call.
        for (Monster monster : level.getEntitiesOfClass(Monster.class, revealArea, LivingEntity::isAlive)) {
            monster.addEffect(new MobEffectInstance(MobEffects.GLOWING, MONSTER_GLOWING_DURATION_TICKS, 0));
            if (serverPlayer != null) {
                EchoCombatMarks.markRevealed(monster, serverPlayer, MONSTER_GLOWING_DURATION_TICKS);
            }
            revealedCount++;
        }

        // The cooldown is written only after a pulse goes through, so a refused use never extends
        // it.
        getEchoData(player).putLong(KEY_COOLDOWN_UNTIL, now + COOLDOWN_TICKS);
        player.awardStat(Stats.ITEM_USED.get(this));
        if (serverPlayer != null) {
            CriteriaTriggers.USING_ITEM.trigger(serverPlayer, stack);
            DarknessDomainService.applyAmuletCounterPulse(serverPlayer);
        }
        // Damage goes to the slot that matches the hand used, so an off-hand amulet loses
        // durability in the off-hand.
        stack.hurtAndBreak(1, player, hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
        EchoFeedback.amuletPulse(player, revealedCount);
        return InteractionResult.SUCCESS_SERVER;
    }

    /**
     * Puts the compound back into the persistent data after reading it. That way, when the player
     * had none yet, the empty tag it returns is attached, and the cooldown written into it is
     * kept.
     */
    private static CompoundTag getEchoData(Player player) {
        CompoundTag root = player.getPersistentData();
        CompoundTag data = root.getCompoundOrEmpty("echo_relics");
        root.put("echo_relics", data);
        return data;
    }

    @Override
    public void appendHoverText(ItemStack itemStack, TooltipContext context, TooltipDisplay display, Consumer<Component> builder, TooltipFlag tooltipFlag) {
        builder.accept(Component.translatable("tooltip.echo_relics.echo_amulet").withStyle(ChatFormatting.GRAY));
    }
}

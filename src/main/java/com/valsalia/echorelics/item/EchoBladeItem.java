/*
 * Melee weapon whose hits reveal enemies. Right-click does nothing. On the server side, each hit
 * makes the target glow for 10 seconds and gives the attacker 21 seconds of night vision. When the
 * attacker is a server player, the hit also records the target as revealed by them and awards the
 * "mark_target" advancement. Living monsters within 6 blocks of the target's box, other than the
 * target itself, glow for 6 seconds. The tooltip adds a gray description and then the
 * weapon-progression lines from EchoWeaponProgression.
 */
package com.valsalia.echorelics.item;

import com.valsalia.echorelics.mechanics.EchoAdvancements;
import com.valsalia.echorelics.mechanics.EchoCombatMarks;
import com.valsalia.echorelics.mechanics.EchoWeaponProgression;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class EchoBladeItem extends Item {
    private static final int PRIMARY_GLOWING_DURATION_TICKS = 20 * 10;
    private static final int AREA_GLOWING_DURATION_TICKS = 20 * 6;
    private static final int NIGHT_VISION_PULSE_TICKS = 20 * 21;
    private static final double REVEAL_RADIUS = 6.0D;

    public EchoBladeItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // PASS means the blade has no use action of its own.
        return InteractionResult.PASS;
    }

    @Override
    public void hurtEnemy(ItemStack itemStack, LivingEntity target, LivingEntity attacker) {
        // The base hit handling runs first; the reveal effects are added on top of it.
        super.hurtEnemy(itemStack, target, attacker);
        // Effects and marks are applied only on the server, where entity state is authoritative.
        if (!attacker.level().isClientSide()) {
            target.addEffect(new MobEffectInstance(MobEffects.GLOWING, PRIMARY_GLOWING_DURATION_TICKS, 0));
            // Night vision goes to the attacker, not the target, and is renewed on every hit.
            attacker.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, NIGHT_VISION_PULSE_TICKS, 0));
            if (attacker instanceof ServerPlayer serverPlayer) {
                EchoCombatMarks.markRevealed(target, serverPlayer, PRIMARY_GLOWING_DURATION_TICKS);
                EchoAdvancements.award(serverPlayer, "mark_target");
            }

            // The area is centred on the target, not the attacker, and grows its box by 6 blocks
            // on each side.
            AABB revealArea = target.getBoundingBox().inflate(REVEAL_RADIUS);
            for (Monster monster : attacker.level().getEntitiesOfClass(Monster.class, revealArea, LivingEntity::isAlive)) {
                // The target, if it is a Monster, is skipped, since it already got the 10-second
                // primary glow above.
                if (monster != target) {
                    monster.addEffect(new MobEffectInstance(MobEffects.GLOWING, AREA_GLOWING_DURATION_TICKS, 0));
                }
            }
        }
    }

    @Override
    public void appendHoverText(ItemStack itemStack, TooltipContext context, TooltipDisplay display, Consumer<Component> builder, TooltipFlag tooltipFlag) {
        builder.accept(Component.translatable("tooltip.echo_relics.echo_blade").withStyle(ChatFormatting.GRAY));
        EchoWeaponProgression.appendWeaponTooltip(itemStack, builder);
    }
}

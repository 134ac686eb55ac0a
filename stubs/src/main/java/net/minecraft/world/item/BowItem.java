// Stand-in for the game's bow: drawing needs an arrow (or creative), and releasing shoots one with the draw power (0 to 1 over 20 ticks, full at 1), at three times that speed; the game is not served here.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public class BowItem extends Item {
    private static final int USE_DURATION = 72000;

    public BowItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!player.isCreative() && findArrowSlot(player) < 0) {
            return InteractionResult.FAIL;
        }
        if (player instanceof net.minecraft.server.level.ServerPlayer serverPlayer) {
            serverPlayer.startUsingItem(hand);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return USE_DURATION;
    }

    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof Player player)) {
            return false;
        }
        float power = getPowerForTime(getUseDuration(stack, entity) - timeLeft);
        int arrowSlot = findArrowSlot(player);
        if (power < 0.1F || (arrowSlot < 0 && !player.isCreative())) {
            return false;
        }
        if (!player.isCreative()) {
            player.getInventory().getItem(arrowSlot).shrink(1);
        }
        Projectile arrow = new Projectile(level, player, stack.copy());
        shootProjectile(player, arrow, 0, power * 3.0F, 1.0F, 0.0F, null);
        level.addFreshEntity(arrow);
        stack.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
        return true;
    }

    /** Sets the arrow off at the given speed; bows that mark their arrows hook in here. */
    protected void shootProjectile(LivingEntity shooter, Projectile projectile, int index, float velocity, float inaccuracy,
                                   float angle, LivingEntity target) {
        projectile.shoot(velocity);
    }

    /** Draw power after the given ticks: (t² + 2t) / 3 for t the seconds drawn, capped at 1. */
    public static float getPowerForTime(int ticks) {
        float seconds = ticks / 20.0F;
        return Math.min(1.0F, (seconds * seconds + seconds * 2.0F) / 3.0F);
    }

    private static int findArrowSlot(Player player) {
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            if (player.getInventory().getItem(slot).getItem() == Items.ARROW) {
                return slot;
            }
        }
        return -1;
    }
}

/*
 * Multiplies the damage of an incoming-damage event in place.
 */
package com.valsalia.echorelics.mechanics;

import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public final class DamageEventUtil {
    private DamageEventUtil() {
    }

    public static void scaleAmount(LivingIncomingDamageEvent event, float multiplier) {
        float amount = event.getAmount();
        // Non-positive, non-finite or unit values leave the event unchanged; e.g. 8 damage times
        // 0.6 becomes 4.8.
        if (amount <= 0.0F || multiplier <= 0.0F || multiplier == 1.0F || !Float.isFinite(amount) || !Float.isFinite(multiplier)) {
            return;
        }
        event.setAmount(Math.max(0.0F, amount * multiplier));
    }
}

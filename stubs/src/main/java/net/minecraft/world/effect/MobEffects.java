// Stand-in for the game's mob effects; the game is not served by any registry here.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    /**
     * Each effect here is a direct holder made once, not a registered entry as in the game.
     */
    public static final Holder<MobEffect> BLINDNESS = Holder.direct(new MobEffect("blindness"));
    public static final Holder<MobEffect> DARKNESS = Holder.direct(new MobEffect("darkness"));
    public static final Holder<MobEffect> GLOWING = Holder.direct(new MobEffect("glowing"));
    public static final Holder<MobEffect> NAUSEA = Holder.direct(new MobEffect("nausea"));
    public static final Holder<MobEffect> NIGHT_VISION = Holder.direct(new MobEffect("night_vision"));
    public static final Holder<MobEffect> RESISTANCE = Holder.direct(new MobEffect("resistance"));
    public static final Holder<MobEffect> SLOWNESS = Holder.direct(new MobEffect("slowness"));
    public static final Holder<MobEffect> SPEED = Holder.direct(new MobEffect("speed"));
    public static final Holder<MobEffect> WEAKNESS = Holder.direct(new MobEffect("weakness"));

    private MobEffects() {
    }
}

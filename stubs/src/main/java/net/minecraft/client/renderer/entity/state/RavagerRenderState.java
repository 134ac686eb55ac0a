// Stand-in for the game's ravager render state (adds the attack and stun timers); the game is not served by any registry here.
package net.minecraft.client.renderer.entity.state;

public class RavagerRenderState extends LivingEntityRenderState {
    public float attackTicksRemaining;
    public float stunnedTicksRemaining;
}

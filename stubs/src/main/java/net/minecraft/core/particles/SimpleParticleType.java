// Stand-in for the game's particle type; nothing is drawn here, the game is not served by any registry.
package net.minecraft.core.particles;

public record SimpleParticleType(String name) {
}

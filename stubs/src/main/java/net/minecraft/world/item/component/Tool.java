// Stand-in for the game's tool component; the game is not served by any registry here.
package net.minecraft.world.item.component;

public record Tool(float defaultMiningSpeed, int damagePerBlock) {
}

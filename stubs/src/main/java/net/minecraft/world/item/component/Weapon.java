// Stand-in for the game's weapon component (durability lost per hit); the game is not served here.
package net.minecraft.world.item.component;

public record Weapon(int itemDamagePerAttack) {
}

// Stand-in for the game's loot table type; chests keep the key of their table; the game is not served by any registry here.
package net.minecraft.world.level.storage.loot;

public final class LootTable {
    private LootTable() {
    }
}

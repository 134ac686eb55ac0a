// Stand-in for the game's equipment asset type (the worn model's id); the game is not served here.
package net.minecraft.world.item.equipment;

public interface EquipmentAsset {
}

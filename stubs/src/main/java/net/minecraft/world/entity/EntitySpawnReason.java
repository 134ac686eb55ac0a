// Stand-in for the game's spawn reasons; the game is not served by any registry here.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    EVENT
}

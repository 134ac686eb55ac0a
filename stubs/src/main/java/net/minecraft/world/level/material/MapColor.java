// Stand-in for the game's map colours; the host draws no maps; the game is not served by any registry here.
package net.minecraft.world.level.material;

public record MapColor(String name) {
    public static final MapColor STONE = new MapColor("stone");
    public static final MapColor DEEPSLATE = new MapColor("deepslate");
    public static final MapColor COLOR_PURPLE = new MapColor("color_purple");
    public static final MapColor COLOR_RED = new MapColor("color_red");
}

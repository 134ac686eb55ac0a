// Stand-in for the game's block sound sets; no sound is played by the host; the game is not served by any registry here.
package net.minecraft.world.level.block;

public record SoundType(String name) {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType DEEPSLATE = new SoundType("deepslate");
    public static final SoundType METAL = new SoundType("metal");
    public static final SoundType LANTERN = new SoundType("lantern");
    public static final SoundType AMETHYST = new SoundType("amethyst");
}

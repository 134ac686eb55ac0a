// Stand-in for the game's Holder, a reference to a registered value; the game is not served here.
package net.minecraft.core;

public interface Holder<T> {
    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    T value();

    record Direct<T>(T value) implements Holder<T> {
    }
}

// Stand-in for the game's NBT list tag; the game is not served by any registry here.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

/**
 * Prints as a bare object, unlike the game's list tag, which prints its elements.
 */
public final class ListTag implements Tag {
    private final List<Tag> values = new ArrayList<>();

    public boolean add(Tag tag) {
        return values.add(tag);
    }

    public int size() {
        return values.size();
    }

    public String getStringOr(int index, String defaultValue) {
        return index >= 0 && index < values.size() && values.get(index) instanceof StringTag string ? string.value() : defaultValue;
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        values.forEach(value -> copy.add(value.copy()));
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ListTag list && values.equals(list.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}

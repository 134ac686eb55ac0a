// Stand-in for Mojang's MapCodec (DataFixerUpper is not served here): one named member of a gson JSON object, with a default when absent.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

public final class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;
    private final A defaultValue;

    MapCodec(String name, Codec<A> codec, A defaultValue) {
        this.name = name;
        this.codec = codec;
        this.defaultValue = defaultValue;
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    /** Writes the value as the member {@code name} of the object. */
    public void encode(A value, JsonObject object) {
        object.add(name, codec.encode(value));
    }

    /** Reads the member {@code name}; a missing (or null) member gives the default. */
    public A decode(JsonObject object) {
        JsonElement member = object.get(name);
        if (member == null || member.isJsonNull()) {
            return defaultValue;
        }
        return codec.decode(member);
    }
}

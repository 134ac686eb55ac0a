// Stand-in for Mojang's Codec (DataFixerUpper is not served here): encodes values to and from gson JSON.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public interface Codec<A> {
    Codec<Integer> INT = primitive(JsonPrimitive::new, json -> number(json).getAsInt());
    Codec<Long> LONG = primitive(JsonPrimitive::new, json -> number(json).getAsLong());
    Codec<String> STRING = primitive(JsonPrimitive::new, json -> {
        if (!json.isJsonPrimitive() || !json.getAsJsonPrimitive().isString()) {
            throw new IllegalArgumentException("Not a string: " + json);
        }
        return json.getAsString();
    });

    /**
     * Encodes straight to gson JSON, and decode throws IllegalArgumentException on a wrong shape;
     * DataFixerUpper's codecs instead go through DynamicOps and return a DataResult.
     */
    JsonElement encode(A value);

    A decode(JsonElement json);

    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            @Override
            public JsonElement encode(List<A> values) {
                JsonArray array = new JsonArray();
                for (A value : values) {
                    array.add(element.encode(value));
                }
                return array;
            }

            @Override
            public List<A> decode(JsonElement json) {
                if (!json.isJsonArray()) {
                    throw new IllegalArgumentException("Not a list: " + json);
                }
                List<A> values = new ArrayList<>();
                for (JsonElement item : json.getAsJsonArray()) {
                    values.add(element.decode(item));
                }
                return List.copyOf(values);
            }
        };
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return new MapCodec<>(name, this, defaultValue);
    }

    private static JsonPrimitive number(JsonElement json) {
        if (!json.isJsonPrimitive() || !json.getAsJsonPrimitive().isNumber()) {
            throw new IllegalArgumentException("Not a number: " + json);
        }
        return json.getAsJsonPrimitive();
    }

    private static <A> Codec<A> primitive(Function<A, JsonElement> encoder, Function<JsonElement, A> decoder) {
        return new Codec<>() {
            @Override
            public JsonElement encode(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decode(JsonElement json) {
                return decoder.apply(json);
            }
        };
    }
}

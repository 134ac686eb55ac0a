// Stand-in for Mojang's RecordCodecBuilder (DataFixerUpper is not served here): builds a gson JSON object codec from named fields.
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Writes the parts of an {@code O} into a JSON object and reads an {@code F} back from one. A
 * field's builder writes and reads one member; the builder that {@code apply} returns writes every
 * field and reads them all into a new {@code O}.
 */
public final class RecordCodecBuilder<O, F> {
    private final BiConsumer<O, JsonObject> encoder;
    private final Function<JsonObject, F> decoder;

    private RecordCodecBuilder(BiConsumer<O, JsonObject> encoder, Function<JsonObject, F> decoder) {
        this.encoder = encoder;
        this.decoder = decoder;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> field) {
        return new RecordCodecBuilder<>((value, object) -> field.encode(getter.apply(value), object), field::decode);
    }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return new Codec<>() {
            @Override
            public JsonElement encode(O value) {
                JsonObject object = new JsonObject();
                record.encoder.accept(value, object);
                return object;
            }

            @Override
            public O decode(JsonElement json) {
                // A non-object throws IllegalArgumentException here rather than giving an error
                // DataResult as DataFixerUpper does.
                if (!json.isJsonObject()) {
                    throw new IllegalArgumentException("Not an object: " + json);
                }
                return record.decoder.apply(json.getAsJsonObject());
            }
        };
    }

    @SafeVarargs
    private static <O> BiConsumer<O, JsonObject> all(RecordCodecBuilder<O, ?>... fields) {
        return (value, object) -> {
            for (RecordCodecBuilder<O, ?> field : fields) {
                field.encoder.accept(value, object);
            }
        };
    }

    public static final class Instance<O> {
        private Instance() {
        }

        /**
         * Only three, four or five fields can be grouped in this stub; DataFixerUpper's Instance
         * groups from one up to sixteen.
         */
        public <T1, T2, T3> Fields3<O, T1, T2, T3> group(
                RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3) {
            return new Fields3<>(f1, f2, f3);
        }

        public <T1, T2, T3, T4> Fields4<O, T1, T2, T3, T4> group(
                RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3,
                RecordCodecBuilder<O, T4> f4) {
            return new Fields4<>(f1, f2, f3, f4);
        }

        public <T1, T2, T3, T4, T5> Fields5<O, T1, T2, T3, T4, T5> group(
                RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3,
                RecordCodecBuilder<O, T4> f4, RecordCodecBuilder<O, T5> f5) {
            return new Fields5<>(f1, f2, f3, f4, f5);
        }
    }

    public record Fields3<O, T1, T2, T3>(
            RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3) {
        /**
         * The instance argument is ignored here; fields are written in group order, and each one
         * is read from the same object.
         */
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function3<T1, T2, T3, O> function) {
            return new RecordCodecBuilder<>(all(f1, f2, f3), object -> function.apply(
                    f1.decoder.apply(object), f2.decoder.apply(object), f3.decoder.apply(object)));
        }
    }

    public record Fields4<O, T1, T2, T3, T4>(
            RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3,
            RecordCodecBuilder<O, T4> f4) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function4<T1, T2, T3, T4, O> function) {
            return new RecordCodecBuilder<>(all(f1, f2, f3, f4), object -> function.apply(
                    f1.decoder.apply(object), f2.decoder.apply(object), f3.decoder.apply(object),
                    f4.decoder.apply(object)));
        }
    }

    public record Fields5<O, T1, T2, T3, T4, T5>(
            RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3,
            RecordCodecBuilder<O, T4> f4, RecordCodecBuilder<O, T5> f5) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function5<T1, T2, T3, T4, T5, O> function) {
            return new RecordCodecBuilder<>(all(f1, f2, f3, f4, f5), object -> function.apply(
                    f1.decoder.apply(object), f2.decoder.apply(object), f3.decoder.apply(object),
                    f4.decoder.apply(object), f5.decoder.apply(object)));
        }
    }

    @FunctionalInterface
    public interface Function3<T1, T2, T3, R> {
        R apply(T1 t1, T2 t2, T3 t3);
    }

    @FunctionalInterface
    public interface Function4<T1, T2, T3, T4, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4);
    }

    @FunctionalInterface
    public interface Function5<T1, T2, T3, T4, T5, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5);
    }
}

// Small working replacement for Mojang's serialization library, which no registry here serves.
package com.mojang.serialization.codecs;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

/**
 * One field of a record codec: where it is stored and how it is read off the record O.
 */
public record RecordCodecBuilder<O, F>(Codec.MapCodec<F> field, Function<O, F> getter) {

    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    public static final class Instance<O> {

        @SafeVarargs
        public final Group<O> group(RecordCodecBuilder<O, ?>... fields) {
            return new Group<>(List.of(fields));
        }
    }

    /**
     * The fields in the order that apply passes their values to the constructor.
     */
    public record Group<O>(List<RecordCodecBuilder<O, ?>> fields) {

        /**
         * Encoding writes every field under its key. Decoding gives a field's default where its
         * key is missing and an error where the key holds a value that the field cannot read.
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, T16> Codec<O> apply(Instance<O> instance,
                Function16<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, T16, O> constructor) {
            return new Codec<>((ops, record) -> {
                Map<String, Object> map = new LinkedHashMap<>();
                for (RecordCodecBuilder field : fields) {
                    map.put(field.field().name(), field.field().codec().encodeStart(ops, field.getter().apply(record)).getOrThrow());
                }
                return ops.createMap(map);
            }, (ops, input) -> ops.getMap(input).flatMap(map -> {
                DataResult<List<Object>> result = DataResult.all(fields.stream().map(field -> {
                    Object stored = map.get(field.field().name());
                    return stored == null
                            ? DataResult.success(field.field().defaultValue())
                            : field.field().codec().parse(ops, stored);
                }).toList());
                return result.map(v -> (O) ((Function16) constructor).apply(v.get(0), v.get(1), v.get(2), v.get(3),
                        v.get(4), v.get(5), v.get(6), v.get(7), v.get(8), v.get(9), v.get(10), v.get(11), v.get(12),
                        v.get(13), v.get(14), v.get(15)));
            }));
        }
    }

    public interface Function16<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, T16, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8, T9 t9, T10 t10, T11 t11, T12 t12, T13 t13,
                T14 t14, T15 t15, T16 t16);
    }
}

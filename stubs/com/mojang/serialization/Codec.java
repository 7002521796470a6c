// Small working replacement for Mojang's serialization library, which no registry here serves.
package com.mojang.serialization;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Encodes values of type A into any format that a DynamicOps builds, and decodes them back.
 */
public final class Codec<A> {

    public static final Codec<String> STRING = new Codec<>(DynamicOps::createString, DynamicOps::getStringValue);
    public static final Codec<Boolean> BOOL = new Codec<>(DynamicOps::createBoolean, DynamicOps::getBooleanValue);
    public static final Codec<Integer> INT = new Codec<>(DynamicOps::createNumeric,
            (ops, input) -> ops.getNumberValue(input).map(Number::intValue));
    public static final Codec<Double> DOUBLE = new Codec<>(DynamicOps::createNumeric,
            (ops, input) -> ops.getNumberValue(input).map(Number::doubleValue));

    private final BiFunction<DynamicOps<Object>, A, Object> encoder;
    private final BiFunction<DynamicOps<Object>, Object, DataResult<A>> decoder;

    public Codec(BiFunction<DynamicOps<Object>, A, Object> encoder,
            BiFunction<DynamicOps<Object>, Object, DataResult<A>> decoder) {
        this.encoder = encoder;
        this.decoder = decoder;
    }

    @SuppressWarnings("unchecked")
    public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        return DataResult.success((T) encoder.apply((DynamicOps<Object>) ops, value));
    }

    @SuppressWarnings("unchecked")
    public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decoder.apply((DynamicOps<Object>) ops, input);
    }

    /**
     * Decoding may fail in the mapping function, as when a list has the wrong length.
     */
    public <B> Codec<B> comapFlatMap(Function<A, DataResult<B>> to, Function<B, A> from) {
        return new Codec<>((ops, value) -> encoder.apply(ops, from.apply(value)),
                (ops, input) -> decoder.apply(ops, input).flatMap(to));
    }

    public <B> Codec<B> xmap(Function<A, B> to, Function<B, A> from) {
        return comapFlatMap(to.andThen(DataResult::success), from);
    }

    public Codec<List<A>> listOf() {
        return new Codec<>((ops, values) -> ops.createList(values.stream().map(value -> encoder.apply(ops, value)).toList()),
                (ops, input) -> ops.getList(input).flatMap(
                        items -> DataResult.all(items.stream().map(item -> decoder.apply(ops, item)).toList())));
    }

    public MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return new MapCodec<>(this, name, defaultValue);
    }

    /**
     * MapCodec is the one field of a record: its codec, key and default for a missing key.
     */
    public record MapCodec<A>(Codec<A> codec, String name, A defaultValue) {

        public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
            return new RecordCodecBuilder<>(this, getter);
        }
    }
}

// Small working replacement for Mojang's serialization library, which no registry here serves.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

/**
 * The outcome of encoding or decoding: a value, or an error message.
 */
public final class DataResult<R> {

    private final R value;
    private final String error;

    private DataResult(R value, String error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(String message) {
        return new DataResult<>(null, message);
    }

    public Optional<R> result() {
        return error == null ? Optional.of(value) : Optional.empty();
    }

    public R getOrThrow() {
        if (error != null) {
            throw new IllegalStateException(error);
        }

        return value;
    }

    public <U> DataResult<U> map(Function<R, U> function) {
        return error == null ? success(function.apply(value)) : error(error);
    }

    public <U> DataResult<U> flatMap(Function<R, DataResult<U>> function) {
        return error == null ? function.apply(value) : error(error);
    }

    /**
     * The values of all the results in order, or the first error among them.
     */
    public static <R> DataResult<List<R>> all(List<? extends DataResult<? extends R>> results) {
        DataResult<List<R>> all = success(new ArrayList<>());
        for (DataResult<? extends R> result : results) {
            all = all.flatMap(values -> result.map(value -> {
                values.add(value);
                return values;
            }));
        }
        return all;
    }
}

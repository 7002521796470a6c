// Small working replacement for Mojang's serialization library, which no registry here serves.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

/**
 * Builds and reads values of one data format T, such as NBT tags. A read of the wrong kind of
 * value gives an error result.
 */
public interface DynamicOps<T> {

    T createString(String value);

    T createNumeric(Number value);

    T createBoolean(boolean value);

    T createList(List<T> values);

    T createMap(Map<String, T> values);

    DataResult<String> getStringValue(T input);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<List<T>> getList(T input);

    DataResult<Map<String, T>> getMap(T input);
}

// Stand-in for the game's class: the game hosts this mod and is not here.
package net.minecraft.nbt;

import java.util.List;
import java.util.Map;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public final class NbtOps implements DynamicOps<Tag> {

    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    @Override
    public Tag createString(String value) {
        return new Tag.StringTag(value);
    }

    @Override
    public Tag createNumeric(Number value) {
        // Keeps the number's own kind, so an Integer stays an int tag; the game's NbtOps turns
        // every number given here into a double tag.
        return new Tag.NumericTag(value);
    }

    @Override
    public Tag createBoolean(boolean value) {
        return new Tag.NumericTag((byte) (value ? 1 : 0));
    }

    @Override
    public Tag createList(List<Tag> values) {
        return new Tag.ListTag(values);
    }

    @Override
    public Tag createMap(Map<String, Tag> values) {
        CompoundTag compound = new CompoundTag();
        compound.tags.putAll(values);
        return compound;
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof Tag.StringTag string ? DataResult.success(string.value()) : notA("string", input);
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof Tag.NumericTag number ? DataResult.success(number.value()) : notA("number", input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(Tag input) {
        return getNumberValue(input).map(number -> number.byteValue() != 0);
    }

    @Override
    public DataResult<List<Tag>> getList(Tag input) {
        return input instanceof Tag.ListTag list ? DataResult.success(list.values()) : notA("list", input);
    }

    @Override
    public DataResult<Map<String, Tag>> getMap(Tag input) {
        return input instanceof CompoundTag compound ? DataResult.success(compound.tags) : notA("compound", input);
    }

    private static <R> DataResult<R> notA(String kind, Tag input) {
        return DataResult.error("Not a " + kind + ": " + input);
    }
}

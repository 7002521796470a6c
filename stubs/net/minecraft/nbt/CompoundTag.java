// Stand-in for the game's class: the game hosts this mod and is not here.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Named tags, kept in the order they were put.
 */
public final class CompoundTag implements Tag {

    final Map<String, Tag> tags = new LinkedHashMap<>();

    public void put(String key, Tag tag) {
        tags.put(key, tag);
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    /**
     * The other tag's keys are written over this one's; keys it lacks stay.
     */
    public CompoundTag merge(CompoundTag other) {
        tags.putAll(other.tags);
        return this;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag compound && tags.equals(compound.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return tags.toString();
    }
}

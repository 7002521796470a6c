// Stand-in for the game's class: the game hosts this mod and is not here.
package net.minecraft.nbt;

import java.util.List;

/**
 * A value of saved data: a string, a number (booleans are bytes), a list or a CompoundTag.
 */
public interface Tag {

    record StringTag(String value) implements Tag {
        @Override
        public String toString() {
            return '"' + value + '"';
        }
    }

    record NumericTag(Number value) implements Tag {
        @Override
        public String toString() {
            return value.toString();
        }
    }

    record ListTag(List<Tag> values) implements Tag {
        @Override
        public String toString() {
            return values.toString();
        }
    }
}

// Stand-in for the game's class: the game hosts this mod and is not here.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.netty.buffer.ByteBuf;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

/**
 * A packet's bytes. Each tag is written as a kind byte and its content.
 */
public class RegistryFriendlyByteBuf {

    /**
     * These kind bytes belong to this stub alone; the game writes standard NBT type ids and ends a
     * compound with an end tag rather than leading with a key count.
     */
    private static final int COMPOUND = 0, LIST = 1, STRING = 2, BYTE = 3, INT = 4, DOUBLE = 5;

    private final ByteBuf source;

    public RegistryFriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public void writeNbt(Tag tag) {
        if (tag instanceof CompoundTag compound) {
            source.writeByte(COMPOUND);
            source.writeInt(compound.getAllKeys().size());
            for (String key : compound.getAllKeys()) {
                writeString(key);
                writeNbt(compound.get(key));
            }
        } else if (tag instanceof Tag.ListTag list) {
            source.writeByte(LIST);
            source.writeInt(list.values().size());
            list.values().forEach(this::writeNbt);
        } else if (tag instanceof Tag.StringTag string) {
            source.writeByte(STRING);
            writeString(string.value());
        } else if (((Tag.NumericTag) tag).value() instanceof Byte value) {
            source.writeByte(BYTE).writeByte(value);
        } else if (((Tag.NumericTag) tag).value() instanceof Integer value) {
            source.writeByte(INT).writeInt(value);
        } else {
            source.writeByte(DOUBLE).writeDouble(((Tag.NumericTag) tag).value().doubleValue());
        }
    }

    public Tag readNbt() {
        switch (source.readByte()) {
            case COMPOUND -> {
                CompoundTag compound = new CompoundTag();
                for (int i = source.readInt(); i > 0; i--) {
                    compound.put(readString(), readNbt());
                }
                return compound;
            }
            case LIST -> {
                List<Tag> values = new ArrayList<>();
                for (int i = source.readInt(); i > 0; i--) {
                    values.add(readNbt());
                }
                return new Tag.ListTag(values);
            }
            case STRING -> {
                return new Tag.StringTag(readString());
            }
            case BYTE -> {
                return new Tag.NumericTag(source.readByte());
            }
            case INT -> {
                return new Tag.NumericTag(source.readInt());
            }
            // Any unknown kind byte reads as a double here, whereas the game rejects an unknown
            // tag id.
            default -> {
                return new Tag.NumericTag(source.readDouble());
            }
        }
    }

    private void writeString(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        source.writeInt(bytes.length).writeBytes(bytes);
    }

    private String readString() {
        return source.readCharSequence(source.readInt(), StandardCharsets.UTF_8).toString();
    }
}

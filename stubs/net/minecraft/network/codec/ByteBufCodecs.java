// Stand-in for the game's class: the game hosts this mod and is not here.
package net.minecraft.network.codec;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.NbtOps;
import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ByteBufCodecs {

    private ByteBufCodecs() {
    }

    /**
     * Sends a value as the tag that the codec makes of it.
     */
    public static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec) {
        return new StreamCodec<>() {
            @Override
            public void encode(RegistryFriendlyByteBuf buffer, T value) {
                buffer.writeNbt(codec.encodeStart(NbtOps.INSTANCE, value).getOrThrow());
            }

            @Override
            public T decode(RegistryFriendlyByteBuf buffer) {
                return codec.parse(NbtOps.INSTANCE, buffer.readNbt()).getOrThrow();
            }
        };
    }
}

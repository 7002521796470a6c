// Stand-in for the game's class: the game hosts this mod and is not here.
package net.minecraft.network.codec;

/**
 * Writes values of type V into a buffer B and reads them back.
 */
public interface StreamCodec<B, V> {

    void encode(B buffer, V value);

    V decode(B buffer);
}

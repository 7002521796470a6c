/*
 * Runs each command-line text through one graph tile and through each way the settings travel,
 * then prints what came out. Settings applied to the tile are read back as a snapshot, saved to a
 * tag beside an unrelated id key, and loaded again, and the loaded settings are encoded to bytes
 * and decoded. Each result is checked by comparing the tag it writes with the snapshot's tag.
 */
import io.netty.buffer.Unpooled;

import jalnotix.common.gameplay.tile.GraphSettings;
import jalnotix.common.gameplay.tile.TileGCBase;
import jalnotix.common.util.math.expression.Expression;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.level.Level;

/**
 * Does the game's part for each function text given: applies it to a graph tile on a client-side
 * level, saves and loads the tile's settings, and sends them through a packet's bytes.
 */
public class GraphExample {

    public static void main(String[] args) {
        TileGCBase<?> tile = new TileGCBase<>();
        // A client-side level, so applyTo builds a mesh; on a server-side level or with no level,
        // the quad count would stay 0.
        tile.setLevel(new Level(true));
        for (String text : args) {
            GraphSettings.DEFAULT.withFunction(new Expression(text)).applyTo(tile);
            // The snapshot is what the tile holds after applyTo, not the settings that were passed
            // in.
            GraphSettings snapshot = GraphSettings.from(tile);

            CompoundTag saved = new CompoundTag();
            saved.put("id", new Tag.StringTag("jalnotix:graph"));
            snapshot.writeTo(saved);
            // Unreadable settings give GraphSettings.DEFAULT here and do not throw, so a false
            // printed below can mean the tag failed to parse.
            GraphSettings loaded = GraphSettings.parseOrDefault(saved);

            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
            GraphSettings.STREAM_CODEC.encode(buffer, loaded);
            GraphSettings decoded = GraphSettings.STREAM_CODEC.decode(buffer);

            // A fresh tag, so expected lacks the id key that saved holds.
            CompoundTag expected = snapshot.writeTo(new CompoundTag());
            System.out.println("function: " + text);
            System.out.println("  saved tag: " + saved);
            System.out.println("  loaded saves the same tag: " + loaded.writeTo(new CompoundTag()).equals(expected));
            System.out.println("  decoded saves the same tag: " + decoded.writeTo(new CompoundTag()).equals(expected));
            // A text with a malformed number, such as 1.2.3*x, sets the flag and the failed text
            // here.
            System.out.println("  errored: " + tile.isErrored() + ", message: " + tile.getErrorMessage()
                    + ", text: " + tile.getErroredFunction());
            // Counts only the kept cells, so a function that can be evaluated at no corner gives
            // 0.
            System.out.println("  quads built: " + tile.getMesh().size());
        }
    }
}

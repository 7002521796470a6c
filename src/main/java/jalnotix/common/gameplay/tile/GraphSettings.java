/*
 * Holds an immutable snapshot of every setting a graph tile needs to build its mesh, and moves it
 * between a tile, NBT and the network. from(tile) reads a tile's state into a record, writeTo and
 * CODEC serialize it, and parse/parseOrDefault read it back, with each missing key falling back to
 * DEFAULT. applyTo pushes the values back onto a tile, clearing its error and render-ready flags
 * first and rebuilding the mesh only on the client. The compact constructor replaces null
 * components with defaults and copies the colour array and vectors, and the accessors copy them
 * again, so callers never share those mutable objects with the record. Each with* method rebuilds
 * through that constructor, so replacements get the same normalization.
 */
package jalnotix.common.gameplay.tile;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import jalnotix.common.util.math.expression.Expression;
import jalnotix.common.util.nbthandler.Domain;
import jalnotix.common.util.nbthandler.GCCodecs;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

import org.joml.Vector3d;

/**
 * domainA and domainB are stored under the keys graph_domain_x and graph_domain_z, while range
 * uses graph_range. Because it is a record, equals and hashCode compare rgba by array reference,
 * so two settings with identical colours are not equal unless they share the array.
 */
public record GraphSettings(
        Expression function,
        String texture,
        boolean cropToRange,
        boolean colorSlope,
        boolean collision,
        int[] rgba,
        int tileCount,
        double resolution,
        double discThresh,
        double aggDiscThresh,
        Vector3d scale,
        Vector3d translation,
        Vector3d rotation,
        Domain domainA,
        Domain domainB,
        Domain range) {

    private static final String DEFAULT_TEXTURE = "jalnotix:block/block_mesh_grid";
    /**
     * Five entries, matching the length normalizeRgba produces when it pads four-component input.
     */
    private static final int[] DEFAULT_RGBA = {0, 200, 255, 255, 0};
    private static final Vector3d DEFAULT_SCALE = new Vector3d(1.0, 1.0, 1.0);
    private static final Vector3d DEFAULT_TRANSLATION = new Vector3d();
    private static final Vector3d DEFAULT_ROTATION = new Vector3d();
    /**
     * One Domain is shared by both horizontal axes, spanning about -6.283 to 6.283.
     */
    private static final Domain DEFAULT_DOMAIN = new Domain(-2.0 * Math.PI, 2.0 * Math.PI);
    private static final Domain DEFAULT_RANGE = new Domain(-100.0, 100.0);

    /**
     * Must stay below the DEFAULT_* constants, because static fields initialize in textual order
     * and the constructor reads those constants. The constructor also clones DEFAULT_RGBA and
     * copies the vectors, so DEFAULT owns its own instances.
     */
    public static final GraphSettings DEFAULT = new GraphSettings(
            Expression.DEFAULT,
            DEFAULT_TEXTURE,
            true,
            false,
            false,
            DEFAULT_RGBA,
            3,
            10.0,
            50.0,
            0.0,
            DEFAULT_SCALE,
            DEFAULT_TRANSLATION,
            DEFAULT_ROTATION,
            DEFAULT_DOMAIN,
            DEFAULT_DOMAIN,
            DEFAULT_RANGE);

    /**
     * Each key is optional and defaults to DEFAULT's value, so an empty tag decodes to the default
     * settings. The group order must match the record's parameter order, because apply feeds the
     * values positionally to GraphSettings::new. The key strings define the saved format, so
     * renaming one makes older data fall back to the default. The group already holds 16 fields,
     * the most RecordCodecBuilder.group accepts.
     */
    public static final Codec<GraphSettings> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Expression.CODEC.optionalFieldOf("stored_function", DEFAULT.function()).forGetter(GraphSettings::function),
            Codec.STRING.optionalFieldOf("graph_texture", DEFAULT.texture()).forGetter(GraphSettings::texture),
            Codec.BOOL.optionalFieldOf("graph_crop_to_range", DEFAULT.cropToRange()).forGetter(GraphSettings::cropToRange),
            Codec.BOOL.optionalFieldOf("graph_color_by_slope", DEFAULT.colorSlope()).forGetter(GraphSettings::colorSlope),
            Codec.BOOL.optionalFieldOf("graph_collision_enabled", DEFAULT.collision()).forGetter(GraphSettings::collision),
            GCCodecs.INT_ARRAY.optionalFieldOf("graph_rgba", DEFAULT.rgba()).forGetter(GraphSettings::rgba),
            Codec.INT.optionalFieldOf("graph_tile_count", DEFAULT.tileCount()).forGetter(GraphSettings::tileCount),
            Codec.DOUBLE.optionalFieldOf("graph_resolution", DEFAULT.resolution()).forGetter(GraphSettings::resolution),
            Codec.DOUBLE.optionalFieldOf("graph_discontinuity_threshold", DEFAULT.discThresh()).forGetter(GraphSettings::discThresh),
            Codec.DOUBLE.optionalFieldOf("aggressive_discontinuity_threshold", DEFAULT.aggDiscThresh()).forGetter(GraphSettings::aggDiscThresh),
            GCCodecs.VECTOR3D.optionalFieldOf("graph_scale", DEFAULT.scale()).forGetter(GraphSettings::scale),
            GCCodecs.VECTOR3D.optionalFieldOf("graph_translation", DEFAULT.translation()).forGetter(GraphSettings::translation),
            GCCodecs.VECTOR3D.optionalFieldOf("graph_rotation", DEFAULT.rotation()).forGetter(GraphSettings::rotation),
            Domain.CODEC.optionalFieldOf("graph_domain_x", DEFAULT.domainA()).forGetter(GraphSettings::domainA),
            Domain.CODEC.optionalFieldOf("graph_domain_z", DEFAULT.domainB()).forGetter(GraphSettings::domainB),
            Domain.CODEC.optionalFieldOf("graph_range", DEFAULT.range()).forGetter(GraphSettings::range))
            .apply(instance, GraphSettings::new));

    /**
     * The network form is derived from CODEC, so packet contents always mirror the saved NBT keys
     * and defaults.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, GraphSettings> STREAM_CODEC =
            ByteBufCodecs.fromCodecWithRegistries(CODEC);

    /**
     * Only reference components are normalized. Booleans and numbers such as tileCount or
     * resolution pass through with no range check, so a zero or negative value reaches the tile as
     * given. For example, a null scale becomes a fresh (1, 1, 1).
     */
    public GraphSettings {
        function = function != null ? function : Expression.DEFAULT;
        texture = texture != null ? texture : DEFAULT_TEXTURE;
        rgba = normalizeRgba(rgba);
        scale = copyOrDefault(scale, DEFAULT_SCALE);
        translation = copyOrDefault(translation, DEFAULT_TRANSLATION);
        rotation = copyOrDefault(rotation, DEFAULT_ROTATION);
        domainA = domainA != null ? domainA : DEFAULT_DOMAIN;
        domainB = domainB != null ? domainB : DEFAULT_DOMAIN;
        range = range != null ? range : DEFAULT_RANGE;
    }

    /**
     * Uses getters for the function, crop flag, resolution and thresholds, and raw fields for the
     * rest. The constructor copies rgba and the vectors, so later changes to the tile do not alter
     * this snapshot, and null tile fields become defaults.
     */
    public static GraphSettings from(TileGCBase<?> tile) {
        return new GraphSettings(
                tile.getFunction(),
                tile.tex,
                tile.cropToRange(),
                tile.colorSlope,
                tile.collision,
                tile.rgba,
                tile.tileCount,
                tile.getResolution(),
                tile.getDiscThresh(),
                tile.getAggDiscThresh(),
                tile.scale,
                tile.translation,
                tile.rotation,
                tile.domainA,
                tile.domainB,
                tile.range);
    }

    /**
     * An error result arises only when a key is present but cannot be decoded. Absent keys never
     * cause an error.
     */
    public static DataResult<GraphSettings> parse(CompoundTag tag) {
        return CODEC.parse(NbtOps.INSTANCE, tag);
    }

    /**
     * Any decode error discards the whole tag and returns DEFAULT, including fields that did
     * decode correctly.
     */
    public static GraphSettings parseOrDefault(CompoundTag tag) {
        return parse(tag).result().orElse(DEFAULT);
    }

    /**
     * getOrThrow turns an encode failure into an exception. The encoded keys are merged into the
     * caller's tag, overwriting same-named entries and keeping unrelated ones. The same tag is
     * returned for chaining.
     */
    public CompoundTag writeTo(CompoundTag tag) {
        Tag encoded = CODEC.encodeStart(NbtOps.INSTANCE, this).getOrThrow();
        if (encoded instanceof CompoundTag encodedCompound) {
            tag.merge(encodedCompound);
        }

        return tag;
    }

    /**
     * Each with* method passes the current components plus one replacement through the canonical
     * constructor. A null replacement therefore becomes the default rather than a null component.
     */
    public GraphSettings withFunction(Expression function) {
        return new GraphSettings(
                function,
                texture,
                cropToRange,
                colorSlope,
                collision,
                rgba,
                tileCount,
                resolution,
                discThresh,
                aggDiscThresh,
                scale,
                translation,
                rotation,
                domainA,
                domainB,
                range);
    }

    public GraphSettings withTexture(String texture) {
        return new GraphSettings(
                function,
                texture,
                cropToRange,
                colorSlope,
                collision,
                rgba,
                tileCount,
                resolution,
                discThresh,
                aggDiscThresh,
                scale,
                translation,
                rotation,
                domainA,
                domainB,
                range);
    }

    public GraphSettings withCropToRange(boolean cropToRange) {
        return new GraphSettings(
                function,
                texture,
                cropToRange,
                colorSlope,
                collision,
                rgba,
                tileCount,
                resolution,
                discThresh,
                aggDiscThresh,
                scale,
                translation,
                rotation,
                domainA,
                domainB,
                range);
    }

    public GraphSettings withColorSlope(boolean colorSlope) {
        return new GraphSettings(
                function,
                texture,
                cropToRange,
                colorSlope,
                collision,
                rgba,
                tileCount,
                resolution,
                discThresh,
                aggDiscThresh,
                scale,
                translation,
                rotation,
                domainA,
                domainB,
                range);
    }

    public GraphSettings withCollision(boolean collision) {
        return new GraphSettings(
                function,
                texture,
                cropToRange,
                colorSlope,
                collision,
                rgba,
                tileCount,
                resolution,
                discThresh,
                aggDiscThresh,
                scale,
                translation,
                rotation,
                domainA,
                domainB,
                range);
    }

    /**
     * A null or empty array becomes the default colour, and a four-entry array is padded to five.
     */
    public GraphSettings withRgba(int[] rgba) {
        return new GraphSettings(
                function,
                texture,
                cropToRange,
                colorSlope,
                collision,
                rgba,
                tileCount,
                resolution,
                discThresh,
                aggDiscThresh,
                scale,
                translation,
                rotation,
                domainA,
                domainB,
                range);
    }

    /**
     * No clamping is applied, so the tile receives exactly this count.
     */
    public GraphSettings withTileCount(int tileCount) {
        return new GraphSettings(
                function,
                texture,
                cropToRange,
                colorSlope,
                collision,
                rgba,
                tileCount,
                resolution,
                discThresh,
                aggDiscThresh,
                scale,
                translation,
                rotation,
                domainA,
                domainB,
                range);
    }

    public GraphSettings withResolution(double resolution) {
        return new GraphSettings(
                function,
                texture,
                cropToRange,
                colorSlope,
                collision,
                rgba,
                tileCount,
                resolution,
                discThresh,
                aggDiscThresh,
                scale,
                translation,
                rotation,
                domainA,
                domainB,
                range);
    }

    public GraphSettings withDiscThresh(double discThresh) {
        return new GraphSettings(
                function,
                texture,
                cropToRange,
                colorSlope,
                collision,
                rgba,
                tileCount,
                resolution,
                discThresh,
                aggDiscThresh,
                scale,
                translation,
                rotation,
                domainA,
                domainB,
                range);
    }

    public GraphSettings withAggDiscThresh(double aggDiscThresh) {
        return new GraphSettings(
                function,
                texture,
                cropToRange,
                colorSlope,
                collision,
                rgba,
                tileCount,
                resolution,
                discThresh,
                aggDiscThresh,
                scale,
                translation,
                rotation,
                domainA,
                domainB,
                range);
    }

    /**
     * The given vector is copied, so mutating it afterwards does not affect the returned settings.
     */
    public GraphSettings withScale(Vector3d scale) {
        return new GraphSettings(
                function,
                texture,
                cropToRange,
                colorSlope,
                collision,
                rgba,
                tileCount,
                resolution,
                discThresh,
                aggDiscThresh,
                scale,
                translation,
                rotation,
                domainA,
                domainB,
                range);
    }

    public GraphSettings withTranslation(Vector3d translation) {
        return new GraphSettings(
                function,
                texture,
                cropToRange,
                colorSlope,
                collision,
                rgba,
                tileCount,
                resolution,
                discThresh,
                aggDiscThresh,
                scale,
                translation,
                rotation,
                domainA,
                domainB,
                range);
    }

    public GraphSettings withRotation(Vector3d rotation) {
        return new GraphSettings(
                function,
                texture,
                cropToRange,
                colorSlope,
                collision,
                rgba,
                tileCount,
                resolution,
                discThresh,
                aggDiscThresh,
                scale,
                translation,
                rotation,
                domainA,
                domainB,
                range);
    }

    public GraphSettings withDomainA(Domain domainA) {
        return new GraphSettings(
                function,
                texture,
                cropToRange,
                colorSlope,
                collision,
                rgba,
                tileCount,
                resolution,
                discThresh,
                aggDiscThresh,
                scale,
                translation,
                rotation,
                domainA,
                domainB,
                range);
    }

    public GraphSettings withDomainB(Domain domainB) {
        return new GraphSettings(
                function,
                texture,
                cropToRange,
                colorSlope,
                collision,
                rgba,
                tileCount,
                resolution,
                discThresh,
                aggDiscThresh,
                scale,
                translation,
                rotation,
                domainA,
                domainB,
                range);
    }

    /**
     * Like the domains, the Domain object is stored as given, not copied.
     */
    public GraphSettings withRange(Domain range) {
        return new GraphSettings(
                function,
                texture,
                cropToRange,
                colorSlope,
                collision,
                rgba,
                tileCount,
                resolution,
                discThresh,
                aggDiscThresh,
                scale,
                translation,
                rotation,
                domainA,
                domainB,
                range);
    }

    /**
     * The error flag and renderReady are reset before anything else, so a previous failure does
     * not persist once valid settings are applied.
     */
    public void applyTo(TileGCBase<?> tile) {
        tile.setErrored(false);
        tile.renderReady = false;

        // The text is computed outside the try, so the catch block can record the exact string
        // that failed.
        String functionText = function == null ? "" : function.writeToString();
        try {
            tile.setFunction(function);
            tile.setFunctionText(functionText);
        } catch (NumberFormatException e) {
            tile.setErrored(true, "Invalid number formatting.");
            tile.setErroredFunction(functionText);
            e.printStackTrace();
        }

        tile.tex = texture;
        tile.cropToRange(cropToRange);
        tile.colorSlope = colorSlope;
        tile.collision = collision;
        // The accessors hand the tile fresh copies of the colour array and vectors, so later edits
        // on the tile cannot change this record. The Domain values are assigned by reference.
        tile.rgba = rgba();
        tile.tileCount = tileCount;
        tile.setResolution(resolution);
        tile.setDiscThresh(discThresh);
        tile.setAggDiscThresh(aggDiscThresh);
        tile.scale = scale();
        tile.translation = translation();
        tile.rotation = rotation();
        tile.domainA = domainA;
        tile.domainB = domainB;
        tile.range = range;

        // hasLevel is checked first, so a tile with no level never reaches getLevel. On the
        // server, or without a level, the values are stored and no mesh is built.
        if (tile.hasLevel() && tile.getLevel().isClientSide) {
            tile.genMesh();
        }
    }

    /**
     * The clone keeps the record's array private. A caller writing into the returned array cannot
     * change the colour stored here.
     */
    @Override
    public int[] rgba() {
        return rgba.clone();
    }

    /**
     * Each call allocates a new vector, so repeated reads in a loop create garbage but never share
     * state.
     */
    @Override
    public Vector3d scale() {
        return new Vector3d(scale);
    }

    @Override
    public Vector3d translation() {
        return new Vector3d(translation);
    }

    @Override
    public Vector3d rotation() {
        return new Vector3d(rotation);
    }

    private static int[] normalizeRgba(int[] rgba) {
        // Both null and zero-length input fall back to the default colour, so the stored array
        // always has at least one entry.
        if (rgba == null || rgba.length == 0) {
            return DEFAULT_RGBA.clone();
        }

        // Four-component colours get a fifth entry, left at zero.
        if (rgba.length == 4) {
            int[] expanded = new int[5];
            System.arraycopy(rgba, 0, expanded, 0, rgba.length);
            return expanded;
        }

        // Lengths other than zero and four pass through unchanged, so a three-entry or six-entry
        // array is kept as is. For example, {255, 0, 0, 255} becomes {255, 0, 0, 255, 0}, but
        // {255, 0, 0} stays three long.
        return rgba.clone();
    }

    /**
     * A new vector is returned even when the default is used. This keeps the shared DEFAULT_*
     * vectors from being handed out, where a caller could mutate them.
     */
    private static Vector3d copyOrDefault(Vector3d value, Vector3d defaultValue) {
        return new Vector3d(value != null ? value : defaultValue);
    }
}

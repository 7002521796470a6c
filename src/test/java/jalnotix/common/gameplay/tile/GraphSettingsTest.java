/*
 * Tests GraphSettings along each path its values travel: onto a TileGCBase and back, into a
 * CompoundTag and back, and through a packet's bytes, as well as the mesh that applying builds.
 * Settings are compared through saved, by the tags they write, so each path is checked field by
 * field against CUSTOM, which sets sixteen values by hand.
 */
package jalnotix.common.gameplay.tile;

import static org.junit.jupiter.api.Assertions.*;

import io.netty.buffer.Unpooled;

import jalnotix.common.util.math.expression.Expression;
import jalnotix.common.util.nbthandler.Domain;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.level.Level;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class GraphSettingsTest {

    /**
     * tileCount 2 × resolution 3 gives a 6 by 6 grid, and the domains make each cell 1/3 wide on
     * both x and z; the mesh counts below follow from this.
     */
    private static final GraphSettings CUSTOM = GraphSettings.DEFAULT.withFunction(new Expression("x + z"))
            .withTexture("jalnotix:block/other").withCropToRange(false).withColorSlope(true).withCollision(true)
            .withRgba(new int[] {1, 2, 3}).withTileCount(2).withResolution(3.0).withDiscThresh(7.0)
            .withAggDiscThresh(9.0).withScale(new Vector3d(2, 3, 4)).withTranslation(new Vector3d(1, 0, 0))
            .withRotation(new Vector3d(0, 90, 0)).withDomainA(new Domain(-1, 1)).withDomainB(new Domain(0, 2))
            .withRange(new Domain(-5, 5));

    private static TileGCBase<?> tile(boolean clientSide) {
        TileGCBase<?> tile = new TileGCBase<>();
        tile.setLevel(new Level(clientSide));
        return tile;
    }

    private static CompoundTag saved(GraphSettings settings) {
        return settings.writeTo(new CompoundTag());
    }

    @Test
    void applyToThenFromGivesTheSameSettings() {
        TileGCBase<?> tile = tile(true);
        CUSTOM.applyTo(tile);
        assertEquals(saved(CUSTOM), saved(GraphSettings.from(tile)));
    }

    @Test
    void malformedNumberMarksTileErroredAndLaterSettingsClearIt() {
        TileGCBase<?> tile = tile(true);
        // The other settings still land (tileCount is 2), but the bad number leaves no mesh.
        CUSTOM.withFunction(new Expression("1.2.3*x")).applyTo(tile);
        assertTrue(tile.isErrored());
        assertEquals("Invalid number formatting.", tile.getErrorMessage());
        assertEquals("1.2.3*x", tile.getErroredFunction());
        assertEquals(2, tile.tileCount);
        assertTrue(tile.getMesh().isEmpty());

        CUSTOM.applyTo(tile);
        assertFalse(tile.isErrored());
        // x + z rises 2/3 per cell, a slope of 2, which is under discThresh 7 and aggDiscThresh 9,
        // so all 36 cells stay.
        assertEquals(36, tile.getMesh().size());
    }

    @Test
    void nullFunctionFallsBackToDefaultAndSaves() {
        assertEquals(Expression.DEFAULT, CUSTOM.withFunction(null).function());
        GraphSettings unset = GraphSettings.from(new TileGCBase<>());
        assertEquals(Expression.DEFAULT, unset.function());
        assertEquals(new Tag.StringTag("sin(x) * cos(z)"), saved(unset).get("stored_function"));
    }

    @Test
    void meshIsBuiltOnlyOnTheClient() {
        TileGCBase<?> server = tile(false);
        TileGCBase<?> unplaced = new TileGCBase<>();
        CUSTOM.applyTo(server);
        CUSTOM.applyTo(unplaced);
        // Neither a server-side level nor a missing level builds the mesh.
        assertFalse(server.renderReady || unplaced.renderReady);
        assertTrue(server.getMesh().isEmpty());
    }

    @Test
    void writeToAndParseKeepEveryFieldAndUnrelatedKeys() {
        CompoundTag tag = new CompoundTag();
        tag.put("id", new Tag.StringTag("jalnotix:graph"));
        tag.put("graph_tile_count", new Tag.NumericTag(40));
        CUSTOM.writeTo(tag);
        assertEquals(new Tag.StringTag("jalnotix:graph"), tag.get("id"));
        // The stale graph_tile_count of 40 must give way to CUSTOM's 2, while id survives.
        assertEquals(saved(CUSTOM), saved(GraphSettings.parse(tag).getOrThrow()));
    }

    @Test
    void missingKeysGiveTheirDefaults() {
        CompoundTag tag = new CompoundTag();
        tag.put("graph_tile_count", new Tag.NumericTag(7));
        assertEquals(saved(GraphSettings.DEFAULT.withTileCount(7)), saved(GraphSettings.parseOrDefault(tag)));
    }

    @Test
    void unreadableValueGivesDefault() {
        CompoundTag wrongKind = saved(CUSTOM);
        wrongKind.put("graph_tile_count", new Tag.StringTag("seven"));
        // One unreadable value discards the whole tag: the very DEFAULT instance comes back.
        assertSame(GraphSettings.DEFAULT, GraphSettings.parseOrDefault(wrongKind));

        CompoundTag shortVector = saved(CUSTOM);
        shortVector.put("graph_scale", new Tag.ListTag(java.util.List.of(new Tag.NumericTag(1.0))));
        // A one-number scale fails the check for three numbers.
        assertSame(GraphSettings.DEFAULT, GraphSettings.parseOrDefault(shortVector));
    }

    @Test
    void streamCodecCarriesSettingsThroughBytes() {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        GraphSettings.STREAM_CODEC.encode(buffer, CUSTOM);
        assertEquals(saved(CUSTOM), saved(GraphSettings.STREAM_CODEC.decode(buffer)));
    }

    @Test
    void withRulesFallBackPadAndCopy() {
        assertEquals("jalnotix:block/block_mesh_grid", CUSTOM.withTexture(null).texture());
        assertEquals(new Vector3d(1, 1, 1), CUSTOM.withScale(null).scale());
        assertArrayEquals(new int[] {1, 2, 3, 4, 0}, CUSTOM.withRgba(new int[] {1, 2, 3, 4}).rgba());

        int[] rgba = {9, 9, 9};
        Vector3d scale = new Vector3d(5, 5, 5);
        GraphSettings settings = CUSTOM.withRgba(rgba).withScale(scale);
        rgba[0] = 0;
        scale.x = 0;
        // Changing the inputs after the call, or changing the returned array and vector, must not
        // reach the settings, so both directions copy.
        settings.rgba()[1] = 0;
        settings.scale().y = 0;
        assertArrayEquals(new int[] {9, 9, 9}, settings.rgba());
        assertEquals(new Vector3d(5, 5, 5), settings.scale());
    }

    @Test
    void genMeshLeavesOutCroppedUnevaluableAndDiscontinuousCells() {
        TileGCBase<?> tile = tile(true);
        GraphSettings steep = CUSTOM.withFunction(new Expression("x * 10")).withAggDiscThresh(0);
        steep.applyTo(tile);
        // With aggDiscThresh 0 the slope check is off, and x * 10 rises 10/3 per cell, under
        // discThresh 7, so all 36 stay.
        assertEquals(36, tile.getMesh().size());
        steep.withCropToRange(true).applyTo(tile);
        // Corners run -10, -6.67, -3.33, 0, 3.33, 6.67, 10; only the two columns from -3.33 to
        // 3.33 fit in (-5, 5), giving 2 × 6 = 12.
        assertEquals(12, tile.getMesh().size());
        steep.withAggDiscThresh(1.0).applyTo(tile);
        // A rise of 10/3 over a width of 1/3 is a slope of 10, which is above 1, so no cell stays.
        assertEquals(0, tile.getMesh().size());

        // 1/x: the column at x = 0 divides by zero; the cells beside it rise by 1.5.
        GraphSettings reciprocal = CUSTOM.withFunction(new Expression("1/x")).withAggDiscThresh(0);
        reciprocal.withDiscThresh(50).applyTo(tile);
        // Corners -1, -1.5, -3, NaN, 3, 1.5, 1: the two columns touching NaN drop, leaving 4 × 6.
        assertEquals(24, tile.getMesh().size());
        reciprocal.withDiscThresh(1).applyTo(tile);
        // Only the outer columns, which rise 0.5, pass the threshold of 1.
        assertEquals(12, tile.getMesh().size());
        CUSTOM.withFunction(new Expression("x+")).applyTo(tile);
        // x+ cannot be evaluated at any corner, so every cell drops.
        assertTrue(tile.getMesh().isEmpty());
    }
}

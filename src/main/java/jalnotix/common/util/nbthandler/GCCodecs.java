package jalnotix.common.util.nbthandler;

import java.util.Arrays;
import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import org.joml.Vector3d;

/**
 * Codecs for the value types that the game's serialization library lacks.
 */
public final class GCCodecs {

    public static final Codec<int[]> INT_ARRAY = Codec.INT.listOf().xmap(
            values -> values.stream().mapToInt(Integer::intValue).toArray(),
            array -> Arrays.stream(array).boxed().toList());

    public static final Codec<Vector3d> VECTOR3D = doubles(3).xmap(
            values -> new Vector3d(values.get(0), values.get(1), values.get(2)),
            vector -> List.of(vector.x, vector.y, vector.z));

    private GCCodecs() {
    }

    /**
     * A list of exactly size numbers; a list of another length fails to decode.
     */
    static Codec<List<Double>> doubles(int size) {
        return Codec.DOUBLE.listOf().comapFlatMap(
                values -> values.size() == size
                        ? DataResult.success(values)
                        : DataResult.error("Expected " + size + " numbers: " + values),
                values -> values);
    }
}

package jalnotix.common.util.nbthandler;

import java.util.List;

import com.mojang.serialization.Codec;

/**
 * An interval of a graph's axis, saved as the list [min, max].
 */
public record Domain(double min, double max) {

    public static final Codec<Domain> CODEC = GCCodecs.doubles(2).xmap(
            values -> new Domain(values.get(0), values.get(1)),
            domain -> List.of(domain.min, domain.max));
}

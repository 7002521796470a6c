package jalnotix.common.util.math.expression;

import com.mojang.serialization.Codec;

import net.objecthunter.exp4j.ExpressionBuilder;

/**
 * A graph's function y = f(x, z), kept as the text it was written in.
 */
public record Expression(String text) {

    public static final Expression DEFAULT = new Expression("sin(x) * cos(z)");

    /**
     * Stored as its text and not compiled on decoding, so a text that does not compile still
     * loads and fails only where a tile takes it.
     */
    public static final Codec<Expression> CODEC = Codec.STRING.xmap(Expression::new, Expression::writeToString);

    public String writeToString() {
        return text;
    }

    /**
     * Compiles the text with the variables x and z. A malformed number, such as 1.2.3, throws
     * NumberFormatException.
     */
    public net.objecthunter.exp4j.Expression compile() {
        return new ExpressionBuilder(text).variables("x", "z").build();
    }
}

package jalnotix.common.gameplay.tile;

import java.util.ArrayList;
import java.util.List;

import jalnotix.common.util.math.expression.Expression;
import jalnotix.common.util.nbthandler.Domain;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.joml.Vector3d;

/**
 * A block that shows the graph of y = f(x, z). GraphSettings reads and writes its settings, and
 * genMesh builds the surface that the host's renderer draws. Texture, collision and the scale,
 * translation and rotation vectors are kept for the renderer and the game.
 */
public class TileGCBase<T> extends BlockEntity {

    public String tex;
    public boolean colorSlope;
    public boolean collision;
    public int[] rgba;
    public int tileCount;
    public Vector3d scale;
    public Vector3d translation;
    public Vector3d rotation;
    public Domain domainA;
    public Domain domainB;
    public Domain range;
    public boolean renderReady;

    private Expression function;
    private net.objecthunter.exp4j.Expression compiled;
    private String functionText;
    private boolean cropToRange;
    private double resolution;
    private double discThresh;
    private double aggDiscThresh;
    private boolean errored;
    private String errorMessage;
    private String erroredFunction;
    private List<Quad> mesh = List.of();

    /**
     * One cell of the graph's surface: its four corners (x, y, z) and its colour.
     */
    public record Quad(Vector3d[] corners, int[] rgba) {
    }

    public Expression getFunction() {
        return function;
    }

    /**
     * Compiles the function, so a malformed number throws NumberFormatException here and leaves
     * the tile with no graph, as does a null function.
     */
    public void setFunction(Expression function) {
        this.function = function;
        compiled = null;
        if (function != null) {
            compiled = function.compile();
        }
    }

    public void setFunctionText(String functionText) {
        this.functionText = functionText;
    }

    public boolean cropToRange() {
        return cropToRange;
    }

    public void cropToRange(boolean cropToRange) {
        this.cropToRange = cropToRange;
    }

    public double getResolution() {
        return resolution;
    }

    public void setResolution(double resolution) {
        this.resolution = resolution;
    }

    public double getDiscThresh() {
        return discThresh;
    }

    public void setDiscThresh(double discThresh) {
        this.discThresh = discThresh;
    }

    public double getAggDiscThresh() {
        return aggDiscThresh;
    }

    public void setAggDiscThresh(double aggDiscThresh) {
        this.aggDiscThresh = aggDiscThresh;
    }

    public boolean isErrored() {
        return errored;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErroredFunction() {
        return erroredFunction;
    }

    /**
     * Setting the flag alone also clears the message and the failed text of an earlier error.
     */
    public void setErrored(boolean errored) {
        setErrored(errored, null);
        erroredFunction = null;
    }

    public void setErrored(boolean errored, String message) {
        this.errored = errored;
        this.errorMessage = message;
    }

    public void setErroredFunction(String erroredFunction) {
        this.erroredFunction = erroredFunction;
    }

    public List<Quad> getMesh() {
        return mesh;
    }

    /**
     * Samples y = f(x, z) on a grid of tileCount * resolution cells a side over domainA (x) and
     * domainB (z), and keeps a quad for each cell but those with a corner that cannot be
     * evaluated, with a corner outside range where cropToRange is set, or whose corner values
     * differ by more than discThresh. aggDiscThresh, when above zero, also leaves out a cell whose
     * slope (that difference over the cell's width) is steeper than it.
     */
    public void genMesh() {
        int cells = (int) (tileCount * resolution);
        double dx = (domainA.max() - domainA.min()) / cells;
        double dz = (domainB.max() - domainB.min()) / cells;
        double[][] y = new double[cells + 1][cells + 1];
        for (int i = 0; i <= cells; i++) {
            for (int j = 0; j <= cells; j++) {
                y[i][j] = evaluate(domainA.min() + i * dx, domainB.min() + j * dz);
            }
        }

        List<Quad> quads = new ArrayList<>();
        for (int i = 0; i < cells; i++) {
            for (int j = 0; j < cells; j++) {
                double low = Math.min(Math.min(y[i][j], y[i + 1][j]), Math.min(y[i][j + 1], y[i + 1][j + 1]));
                double high = Math.max(Math.max(y[i][j], y[i + 1][j]), Math.max(y[i][j + 1], y[i + 1][j + 1]));
                double slope = (high - low) / Math.max(dx, dz);
                // A NaN corner makes every comparison false, so its cells are left out.
                boolean kept = high - low <= discThresh
                        && (!cropToRange || (low >= range.min() && high <= range.max()))
                        && (aggDiscThresh <= 0 || slope <= aggDiscThresh);
                if (kept) {
                    double x = domainA.min() + i * dx;
                    double z = domainB.min() + j * dz;
                    // By slope, flat cells are blue and steep ones red.
                    int red = (int) (255 * slope / (1 + slope));
                    quads.add(new Quad(new Vector3d[] {
                            new Vector3d(x, y[i][j], z),
                            new Vector3d(x + dx, y[i + 1][j], z),
                            new Vector3d(x + dx, y[i + 1][j + 1], z + dz),
                            new Vector3d(x, y[i][j + 1], z + dz)},
                            colorSlope ? new int[] {red, 0, 255 - red, 255} : rgba));
                }
            }
        }

        mesh = quads;
        renderReady = true;
    }

    /**
     * NaN where there is no function or exp4j cannot evaluate it (it throws on division by zero
     * and on an operator missing an operand, as in x+) or gives no finite value.
     */
    private double evaluate(double x, double z) {
        if (compiled == null) {
            return Double.NaN;
        }

        try {
            double value = compiled.setVariable("x", x).setVariable("z", z).evaluate();
            return Double.isFinite(value) ? value : Double.NaN;
        } catch (ArithmeticException | IllegalArgumentException e) {
            return Double.NaN;
        }
    }
}

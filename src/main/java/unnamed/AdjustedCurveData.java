package unnamed;

/**
 * Ex-rights (复权) adjustment of a price series: for each ex-rights point a factor and an offset,
 * so an adjusted price is price * factor + offset (or the reverse for the other direction).
 */
public abstract class AdjustedCurveData
{
    /**
     * factors and offsets go in step, one pair per ex-rights point.
     */
    protected double[] factors;
    protected double[] offsets;
    protected int count;

    public abstract double[] getFactors();

    public abstract double[] getOffsets();
}

/*
 * Adjustment data where each factor is 1 + rate, built once into the inherited array, and the
 * offsets are the base values as given; e.g. rate 0.05 gives factor 1.05.
 */
package unnamed;

public class PercentCurveData extends AdjustedCurveData 
{
    double[] baseValues;
    double[] rates;
    
    @Override
    public double[] getFactors()
    {
        if ((factors == null) && (count > 0))
        {
            factors = new double[count]; 
            for (int i = 0; i < count; ++i)
            {
                factors[i] = (1.0D + rates[i]);
            }
        }
        
        return factors;
    }
    
    @Override
    public double[] getOffsets()
    {
        return baseValues;
    }
}

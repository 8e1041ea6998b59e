/*
 * Derives per-entry factors and offsets from four parallel arrays: factor = 1 + bias + weight,
 * offset = price - cost * weight. Each array is computed once into the inherited field and reused
 * afterwards, so later changes to the source arrays are not seen.
 */
package unnamed;

public class ComplexCurveData extends AdjustedCurveData
{
    double[] costs;
    double[] prices;
    double[] weights;
    double[] biases;
    int[] times;
    
    /**
     * The ex-rights dates, one per factor, in ascending order.
     */
    public int[] getTimes()
    {
        return times;
    }
    
    @Override
    public double[] getFactors()
    {
        // Missing inputs give null even if factors were already computed.
        if ((biases == null) || (weights == null))
        {
            return null;
        }
        
        if ((factors == null) && (count > 0))
        {
            factors = new double[count];
            
            for (int i = 0; i < count; ++i)
            {
                // Example: bias 0.1 and weight 0.2 give factor 1.3.
                factors[i] = (1.0D + biases[i] + weights[i]);
            }
        }
        
        return factors;
    }
    
    @Override
    public double[] getOffsets()
    {
        if ((prices == null) || (costs == null) || (weights == null))
        {
            return null;
        }
        
        if ((offsets == null) && (count > 0)) 
        {
            offsets = new double[count];
            
            for (int i = 0; i < count; ++i)
            {
                // Example: price 10, cost 5 and weight 0.2 give offset 9.
                offsets[i] = (prices[i] - costs[i] * weights[i]);
            }
        }
        
        return offsets;
    }
}

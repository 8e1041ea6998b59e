/*
 * Mutable pair of float bounds, both -1.0 until set; the setters do not check that min stays below
 * max.
 */
package unnamed;

public class FloatRange
{
    private float minValue = -1.0f;
    private float maxValue = -1.0f;

    public float getMinValue()
    {
        return minValue;
    }
    
    public void setMinValue(float min)
    {
        minValue = min;
    }
    
    public float getMaxValue()
    {
        return maxValue;
    }

    public void setMaxValue(float max)
    {
        maxValue = max;
    }
}

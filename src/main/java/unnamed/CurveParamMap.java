/*
 * Holds a HashMap created at construction and a separate size that callers set; size is not
 * derived from the map.
 */
package unnamed;

import java.util.HashMap;

public class CurveParamMap
{
    private int size;
    private HashMap map;
    
    public CurveParamMap()
    {
        map = new HashMap();
    }
    
    public int getSize()
    {
        return size;
    }

    public void setSize(int size)
    {
        this.size = size;
    }
    
    public HashMap getMap()
    {
        return map;
    }
}

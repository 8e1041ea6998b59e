/*
 * Ordered list of CurveDataItem entries with its own count, used by getDataItem for bounds, plus a
 * StringBuffer handed out to callers. It keeps these apart from the CurveSetting list held by
 * CurveModel.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class CurveDataList extends CurveModel
{
    private List items;
    private int count;
    private StringBuffer buffer;
    
    public CurveDataList()
    {
        items = new ArrayList();
        buffer = new StringBuffer();
    }
    
    public void addItem(String key, int start, String value, int end)
    {
        CurveDataItem item = new CurveDataItem(this, key, start, value, end);
        items.add(item);
        count++;
    }

    public CurveDataItem getDataItem(int index)
    {
        
        // Any index outside 0 to count-1, negative included, returns null instead of throwing.
        if ((index >= 0) && (index < count))
        {
            CurveDataItem item = (CurveDataItem)items.get(index);
            return item;
        }
        else
        {
            return null;
        }
    }
    
    public int getCount()
    {
        return count;
    }
    
    public StringBuffer getBuffer()
    {
        return buffer;
    }
}

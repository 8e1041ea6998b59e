/*
 * Keeps a list, created on the first addItem, of CurveSetting entries, exposing each one's
 * CurveUnitDesc by index, plus an updating flag read and written under a private lock so threads
 * see a consistent value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class CurveModel
{
    private List items;
    private boolean updating;
    private Object lock;
    
    public CurveModel()
    {
        lock = new Object();
    }
    
    public void addItem(CurveSetting setting)
    {
        if (items == null)
            items = new ArrayList();
        
        items.add(setting);
    }
    
    public CurveUnitDesc getItem(int index)
    {    
        // getItem and getItemCount use the list directly, so addItem must have run first; an
        // out-of-range index returns null.
        if ((index >= 0) && (index < items.size()))
        {
            CurveSetting setting = (CurveSetting)items.get(index);
            return setting.getSettings();
        }
        else
        {
            return null;
        }
    }
    
    public int getItemCount()
    {
        return items.size();
    }
    
    public boolean isUpdating()
    {
        synchronized (lock)
        {
            return updating;
        }
    }

    public void setUpdating(boolean flag)
    {
        synchronized (lock)
        {
            updating = flag;
        }
            
    }
}

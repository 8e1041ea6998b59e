/*
 * CurveModel that adds start and end indexes, both -1 until set, and a CurveData time range. It
 * overrides the updating flag with its own field guarded by lock2, so these accessors no longer
 * touch the parent's flag or lock.
 */
package unnamed;

public class IndexedCurveModel extends CurveModel
{
    private int start;
    private int end;
    private CurveData timeRange;
    protected final byte[] lock2;
    private boolean updating;
    
    public IndexedCurveModel()
    {
        // A zero-length array serves only as a monitor; being protected, subclasses can lock on
        // the same object.
        lock2 = new byte[0];
        start = -1;
        end = -1;
    }
    
    public void setStart(int start)
    {
        this.start = start;
    }
    
    public int getStart()
    {
        return start;
    }
    
    public int getEnd()
    {
        return end;
    }
    
    public void setEnd(int end)
    {
        this.end = end;
    }
    
    public CurveData getTimeRange()
    {
        return timeRange;
    }
    
    public void setTimeRange(CurveData value)
    {
        timeRange = value;
    }
    
    @Override
    public boolean isUpdating()
    {
        synchronized (lock2)
        {
            return updating;
        }
    }
    
    @Override
    public void setUpdating(boolean updating)
    {
        synchronized (lock2)
        {
            this.updating = updating;
        }
    }
}

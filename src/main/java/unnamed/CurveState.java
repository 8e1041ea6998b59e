/*
 * Per-curve display state; setCategory derives level, axis or range use and inversion from the
 * category bits, and the other fields are set directly.
 */
package unnamed;

public class CurveState
{
    private int category;
    private int level;
    private DoubleTable source;
    private boolean usesRange;
    private boolean usesAxis;
    private boolean inverted;
    private int offset;
    private boolean hidden;
    
    public void setCategory(int value)
    {
        // Only bits 8 to 11 are kept: e.g. 0x312 becomes 0x300, which is 768.
        category = value & 0xF00;
        
        // 256 and 768 give level 2 with axis use, 768 inverted; 512 and 1024 give level 0 with
        // range use, 1024 inverted. Other categories change nothing else, and usesAxis and
        // usesRange are only ever set, so two calls can leave both true.
        switch (category)
        {
            case 256:
            case 768:
                level = 2;
                usesAxis = true;
                inverted = category == 768;
                break;
            
            case 512:
            case 1024:
                level = 0;
                usesRange = true;
                inverted = category == 1024;
                break;
            
            default:
                break;
        }
    }
    
    public boolean isUsesRange()
    {
        return usesRange;
    }
    
    public boolean isUsesAxis()
    {
        return usesAxis;
    }
    
    public boolean isInverted()
    {
        return inverted;
    }

    public DoubleTable getSource()
    {
        return source;
    }

    public int getLevel()
    {
        return level;
    }
    
    public void setLevel(int newLevel)
    {
        level = newLevel;
    }

    public void setSource(DoubleTable table)
    {
        // The check passes for any non-null table, so null never replaces a stored source.
        if ((table instanceof DoubleTable))
        {
            source = table;
        }
    }

    public int getXOffset()
    {
        return offset;
    }

    public void setXOffset(int xOffset)
    {
        offset = xOffset;
    }

    public boolean isHidden()
    {
        return hidden;
    }

    public void setHidden(boolean isHidden)
    {
        hidden = isHidden;
    }
}

package unnamed;

import java.io.Serializable;

/**
 * Serializable description of one curve line, filled field by field by CurveUnitDescParser and
 * read through getters. flags is a bit set: each hasFlagN tests bit N, isNotFlag64 and
 * isNotFlag1024 report a bit's absence, and isType2, isType3 and isType5 compare the low four bits
 * as a number.
 */
public class CurveUnitDesc implements Serializable
{
    int type;
    int index;
    float scale;
    /**
     * Set true by the parser when the contents value holds more than one entry.
     */
    private boolean sliceEnabled;
    boolean enabled = false;
    String title;
    int style;
    int flags;
    int precision;
    int background;
    int border;
    /**
     * The one public field; getNames and getDataKeys both return this same array.
     */
    public String[] names;
    int[] contents;
    int[] colors;
    int[] lineIndices;
    int[] subIndices;
    int[] points;
    int classId;
    
    public CurveUnitDesc()
    {
        // no divisor unless the line names one
        scale = 1.0F;
    }

    /**
     * The formula that computes this line from its input data ids (see CurveData.CALC_*).
     */
    public int getClassId()
    {
        return classId;
    }

    /**
     * Names of the parameters the indicator settings store for this line (e.g. PERIOD0).
     */
    public String[] getDataKeys()
    {
        return names;
    }

    /**
     * Replaces the array that getPoints returns and parseIntList fills.
     */
    public void setParams(int[] params)
    {
        this.points = params;
    }
    
    public boolean isEnabled()
    {
        return enabled;
    }

    public String[] getNames()
    {
        return names;
    }

    public void setContents(int[] contents)
    {
        this.contents = contents;
    }

    public void setSliceEnabled(boolean sliceEnabled)
    {
        this.sliceEnabled = sliceEnabled;
    }

    public int getColorAt(int index)
    {
        if ((colors != null) && (index >= 0) && (index < colors.length)) 
        {
            return colors[index];
        }
        else
        {
            // Integer.MIN_VALUE signals no color, both for a null array and for an index outside
            // it, so callers compare against it before drawing.
            return Integer.MIN_VALUE;
        }
    }

    public int[] getColors()
    {
        return colors;
    }

    public int[] getPoints()
    {
        return points;
    }

    public int getType()
    {
        return type;
    }

    public int getIndex()
    {
        return index;
    }

    public String getTitle()
    {
        return title;
    }

    public float getScale()
    {
        return scale;
    }

    public int getStyle()
    {
        return style;
    }

    public int[] getLineIndices()
    {
        return lineIndices;
    }

    public int[] getSubIndices()
    {
        return subIndices;
    }

    public int getPrecision()
    {
        return precision;
    }

    public int[] getContents()
    {
        return contents;
    }

    public int getBackground()
    {
        return background;
    }

    public int getBorder()
    {
        return border;
    }

    public boolean isNotFlag64()
    {
       return !hasFlag(64);
    }

    public boolean hasFlag32()
    {
        return hasFlag(32);
    }

    public boolean hasFlag2097152()
    {
        return hasFlag(2097152);
    }

    public boolean hasFlag16()
    {
        return hasFlag(16);
    }

    public boolean isNotFlag1024()
    {
        return !hasFlag(1024);
    }

    public boolean hasFlag128()
    {
        return hasFlag(128);
    }

    public boolean hasFlag256()
    {
        return hasFlag(256);
    }

    public boolean hasFlag512()
    {
        return hasFlag(512);
    }

    public boolean hasFlag2048()
    {
        return hasFlag(2048);
    }

    public boolean hasFlag4096()
    {
        return hasFlag(4096);
    }

    public boolean hasFlag8192()
    {
        return hasFlag(8192);
    }

    public boolean hasFlag1048576()
    {
        return hasFlag(1048576);
    }

    public boolean isType3()
    {
        // Low nibble as a number: flags 0x23 gives 3, so isType3 is true while isType2 and isType5
        // are false.
        return (0xF & flags) == 3;
    }

    public boolean isType5()
    {
        return (0xF & flags) == 5;
    }

    public boolean isType2()
    {
        return (0xF & flags) == 2;
    }

    public boolean hasFlag16384()
    {
        return hasFlag(16384);
    }

    public boolean hasFlag32768()
    {
        return hasFlag(32768);
    }

    public boolean hasFlag65536()
    {
        return hasFlag(65536);
    }

    public boolean hasFlag262144()
    {
        return hasFlag(262144);
    }

    public boolean hasFlag524288()
    {
        return hasFlag(524288);
    }

    private boolean hasFlag(int flag)
    {
        // Every bit of flag must be set; each caller passes one bit, e.g. flags 0x30 makes
        // hasFlag16 and hasFlag32 true.
        return (flag & flags) == flag;
    }
    
    public void setTitle(String title)
    {
        this.title = title;
    }
}

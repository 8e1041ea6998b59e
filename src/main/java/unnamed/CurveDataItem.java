/*
 * Mutable record of a string key and value plus a start and end int, created by
 * CurveDataList.addItem with a reference back to that list. No check ties start to end or rejects
 * null strings.
 */
package unnamed;

public class CurveDataItem
{
    private String key;
    private String value;
    private int start;
    private int end;
    final CurveDataList owner;

    /**
     * Arguments come in key, start, value, end order, while setKeyValue and setRange group them by
     * kind.
     */
    public CurveDataItem(CurveDataList controller, String key, int start, String value, int end)
    {
        owner = controller;
        setKeyValue(key, value);
        setRange(start, end);
    }
    
    public void setKeyValue(String key, String value)
    {
        this.key = key;
        this.value = value;
    }
    
    public void setRange(int start, int end)
    {
        this.start = start;
        this.end = end;
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String newKey)
    {
        key = newKey;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String newValue)
    {
        value = newValue;
    }

    public int getStart()
    {
        return start;
    }

    public void setStart(int newStart)
    {
        start = newStart;
    }

    public int getEnd()
    {
        return end;
    }

    public void setEnd(int newEnd)
    {
        end = newEnd;
    }
}

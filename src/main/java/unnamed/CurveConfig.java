/*
 * Holds one curve's identifiers, request frame and page, option and flag values, and an ordered
 * list of unit maps that setViews and addUnit both append to and getUnit reads back by position.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * One parsed curve of curve.xml: the request's frame and page, and per CurveUnit (one per view)
 * the techs keyed by tech id.
 */
public class CurveConfig
{
    private int id;
    private String name;
    private int frameId;
    private int pageId;
    private int option;
    private int flags;
    /**
     * Keeps units in the order they were added; the index given to getUnit is a position in this
     * list, counted from zero.
     */
    private ArrayList units = new ArrayList();

    public void setId(int id)
    {
        this.id = id;
    }

    public int getId()
    {
        return id;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setFrameId(int frameId)
    {
        this.frameId = frameId;
    }

    public int getFrameId()
    {
        return frameId;
    }

    public void setPageId(int pageId)
    {
        this.pageId = pageId;
    }

    public int getPageId()
    {
        return pageId;
    }

    public int getOption()
    {
        return option;
    }

    public void setOption(int option)
    {
        this.option = option;
    }

    public int getFlags()
    {
        return flags;
    }

    public void setFlags(int flags)
    {
        this.flags = flags;
    }

    /**
     * Each view of a curve adds one unit.
     */
    public void setViews(HashMap views)
    {
        units.add(views);
    }

    /**
     * Appends to the same list as setViews, so calls to the two methods share one sequence of
     * indices.
     */
    public void addUnit(LinkedHashMap unit)
    {
        units.add(unit);
    }

    public int getUnitCount()
    {
        return units.size();
    }

    public HashMap getUnit(int index)
    {
        // The cast accepts a LinkedHashMap from addUnit, since it is a HashMap; an index outside 0
        // to getUnitCount()-1 throws IndexOutOfBoundsException.
        return (HashMap) units.get(index);
    }
}

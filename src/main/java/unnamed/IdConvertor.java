/*
 * Loads a cached XML file into lookup tables and answers permission and index queries from them.
 * Inside a tech element, stock, market, vip and defaultStock entries fill four tables keyed by
 * their integer tech id. Inside a cover element, stock and market entries fill two tables keyed by
 * their code string. getCodeIndexes reads the cover tables, while isVipFunction and
 * checkPermission match the vip table against per-position flags in the user's sid. Parsing starts
 * in the constructor; loadConvertor can run it again, adding to or overwriting entries in the same
 * tables.
 */
package unnamed;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IdConvertor
{
    /**
     * Index 0 holds stock entries and index 1 market entries from the cover section. Keys are code
     * strings and values are int arrays.
     */
    private Hashtable[] codeTables;
    /**
     * Indexes 0 to 3 hold the stock, market, vip and defaultStock entries from the tech section,
     * all keyed by Integer tech id.
     */
    private Hashtable[] techTables;

    public IdConvertor()
    {
        initTables();
    }

    private void initTables()
    {
        // Each table stays null until the parser first meets its tag, so every reader checks for
        // null.
        techTables = new Hashtable[4];
        codeTables = new Hashtable[2];
        loadConvertor();
    }

    public void loadConvertor()
    {
        // Nothing loads when no activity is registered or the cache has no such file. The tables
        // then stay empty and every table lookup misses.
        if (AppFacade.getActivity() != null) {
            InputStream stream = FileCacheUtil.openCacheInput(AppFacade.getActivity().getActivity(), "idconvertor.xml");
            if (stream != null) {
            	this.parseXml(stream);
            }
        }
    }

    private void parseXml(InputStream in)
    {
        try
        {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");

            int eventType = parser.getEventType();//事件类型

            // These flags track whether the parser is inside a tech or cover element. A child tag
            // counts only inside the matching section, and its END_TAG resets the flag.
            boolean tech = false;
            boolean cover = false;
            Hashtable table;
            String name;
            while (eventType != XmlPullParser.END_DOCUMENT)//没有到文件末尾
            {
                name = parser.getName();

                switch (eventType)
                {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if (TAG_TECH.equals(name))
                    {
                        tech = true;
                    }
                    else if (TAG_COVER.equals(name))
                    {
                        cover = true;
                    }
                    else if (tech
                            && (TAG_STOCK.equals(name) || TAG_MARKET.equals(name) || TAG_VIP.equals(name) || TAG_DEFAULT
                                    .equals(name)))
                    {
                        if (tech && null != (table = getTechTable(name)))
                        {
                            String techId = parser.getAttributeValue(null, "tech");
                            int id = 0;
                            try
                            {
                                id = Integer.parseInt(techId);
                            }
                            catch (NumberFormatException e)
                            {
                                // A missing or non-numeric tech attribute leaves the switch here.
                                // That element is skipped and parsing continues with the next
                                // event.
                                break;
                            }
                            Object t = null;
                            // defaultStock stores the raw stock attribute as a String, stock
                            // stores the split list as String[], and market and vip store it as
                            // int[]. For example, a vip entry with tech "12" and list "3,5" stores
                            // [3,5] under 12.
                            if (TAG_DEFAULT.equals(name))
                            {
                                t = parser.getAttributeValue(null, "stock");
                            }
                            else
                            {
                            	String[] tcode = AppUtils.splitString(parser.getAttributeValue(null, "list"), ",");
                                if (!TAG_STOCK.equals(name))
                                    t = parseIntArray(tcode);
                                else
                                    t = tcode;
                            }
                            // A null value, such as from an unparsable number list, is not stored,
                            // so an earlier entry with the same id survives.
                            if (t != null)
                                table.put(id, t);
                         }
                    }
                    else if (cover && (TAG_STOCK.equals(name) || TAG_MARKET.equals(name)) && cover)
                    {
                        // Cover entries map the code attribute to the int list. For example, code
                        // "A1" with list "1,2" stores [1,2] under "A1".
                        if (null != (table = getCodeTable(name)))
                        {
                            String key = parser.getAttributeValue(null, "code");
                            String value = null;
                            value = parser.getAttributeValue(null, "list");
                            String[] code = AppUtils.splitString(value, ",");
                            int[] data = parseIntArray(code);
                            if (data != null)
                                table.put(key, data);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (TAG_TECH.equals(name))
                        tech = false;
                    else if (TAG_COVER.equals(name))
                        cover = false;
                    break;
                default:
                    break;
                }
                eventType = parser.next();
            }
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e){
        	e.printStackTrace();
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates the matching table on first use. An unknown tag gives null, which makes the caller
     * skip the element.
     */
    private Hashtable getTechTable(String tag)
    {
        Hashtable table = null;
        if (TAG_STOCK.equals(tag))
        {
            if (techTables[0] == null)
                techTables[0] = new Hashtable();
            table = techTables[0];
        }
        else if (TAG_MARKET.equals(tag))
        {
            if (techTables[1] == null)
                techTables[1] = new Hashtable();
            table = techTables[1];
        }
        else if (TAG_VIP.equals(tag))
        {
            if (techTables[2] == null)
                techTables[2] = new Hashtable();
            table = techTables[2];
        }
        else if (TAG_DEFAULT.equals(tag))
        {
            if (techTables[3] == null)
                techTables[3] = new Hashtable();
            table = techTables[3];
        }
        return table;
    }

    private Hashtable getCodeTable(String tag)
    {
        Hashtable table = null;
        if (TAG_STOCK.equals(tag))
        {
            if (codeTables[0] == null)
                codeTables[0] = new Hashtable();
            table = codeTables[0];
        }
        else if (TAG_MARKET.equals(tag))
        {
            if (codeTables[1] == null)
                codeTables[1] = new Hashtable();
            table = codeTables[1];
        }
        return table;
    }

    /**
     * The stock table, keyed by the code itself, is checked first. Only when it has no entry is
     * the market table asked, keyed by the market id as a decimal string (17 becomes "17"). A null
     * code, or a miss in both tables, gives null.
     */
    public int[] getCodeIndexes(String code, int marketid)
    {
        int[] indexes = null;
        if (code != null)
        {
            Hashtable table = codeTables[0];
            if (table != null && table.containsKey(code))
            {
                indexes = (int[])(int[])table.get(code);
            }
            else
            {
                table = codeTables[1];
                String key = marketid + "";
                if (table != null && table.containsKey(key))
                {
                    indexes = (int[])(int[])table.get(key);
                }
            }
        }
        return indexes;
    }

    public boolean isVipFunction(int tid)
    {
        boolean result = false;
        // For the single id 7133, an online-time value of 4 or more grants access at once.
        // Otherwise the normal vip table check follows, and an id absent from that table yields
        // false.
        if (tid == 7133)
        {
            UserInfo userInfo = AppFacade.getUserInfo();
            if (userInfo != null)
            {
                String onlineTime = userInfo.getOnlineTime();
                if (onlineTime != null && !"".equals(onlineTime) && Integer.parseInt(onlineTime) >= 4)
                {
                    result = true;
                    return result;
                }
            }
        }
        Hashtable table = techTables[2];//vip function tech table
        if (table != null && table.containsKey(tid))
        {
            result = matchesFlags((int[])(int[])table.get(tid));
        }
        return result;
    }

    /**
     * Each index must match one character of the sid: a positive index needs '1' at that position,
     * a negative one needs '0' at its absolute position. Example: sid "1010" with [0, -1] finds
     * '1' at 0 and '0' at 1 and returns true, while [-2] fails because position 2 holds '1'. An
     * empty list, no user, an empty sid or an index past its end gives false.
     */
    private boolean matchesFlags(int[] indexes)
    {
        boolean result = false;
        if (indexes != null && indexes.length != 0)
        {
            UserInfo userInfo = AppFacade.getUserInfo();
            String sid = null;
            if (userInfo != null)
            {
                sid = userInfo.getSid();
            }
            int size = 0;
            if (sid != null)
            {
                size = sid.length();
            }
            if (size != 0)
            {
                for (int i = 0; i < indexes.length; i++)
                {    
                	int index=indexes[i];
                    char flag = '1';
                    if (index < 0)
                    {
                        index = -index;
                        flag = '0';
                    }

                    if (index >= size || sid.charAt(index) != flag)
                        return result;
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * Linear search; a null array gives false.
     */
    public boolean containsValue(int[] data, int value)
    {
        boolean result = false;
        if (data != null)
        {
            for (int i = 0; i < data.length; i++)
            {
                if (value == data[i])
                {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Blank or null items stay 0, so ["1","","3"] gives [1,0,3]. A non-numeric item makes the
     * whole result null, as does a null or empty input.
     */
    private int[] parseIntArray(String[] strs)
    {
        if (strs == null || strs.length == 0)
            return null;

        int[] dst = new int[strs.length];
        try
        {
            for (int i = 0; i < strs.length; i++)
            {
                if (strs[i] != null && !"".equals(strs[i]))
                    dst[i] = Integer.parseInt(strs[i]);
            }
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            dst = null;
        }
        return dst;
    }

    /**
     * Only codes that AppUtils places in its second or fourth range need the vip check; every
     * other code is allowed.
     */
    public boolean checkPermission(int code) {
    	return AppUtils.isInSecondOrFourthRange(code)?isVipFunction(code):true;
    }
    private static final String TAG_TECH = "tech";
    private static final String TAG_STOCK = "stock";
    private static final String TAG_VIP = "vip";
    private static final String TAG_MARKET = "market";
    private static final String TAG_COVER = "cover";
    private static final String TAG_DEFAULT = "defaultStock";
}

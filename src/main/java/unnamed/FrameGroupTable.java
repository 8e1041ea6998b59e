/*
 * Loads the framegroup_bit.dat stream once in the constructor into a list of FrameGroups, and then
 * maps an id plus a numeric code to a configured value. lookup parses the code and finds the first
 * group whose values include the id. It returns that group's value for the code's key, falling
 * back to the value at key 0.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class FrameGroupTable {
    private ArrayList frameGroups;

    public FrameGroupTable() {
        this.load();
    }

    private void load() {
        // the file holds groups separated by "||", each a list of ">>key:value" entries
        frameGroups = new ArrayList(5);
        LittleEndianStream m = AppComponentHolder.getAppFrame().getSession().openDataStream("framegroup_bit.dat");
        String result = null;
        try {
            // A null stream or one with nothing available leaves result null, so the table stays
            // empty; an IOException is printed and has the same effect.
            long length = 0;
            if (m != null)
                length = m.available();
            if (length > 0) {
                byte[] byteResult = new byte[(int) length];
                m.readFully(byteResult);
                result = new String(byteResult, "UTF-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (result != null) {
            int chongfujiequLen = "||".length();
            int jieguLen = ">>".length();
            int fenhaoLen = ":".length();
            int length = result.length();
            int chongfujieguStart = -1;
            int chongfujieguEnd = -1;

            chongfujieguStart = result.indexOf("||");
            // Groups are read only between pairs of "||", so text before the first "||" and after
            // the last is skipped, as is a trailing group with no closing "||". For
            // "||>>0:10>>5:20||>>0:30||" the first group holds (0,10) and (5,20) and the second
            // holds (0,30). The loop then stops because the last "||" leaves no room for another.
            if (chongfujieguStart > -1 && chongfujieguStart < length - chongfujiequLen) {
                chongfujieguEnd = result.indexOf("||", chongfujieguStart + chongfujiequLen);
            }
            while (chongfujieguEnd > 0) {
                FrameGroup p = new FrameGroup(this);
                int jieguStart = -1;
                int jieguEnd = -1;
                jieguStart = result.indexOf(">>", chongfujieguStart);
                while (jieguStart > -1 && jieguStart < chongfujieguEnd) {
                    jieguEnd = result.indexOf(">>", jieguStart + jieguLen);
                    // An entry ends at the next ">>" or at the group end, whichever comes first.
                    if (jieguEnd == -1 || jieguEnd > chongfujieguEnd) {
                        jieguEnd = chongfujieguEnd;
                    }
                    int fenhaoIndex = result.indexOf(":", jieguStart);
                    String varkeyStr = result.substring(jieguStart + jieguLen, fenhaoIndex);
                    String varvalueStr = result.substring(fenhaoIndex + fenhaoLen, jieguEnd);
                    short key = Short.valueOf(varkeyStr).shortValue();
                    int value = Integer.valueOf(varvalueStr).intValue();
                    p.add(key, value);
                    jieguStart = jieguEnd;
                }
                frameGroups.add(p);
                chongfujieguStart = chongfujieguEnd;
                if (chongfujieguStart > -1 && chongfujieguStart < length - chongfujiequLen) {
                    chongfujieguEnd = result.indexOf("||", chongfujieguStart + chongfujiequLen);
                } else {
                    chongfujieguEnd = -1;
                }
            }
        }
    }

    /**
     * A null or non-numeric code returns the id itself, and a numeric code with no group
     * containing the id returns 0. With the group (0,10),(5,20), lookup(20, "5") gives 20 and
     * lookup(10, "7") gives 10, since key 7 is missing and key 0 holds 10.
     */
    public int lookup(int id, String coding) {
        int result = id;
        try {
            if (coding != null) {
                short flag = Short.valueOf(coding).shortValue();
                result = this.lookupValue(flag, id);
            }
        } catch (NumberFormatException exception) {
            // ignore codes that are not numbers
        }
        return result;
    }

    private int lookupValue(short paramShort, int paramInt) {
        if (this.frameGroups != null) {
            for (Iterator<FrameGroup> localIterator = this.frameGroups.iterator(); ; ) {
                FrameGroup localp;
                if (!localIterator.hasNext()) {
                    break;
                }
                localp = (FrameGroup) localIterator.next();
                if ((localp != null) && (localp.contains(paramInt)))
                    return localp.getValue(paramShort) == 0 ? localp.getValue((short) 0) : localp.getValue(paramShort);
            }
        }
        return 0;
    }

}

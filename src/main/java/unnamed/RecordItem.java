/*
 * List item that adds a name, a group and a range spec to a record. It decodes its category from
 * the top four bits of kind and caches the result. matches tests an id against the spec, using
 * separators that are read from the session on every call.
 */
package unnamed;

public class RecordItem extends RecordBase {
    /**
     * -1 means not decoded yet. getCategory replaces it on the first call with a value of 1 or
     * more, and that value stays fixed.
     */
    private int category = -1;
    private int group;
    private String name;
    private String rangeSpec;

    public RecordItem(int kind) {
        super(kind);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRangeSpec(String spec) {
        this.rangeSpec = spec;
    }

    public String getRangeSpec() {
        return this.rangeSpec;
    }

    /**
     * Maps the top four bits of kind. For example, 0x6 gives 7, which is the category
     * NodeHandlerFactory.createSection wraps, 0x8 gives 10 and 0xF gives 9. Nibbles 0 and 0xA to
     * 0xE fall back to 1.
     */
    public int getCategory() {
        if (this.category < 0) {
            this.category = 1;
            int tag = this.kind & 0xf0000000;
            switch (tag) {
                case 268435456:
                    this.category = 5;
                    break;
                case 536870912:
                    this.category = 3;
                    break;
                case 805306368:
                    this.category = 2;
                    break;
                case 1073741824:
                    this.category = 4;
                    break;
                case 1342177280:
                    this.category = 6;
                    break;
                case 1610612736:
                    this.category = 7;
                    break;
                case 1879048192:
                    this.category = 8;
                    break;
                case -1879048192:
                    this.category = 11;
                    break;
                case -268435456:
                    this.category = 9;
                    break;
                case Integer.MIN_VALUE:
                    this.category = 10;
                    break;
                default:
                    break;
            }
        }
        return this.category;
    }

    /**
     * Keeps the low sixteen bits of kind. For example, kind 0x60012345 gives 0x2345.
     */
    public int getShortCode() {
        return 65535 & this.kind;
    }

    public String getName() {
        return this.name;
    }

    public boolean matches(int id) {
        return matchesRange(id, this.rangeSpec);
    }

    @Override
    public int getNodeType() {
        return 4006;
    }

    // spec lists single ids and low/high ranges; both separators come from the session settings
    private boolean matchesRange(int id, String spec) {
        // An empty or null spec matches nothing.
        if (spec == null || spec.length() == 0) {
            return false;
        }
        // Without an app frame or a session, no separators are available and the method returns
        // false.
        if (!(AppComponentHolder.getAppFrame() == null || AppComponentHolder.getAppFrame().getSession() == null)) {
            String separator = AppComponentHolder.getAppFrame().getSession().getString("102");
            String rangeSep = AppComponentHolder.getAppFrame().getSession().getString("103");
            if (separator != null && rangeSep != null && separator.length() != 0 && rangeSep.length() != 0) {
                // Example: with a separator of "," and a range separator of "-", the spec
                // "5,10-20" matches 5 and any id from 10 to 20.
                String[] ranges = AppUtils.splitString(spec, separator);
                int count = ranges != null ? ranges.length : 0;
                for (int i = 0; i < count; i++) {
                    String item = ranges[i];
                    // Parts without the range separator are compared as single ids. A part that is
                    // not a number makes Integer.parseInt throw NumberFormatException out of
                    // matches.
                    if (item.indexOf(rangeSep) >= 0) {
                        String[] bounds = AppUtils.splitString(item, rangeSep);
                        if (bounds != null) {
                            int low = 0;
                            if (bounds.length > 0) {
                                low = Integer.parseInt(bounds[0]);
                            }
                            // If only a lower bound is present, high stays 0, so the range covers
                            // low through 0.
                            int high = 0;
                            if (bounds.length > 1) {
                                high = Integer.parseInt(bounds[1]);
                            }
                            if (id >= low && id <= high) {
                                return true;
                            }
                        }
                    } else if (id == Integer.parseInt(item)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void setGroup(int value) {
        this.group = value;
    }

    public int getGroup() {
        return this.group;
    }
}

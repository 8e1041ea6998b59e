package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The data of one chart pane: the columns of the "cv" answer (time, prices, volume ...) and the
 * indicator lines computed from them, the value ranges of the visible window and the x position
 * of each visible bar per zoom level.
 * <br>A line's settings name its inputs (calculatedataids), its outputs (drawdataids), the formula
 * (classid) and its parameters (techparam, or the values the indicator settings store).
 */
public class CurveData
{
    /** Pixels per bar at each zoom level. */
    public static final int[] ZOOM_WIDTHS = { 3, 5, 7, 9, 11, 13 };
    /** Width of a bar's body at each zoom level. */
    public static int[] widths = { 1, 3, 5, 7, 9, 11 };
    /** Distance from a bar's x to its right edge at each zoom level. */
    public static int[] offsets = { 1, 3, 5, 7, 9, 11 };
    /** 1, 10000 (万) or 100000000 (亿), set by initUnit for the scale labels. */
    public static int unitScale = 1;

    /** Gap in a line. */
    public static final double GAP = 2147483647.0D;
    /** Value still to come (filled with the previous one when drawn). */
    public static final double EMPTY = -2147483648.0D;

    /** Data ids of the answer's columns. */
    public static final int ID_TIME = 1;
    public static final int ID_OPEN = 7;
    public static final int ID_HIGH = 8;
    public static final int ID_LOW = 9;
    public static final int ID_PRICE = 10;
    public static final int ID_CLOSE = 11;
    public static final int ID_VOLUME = 13;
    /** Scalars of the answer. */
    public static final int KEY_NAME = 55;
    public static final int KEY_CODE = 4;
    public static final int KEY_PERIOD = 32769;
    public static final int KEY_SESSIONS = 32770;
    public static final int KEY_PRE_CLOSE = 6;

    /** Formula of a line (classid). */
    public static final int CALC_NONE = 0;
    public static final int CALC_MA = 1;
    public static final int CALC_MACD = 2;
    public static final int CALC_KDJ = 3;
    public static final int CALC_RSI = 4;
    public static final int CALC_BOLL = 5;
    public static final int CALC_WR = 6;
    public static final int CALC_BIAS = 7;
    public static final int CALC_CCI = 8;
    public static final int CALC_VR = 9;
    public static final int CALC_DMA = 10;
    public static final int CALC_COLOR = 11;

    /** The time-sharing chart has one slot per trading minute. */
    private static final int FENSHI_POINTS = 240;

    private int id;
    private CurveParamMap sharingData;
    private DoubleTable table;
    private HashMap buffers = new HashMap();
    private HashMap ranges = new HashMap();
    private ValueRange valueRange;
    /**
     * One slot per zoom level. setAxisPositions throws for a zoom outside 0 to 5, while
     * getAxisPositions returns null for it.
     */
    private int[][] axisPositions = new int[ZOOM_WIDTHS.length][];
    private int decimalDigits = 2;
    private int statCQ;
    private int statCQG;
    private boolean needLoadHistoryData;
    private int rangeStart;
    private int rangeEnd;

    public CurveData(int id, CurveParamMap sharingData)
    {
        this.id = id;
        this.sharingData = sharingData;
    }

    public int getId()
    {
        return id;
    }

    public DoubleTable getTable()
    {
        return table;
    }

    public void setStatCQ(int statCQ)
    {
        this.statCQ = statCQ;
    }

    public void setStatCQG(int statCQG)
    {
        this.statCQG = statCQG;
    }

    public void setNeedLoadHistoryData(boolean needLoadHistoryData)
    {
        this.needLoadHistoryData = needLoadHistoryData;
    }

    public boolean isNeedLoadHistoryData()
    {
        return needLoadHistoryData;
    }

    /**
     * Takes a full answer: copies its columns and computes every line of settings. Returns false
     * when the answer holds no rows.
     */
    public boolean parseData(DoubleTable dp, List settings)
    {
        if (dp == null) {
            return false;
        }
        table = dp;
        buffers.clear();
        Iterator it = dp.doubleValues != null ? dp.doubleValues.keySet().iterator() : null;
        while (it != null && it.hasNext()) {
            Integer key = (Integer) it.next();
            double[] values = dp.getDoubles(key.intValue());
            if (values != null) {
                // changeCQ rewrites these arrays in place, so each column is copied and the
                // answer's own arrays stay as they came.
                putBuffer(key.intValue(), (double[]) values.clone());
            }
        }
        // Counted after the copy: the length of the time column, or the table's length when there
        // is none.
        if (getDataCount() <= 0) {
            return false;
        }
        calculate(settings);
        rangeStart = 0;
        rangeEnd = getDataCount();
        calculateRanges(rangeStart, rangeEnd, settings);
        return true;
    }

    /**
     * Takes an increment: rows whose time is at or after the last bar replace or extend the
     * series, rows before the first bar are put in front of it (older history). The lines are
     * then computed again.
     */
    public boolean appendData(DoubleTable dp, List settings)
    {
        double[] newTimes = dp != null ? dp.getDoubles(ID_TIME) : null;
        DataBuffer timeBuffer = getBuffer(ID_TIME);
        if (newTimes == null || newTimes.length == 0 || timeBuffer == null || table == null) {
            return false;
        }
        double[] times = timeBuffer.values;
        int count = times.length;
        Iterator it = dp.doubleValues.keySet().iterator();
        // New rows count as history only when all of them are older than the first bar.
        boolean prepend = newTimes[newTimes.length - 1] < times[0];
        int first = count;
        if (!prepend) {
            // the first new row replaces the bar of the same time, or follows the last one
            first = count;
            // Example: times {1,2,3,4} and new times {3,4,5} give first = 2 and the merged column
            // {1,2,3,4,5}. If the new rows start at or before the first bar but do not all precede
            // it, first reaches 0 and they replace the whole series.
            while (first > 0 && times[first - 1] >= newTimes[0]) {
                first--;
            }
        }
        while (it.hasNext()) {
            int key = ((Integer) it.next()).intValue();
            double[] add = dp.getDoubles(key);
            DataBuffer buffer = getBuffer(key);
            // Only columns already held are merged, so a column that appears only in the increment
            // is dropped.
            if (add == null || buffer == null) {
                continue;
            }
            double[] old = buffer.values;
            double[] merged;
            if (prepend) {
                merged = new double[add.length + old.length];
                System.arraycopy(add, 0, merged, 0, add.length);
                System.arraycopy(old, 0, merged, add.length, old.length);
            } else {
                merged = new double[first + add.length];
                System.arraycopy(old, 0, merged, 0, Math.min(first, old.length));
                System.arraycopy(add, 0, merged, first, add.length);
            }
            buffer.values = merged;
            // The old colour indexes matched the old length. calculate sets them again for
            // computed lines.
            buffer.indexes = null;
        }
        calculate(settings);
        // After an increment the window is reset to all bars.
        calculateRanges(0, getDataCount(), settings);
        return true;
    }

    /**
     * Takes the server-computed lines of a tech answer (key 33282) into this data.
     */
    public boolean updateTechData(DoubleTable dp, List settings)
    {
        if (dp == null || dp.doubleValues == null) {
            return false;
        }
        boolean changed = false;
        Iterator it = dp.doubleValues.keySet().iterator();
        while (it.hasNext()) {
            int key = ((Integer) it.next()).intValue();
            double[] values = dp.getDoubles(key);
            // The time column is skipped so that server lines never change the bar count.
            if (values != null && key != ID_TIME) {
                putBuffer(key, (double[]) values.clone());
                changed = true;
            }
        }
        if (changed) {
            calculate(settings);
            // Keeps the window set by the last parse or recalculate.
            calculateRanges(rangeStart, rangeEnd, settings);
        }
        return changed;
    }

    /**
     * Computes the lines again and the value ranges of the window [start, end).
     */
    public void recalculate(int start, int end, List settings)
    {
        calculate(settings);
        calculateRanges(start, end, settings);
    }

    /**
     * Converts the price columns from one ex-rights state to another with the factors and offsets
     * the answer carries (tag of the ex-rights buffer): 0 none, 1 backward, 10 forward.
     */
    public void changeCQ(int oldOrder, int newOrder)
    {
        // Recorded even when nothing is converted below.
        statCQ = newOrder;
        ComplexCurveData cq = null;
        Iterator it = buffers.values().iterator();
        while (it.hasNext()) {
            Object tag = ((DataBuffer) it.next()).tag;
            if (tag instanceof ComplexCurveData) {
                cq = (ComplexCurveData) tag;
            }
        }
        DataBuffer timeBuffer = getBuffer(ID_TIME);
        if (cq == null || cq.getTimes() == null || timeBuffer == null || oldOrder == newOrder) {
            return;
        }
        double[] factors = cq.getFactors();
        double[] cqOffsets = cq.getOffsets();
        if (factors == null || cqOffsets == null) {
            return;
        }
        // Only open, high, low and close are converted. Price and volume keep their values.
        int[] ids = { ID_OPEN, ID_HIGH, ID_LOW, ID_CLOSE };
        for (int k = 0; k < ids.length; k++) {
            DataBuffer buffer = getBuffer(ids[k]);
            if (buffer == null) {
                continue;
            }
            double[] values = buffer.values;
            for (int i = 0; i < values.length; i++) {
                if (isMissing(values[i])) {
                    continue;
                }
                double time = timeBuffer.values[i];
                double value = values[i];
                // undo the old state, then apply the new one
                value = adjust(value, time, cq.getTimes(), factors, cqOffsets, oldOrder, true);
                values[i] = adjust(value, time, cq.getTimes(), factors, cqOffsets, newOrder, false);
            }
        }
    }

    private static double adjust(double value, double time, int[] times, double[] factors,
                                 double[] cqOffsets, int order, boolean undo)
    {
        int n = Math.min(times.length, Math.min(factors.length, cqOffsets.length));
        for (int step = 0; step < n; step++) {
            // Undo walks the dates in reverse so that it mirrors the order of apply.
            int j = undo ? n - 1 - step : step;
            // forward (10): bars before an ex-rights date; backward (1): bars from it on
            boolean applies = order == 10 ? time < times[j] : order == 1 && time >= times[j];
            // Order 0 matches no date and leaves the value as it is. A zero factor is skipped
            // rather than divided by.
            if (!applies || factors[j] == 0) {
                continue;
            }
            if (order == 10) {
                // Example with factor 2 and offset 1: apply turns 21 into (21-1)/2 = 10, and undo
                // turns 10 back into 10*2+1 = 21.
                value = undo ? value * factors[j] + cqOffsets[j] : (value - cqOffsets[j]) / factors[j];
            } else {
                value = undo ? (value - cqOffsets[j]) / factors[j] : value * factors[j] + cqOffsets[j];
            }
        }
        return value;
    }

    public DataBuffer getBuffer(int dataId)
    {
        return (DataBuffer) buffers.get(Integer.valueOf(dataId));
    }

    public ValueRange getRange(int rangeId)
    {
        return (ValueRange) ranges.get(Integer.valueOf(rangeId));
    }

    /**
     * The range of the pane's first line (its value axis).
     */
    public ValueRange getValueRange()
    {
        return valueRange;
    }

    /**
     * Number of bars.
     */
    public int getDataCount()
    {
        DataBuffer time = getBuffer(ID_TIME);
        if (time != null && time.values != null) {
            return time.values.length;
        }
        return table != null ? table.getLength() : 0;
    }

    public int getDecimalDigits()
    {
        return decimalDigits;
    }

    public Object getExtraData(int key)
    {
        if (key == KEY_SESSIONS) {
            Object value = table != null ? table.getObject(KEY_SESSIONS) : null;
            if (value instanceof int[]) {
                return value;
            }
            // the trading sessions 09:30-11:30 and 13:00-15:00, in minutes of the day
            return new int[] { 570, 690, 780, 900 };
        }
        return table != null ? table.getObject(key) : null;
    }

    /**
     * True for the time-sharing chart: a price column and no open column.
     */
    public boolean isFenshi()
    {
        return getBuffer(ID_PRICE) != null && getBuffer(ID_OPEN) == null;
    }

    /**
     * Number of slots across the pane when the window is not a bar count (time-sharing).
     */
    public int getSlotCount()
    {
        // At least 240, so the time-sharing chart keeps its full width before the day's bars
        // arrive.
        return Math.max(FENSHI_POINTS, getDataCount());
    }

    /**
     * Sets the x of each visible bar for a zoom level; CurveGraph computes them from its width.
     */
    public void setAxisPositions(int zoom, int[] positions)
    {
        axisPositions[zoom] = positions;
    }

    public int[] getAxisPositions(int zoom)
    {
        return zoom >= 0 && zoom < axisPositions.length ? axisPositions[zoom] : null;
    }

    /**
     * Index in the visible window of the bar under x.
     */
    public int getIndexByX(int x, int zoom)
    {
        int[] axis = getAxisPositions(zoom);
        if (axis == null || axis.length == 0) {
            return -1;
        }
        int index = 0;
        // Assumes ascending positions. An x left of the first bar gives 0, and an x past the last
        // bar gives the last index.
        while (index < axis.length - 1 && axis[index + 1] <= x) {
            index++;
        }
        return index;
    }

    public int getXByIndex(int index, int zoom)
    {
        int[] axis = getAxisPositions(zoom);
        if (axis == null || axis.length == 0) {
            return -1;
        }
        // The index is clamped to the window, so no call throws for an index outside it.
        return axis[Math.max(0, Math.min(index, axis.length - 1))];
    }

    public static boolean isMissing(double value)
    {
        // Three integer-edge markers and NaN all count as having no value.
        return value == GAP || value == EMPTY || value == -2147483647.0D || Double.isNaN(value);
    }

    public static boolean isInvalid(double value)
    {
        return isMissing(value);
    }

    /**
     * Picks the unit of the scale labels from the largest label.
     */
    public static void initUnit(double first, double last)
    {
        double max = Math.max(Math.abs(first), Math.abs(last));
        // The thresholds are 1e8 and 1e5. For example, 250000 takes unit 10000 and shows as 25
        // followed by 万.
        if (max >= 100000000.0D) {
            unitScale = 100000000;
        } else if (max >= 100000.0D) {
            unitScale = 10000;
        } else {
            unitScale = 1;
        }
    }

    /**
     * Writes value in the unit set by initUnit; with unit 1 the caller formats it.
     */
    public static void formatUnit(double value, StringBuffer sb)
    {
        // Clears sb even with unit 1, which leaves it empty for the caller.
        sb.setLength(0);
        if (unitScale != 1) {
            DecimalFormatter.formatDecimal(value / unitScale, 2, true, sb);
            sb.append(unitScale == 10000 ? "万" : "亿");
        }
    }

    /**
     * Large values in 万 or 亿; null when the value needs no unit.
     */
    public static String formatValue(double value, StringBuffer sb)
    {
        // Appends to sb without clearing it, so the caller must pass it empty. The 万 threshold
        // here is 1e4, not the 1e5 used by initUnit.
        double abs = Math.abs(value);
        if (abs >= 100000000.0D) {
            DecimalFormatter.formatDecimal(value / 100000000.0D, 2, true, sb);
            return sb.append("亿").toString();
        } else if (abs >= 10000.0D) {
            DecimalFormatter.formatDecimal(value / 10000.0D, 2, true, sb);
            return sb.append("万").toString();
        }
        return null;
    }

    private DataBuffer putBuffer(int dataId, double[] values)
    {
        DataBuffer buffer = new DataBuffer(values.length);
        buffer.values = values;
        // Replaces any buffer of that id, including its colours.
        buffers.put(Integer.valueOf(dataId), buffer);
        return buffer;
    }

    private double[] input(int dataId)
    {
        DataBuffer buffer = getBuffer(dataId);
        return buffer != null ? buffer.values : null;
    }

    private static int param(int[] params, int index, int def)
    {
        // Missing, zero or negative parameters fall back to the default. For example, MACD with
        // {0,30} runs with 12, 30 and 9.
        return params != null && index < params.length && params[index] > 0 ? params[index] : def;
    }

    /**
     * Computes the line of every setting that names a formula.
     */
    private void calculate(List settings)
    {
        if (settings == null) {
            return;
        }
        // Settings run in list order, so an input computed by an earlier setting is already fresh
        // when a later one reads it.
        for (int s = 0; s < settings.size(); s++) {
            CurveUnitDesc desc = ((CurveSetting) settings.get(s)).getSettings();
            if (desc == null || desc.getClassId() == CALC_NONE || desc.getLineIndices() == null
                    || desc.getSubIndices() == null) {
                continue;
            }
            int[] in = desc.getLineIndices();
            int[] out = desc.getSubIndices();
            int[] p = desc.getPoints();
            double[][] x = new double[in.length][];
            boolean ok = true;
            for (int k = 0; k < in.length; k++) {
                x[k] = input(in[k]);
                // A setting is skipped when any of its inputs has no column.
                ok &= x[k] != null;
            }
            if (!ok) {
                continue;
            }
            double[][] lines = null;
            switch (desc.getClassId()) {
            case CALC_MA:
                lines = new double[][] { TechFormula.ma(x[0], param(p, 0, 5)) };
                break;
            case CALC_MACD:
                lines = TechFormula.macd(x[0], param(p, 0, 12), param(p, 1, 26), param(p, 2, 9));
                break;
            case CALC_KDJ:
                // KDJ, WR and CCI read three inputs and VR reads two. A setting that names fewer
                // inputs throws.
                lines = TechFormula.kdj(x[0], x[1], x[2], param(p, 0, 9), param(p, 1, 3), param(p, 2, 3));
                break;
            case CALC_RSI:
                lines = new double[][] { TechFormula.rsi(x[0], param(p, 0, 6)) };
                break;
            case CALC_BOLL:
                lines = TechFormula.boll(x[0], param(p, 0, 20), param(p, 1, 2));
                break;
            case CALC_WR:
                lines = new double[][] { TechFormula.wr(x[0], x[1], x[2], param(p, 0, 10)) };
                break;
            case CALC_BIAS:
                lines = new double[][] { TechFormula.bias(x[0], param(p, 0, 6)) };
                break;
            case CALC_CCI:
                lines = new double[][] { TechFormula.cci(x[0], x[1], x[2], param(p, 0, 14)) };
                break;
            case CALC_VR:
                lines = new double[][] { TechFormula.vr(x[0], x[1], param(p, 0, 26)) };
                break;
            case CALC_DMA:
                lines = TechFormula.dma(x[0], param(p, 0, 10), param(p, 1, 50), param(p, 2, 10));
                break;
            case CALC_COLOR:
                // Copied so that the drawn line does not share its array with the input column.
                lines = new double[][] { (double[]) x[0].clone() };
                break;
            default:
                break;
            }
            if (lines == null) {
                continue;
            }
            // Extra output ids or extra computed lines beyond the shorter count are ignored.
            for (int k = 0; k < out.length && k < lines.length; k++) {
                DataBuffer buffer = putBuffer(out[k], lines[k]);
                buffer.indexes = colors(desc, paintDesc(settings, desc, out[k]), k, lines[k], x);
            }
        }
    }

    /**
     * The shown setting that draws the line dataId alone (e.g. the MACD bars), else desc.
     */
    private static CurveUnitDesc paintDesc(List settings, CurveUnitDesc desc, int dataId)
    {
        for (int s = 0; s < settings.size(); s++) {
            CurveUnitDesc other = ((CurveSetting) settings.get(s)).getSettings();
            if (other != null && other != desc && other.getSubIndices() != null
                    && other.getSubIndices().length == 1 && other.getSubIndices()[0] == dataId) {
                return other;
            }
        }
        return desc;
    }

    /**
     * Colour of each bar: for CALC_COLOR colour 0 where the bar rose (close not below open, or
     * price not below the previous one) and colour 1 otherwise; for other lines colour 0 for
     * values not below zero and colour 1 (or 0) for the others. The colours are those of the
     * setting that draws the line.
     */
    private static int[] colors(CurveUnitDesc desc, CurveUnitDesc paint, int line, double[] values, double[][] x)
    {
        // A setting that draws only this line keeps its colours from 0. Otherwise the colours
        // start at the line's own slot.
        int first = paint == desc ? line : 0;
        int up = paint.getColorAt(first);
        // Integer.MIN_VALUE means there is no second colour, and falling bars then take the rising
        // colour.
        int down = paint.getColorAt(first + 1) != Integer.MIN_VALUE ? paint.getColorAt(first + 1) : up;
        int[] colors = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            boolean rise;
            if (desc.getClassId() == CALC_COLOR) {
                if (x.length >= 3) {
                    rise = x[2][i] >= x[1][i];
                } else {
                    rise = i == 0 || x.length < 2 || x[1][i] >= x[1][i - 1];
                }
            } else {
                // Missing values take the rising colour.
                rise = isMissing(values[i]) || values[i] >= 0;
            }
            colors[i] = rise ? up : down;
        }
        return colors;
    }

    /**
     * Value range of each range id over [start, end) of the shown lines; the range stores the top
     * as its min and the bottom as its max (the painters rely on it), and the time-sharing price
     * range is centred on the previous close.
     */
    private void calculateRanges(int start, int end, List settings)
    {
        ranges.clear();
        valueRange = null;
        if (settings == null) {
            return;
        }
        rangeStart = start;
        rangeEnd = end;
        HashMap tops = new HashMap();
        HashMap bottoms = new HashMap();
        for (int s = 0; s < settings.size(); s++) {
            CurveSetting setting = (CurveSetting) settings.get(s);
            CurveUnitDesc desc = setting.getSettings();
            // Settings for which isEnabled() is true are left out. The rest share one range per
            // getIndex(), widened by each setting's lines.
            if (setting.isEnabled() || desc == null || desc.getSubIndices() == null) {
                continue;
            }
            Integer key = Integer.valueOf(desc.getIndex());
            // These start values mean that no line gave a value yet, and they are tested below.
            double top = tops.containsKey(key) ? ((Double) tops.get(key)).doubleValue() : -2147483647.0D;
            double bottom = bottoms.containsKey(key) ? ((Double) bottoms.get(key)).doubleValue() : 2147483647.0D;
            int[] ids = desc.getSubIndices();
            for (int k = 0; k < ids.length; k++) {
                DataBuffer buffer = getBuffer(ids[k]);
                if (buffer == null || ids[k] == ID_TIME) {
                    continue;
                }
                top = Math.max(top, buffer.maxInRange(start, end));
                bottom = Math.min(bottom, buffer.minInRange(start, end));
            }
            // columns stand on zero
            if (desc.getType() == 2 && bottom > 0 && bottom != 2147483647.0D) {
                bottom = 0;
            }
            tops.put(key, Double.valueOf(top));
            bottoms.put(key, Double.valueOf(bottom));
            if (!ranges.containsKey(key)) {
                ranges.put(key, null);
            }
        }
        Iterator it = tops.keySet().iterator();
        while (it.hasNext()) {
            Integer key = (Integer) it.next();
            double top = ((Double) tops.get(key)).doubleValue();
            double bottom = ((Double) bottoms.get(key)).doubleValue();
            // the scale's middle label: zero when the lines cross it, else the bottom
            double base = bottom < 0 && top > 0 ? 0 : bottom;
            // Example: with a previous close of 10, a top of 10.5 and a bottom of 9.8, half is 0.5
            // and the range is 9.5 to 10.5. With a flat day, half is 1% of the base, giving 9.9 to
            // 10.1.
            if (isFenshi() && top != -2147483647.0D && bottom != 2147483647.0D && key.intValue() == ID_PRICE) {
                base = getPreClose();
                double half = Math.max(Math.abs(top - base), Math.abs(base - bottom));
                if (half == 0) {
                    half = base * 0.01D;
                }
                top = base + half;
                bottom = base - half;
            }
            ranges.put(key, new ValueRange(top, bottom, base));
        }
        if (!settings.isEmpty()) {
            // The value axis is the range of the first setting left in above.
            for (int s = 0; s < settings.size() && valueRange == null; s++) {
                CurveSetting setting = (CurveSetting) settings.get(s);
                if (!setting.isEnabled() && setting.getSettings() != null) {
                    valueRange = getRange(setting.getSettings().getIndex());
                }
            }
        }
    }

    /**
     * The previous close from the answer, else the first price of the day.
     */
    private double getPreClose()
    {
        Object value = table != null ? table.getObject(KEY_PRE_CLOSE) : null;
        if (value instanceof Integer) {
            // An integer previous close is in thousandths, so 12345 becomes 12.345.
            return ((Integer) value).intValue() / 1000.0D;
        } else if (value instanceof String) {
            try {
                return Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                // fall back to the first price
            }
        }
        double[] price = input(ID_PRICE);
        // With neither a previous close nor any price, the base is 0.
        return price != null && price.length > 0 ? price[0] : 0;
    }
}

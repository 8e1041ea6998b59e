/*
 * Checks CurveData's indicator formulas (moving average, MACD, KDJ, RSI, Bollinger, W%R, BIAS,
 * CCI, VR, DMA) against values worked by hand on three to five bars. It also covers the ex-rights
 * price adjustment, the bar picked under a cursor x, and chart number formatting. Where a formula
 * lacks enough bars it yields CurveData.GAP, which the expected arrays hold as G.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The indicator formulas that CurveData computes the chart's lines with, each against values
 * worked by hand on a few bars, and the cursor's bar under a given x.
 */
public class TechFormulaTest {
    private static final double G = CurveData.GAP;
    private static final double E = 1e-3;

    private final double[] high = {11, 12, 13};
    private final double[] low = {9, 10, 11};
    private final double[] close = {10, 12, 11};

    @Test
    public void indicatorsMatchHandWorkedValues() {
        // Each average covers the three closes ending at its bar, e.g. (10+11+12)/3 = 11, so the
        // first two bars have no value.
        assertArrayEquals(new double[]{G, G, 11, 12, 13}, TechFormula.ma(new double[]{10, 11, 12, 13, 14}, 3), E);

        // The EMAs use alpha 2/(n+1). At bar 1 the short EMA is 10 + 0.5*2 = 11 and the long one
        // is 10 + 2/3, giving a diff of 0.33333. The signal line is 0 + 0.5*0.33333 = 0.16667, and
        // the bar is 2*(diff - signal).
        double[][] macd = TechFormula.macd(new double[]{10, 12, 11}, 3, 5, 3);
        assertArrayEquals(new double[]{0, 0.33333, 0.22222}, macd[0], E);
        assertArrayEquals(new double[]{0, 0.16667, 0.19444}, macd[1], E);
        assertArrayEquals(new double[]{0, 0.33333, 0.05556}, macd[2], E);

        // K and D both start at 50. At bar 1 the two-bar window is high 12, low 9, close 12, so
        // RSV is 100. Then K = 50*2/3 + 100/3 = 66.667 and J = 3K - 2D = 88.889.
        double[][] kdj = TechFormula.kdj(high, low, close, 2, 3, 3);
        assertArrayEquals(new double[]{50, 66.667, 55.556}, kdj[0], E);
        assertArrayEquals(new double[]{50, 55.556, 55.556}, kdj[1], E);
        assertArrayEquals(new double[]{50, 88.889, 55.556}, kdj[2], E);

        // The gain and loss averages start at 0 and step as (avg + x)/2. At bar 2 both are 0.25,
        // so RSI is 50; at bar 3 gain is 0.875 and loss 0.125, so RSI is 87.5.
        assertArrayEquals(new double[]{G, 100, 50, 87.5}, TechFormula.rsi(new double[]{10, 11, 10.5, 12}, 2), E);

        double[][] boll = TechFormula.boll(new double[]{1, 2, 3, 4}, 3, 2);
        assertArrayEquals(new double[]{G, G, 2, 3}, boll[0], E);
        // The band uses the population deviation: sqrt(2/3)*2 = 1.63299 around the mean of 2.
        assertArrayEquals(new double[]{G, G, 3.63299, 4.63299}, boll[1], E);
        assertArrayEquals(new double[]{G, G, 0.36701, 1.36701}, boll[2], E);

        assertArrayEquals(new double[]{G, 0, 66.667}, TechFormula.wr(high, low, close, 2), E);
        assertArrayEquals(new double[]{G, 4.7619, 4.3478, 4.0}, TechFormula.bias(new double[]{10, 11, 12, 13}, 2), E);
        // The typical price at bar 1 is 34/3. That is 2/3 above the two-bar mean, with a mean
        // deviation of 2/3, so CCI = (2/3)/(0.015*2/3) = 66.667.
        assertArrayEquals(new double[]{G, 66.667, 66.667}, TechFormula.cci(high, low, close, 2), E);
        // Flat bars count half on each side. At bar 2 the window holds an up bar of 200 and a flat
        // one of 300: (200 + 150)/150*100 = 233.333.
        assertArrayEquals(new double[]{G, G, 233.333, 27.2727, 125},
                TechFormula.vr(new double[]{10, 11, 11, 10, 12}, new double[]{100, 200, 300, 400, 500}, 2), E);

        double[][] dma = TechFormula.dma(new double[]{1, 2, 4, 7, 11}, 1, 2, 2);
        assertArrayEquals(new double[]{G, 0.5, 1, 1.5, 2}, dma[0], E);
        assertArrayEquals(new double[]{G, G, 0.75, 1.25, 1.75}, dma[1], E);
    }

    /**
     * Ex-rights on 20240520 with 0.1 bonus share, 0.2 rights share at 5.00 and 0.50 cash per
     * share: factor 1 + 0.1 + 0.2 = 1.3, offset 0.50 - 5.00 * 0.2 = -0.5. Forward (10) turns the
     * closes before the day into (p + 0.5) / 1.3, backward (1) those from the day on into
     * p * 1.3 - 0.5, and each state converts back to the plain prices (0).
     */
    @Test
    public void exRightsFactorsAdjustThePrices() {
        ComplexCurveData cq = new ComplexCurveData();
        cq.count = 1;
        cq.times = new int[]{20240520};
        cq.biases = new double[]{0.1};
        cq.weights = new double[]{0.2};
        cq.costs = new double[]{5.0};
        cq.prices = new double[]{0.5};
        assertArrayEquals(new double[]{1.3}, cq.getFactors(), E);
        assertArrayEquals(new double[]{-0.5}, cq.getOffsets(), E);

        DoubleTable dp = new DoubleTable(false);
        dp.doubleValues = new java.util.Hashtable();
        dp.doubleValues.put(CurveData.ID_TIME, new double[]{20240517, 20240520, 20240521});
        dp.doubleValues.put(CurveData.ID_CLOSE, new double[]{10.4, 11.8, 8.0});
        CurveData data = new CurveData(7101, null);
        data.parseData(dp, null);
        data.getBuffer(CurveData.ID_CLOSE).tag = cq;
        // changeCQ rewrites this same array in place, so each assert below reads the new state.
        double[] close = data.getBuffer(CurveData.ID_CLOSE).getValues();

        data.changeCQ(0, 10);
        assertArrayEquals(new double[]{8.38462, 11.8, 8.0}, close, E);
        data.changeCQ(10, 1);
        assertArrayEquals(new double[]{10.4, 14.84, 9.9}, close, E);
        data.changeCQ(1, 0);
        assertArrayEquals(new double[]{10.4, 11.8, 8.0}, close, E);
    }

    @Test
    public void cursorIndexIsTheBarUnderX() {
        CurveData data = new CurveData(7101, null);
        // Only axis 0 gets positions, so asking for axis 1 returns -1. An x past the last position
        // falls on the last bar.
        data.setAxisPositions(0, new int[]{0, 3, 6, 9});
        assertEquals(0, data.getIndexByX(0, 0));
        assertEquals(0, data.getIndexByX(2, 0));
        assertEquals(2, data.getIndexByX(7, 0));
        assertEquals(3, data.getIndexByX(100, 0));
        assertEquals(-1, data.getIndexByX(5, 1));
    }

    /** The chart's numbers: a value that rounds up to the next whole one keeps its point. */
    @Test
    public void chartNumbersRoundToTheirDecimalPlaces() {
        StringBuffer sb = new StringBuffer();
        // The same buffer is reused for each call, and every expected string holds only that
        // call's result.
        DecimalFormatter.formatDecimal(0.996, 2, true, sb);
        assertEquals("1.00", sb.toString());
        DecimalFormatter.formatDecimal(0.05, 2, true, sb);
        assertEquals("0.05", sb.toString());
        DecimalFormatter.formatDecimal(-12.345, 1, true, sb);
        assertEquals("-12.3", sb.toString());
    }
}

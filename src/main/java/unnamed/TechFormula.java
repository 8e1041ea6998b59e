package unnamed;

/**
 * The standard indicator formulas, computed from the bars. A value that cannot be computed yet
 * (too few bars) is CurveData.GAP, so the line starts where it has data.
 */
public class TechFormula
{
    /**
     * Every entry starts as GAP, and callers fill only the indices they can compute.
     */
    private static double[] gaps(int n)
    {
        double[] r = new double[n];
        java.util.Arrays.fill(r, CurveData.GAP);
        return r;
    }

    /** Simple moving average of n bars. */
    public static double[] ma(double[] x, int n)
    {
        double[] r = gaps(x.length);
        double sum = 0;
        // n must be at least 1. Running sum: add the new bar, drop the one n back. For n = 3 over
        // 1, 2, 3, 4, indices 0 and 1 stay GAP, then 2 and 3 follow.
        for (int i = 0; i < x.length; i++) {
            sum += x[i];
            if (i >= n) {
                sum -= x[i - n];
            }
            if (i >= n - 1) {
                r[i] = sum / n;
            }
        }
        return r;
    }

    /** Exponential moving average, alpha 2 / (n + 1), started at the first value. */
    public static double[] ema(double[] x, int n)
    {
        double[] r = new double[x.length];
        for (int i = 0; i < x.length; i++) {
            // There are no gaps here: x[0] seeds the average, so early values lean on it. For n =
            // 2 over 3 then 6: (12 + 3) / 3 = 5. An empty x gives an empty result.
            r[i] = i == 0 ? x[0] : (2 * x[i] + (n - 1) * r[i - 1]) / (n + 1);
        }
        return r;
    }

    /** SMA(x, n, m) of the Chinese convention: y = (m * x + (n - m) * y') / n. */
    public static double[] sma(double[] x, int n, int m, double first)
    {
        double[] r = new double[x.length];
        double y = first;
        for (int i = 0; i < x.length; i++) {
            // For n = 3, m = 1, starting from 50 with x = 80: (80 + 2 * 50) / 3 = 60.
            y = (m * x[i] + (n - m) * y) / n;
            r[i] = y;
        }
        return r;
    }

    /** DIF = EMA(short) - EMA(long), DEA = EMA(DIF, mid), MACD = 2 * (DIF - DEA). */
    public static double[][] macd(double[] close, int shortN, int longN, int midN)
    {
        double[] s = ema(close, shortN);
        double[] l = ema(close, longN);
        double[] dif = new double[close.length];
        for (int i = 0; i < close.length; i++) {
            // ema leaves no gaps, so DIF, DEA and the bar are defined from index 0.
            dif[i] = s[i] - l[i];
        }
        double[] dea = ema(dif, midN);
        double[] bar = new double[close.length];
        for (int i = 0; i < close.length; i++) {
            bar[i] = 2 * (dif[i] - dea[i]);
        }
        return new double[][] { dif, dea, bar };
    }

    /** RSV over n bars, K = SMA(RSV, m1, 1), D = SMA(K, m2, 1), J = 3K - 2D; K and D start at 50. */
    public static double[][] kdj(double[] high, double[] low, double[] close, int n, int m1, int m2)
    {
        int len = close.length;
        double[] rsv = new double[len];
        for (int i = 0; i < len; i++) {
            double hh = high[i];
            double ll = low[i];
            // The window shrinks at the start, so early bars use every bar so far instead of
            // leaving gaps.
            for (int j = Math.max(0, i - n + 1); j <= i; j++) {
                hh = Math.max(hh, high[j]);
                ll = Math.min(ll, low[j]);
            }
            // A flat window, where high equals low, gives 50 instead of dividing by zero.
            rsv[i] = hh == ll ? 50 : (close[i] - ll) / (hh - ll) * 100;
        }
        double[] k = sma(rsv, m1, 1, 50);
        double[] d = sma(k, m2, 1, 50);
        double[] j = new double[len];
        for (int i = 0; i < len; i++) {
            j[i] = 3 * k[i] - 2 * d[i];
        }
        return new double[][] { k, d, j };
    }

    /** RSI = SMA(max(change, 0), n, 1) / SMA(|change|, n, 1) * 100, from the second bar on. */
    public static double[] rsi(double[] close, int n)
    {
        double[] r = gaps(close.length);
        double up = 0;
        double all = 0;
        // Index 0 stays GAP since it has no change. up and all start at 0, so the first value is
        // 100 after a rise, 0 after a fall, and 50 when flat.
        for (int i = 1; i < close.length; i++) {
            double change = close[i] - close[i - 1];
            up = (Math.max(change, 0) + (n - 1) * up) / n;
            all = (Math.abs(change) + (n - 1) * all) / n;
            r[i] = all == 0 ? 50 : up / all * 100;
        }
        return r;
    }

    /** MID = MA(n), UPPER / LOWER = MID +- p * standard deviation of n bars. */
    public static double[][] boll(double[] close, int n, int p)
    {
        double[] mid = ma(close, n);
        double[] upper = gaps(close.length);
        double[] lower = gaps(close.length);
        for (int i = n - 1; i < close.length; i++) {
            double sum = 0;
            for (int j = i - n + 1; j <= i; j++) {
                sum += (close[j] - mid[i]) * (close[j] - mid[i]);
            }
            // Population deviation, dividing by n. Because p is an int, the band width is a whole
            // multiple of it.
            double sd = Math.sqrt(sum / n);
            upper[i] = mid[i] + p * sd;
            lower[i] = mid[i] - p * sd;
        }
        return new double[][] { mid, upper, lower };
    }

    /** WR = (highest high - close) / (highest high - lowest low) * 100 over n bars. */
    public static double[] wr(double[] high, double[] low, double[] close, int n)
    {
        double[] r = gaps(close.length);
        for (int i = n - 1; i < close.length; i++) {
            double hh = high[i];
            double ll = low[i];
            for (int j = i - n + 1; j <= i; j++) {
                hh = Math.max(hh, high[j]);
                ll = Math.min(ll, low[j]);
            }
            // A flat window gives 0.
            r[i] = hh == ll ? 0 : (hh - close[i]) / (hh - ll) * 100;
        }
        return r;
    }

    /** BIAS = (close - MA(n)) / MA(n) * 100. */
    public static double[] bias(double[] close, int n)
    {
        double[] m = ma(close, n);
        double[] r = gaps(close.length);
        for (int i = n - 1; i < close.length; i++) {
            // A zero average gives 0 rather than dividing by zero.
            r[i] = m[i] == 0 ? 0 : (close[i] - m[i]) / m[i] * 100;
        }
        return r;
    }

    /** CCI = (TP - MA(TP, n)) / (0.015 * mean deviation), TP = (high + low + close) / 3. */
    public static double[] cci(double[] high, double[] low, double[] close, int n)
    {
        int len = close.length;
        double[] tp = new double[len];
        for (int i = 0; i < len; i++) {
            tp[i] = (high[i] + low[i] + close[i]) / 3;
        }
        double[] m = ma(tp, n);
        double[] r = gaps(len);
        for (int i = n - 1; i < len; i++) {
            double dev = 0;
            for (int j = i - n + 1; j <= i; j++) {
                dev += Math.abs(tp[j] - m[i]);
            }
            dev /= n;
            // A window with zero mean deviation gives 0.
            r[i] = dev == 0 ? 0 : (tp[i] - m[i]) / (0.015 * dev);
        }
        return r;
    }

    /** VR = (up volume + half flat volume) / (down volume + half flat volume) * 100 over n bars. */
    public static double[] vr(double[] close, double[] volume, int n)
    {
        double[] r = gaps(close.length);
        // Starts at n rather than n - 1 because each bar is compared with the one before; index n
        // needs bars 0..n.
        for (int i = n; i < close.length; i++) {
            double up = 0;
            double down = 0;
            double flat = 0;
            for (int j = i - n + 1; j <= i; j++) {
                if (close[j] > close[j - 1]) {
                    up += volume[j];
                } else if (close[j] < close[j - 1]) {
                    down += volume[j];
                } else {
                    flat += volume[j];
                }
            }
            double below = down + flat / 2;
            // With no down or flat volume, the value is 0 rather than unbounded.
            r[i] = below == 0 ? 0 : (up + flat / 2) / below * 100;
        }
        return r;
    }

    /** DIF = MA(short) - MA(long), DIFMA = MA(DIF, m). */
    public static double[][] dma(double[] close, int shortN, int longN, int m)
    {
        double[] s = ma(close, shortN);
        double[] l = ma(close, longN);
        double[] dif = gaps(close.length);
        // Assumes shortN <= longN; otherwise s is still GAP at the start of this range.
        for (int i = longN - 1; i < close.length; i++) {
            dif[i] = s[i] - l[i];
        }
        double[] ama = gaps(close.length);
        double sum = 0;
        for (int i = longN - 1; i < close.length; i++) {
            sum += dif[i];
            // This averages only defined DIF values, from longN - 1 on. The first DIFMA lands at
            // longN + m - 2; for longN = 10 and m = 3, that is index 11.
            if (i - m >= longN - 1) {
                sum -= dif[i - m];
            }
            if (i >= longN - 1 + m - 1) {
                ama[i] = sum / m;
            }
        }
        return new double[][] { dif, ama };
    }
}

/*
 * Unpacks a 32-bit coded decimal into mantissa, sign, power of ten and a divide flag, and turns it
 * into a double. A new instance reads as zero until setRaw loads a value, and a few reserved raw
 * values decode as a fixed marker instead.
 */
package unnamed;

public class PackedNumber {
    private static final long SENTINEL_HIGH_BIT = Long.parseLong("80000000", 16);
    private static final long SENTINEL_ALL_ONES = Long.parseLong("FFFFFFFF", 16);
    private int mantissa;
    private int negative;
    private int exponent;
    private int exponentFlag;
    private long raw;

    public PackedNumber() {
        reset();
    }

    public void setRaw(long value){
        if (value == 0) {
            reset();
        } else {
            raw = value;
            mantissa = (int) (0x7ffffff & value);
            negative = (int) ((0x8000000 & value) >> 27);
            exponent = (int) ((0x70000000 & value) >> 28);
            exponentFlag = (int) ((0x80000000 & value) >> 31);
        }
    }

    public int getExponent() {
        // Without the flag the value has no decimal places.
        return exponentFlag == 0 ? 0 : exponent;
    }

    public double toDouble() {
        double result;
        if (this.isSentinel()) {
            result = -2147483648.0;
        } else if (isZero()) {
            result = 0;
        } else {
            result = Math.pow(10.0, exponent);
            result = (exponentFlag == 1) ? (mantissa / result) : (result * mantissa);
            if (negative != 0) {
                result = -result;
            }
        }
        return result;
    }

    public boolean isSentinel() {
        return (raw == -2147483648L) ||
                (raw == -1L) ||
                (raw == SENTINEL_HIGH_BIT) ||
                (raw == SENTINEL_ALL_ONES);
    }

    private void reset() {
        raw = 0;
        mantissa = 0;
        negative = 0;
        exponent = 0;
        exponentFlag = 0;
    }

    private boolean isZero() {
        return negative == 0 && exponent == 0 && mantissa == 0 && exponentFlag == 0;
    }
}

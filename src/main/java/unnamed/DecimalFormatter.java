package unnamed;

public class DecimalFormatter {

    // conversion factors from power to actual value
    public static final int POWERS_OF_TEN[]
        = {1,    //  10^0
            10,   // 10^1
           100,   // 10^2
         1000,   // 10^3
    10000,   // 10^4
    100000,   // 10^5
    1000000,   // 10^6
    10000000,   // 10^7
    100000000,   // 10^8
    1000000000,   // 10^9
    };

    /**
     * Writes toBeFormatted into sb with n decimal places, for n from 0 to 9. The buffer is always
     * cleared first. If n is out of range, sb is left empty.
     */
    public static final void formatDecimal(double toBeFormatted, int n,
            boolean rounding, StringBuffer sb) {
        sb.setLength(0);
        if (n<0 || n>=POWERS_OF_TEN.length) {
            // no support
            return;
        }

        // NaN is printed as zero.
        if (toBeFormatted == 0.0 ||
            Double.isNaN(toBeFormatted))
        {
            sb.append('0');
            if (n > 0) {
                sb.append('.');
                for (int i = 0; i < n; ++i) {
                    // this will add '0' for as many decimal places as required
                    sb.append('0');
                }
            }
            return;
        }

        // Rounds half away from zero. For example, -2.5 gives -3.
        if (n == 0) {
            // everything goes into the non-dec part
            sb.append( (long)(rounding ? ((toBeFormatted>0.0) ?
                    (toBeFormatted + 0.5) : (toBeFormatted - 0.5)) :
                        toBeFormatted) );
            return;
        }

        if (n > 0) {
            // we need to go through decimal positions, so
            // take check for sign and take value out
            boolean isNegative = false;
            if (toBeFormatted < 0) {
                isNegative = true;
                toBeFormatted = -toBeFormatted;
            }

            // we append value*10^n
            sb.append((long)((!rounding ? 0.0 : 0.5) +
                    (POWERS_OF_TEN[n] * toBeFormatted)));

            // now we insert the decimal point at the right place
            if (sb.length() <= n) {
                // all the digits now are in all decimal place
                if (toBeFormatted < 0.1) {
                    // we also have some leading zeroes
                    for (int i = 0, noOfZeroes = n - sb.length(); i < noOfZeroes;
                                                                        ++i) {
                        sb.insert(0, '0');
                    }
                }
                sb.insert(0, "0.");
            } else {
                // decimal location n digits before current end
                if ( (sb.length() - n) >= 0) {
                    sb.insert(sb.length() - n, '.');
                }
            }
            // add negative sign now
            if (isNegative) {
                sb.insert(0, '-');
            }
        }
    }
}

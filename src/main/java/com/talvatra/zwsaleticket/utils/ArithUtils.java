/*
 * Decimal helpers that go through BigDecimal.valueOf, which starts from the double's shortest
 * string form. This keeps sums and displayed amounts free of binary fraction noise.
 */
package com.talvatra.zwsaleticket.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimal arithmetic for amounts and quantities.
 */
public class ArithUtils {

    /**
     * Adds in decimal, so 0.1 + 0.2 gives 0.3.
     */
    public static double add(double v1, double v2) {
        return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
    }

    /**
     * An amount (isMoney) with two decimals, rounded half up, as "5.00"; a quantity without
     * trailing zeros, as "2" or "1.5".
     */
    public static String showString(double value, boolean isMoney) {
        BigDecimal d = BigDecimal.valueOf(value);
        if (isMoney) {
            // HALF_UP on two places: 2.345 gives "2.35" and 5 gives "5.00".
            return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
        }
        // toPlainString avoids exponent form after stripping: 100.0 strips to 1E+2 but prints as
        // "100".
        return d.stripTrailingZeros().toPlainString();
    }
}

package com.obdavex.app.wqhouse.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MoneyUtils {

    /** At most two decimals, no trailing zeros: 5000 → "5000", 12.5 → "12.5", 1.235 → "1.24". */
    public static String format(double value) {
        DecimalFormat format = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    /** The number in the text, or 0 when the text is not a number. */
    public static double parse(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long roundToLong(double value) {
        return Math.round(value);
    }

    /** Two digits for a clock: 5 → "05". */
    public static String formatTimeUnit(long value) {
        return String.format(Locale.US, "%02d", value);
    }
}

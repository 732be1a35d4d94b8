package com.calnenex.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date texts of the records. Style 1 is "yyyy-MM-dd HH:mm:ss" in the device's time zone.
 */
public final class DateUtils {

    private DateUtils() {
    }

    private static SimpleDateFormat formatFor(int style) {
        if (style == 1) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        }
        throw new IllegalArgumentException("date style " + style);
    }

    /** A date text in the given style to epoch milliseconds, as text; null if it does not parse. */
    public static String convert(String date, int style) {
        if (date == null) {
            return null;
        }
        try {
            return "" + formatFor(style).parse(date).getTime();
        } catch (ParseException e) {
            return null;
        }
    }
}

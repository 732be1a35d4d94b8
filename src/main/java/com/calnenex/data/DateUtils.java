package com.calnenex.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the records, in the device's time zone. Style 1 is "yyyy-MM-dd HH:mm:ss", style 4
 * "yyyy年MM月dd日 HH:mm:ss.SSS".
 */
public final class DateUtils {

    private DateUtils() {
    }

    private static SimpleDateFormat formatFor(int style) {
        if (style == 1) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        }
        if (style == 4) {
            return new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss.SSS", Locale.CHINA);
        }
        throw new IllegalArgumentException("date style " + style);
    }

    /** Epoch milliseconds, as text, to a date text in the given style. */
    public static String format(String millis, int style) {
        return formatFor(style).format(new Date(Long.parseLong(millis)));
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

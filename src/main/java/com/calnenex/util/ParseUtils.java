package com.calnenex.util;

/**
 * Numbers from the texts that records and formatters hold: a missing text, or one that is not a
 * number of that type, gives 0.
 */
public final class ParseUtils {

    private ParseUtils() {
    }

    public static int toInt(String text) {
        long value = toLong(text);
        return value == (int) value ? (int) value : 0;
    }

    public static long toLong(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static short toShort(String text) {
        long value = toLong(text);
        return value == (short) value ? (short) value : 0;
    }

    /** The key a record is uploaded under: "ECG" and its id in ten digits. */
    public static String buildKey(String recordId) {
        return String.format("ECG%010d", toLong(recordId));
    }
}

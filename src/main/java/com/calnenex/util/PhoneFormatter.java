package com.calnenex.util;

/**
 * A mobile number as the cloud keeps it: its eleven digits, with no +86 or separators.
 */
public final class PhoneFormatter {

    private PhoneFormatter() {
    }

    public static String format(String phone) {
        String digits = phone.replaceAll("\\D", "");
        return digits.length() == 13 && digits.startsWith("86") ? digits.substring(2) : digits;
    }
}

package com.calnenex.util;

import java.util.regex.Pattern;

/**
 * Checks of the fields a user gives the SDK.
 */
public final class ParamValidator {
    private static final Pattern PHONE = Pattern.compile("(\\+?86[ -]?)?1\\d{2}[ -]?\\d{4}[ -]?\\d{4}");
    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

    private ParamValidator() {
    }

    /** Null, empty or only blanks. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * True when the text holds a control character, a quote, a backslash or an angle bracket, or
     * a blank where blanks are not allowed.
     */
    public static boolean isInvalid(String text, Boolean allowBlank) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isISOControl(c) || "'\"\\<>".indexOf(c) >= 0
                    || (Character.isWhitespace(c) && !allowBlank)) {
                return true;
            }
        }
        return false;
    }

    /** A mainland mobile number, with or without +86 and separators. */
    public static boolean isPhoneNumber(String text) {
        return PHONE.matcher(text.trim()).matches();
    }

    public static boolean isEmail(String text) {
        return EMAIL.matcher(text.trim()).matches();
    }
}

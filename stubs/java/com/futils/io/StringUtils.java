// The project's replacement of the unpublished com.futils framework.
package com.futils.io;

import java.util.regex.Pattern;

public class StringUtils {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /** True for an 11-digit mainland China mobile number. */
    public static boolean isPhoneNumber(String s) {
        return s != null && PHONE.matcher(s).matches();
    }
}

package com.ixronex.library_base.utils;

public class StringUtils {

    /**
     * Returns the first run of digits in the text, e.g. "延时15s" gives "15". Returns "" when the
     * text is null or has no digit.
     */
    public static String getSingleNum(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder num = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                num.append(c);
            } else if (num.length() > 0) {
                break;
            }
        }
        return num.toString();
    }
}

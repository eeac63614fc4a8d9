// Stand-in for the EZVIZ open SDK's com.videogo.util.DateTimeUtil (not served): time formatting.
package com.videogo.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {

    public static String formatTimeToString(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}

/*
 * Formats dates and second counts as text for the recording list.
 */
package me.welvelor.ys7.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text helpers for the recording list.
 */
public class RemoteListUtil {

    public static String convertToMonthAndDay(Date date) {
        return new SimpleDateFormat("MM月dd日", Locale.getDefault()).format(date);
    }

    /** Seconds as HH:mm:ss. */
    public static String convToUIDuration(int seconds) {
        // 3725 gives 01:02:05; hours don't wrap, so 90000 gives 25:00:00.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}

/*
 * Formats epoch milliseconds in the default locale, either as readable dates or as cron-style
 * expressions that start with a seconds field.
 */
package com.ixronex.library_base.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    public static String timeFormat(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return sdf.format(new Date(time));
    }
    public static String timeCron(long time) {
        // Fixes the second, minute, hour, day, month and year of one moment, with '?' copied
        // literally into the weekday slot.
        SimpleDateFormat sdf = new SimpleDateFormat("ss mm HH dd MM ? yyyy", Locale.getDefault());
        return sdf.format(new Date(time));
    }
    public static String timeWeekCron(long time,String weeks) {
        Log.e("TimeSettingActivity","weeks="+weeks);
        SimpleDateFormat sdf = new SimpleDateFormat("ss mm HH ? * ", Locale.getDefault());

        // For 08:30:00 and weeks "MON,WED" this yields "00 30 08 ? * MON,WED *"; the trailing
        // space in the pattern separates the weeks part.
        return sdf.format(new Date(time)) +weeks +" *";
    }
    public static String timeFormat(long time,String formatargs) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatargs, Locale.getDefault());
        return sdf.format(new Date(time));
    }
}

// Stand-in for the device-cloud SDK's support library (not served): only the members this app calls.
package me.welvelor.support.utils;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Logging facade: every line is kept in {@link #logList} (for the app's log screens) and printed
 * through android.util.Log when {@link #isPrint} is set. While {@link #logEvent} is set, each new
 * line is announced with a {@link LogEvent} on the default EventBus.
 */
public class Log {

    private static final int MAX_LINES = 2000;

    public static boolean isPrint = true;
    public static boolean logEvent = false;
    public static CopyOnWriteArrayList<LogBean> logList = new CopyOnWriteArrayList<>();

    /** Posted after a line was added to {@link #logList}. */
    public static class LogEvent {
    }

    public static void v(String tag, String msg) {
        log(android.util.Log.VERBOSE, tag, msg, -1);
    }

    public static void d(String tag, String msg) {
        log(android.util.Log.DEBUG, tag, msg, -1);
    }

    /** colorResId 0 (no resource) means the default colour. */
    public static void d(String tag, String msg, int colorResId) {
        log(android.util.Log.DEBUG, tag, msg, colorResId == 0 ? -1 : colorResId);
    }

    public static void i(String tag, String msg) {
        log(android.util.Log.INFO, tag, msg, -1);
    }

    public static void e(String tag, String msg) {
        log(android.util.Log.ERROR, tag, msg, -1);
    }

    /** One element per line. */
    public static String toString(Object[] items) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (Object item : items) {
                sb.append(item).append('\n');
            }
        }
        return sb.toString();
    }

    private static void log(int level, String tag, String msg, int colorResId) {
        String text = String.valueOf(msg);
        if (isPrint) {
            android.util.Log.println(level, String.valueOf(tag), text);
        }
        LogBean bean = new LogBean(level, String.valueOf(tag), text, colorResId);
        logList.add(bean);
        while (logList.size() > MAX_LINES) {
            logList.remove(0);
        }
        if (logEvent) {
            EventBus.getDefault().post(new LogEvent());
        }
    }
}

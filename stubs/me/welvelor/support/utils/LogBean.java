// Stand-in for the device-cloud SDK's support library (not served): only the members this app calls.
package me.welvelor.support.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** One line kept by {@link Log}: level as in android.util.Log, colour -1 when none was given. */
public class LogBean {

    private final long time;
    private final int logLevel;
    private final String tag;
    private final String logMsg;
    private final int colorResId;

    public LogBean(int logLevel, String tag, String logMsg, int colorResId) {
        this.time = System.currentTimeMillis();
        this.logLevel = logLevel;
        this.tag = tag;
        this.logMsg = logMsg;
        this.colorResId = colorResId;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public String getTag() {
        return tag;
    }

    public String getLogMsg() {
        return logMsg;
    }

    public int getColorResId() {
        return colorResId;
    }

    @Override
    public String toString() {
        String when = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time));
        return when + " " + "VDIWEA".charAt(Math.max(0, Math.min(5, logLevel - 2))) + "/" + tag + ": " + logMsg;
    }
}

// Stand-in for the EZVIZ open SDK's com.videogo.util.Utils (not served): the helpers this app calls.
package com.videogo.util;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.RelativeLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Utils {

    /** Parses a 14-digit yyyyMMddHHmmss time; null when it cannot be parsed. */
    public static Calendar convert14Calender(String time) {
        if (time == null) {
            return null;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(time));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getErrorTip(Context context, int resId, int errorCode) {
        return context.getString(resId) + "(" + errorCode + ")";
    }

    /**
     * Size of the play view for a picture of height/width ratio: in portrait the full width at defaultHeight;
     * in landscape the largest size of that ratio that fits the screen turned on its side.
     */
    public static RelativeLayout.LayoutParams getPlayViewLp(float ratio, int orientation, int localScreenWidth,
                                                            int defaultHeight, int screenWidth, int screenHeight) {
        if (orientation != Configuration.ORIENTATION_LANDSCAPE || ratio <= 0) {
            return new RelativeLayout.LayoutParams(localScreenWidth, defaultHeight);
        }
        int boxWidth = Math.max(screenWidth, screenHeight);
        int boxHeight = Math.min(screenWidth, screenHeight);
        int width = (int) (boxHeight / ratio);
        int height = boxHeight;
        if (width > boxWidth) {
            width = boxWidth;
            height = (int) (boxWidth * ratio);
        }
        return new RelativeLayout.LayoutParams(width, height);
    }
}

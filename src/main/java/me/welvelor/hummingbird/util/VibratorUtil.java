/*
 * Vibrates the device once for 200 milliseconds through the system vibrator service of the given
 * context.
 */
package me.welvelor.hummingbird.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * 震动类
 */
public class VibratorUtil {

    public static void play(Context mContext) {
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context
                .VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }





}

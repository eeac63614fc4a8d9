package me.welvelor.ys7;

import android.app.Activity;
import android.content.Intent;

import me.welvelor.ys7.activity.SeriesNumSearchActivity;

/**
 * Token holder and entry points of the camera binding flow.
 */
public class YsUtil {

    /** Result code a scan screen returns when the user chooses to type the serial number instead. */
    public static final int RESULT_YS = 0x7973;

    private static volatile String ysToken;

    /** Keeps the token and hands it to the SDK, so its cloud calls run for this account. */
    public static void saveYsToken(String token) {
        ysToken = token;
        YsSDK.getOpenSDK().setAccessToken(token);
    }

    public static String getYsToken() {
        return ysToken;
    }

    /** A camera QR code is a few lines whose first one is the ys7.com address. */
    public static boolean isYsDevices(String result) {
        return result != null && result.toLowerCase().contains("ys7.com");
    }

    public static void startYsConfig(Activity activity, Class<?> searchActivity) {
        activity.startActivity(new Intent(activity, searchActivity));
    }

    public static void startYsConfigByNumber(Activity activity, String serialNumber, Class<?> searchActivity) {
        Intent intent = new Intent(activity, searchActivity);
        intent.putExtra(SeriesNumSearchActivity.EXTRA_SERIAL_NO, serialNumber);
        activity.startActivity(intent);
    }
}

// Stand-in for the device-cloud SDK me.welvelor.sdk (not served): only the members this app calls.
package me.welvelor.sdk.utils;

import android.content.Context;

import java.util.Locale;

public class HekrCodeUtil {

    /** Text shown for an error code of the cloud or the SDK (the stand-in has no message table). */
    public static String errorCode2Msg(int errorCode) {
        return "Error code: " + errorCode;
    }

    /** BCP 47 tag of the context's language, e.g. "zh-CN" or "en-US". */
    public static String getLanguageTag(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale.toLanguageTag();
    }
}

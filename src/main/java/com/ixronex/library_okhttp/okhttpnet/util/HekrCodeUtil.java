package com.ixronex.library_okhttp.okhttpnet.util;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Locale;

import okhttp3.Response;

/**
 * Error codes and language helpers for the HTTP layer.
 */
public class HekrCodeUtil {

    /**
     * The cloud's own code from an error body ({"code":3400009,...}) carried as the message of the
     * callback's IllegalStateException; otherwise the HTTP status, or 0 without a response.
     */
    public static int getErrorCode(Response response, Exception e) {
        if (e != null && e instanceof IllegalStateException && !TextUtils.isEmpty(e.getMessage())) {
            try {
                JSONObject object = new JSONObject(e.getMessage());
                if (object.has("code")) {
                    return object.getInt("code");
                }
            } catch (Exception ignored) {
                // not a JSON body
            }
        }
        return response == null ? 0 : response.code();
    }

    /**
     * 1 when the app runs in Chinese, 2 otherwise.
     */
    public static int getLanguage(Context context) {
        Locale locale = context != null
                ? context.getResources().getConfiguration().locale
                : Locale.getDefault();
        return locale != null && "zh".equals(locale.getLanguage()) ? 1 : 2;
    }

    /**
     * e.g. zh_CN -> "zh-CN", en -> "en".
     */
    public static String toBcp47Language(Locale locale) {
        if (locale == null) {
            return "en";
        }
        String language = TextUtils.isEmpty(locale.getLanguage()) ? "en" : locale.getLanguage();
        if (TextUtils.isEmpty(locale.getCountry())) {
            return language;
        }
        return language + "-" + locale.getCountry();
    }
}

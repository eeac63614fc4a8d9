/*
 * Builds query URLs and user-facing error text. getUrl converts a params object to JSON with
 * fastjson and appends each non-null top-level value, URL-encoded, to the url. errorCode2Msg picks
 * a fixed message by code and app language, then appends the code in parentheses.
 */
package com.ixronex.library_okhttp.okhttpnet.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Request helpers: query strings and readable error messages.
 */
public class HekrCommandUtil {

    /**
     * Appends the non-null values of params (a Map or a bean, read as JSON) as a URL-encoded
     * query, e.g. ("a/b", {x:1}) -> "a/b?x=1".
     */
    public static String getUrl(String url, Object params) {
        if (params == null) {
            return url;
        }
        Object json = JSON.toJSON(params);
        // Params that fastjson does not turn into a JSONObject, such as a list or a plain string,
        // leave the url as given.
        if (!(json instanceof JSONObject)) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // An existing query is extended rather than restarted: ("a?y=2", {x:1}) gives "a?y=2&x=1".
        char sep = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, Object> entry : ((JSONObject) json).entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            // Values go through String.valueOf, so a nested object or array is written as its JSON
            // text and then encoded.
            sb.append(sep).append(encode(entry.getKey())).append('=').append(encode(String.valueOf(entry.getValue())));
            sep = '&';
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this fallback returns the raw text unencoded only in
            // theory.
            return s;
        }
    }

    /**
     * A short message for a cloud error code, in the app's language.
     */
    public static String errorCode2Msg(Context context, int errorCode) {
        boolean zh = HekrCodeUtil.getLanguage(context) == 1;
        String msg;
        switch (errorCode) {
            case 0:
                msg = zh ? "网络连接失败" : "Network unavailable";
                break;
            case 401:
            case 403:
                msg = zh ? "登录已失效，请重新登录" : "Session expired, please sign in again";
                break;
            case 3400008:
                msg = zh ? "该邮箱已注册" : "This email is already registered";
                break;
            case 3400009:
                msg = zh ? "邮箱尚未验证" : "Email not verified yet";
                break;
            case 6400017:
                msg = zh ? "授权失败" : "Authorization failed";
                break;
            default:
                msg = zh ? "请求失败" : "Request failed";
                break;
        }
        // For example, code 403 in English gives "Session expired, please sign in again (403)".
        // Codes not listed fall back to the generic text.
        return TextUtils.concat(msg, " (", String.valueOf(errorCode), ")").toString();
    }
}

/*
 * Builds the H5 page URL for a device by appending its fields, extra parameters and a push message
 * as form-encoded query parameters.
 */
package me.welvelor.hekrweb.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import me.welvelor.sdk.DeviceType;
import me.welvelor.sdk.entity.HekrWebBean;

import org.json.JSONObject;

/**
 * 把H5页面需要的设备数据拼成页面地址的参数
 */
public class HekrWebBeanUtil {

    /**
     * @return H5地址加上设备参数（总带有"?"，可继续以"&"追加参数）；没有H5地址时为null
     */
    public static String convertToUrl(HekrWebBean bean, String pushJsonMessage) {
        if (bean == null || TextUtils.isEmpty(bean.getH5Url())) {
            return null;
        }

        // Insertion order fixes the parameter order. A later put with the same key replaces the
        // value but keeps the first position, so a params entry named devTid overrides the bean's
        // devTid, and pushJsonMessage overrides any params entry of that name.
        Map<String, String> query = new LinkedHashMap<>();
        put(query, "devTid", bean.getDevTid());
        put(query, "ctrlKey", bean.getCtrlKey());
        put(query, "ppk", bean.getPpk());
        if (bean.getType() == DeviceType.DEVICE_SUB) {
            put(query, "subDevTid", bean.getSubDevTid());
        }
        put(query, "deviceInfo", bean.getDeviceInfo());
        put(query, "protocol", bean.getProtocol());
        if (bean.getExtras() != null && !bean.getExtras().isEmpty()) {
            put(query, "extras", new JSONObject(bean.getExtras()).toString());
        }
        if (bean.getParams() != null) {
            for (Map.Entry<String, Object> entry : bean.getParams().entrySet()) {
                if (entry.getValue() != null) {
                    put(query, entry.getKey(), entry.getValue().toString());
                }
            }
        }
        put(query, "pushJsonMessage", pushJsonMessage);

        StringBuilder url = new StringBuilder(bean.getH5Url());
        if (url.indexOf("?") == -1) {
            url.append('?');
        } else if (url.charAt(url.length() - 1) != '?' && url.charAt(url.length() - 1) != '&') {
            url.append('&');
        }
        boolean first = true;
        try {
            for (Map.Entry<String, String> entry : query.entrySet()) {
                if (!first) {
                    url.append('&');
                }
                first = false;
                // URLEncoder uses form encoding, so a space becomes '+'; every Java platform
                // supports UTF-8, so the catch is not reached in practice.
                url.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return url.toString();
    }

    private static void put(Map<String, String> query, String key, String value) {
        // Null and empty values are left out entirely.
        if (!TextUtils.isEmpty(value)) {
            query.put(key, value);
        }
    }
}

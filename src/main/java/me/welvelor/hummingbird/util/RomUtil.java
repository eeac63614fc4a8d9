/*
 * Identifies the phone's ROM by checking vendor system properties in a fixed order, then
 * Build.DISPLAY, then the manufacturer, and caches the answer in sName for the life of the
 * process.
 */
package me.welvelor.hummingbird.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 判断手机系统（ROM），用来选择厂商推送通道。
 */
public class RomUtil {

    public static final String ROM_MIUI = "MIUI";
    public static final String ROM_EMUI = "EMUI";
    public static final String ROM_FLYME = "FLYME";
    public static final String ROM_OPPO = "OPPO";
    public static final String ROM_VIVO = "VIVO";

    /**
     * Null until the first getName call. Access is not synchronized, so concurrent first calls may
     * each run check, and they get the same answer.
     */
    private static String sName;

    public static boolean isMiui() {
        return ROM_MIUI.equals(getName());
    }

    public static boolean isEmui() {
        return ROM_EMUI.equals(getName());
    }

    /**
     * ROM 名称，按系统属性判断一次后缓存；认不出时为厂商名的大写（如 "SAMSUNG"），可能为空串。
     */
    public static String getName() {
        if (sName == null) {
            sName = check();
        }
        return sName;
    }

    private static String check() {
        // The first property found wins, so a device reporting both MIUI and EMUI properties
        // counts as MIUI.
        if (!TextUtils.isEmpty(getProp("ro.miui.ui.version.name"))) {
            return ROM_MIUI;
        }
        if (!TextUtils.isEmpty(getProp("ro.build.version.emui"))) {
            return ROM_EMUI;
        }
        if (!TextUtils.isEmpty(getProp("ro.build.version.opporom"))) {
            return ROM_OPPO;
        }
        if (!TextUtils.isEmpty(getProp("ro.vivo.os.version"))) {
            return ROM_VIVO;
        }
        String display = Build.DISPLAY;
        // Flyme is not checked through a property; it is recognized only from the build display
        // string, compared case-insensitively.
        if (display != null && display.toUpperCase(Locale.US).contains(ROM_FLYME)) {
            return ROM_FLYME;
        }
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase(Locale.US);
    }

    /**
     * Reads a system property through the hidden android.os.SystemProperties; "" when unavailable.
     */
    private static String getProp(String key) {
        try {
            // SystemProperties is hidden from the SDK, so it is reached by reflection. The
            // receiver is null because get is static.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}

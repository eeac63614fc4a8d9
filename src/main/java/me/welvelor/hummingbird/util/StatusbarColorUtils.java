/*
 * Switches the status bar icons between dark and light by toggling one system UI flag on the
 * activity's decor view.
 */
package me.welvelor.hummingbird.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏图标颜色
 */
public class StatusbarColorUtils {

    /**
     * darkIcons 为 true 时状态栏用深色图标（浅色背景），false 时用浅色图标（深色背景）。
     * Android 6.0 以下系统不支持，什么也不做。
     */
    public static void setMainStatus(Activity activity, boolean darkIcons) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // The current flags are read first and only the light-status-bar bit changes, so other
        // system UI flags on the view are kept.
        int flags = decorView.getSystemUiVisibility();
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}

/*
 * Keeps the chosen skin as one of four hex color strings, cached in the static nowColor and
 * persisted in SpCache under SKIN_COLOR_SP, with blue as the default. getNowColor loads the value
 * lazily, and getNowSkin, color2String and isDark turn it into an int code, a resource-name prefix
 * or a dark flag. The set*Bg methods build resource names as prefix plus suffix, such as
 * "green_main_bg", so each skin needs its own full set of those resources. setSkin persists a new
 * choice, updates the cache, switches the AppCompat night mode and posts a SkinEvent.
 */
package me.welvelor.hummingbird.util;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixronex.library_okhttp.okhttpnet.util.SpCache;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.event.SkinEvent;

import org.greenrobot.eventbus.EventBus;

public class SkinHelper {
    public static final String SKIN_COLOR_SP = "Skin_Color_Main";

    public static final String SKIN_BLUE = "#06a4f0";
    public static final String SKIN_YELLOW = "#ecd4c1";
    public static final String SKIN_GREEN = "#0dc9d7";
    public static final String SKIN_DARK = "#1e1e1f";

    /**
     * These codes are what getNowSkin returns; they differ from the positions setSkin takes, where
     * 0 is blue and 3 is dark.
     */
    public static final int INT_SKIN_DARK = 0;
    public static final int INT_SKIN_BLUE = 1;
    public static final int INT_SKIN_YELLOW = 2;
    public static final int INT_SKIN_GREEN = 3;

    /**
     * An empty value means not loaded yet; getNowColor fills it from SpCache on first use.
     */
    public static String nowColor = "";

    public static String getNowColor() {
        if (TextUtils.isEmpty(nowColor)) {
            nowColor = SpCache.getString(SkinHelper.SKIN_COLOR_SP, SkinHelper.SKIN_BLUE);
        }
        return nowColor;
    }

    public static int getNowSkin() {
        // A stored value that matches none of the four constants falls through to the blue code.
        switch (SkinHelper.getNowColor()) {
            case SkinHelper.SKIN_BLUE:
                return INT_SKIN_BLUE;

            case SkinHelper.SKIN_YELLOW:
                return INT_SKIN_YELLOW;

            case SkinHelper.SKIN_GREEN:
                return INT_SKIN_GREEN;

            case SkinHelper.SKIN_DARK:
                return INT_SKIN_DARK;

        }
        return INT_SKIN_BLUE;
    }


    /**
     * mContext is cast to Activity for the status bar call, so passing a non-Activity context
     * throws ClassCastException.
     */
    public static void setMainBg(Context mContext, LinearLayout mMainBg, SwipeRefreshLayout mMainView, FrameLayout mMenuView, View slidingMenu, AppBarLayout mAppBarLayout, Toolbar toolbar) {
        String color = SkinHelper.color2String();
        // 处理侧滑相关颜色
        mMainView.setBackgroundResource(getIntResId(mContext,color + "_main_bg"));
        mMenuView.setBackgroundResource(getIntResId(mContext,color + "_menu_bg"));
        slidingMenu.setBackgroundResource(getIntResId(mContext, color + "_menu_bg"));

        //处理ActionBar相关颜色

        if (SkinHelper.isDark()){
            mAppBarLayout.setBackgroundResource(R.color.dark_main_bg_color);
            toolbar.setBackgroundResource(R.color.dark_main_bg_color);
            mMainBg.setBackgroundResource(R.color.dark_main_bg_color);
            // The status bar call gets false for the dark skin and true for every other skin.
            StatusbarColorUtils.setMainStatus((Activity) mContext, false);
        }else {
            mAppBarLayout.setBackgroundResource(R.color.layout_bg);
            toolbar.setBackgroundResource(R.color.layout_bg);
            mMainBg.setBackgroundResource(R.color.layout_bg);
            StatusbarColorUtils.setMainStatus((Activity) mContext, true);
        }

    }

    public static void setUserCenterBg(Context mContext, AppBarLayout mAppBar) {
        String color = SkinHelper.color2String();
        // 处理顶部相关颜色
        mAppBar.setBackgroundResource(getIntResId(mContext,color + "_user_center_bg"));
    }

    public static void setDeviceDetailBg(Context mContext, AppBarLayout appBarLayout, ImageView modify_name_image, ImageView auth_image, ImageView share_information_image, ImageView device_information_image, ImageView wifi_image, ImageView mac_image) {
        String color = SkinHelper.color2String();
        appBarLayout.setBackgroundResource(getIntResId(mContext,color + "_device_detail_bg"));
        modify_name_image.setImageDrawable(resId2Drawable(mContext,color + "_icon_varieties"));
        auth_image.setImageDrawable(resId2Drawable(mContext,color + "_icon_scanning"));
        share_information_image.setImageDrawable(resId2Drawable(mContext,color + "_icon_share_information"));
        device_information_image.setImageDrawable(resId2Drawable(mContext,color + "_icon_firmware_information"));
        wifi_image.setImageDrawable(resId2Drawable(mContext,color + "_icon_wifi_address"));
        mac_image.setImageDrawable(resId2Drawable(mContext,color + "_icon_mac_address"));
    }


    public static void setDevicesNumberBg(Context mContext, ImageView iconVarieties) {
        String color = SkinHelper.color2String();
        iconVarieties.setImageDrawable(resId2Drawable(mContext,color + "_icon_online"));
    }

    /**
     * Searches only the mipmap type; getIdentifier returns 0 when no resource has that name.
     */
    private static int getIntResId(Context context,String resName){
        return context.getResources().getIdentifier(resName, "mipmap", context.getPackageName());
    }

    private static Drawable resId2Drawable(Context context,String resId) {
        // An id of 0 from a missing name makes ContextCompat.getDrawable throw
        // Resources.NotFoundException.
        return ContextCompat.getDrawable(context,getIntResId(context, resId));
    }

    public static String color2String() {
        // Stays "blue" when the current color matches none of the cases.
        String color = "blue";
        switch (SkinHelper.getNowColor()) {
            case SkinHelper.SKIN_BLUE:
                color = "blue";
                break;
            case SkinHelper.SKIN_GREEN:
                color = "green";
                break;
            case SkinHelper.SKIN_YELLOW:
                color = "yellow";
                break;
            case SkinHelper.SKIN_DARK:
                color = "dark";
                break;
        }
        return color;
    }


    /**
     * 获取按下的背景色
     */
    public static int getLayoutPressBg(Context mContext) {
        return isDark() ? R.drawable.dark_layout_bg : R.drawable.layout_bg;
    }

    public static boolean isDark() {
        return TextUtils.equals(getNowColor(), SkinHelper.SKIN_DARK);
    }
    /**
     * 修改天气的字体颜色
     */
    public static int getWeatherCityColor(Context mContext) {
        return isDark() ? ContextCompat.getColor(mContext, R.color.dark_color_1) : ContextCompat.getColor(mContext, R.color.weather_city_color);
    }

    /**
     * 修改全局界面的背景色
     *
     */
    public static int getSkinActivityBg(Context mContext) {
        // The mapping is the reverse of getWeatherCityColor: the dark skin gets weather_city_color
        // and other skins get dark_color_1.
        return isDark() ? ContextCompat.getColor(mContext, R.color.weather_city_color) : ContextCompat.getColor(mContext, R.color.dark_color_1);
    }

    /**
     * 获取主色调
     */
    public static int getDark2Color(Context mContext) {
        return isDark() ? ContextCompat.getColor(mContext, R.color.dark_color_2) : ContextCompat.getColor(mContext, R.color.weather_city_color);
    }

    /**
     * 修改夜间模式的字体颜色
     */
    public static int getDark3Color(Context mContext) {
        return isDark() ? ContextCompat.getColor(mContext, R.color.dark_color_3) : ContextCompat.getColor(mContext, R.color.weather_city_color);
    }

    /**
     * 设置日间/夜间模式
     */
    public static void setDayNightTheme(int Mode) {
        AppCompatDelegate.setDefaultNightMode(Mode);
    }

    /**
     * 修改EditText的背景色
     */
    public static int getEdBg(Context mContext) {
        // Same mapping as getSkinActivityBg.
        return isDark() ? ContextCompat.getColor(mContext, R.color.weather_city_color) : ContextCompat.getColor(mContext, R.color.dark_color_1);
    }

    /**
     * 设置主题色
     *
     * @param skinPosition 0 蓝色, 1 黄色, 2 绿色, 3 夜间
     */
    public static void setSkin(int skinPosition) {
        // A position outside 0 to 3 changes nothing stored, but the event below is still posted
        // with the current color.
        switch (skinPosition) {
            case 0:
                SpCache.putString(SkinHelper.SKIN_COLOR_SP, SkinHelper.SKIN_BLUE);
                nowColor = SkinHelper.SKIN_BLUE;
                setDayNightTheme(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case 1:
                SpCache.putString(SkinHelper.SKIN_COLOR_SP, SkinHelper.SKIN_YELLOW);
                nowColor = SkinHelper.SKIN_YELLOW;
                setDayNightTheme(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case 2:
                SpCache.putString(SkinHelper.SKIN_COLOR_SP, SkinHelper.SKIN_GREEN);
                nowColor = SkinHelper.SKIN_GREEN;
                setDayNightTheme(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case 3:
                SpCache.putString(SkinHelper.SKIN_COLOR_SP, SkinHelper.SKIN_DARK);
                nowColor = SkinHelper.SKIN_DARK;
                setDayNightTheme(AppCompatDelegate.MODE_NIGHT_YES);
                break;
        }
        // Posted after nowColor is updated, so subscribers reading getNowColor see the new skin.
        EventBus.getDefault().post(new SkinEvent(SkinHelper.getNowColor()));
    }

    /**
     * 获取主题色按钮
     */
    public static int getBtnBg(Context mContext) {
        String color = SkinHelper.color2String();
        // With the yellow skin this looks up the drawable "add_device_btn_bg_yellow"; a missing
        // name yields 0.
        return mContext.getResources().getIdentifier("add_device_btn_bg_" + color, "drawable", mContext.getPackageName());
    }


    public static void setBgAnimator(View mMainBg, @ColorInt int startColor, @ColorInt int endColor) {
        // Animates through the view's background color setter; ArgbEvaluator blends each color
        // channel, so the frames are real intermediate colors rather than raw integer steps.
        ObjectAnimator mColorAnim = ObjectAnimator.ofInt(mMainBg, "backgroundColor", startColor, endColor);
        mColorAnim.setInterpolator(new DecelerateInterpolator());
        mColorAnim.setDuration(250);
        mColorAnim.setEvaluator(new ArgbEvaluator());
        mColorAnim.start();
    }
}

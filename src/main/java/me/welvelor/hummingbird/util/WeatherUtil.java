/*
 * Maps weather condition codes, given as numeric strings, to display icons and to localized advice
 * strings. getWeatherDrawable turns one code into an icon. getSuggestion parses the code,
 * temperature and humidity from a current-conditions bean and returns the first advice rule that
 * matches. On bad input the two differ: the icon lookup lets the parse exception escape, while the
 * advice lookup catches it and returns an empty string.
 */
package me.welvelor.hummingbird.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.ixronex.library_okhttp.okhttpnet.bean.WeatherBeanResultsNow;

import me.welvelor.hummingbird.R;

public class WeatherUtil {

    public final static String HEKR_WEATHER = "HekrNetwork1607";

    // 根据天气代码获取对应图片
    public static Drawable getWeatherDrawable(Context context, String code) {
        // Sunny is the fallback. Any code without a case below, such as 39 to 98, a negative value
        // or anything above 99, keeps this value and yields the sunny icon.
        int id = R.mipmap.weather_sunny;
        // Integer.valueOf throws NumberFormatException for null or non-numeric text, and nothing
        // here catches it, so callers must pass a numeric code. Many codes share an icon: "14"
        // through "18" all give showers, and 32 through 36 all give wind.
        switch (Integer.valueOf(code)) {
            case 0:
                id = R.mipmap.weather_sunny;
                break;
            case 1:
                id = R.mipmap.weather_clear;
                break;
            case 2:
                id = R.mipmap.weather_sunny;
                break;
            case 3:
                id = R.mipmap.weather_clear;
                break;
            case 4:
                id = R.mipmap.weather_cloudy;
                break;
            case 5:
                id = R.mipmap.weather_cloudy;
                break;
            case 6:
                id = R.mipmap.weather_clear_overcast;
                break;
            case 7:
                id = R.mipmap.weather_cloudy;
                break;
            case 8:
                id = R.mipmap.weather_clear_overcast;
                break;
            case 9:
                id = R.mipmap.weather_overcast;
                break;
            case 10:
                id = R.mipmap.weather_light_rain;
                break;
            case 11:
                id = R.mipmap.weather_thunderstorms;
                break;
            case 12:
                id = R.mipmap.weather_thundersnow;
                break;
            case 13:
                id = R.mipmap.weather_light_rain;
                break;
            case 14:
                id = R.mipmap.weather_showers;
                break;
            case 15:
                id = R.mipmap.weather_showers;
                break;
            case 16:
                id = R.mipmap.weather_showers;
                break;
            case 17:
                id = R.mipmap.weather_showers;
                break;
            case 18:
                id = R.mipmap.weather_showers;
                break;
            case 19:
                id = R.mipmap.weather_snow_showers;
                break;
            case 20:
                id = R.mipmap.weather_snow_showers;
                break;
            case 21:
                id = R.mipmap.weather_snow;
                break;
            case 22:
                id = R.mipmap.weather_snow;
                break;
            case 23:
                id = R.mipmap.weather_heavy_snow;
                break;
            case 24:
                id = R.mipmap.weather_heavy_snow;
                break;
            case 25:
                id = R.mipmap.weather_heavy_snow;
                break;
            case 26:
                id = R.mipmap.weather_storm;
                break;
            case 27:
                id = R.mipmap.weather_storm;
                break;
            case 28:
                id = R.mipmap.weather_storm;
                break;
            case 29:
                id = R.mipmap.weather_storm;
                break;
            case 30:
                id = R.mipmap.weather_fog;
                break;
            case 31:
                id = R.mipmap.weather_fog;
                break;
            case 32:
                id = R.mipmap.weather_wind;
                break;
            case 33:
                id = R.mipmap.weather_wind;
                break;
            case 34:
                id = R.mipmap.weather_wind;
                break;
            case 35:
                id = R.mipmap.weather_wind;
                break;
            case 36:
                id = R.mipmap.weather_wind;
                break;
            case 37:
                id = R.mipmap.weather_cold;
                break;
            case 38:
                id = R.mipmap.weather_hot;
                break;
            case 99:
                id = R.mipmap.weather_n_a;
                break;
            default:
                break;
        }
        return ContextCompat.getDrawable(context, id);
    }

    // 根据天气代码、温度和湿度获取建议
    public static String getSuggestion(Context context, WeatherBeanResultsNow weatherBeanResultsNow) {
        // This stays empty when no rule matches or parsing fails, so callers get "" rather than
        // null. For example, code 9 at 15 degrees and 50% humidity matches no rule.
        String suggestion = "";

        try {
            // All three fields are parsed before any rule runs, so one non-numeric field jumps
            // straight to the catch with the suggestion still empty.
            int code = Integer.valueOf(weatherBeanResultsNow.getCode());
            int temperature = Integer.valueOf(weatherBeanResultsNow.getTemperature());
            int humidity = Integer.valueOf(weatherBeanResultsNow.getHumidity());

            // Rules are tested top to bottom and the first match wins, so codes 30, 28/29 and 20
            // to 25 take precedence over every temperature or humidity rule.
            if (code == 30) {
                suggestion = context.getString(R.string.weather_1);
            } else if (code == 28 || code == 29) {
                suggestion = context.getString(R.string.weather_2);
            } else if ((code == 20 || code == 21 || code == 22 || code == 23 || code == 24 || code == 25)
                    && (temperature >= -5 && temperature <= 9)) {
                // This range includes -5, so the next branch only sees snow codes below -5. For
                // example, code 22 at 0 degrees gives weather_3, at -8 gives weather_4, and at 12
                // falls through to weather_5.
                suggestion = context.getString(R.string.weather_3);
            } else if ((code == 20 || code == 21 || code == 22 || code == 23 || code == 24 || code == 25)
                    && (temperature <= -5)) {
                suggestion = context.getString(R.string.weather_4);
            } else if (code == 20 || code == 21 || code == 22 || code == 23 || code == 24 || code == 25) {
                suggestion = context.getString(R.string.weather_5);
            } else if (temperature >= 25 && temperature <= 33 && humidity <= 35) {
                suggestion = context.getString(R.string.weather_6);
            } else if (temperature >= 33 && humidity <= 35) {
                suggestion = context.getString(R.string.weather_7);
            } else if (temperature >= 33 && humidity >= 75) {
                suggestion = context.getString(R.string.weather_8);
            } else if (temperature >= 25 && temperature <= 33 && humidity >= 75) {
                suggestion = context.getString(R.string.weather_9);
            } else if (temperature >= -5 && temperature <= 9) {
                suggestion = context.getString(R.string.weather_10);
            } else if (temperature <= -5) {
                suggestion = context.getString(R.string.weather_11);
            } else if (temperature >= 25 && temperature <= 33) {
                suggestion = context.getString(R.string.weather_12);
            } else if (temperature >= 33) {
                suggestion = context.getString(R.string.weather_13);
            } else if (humidity <= 35) {
                suggestion = context.getString(R.string.weather_14);
            } else if (humidity >= 75) {
                suggestion = context.getString(R.string.weather_15);
            }

            return suggestion;
        } catch (Exception e) {
            // After a parse failure the method returns whatever suggestion held, which is still
            // empty at that point.
            e.printStackTrace();
            try {
                return suggestion;
            } catch (Exception e1) {
                e1.printStackTrace();
                return suggestion;
            }
        }
    }
}

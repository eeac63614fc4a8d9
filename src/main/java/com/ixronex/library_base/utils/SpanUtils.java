/*
 * Builds two-line styled text and splits strings around a separator. initDefaultSpan passes two
 * fixed greys to initSpan, which colors the text before the first newline one way and everything
 * after it another way at 80% size.
 */
package com.ixronex.library_base.utils;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

public class SpanUtils {
    public  static SpannableStringBuilder initSpan(String text,String color_top,String color_bottom){
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        // The text must contain a newline; for "Temp\n25" index is 4, so "Temp" spans 0 to 4 and
        // "25" spans 5 to 7.
        int index = text.indexOf("\n");
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(color_top)), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(color_bottom)),
                index + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new RelativeSizeSpan(0.8F),index + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }
    public static String spilt(String string,String spiltif){
        // With no match, index is -1 and the whole string is returned; otherwise one character
        // from the match start is skipped, so ("a:b", ":") gives "b".
        int index = string.indexOf(spiltif);
        return string.substring(index+1);
    }
    public static String[] splitArray(String string,String spiltif){
        String[] strings = string.split(spiltif);
        return strings;
    }
    /**
     * 默认颜色#333333，#666666，比例0.8F
     * @param text
     * @return
     */
    public  static SpannableStringBuilder initDefaultSpan(String text){
        return initSpan(text,"#333333","#666666");
    }
}

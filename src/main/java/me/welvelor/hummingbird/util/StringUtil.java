/*
 * Reduces a string to an int by summing its characters, returning 0 for null or empty input.
 */
package me.welvelor.hummingbird.util;

import android.text.TextUtils;

public class StringUtil {


    /**
     * 将字符串类型转化为数字
     */
    public static int getIdencityForString(String itemName){
        char[] chars;
        int size = 0;
        if (TextUtils.isEmpty(itemName)){
            return 0;
        }else {
            chars=itemName.toCharArray();
            for (char c:chars){
                // The byte cast keeps the low 8 bits as a signed value: "AB" gives 65 + 66 = 131,
                // and a char of 233 adds -23.
                size += (byte) c;
            }
        }
        return size;
    }
}

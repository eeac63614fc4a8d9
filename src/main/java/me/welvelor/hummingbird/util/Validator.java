/*
 * Format checks on account and password strings using precompiled regular expressions; each check
 * rejects null and empty input.
 */
package me.welvelor.hummingbird.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 账号、密码格式校验
 */
public class Validator {

    /**
     * 手机号：1 开头的 11 位数字
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * 注册/重置用的密码：6 到 20 位，不含空白
     */
    private static final Pattern PWD = Pattern.compile("^\\S{6,20}$");

    public static boolean isMobile(String mobile) {
        return !TextUtils.isEmpty(mobile) && MOBILE.matcher(mobile).matches();
    }

    public static boolean isEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email).matches();
    }

    public static boolean isPwdNumber(String pwd) {
        return !TextUtils.isEmpty(pwd) && PWD.matcher(pwd).matches();
    }

    /**
     * 登录密码只要求至少 6 位
     */
    public static boolean isLoginPwdNumber(String pwd) {
        // Length only: any characters are allowed, whitespace included, with no upper limit.
        return pwd != null && pwd.length() >= 6;
    }
}

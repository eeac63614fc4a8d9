/*
 * Small URL helpers for the H5 cache: trimming a URL to its parent path, hashing it into a
 * 32-character MD5 hex name, and making random alphanumeric strings.
 */
package me.welvelor.hekrweb.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

/**
 * H5地址相关工具
 */
public class UrlUtil {

    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private static final Random RANDOM = new SecureRandom();

    /**
     * 去掉地址最后一段路径，如 http://host/h5/index.html 得到 http://host/h5
     */
    public static String deletingLastPathComponent(String url) {
        if (url == null) {
            return null;
        }
        int query = url.indexOf('?');
        String path = query == -1 ? url : url.substring(0, query);
        int slash = path.lastIndexOf('/');
        int scheme = path.indexOf("://");
        if (slash == -1 || (scheme != -1 && slash <= scheme + 2)) {
            return path;
        }
        return path.substring(0, slash);
    }

    /**
     * 地址的MD5（32位小写十六进制），用作H5缓存目录名；null按空串计算
     */
    public static String getUrlMD5(String url) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((url == null ? "" : url).getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // b & 0xff makes the byte unsigned so %02x prints two digits, e.g. -1 as ff.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 由字母和数字组成的随机串
     */
    public static String getRandomString(int length) {
        // Each character is drawn independently from the 62 letters and digits; zero gives an
        // empty string, and a negative length makes the StringBuilder constructor throw.
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return builder.toString();
    }
}

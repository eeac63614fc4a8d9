/*
 * Gives the root of the unpacked H5 cache, hekr_html in the app's files directory, creating it on
 * first use; DownLoadH5 places each page's directory inside.
 */
package me.welvelor.hekrweb.utils;

import android.content.Context;

import java.io.File;

/**
 * H5缓存文件位置
 */
public class FileUtil {

    private static final String HTML_DIRECTORY = "hekr_html";

    /**
     * 解压后的H5页面所在目录，每个页面一个以其地址MD5命名的子目录
     */
    public static File getHtmlSourceDirectory(Context context) {
        File directory = new File(context.getFilesDir(), HTML_DIRECTORY);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }
}

/*
 * Builds and removes a per-user cache directory tree under the app's private files directory.
 * createCacheUidDir must run first, because it sets the shared static path that createCacheTypeDir
 * and the reader and writer classes put in front of every relative file name. deleteDir removes a
 * directory tree depth first.
 */
package me.welvelor.hummingbird.netcache.filecache;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;

class CacheFileUtil {


    static private String temp_cache = "";
    /**
     * Absolute user directory ending in a separator. It stays null until createCacheUidDir runs,
     * and every relative cache path elsewhere is appended to it.
     */
    static String temp_cache_uid_path = null;


    /**
     * 创建uid对应的文件夹目录，目录已存在则不重复创建
     *
     * @return true 目录不存在，并创建成功
     */
    static boolean createCacheUidDir(Context mContext, String uid) {
        temp_cache = mContext.getApplicationContext().getFilesDir().getAbsolutePath() +
                File.separator + CacheType.CACHE_FILE_PATH + File.separator;
        temp_cache_uid_path = temp_cache + uid + File.separator;
        File mfile = new File(temp_cache + uid);
        // Returns false both when the directory already existed and when mkdirs fails, so false on
        // its own does not mean an error.
        return !mfile.exists() && mfile.mkdirs();
    }

    /**
     * 创建type类型的缓存目录
     *
     * @return true 创建成功
     */
    static boolean createCacheTypeDir(String type) {
        if (temp_cache_uid_path == null) {
            throw new NullPointerException("createCacheUidDir创建失败");
        }
        File mfile = new File(temp_cache_uid_path + File.separator + type);
        return !mfile.exists() && mfile.mkdirs();
    }

    /**
     * 获取文件最后修改时间
     */
    static long getLastModifyTime(String filePath) throws FileNotFoundException {
        File mfile = new File(filePath);
        return mfile.lastModified();
    }

    /**
     * 递归删除文件
     *
     * @return 删除成功
     */
    static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            // Children are deleted before the directory itself, since delete only removes empty
            // directories. The first failure stops the walk and leaves the remaining entries in
            // place.
            for (String aChildren : children) {
                boolean success = deleteDir(new File(dir, aChildren));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }


}

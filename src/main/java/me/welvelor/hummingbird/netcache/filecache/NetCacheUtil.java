/*
 * Public entry point to the file cache: init resolves the current user id and creates that user's
 * cache directory, after which the static put, read, remove and expiry methods work on paths below
 * it. Writing page 0 of a type first deletes that type's folder, so a new first page drops stale
 * later pages. Read and write failures are printed and replaced with fallbacks rather than thrown
 * to the caller.
 */
package me.welvelor.hummingbird.netcache.filecache;

import android.content.Context;

import com.google.gson.Gson;
import com.ixronex.library_okhttp.okhttpnet.action.HekrUserActions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NetCacheUtil {


    private static NetCacheUtil cacheUtil;

    private NetCacheUtil(Context context) {
        initCache(context);
    }

    /**
     * Creates the instance lazily with a double check. Only the first call's context is used, so
     * later calls do not re-read the user id.
     */
    public static NetCacheUtil init(Context context) {
        if (cacheUtil == null) {
            synchronized (NetCacheUtil.class) {
                if (cacheUtil == null) {
                    cacheUtil = new NetCacheUtil(context);
                }
            }
        }
        return cacheUtil;
    }

    private void initCache(Context context) {
        //初始化缓存路径，若目录不存在，执行创建动作，反之不执行
        CacheFileUtil.createCacheUidDir(context, HekrUserActions.getInstance(context).getUserId());
    }

    /**
     * 将对象以Json写入对应类型的缓存目录，文件名为类型加页码
     */
    public static NetCacheUtil putCacheJson(String cacheType, int pageNum, Object o) {
        try {
            if (pageNum == 0) {
                //若为第一页，清理此缓存目录，保证数据不会重复
                removeCacheJson(cacheType);
            }
            //创建json类型缓存目录
            CacheFileUtil.createCacheTypeDir(cacheType);
            Gson gson = new Gson();
            CacheJsonWriter.outPutFormatJson(cacheType + pageNum + CacheType.CACHE_FORMAT, gson.toJson(o));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns the singleton, which is null if init was never called.
        return cacheUtil;
    }


    public static void removeCacheJson(String cacheType) {
        //创建文件对象并删除,递归删除目录
        CacheFileUtil.deleteDir(new File(CacheFileUtil.temp_cache_uid_path + cacheType));
    }

    /**
     * cacheFilePath 不包含CACHE_FORMAT后缀
     */
    public static boolean isCacheExpiration(String cacheFilePath) {
        long currentTime = System.currentTimeMillis();
        long modifyCacheTime;
        try {
            modifyCacheTime = CacheFileUtil.getLastModifyTime(CacheFileUtil.temp_cache_uid_path + cacheFilePath + CacheType.CACHE_FORMAT);
            // Files modified within the last 24 hours (86,400,000 ms) count as fresh. A missing
            // file reports lastModified 0, so it counts as expired.
            if (currentTime - modifyCacheTime <= 1000 * 60 * 60 * 24) {
                return false;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    public static <T> List<T> readJsonListBean(String typeCacheFilePath, Class<T> clazz) {
        List<T> list;
        try {
            list = CacheJsonReader.readJsonListBean(typeCacheFilePath, clazz);
        } catch (IOException e) {
            e.printStackTrace();
            // A missing file or a read error gives an empty list instead of an exception.
            list = new ArrayList<>();
        }
        return list;
    }

    public static <T> T readJsonBean(String typeCacheFilePath, Class<T> cls) throws IllegalAccessException, InstantiationException {
        T t;
        try {
            t = CacheJsonReader.readJsonBean(typeCacheFilePath, cls);
        } catch (IOException e) {
            e.printStackTrace();
            // On a read failure a new instance is made through the no-arg constructor, and that
            // constructor's failures are the exceptions this method declares.
            t = cls.newInstance();
        }
        return t;
    }
}

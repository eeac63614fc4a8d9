/*
 * Reads cached JSON files back as strings or as Gson-mapped objects, and turns beans into JSON
 * strings. Each reader takes a path relative to the user directory held in CacheFileUtil, without
 * the .json suffix, so CacheFileUtil.createCacheUidDir must have run first. The bean readers both
 * go through readByteJson, which decodes the whole file as UTF-8 in one pass.
 */
package me.welvelor.hummingbird.netcache.filecache;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.litesuits.common.io.FileUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CacheJsonReader {

    /**
     * 逐行读取Json到String
     */
    public static String readLineJson(String typeCacheFilePath) throws IOException {
        // Stays null for an empty file, so callers get null rather than an empty string. Every
        // line read gets a trailing newline: a two-line file with lines a and b yields a, newline,
        // b, newline.
        String resultJson = null;
        File mfile = new File(CacheFileUtil.temp_cache_uid_path + typeCacheFilePath + CacheType.CACHE_FORMAT);
        FileInputStream fis = new FileInputStream(mfile);
        try {
        InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
        BufferedReader reader = new BufferedReader(isr);
        String line;
        while ((line = reader.readLine()) != null) {
            resultJson = (resultJson == null ? "" : resultJson) + line + "\n";
        }
        reader.close();
        isr.close();
        fis.close();
        } finally {
            fis.close();
        }
        return resultJson;
    }

    /**
     * 逐行读取Json到String，包含换行符
     */
    public static String readFormatJson(String typeCacheFilePath) throws IOException {
        StringBuilder resultJson = new StringBuilder();
        File mfile = new File(CacheFileUtil.temp_cache_uid_path + typeCacheFilePath + CacheType.CACHE_FORMAT);
        FileInputStream fis = new FileInputStream(mfile);
        try {
        InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
        BufferedReader reader = new BufferedReader(isr);
        String line;
        while ((line = reader.readLine()) != null) {
            // Each line is preceded by the platform separator, so lines a and b give separator, a,
            // separator, b. The result starts with a separator and never ends with one, and an
            // empty file gives an empty string.
            resultJson.append(System.lineSeparator()).append(line);
        }
        reader.close();
        isr.close();
        fis.close();
        } finally {
            fis.close();
        }
        return resultJson.toString();
    }

    /**
     * 高效的读取Json文件
     */
    public static String readByteJson(String typeCacheFilePath) throws IOException {
        StringBuilder resultJson = new StringBuilder();
        File mfile = new File(CacheFileUtil.temp_cache_uid_path + typeCacheFilePath + CacheType.CACHE_FORMAT);
        byte[] tempByte = new byte[1024];
        int byteRead;
        InputStream in = new FileInputStream(mfile);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
        while ((byteRead = in.read(tempByte)) != -1) {
            // Chunks of up to 1024 bytes are collected as raw bytes and decoded once as UTF-8.
            bytes.write(tempByte, 0, byteRead);
        }
        // Decoding only after the whole file is buffered keeps a multi-byte character that
        // straddles a 1024-byte chunk boundary from being split.
        resultJson.append(bytes.toString("UTF-8"));
        in.close();
        } finally {
            in.close();
        }
        return resultJson.toString();
    }


    /**
     * 高效的读取Json文件
     */
    public static String readByteJson2(String typeCacheFilePath) throws IOException {
        File mfile = new File(CacheFileUtil.temp_cache_uid_path + typeCacheFilePath + CacheType.CACHE_FORMAT);
        // Uses the same file path as the other readers, but the reading and the charset are left
        // to the library's readFileToString.
        return FileUtils.readFileToString(mfile);
    }

    /**
     * 读取Json文件为T
     */
    static <T> T readJsonBean(String typeCacheFilePath, Class<T> clazz) throws IOException {
        String json = readByteJson(typeCacheFilePath);
        // The whole file is mapped onto a single instance of clazz.
        return new Gson().fromJson(json, clazz);
    }

    /**
     * 得到T在Json文件中为List Bean，读取Json文件为T，Json开头必须为"["符号
     */
    static <T> List<T> readJsonListBean(String typeCacheFilePath, Class<T> clazz) throws IOException {
        String json = readByteJson(typeCacheFilePath);
        ArrayList<T> mList = new ArrayList<>();
        Gson mGson = new Gson();
        // getAsJsonArray throws if the top-level value is not an array. Each element is then
        // mapped to clazz on its own, so a file holding [] gives an empty list.
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (JsonElement element : array) {
            mList.add(mGson.fromJson(element, clazz));
        }
        return mList;
    }

    /**
     * 将一个Bean写成String
     */
    public static <T> String getJsonString(T bean) {
        Gson gson = new Gson();
        // Serialises with the bean's runtime class rather than T, so fields declared in a subclass
        // are written too.
        return gson.toJson(bean, bean.getClass());
    }

    /**
     * 判断class是否是集合
     */
    public static boolean isInstanceOfCollection(Class clazz) {
        // Matches by text on the first type argument of the generic superclass. Collection<String>
        // prints as java.util.Collection<java.lang.String> and gives true, while List<String>
        // gives false because only the printed name is compared.
        Type genType = clazz.getGenericSuperclass();
        String result = ((ParameterizedType) genType).getActualTypeArguments()[0].toString();
        return result.contains(Collection.class.getName());
    }


}

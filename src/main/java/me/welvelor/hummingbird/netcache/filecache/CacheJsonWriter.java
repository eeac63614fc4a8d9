/*
 * Writes a JSON string to a path relative to the cached user directory, replacing any existing
 * content. Unlike the readers, callers pass the full file name including .json. outPutFormatJson
 * encodes as UTF-8, while outPutJson goes through FileWriter and so uses the platform default
 * charset.
 */
package me.welvelor.hummingbird.netcache.filecache;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

class CacheJsonWriter {



    /**
     * 将Json写入到文件，使用FileWriter
     */
    static void outPutJson(String outFilePath, String json) throws IOException {
        File temp_file = new File(CacheFileUtil.temp_cache_uid_path + outFilePath);
        FileWriter fileWriter = new FileWriter(temp_file.getAbsoluteFile());
        if (!temp_file.exists()) {
            temp_file.createNewFile();
        }
        Writer mWriter = new BufferedWriter(fileWriter, 2048);
        mWriter.write(json);
        mWriter.flush();
        mWriter.close();
        fileWriter.flush();
        fileWriter.close();
    }


    /**
     * 将Json写入到文件，使用FileOutputStream
     */
    static void outPutFormatJson(String outFilePath, String json) throws IOException {
        // The parent type directory is not created here; NetCacheUtil.putCacheJson calls
        // createCacheTypeDir before writing.
        File temp_file = new File(CacheFileUtil.temp_cache_uid_path + outFilePath);
        if (!temp_file.exists()) {
            temp_file.createNewFile();
        }
        FileOutputStream fos = new FileOutputStream(temp_file);
        try {
            OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
            // With the 2048-character buffer, data reaches the file only on flush or close.
            Writer mWriter = new BufferedWriter(osw, 2048);
            mWriter.write(json);
            mWriter.flush();
            mWriter.close();
            osw.flush();
            osw.close();
            fos.flush();
            fos.close();
        } finally {
            fos.close();
        }
    }


}

/*
 * Fetches an H5 zip over HTTP on a background thread and unpacks it into a directory named by the
 * md5 argument under the HTML cache root, reporting the outcome on the main thread.
 * startDownLoadH5 claims the URL in the static DOWNLOADING set. download then unzips into a .tmp
 * sibling and renames it over the target only when complete. notifyResult hands the result to
 * whichever callback is set when its task runs.
 */
package me.welvelor.hekrweb.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import me.welvelor.sdk.utils.LogUtil;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载H5压缩包并解压到缓存目录（FileUtil.getHtmlSourceDirectory下以页面地址MD5命名的目录）
 */
public class DownLoadH5 {

    private static final String TAG = DownLoadH5.class.getSimpleName();

    /**
     * URLs being fetched, shared by all instances so one zip is fetched at most once at a time;
     * guarded by its own lock.
     */
    private static final Set<String> DOWNLOADING = new HashSet<>();

    private static OkHttpClient sClient;

    private final Context mContext;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private DownloadCallback mDownloadCallback;

    public interface DownloadCallback {

        void success();

        void fail();
    }

    public DownLoadH5(Context context) {
        // Keeps the application context when there is one, else the given context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setDownloadCallback(DownloadCallback callback) {
        mDownloadCallback = callback;
    }

    /**
     * 该压缩包是否正在下载
     */
    public static boolean isDownloading(String zipUrl) {
        synchronized (DOWNLOADING) {
            return DOWNLOADING.contains(zipUrl);
        }
    }

    /**
     * 在后台下载并解压，结果在主线程回调
     */
    public void startDownLoadH5(final String zipUrl, final String md5) {
        synchronized (DOWNLOADING) {
            // add returns false when the URL is already present; the duplicate call still gets a
            // fail callback, posted like any other result.
            if (!DOWNLOADING.add(zipUrl)) {
                // 同一个压缩包已在下载：这次不再下载，页面直接走网络
                notifyResult(false);
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = download(zipUrl, md5);
                synchronized (DOWNLOADING) {
                    // The URL is released before the result is posted, so a callback that starts
                    // the same download again is not refused.
                    DOWNLOADING.remove(zipUrl);
                }
                notifyResult(ok);
            }
        }, "DownLoadH5").start();
    }

    private void notifyResult(final boolean ok) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The callback is read when the task runs, so one set after startDownLoadH5 still
                // gets the result; with none set the result is dropped.
                if (mDownloadCallback != null) {
                    if (ok) {
                        mDownloadCallback.success();
                    } else {
                        mDownloadCallback.fail();
                    }
                }
            }
        });
    }

    private boolean download(String zipUrl, String md5) {
        File root = FileUtil.getHtmlSourceDirectory(mContext);
        File target = new File(root, md5);
        File temp = new File(root, md5 + ".tmp");
        // Clears leftovers from an earlier attempt so old files cannot mix into this unpack.
        deleteRecursively(temp);
        Response response = null;
        try {
            response = client().newCall(new Request.Builder().url(zipUrl).build()).execute();
            if (!response.isSuccessful() || response.body() == null) {
                LogUtil.e(TAG, "Download H5 zip failed, http code: " + response.code());
                return false;
            }
            unzip(response.body().byteStream(), temp);
            deleteRecursively(target);
            // 解压完整后才改名为正式目录，目录存在即表示缓存可用
            return temp.renameTo(target);
        } catch (IOException | IllegalArgumentException e) {
            // IllegalArgumentException covers a URL that Request.Builder rejects; any failure
            // removes the partial temp directory.
            LogUtil.e(TAG, "Download H5 zip failed: " + e.getMessage());
            deleteRecursively(temp);
            return false;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    private static void unzip(InputStream in, File directory) throws IOException {
        // The trailing separator keeps a sibling such as md5.tmp2 from passing the prefix check
        // for md5.tmp.
        String rootPath = directory.getCanonicalPath() + File.separator;
        ZipInputStream zip = new ZipInputStream(in);
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(directory, entry.getName());
                // An entry whose name resolves outside the directory, e.g. ../x, aborts the whole
                // unpack with an IOException.
                if (!file.getCanonicalPath().startsWith(rootPath)) {
                    throw new IOException("Zip entry outside target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created because file entries may come before, or without,
                // their directory entries.
                file.getParentFile().mkdirs();
                OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    int read;
                    while ((read = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zip.close();
        }
        // Ensures the directory exists even for an archive with no entries, so the later rename
        // has something to move.
        directory.mkdirs();
    }

    private static void deleteRecursively(File file) {
        // listFiles is null for a plain file or a missing path, so those are just deleted; a
        // failed delete is ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * One lazily created OkHttpClient shared by all downloads; synchronized so concurrent threads
     * don't create two.
     */
    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }
}

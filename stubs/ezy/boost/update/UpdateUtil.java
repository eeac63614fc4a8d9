// Stand-in for android-update (ezy.boost.update; not served): only the members this app calls.
package ezy.boost.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

/** Ignored-version memory and the update download folder. */
public class UpdateUtil {
    private static final String PREFS = "ezy.update.prefs";
    private static final String KEY_IGNORE = "ignore";

    /** Forgets ignored versions and deletes downloaded update files. */
    public static void clean(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
        deleteAll(getDownloadDir(context));
    }

    private static File getDownloadDir(Context context) {
        File cache = context.getExternalCacheDir();
        if (cache == null) {
            cache = context.getCacheDir();
        }
        return new File(cache, "update");
    }

    private static void deleteAll(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    static void setIgnore(Context context, String md5) {
        prefs(context).edit().putString(KEY_IGNORE, md5).apply();
    }

    static boolean isIgnore(Context context, String md5) {
        return md5 != null && md5.equals(prefs(context).getString(KEY_IGNORE, null));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static boolean checkNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    static boolean checkWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}

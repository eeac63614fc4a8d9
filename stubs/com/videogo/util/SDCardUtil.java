// Stand-in for the EZVIZ open SDK's com.videogo.util.SDCardUtil (not served): external storage state and free space.
package com.videogo.util;

import android.os.Environment;
import android.os.StatFs;

public class SDCardUtil {

    public static boolean isSDCardUseable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Free bytes on external storage, 0 when it cannot be read. */
    public static long getSDCardRemainSize() {
        try {
            return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}

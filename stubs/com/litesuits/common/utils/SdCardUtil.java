// Stand-in for LiteCommon (com.litesuits.common; not served): only the members this app calls.
package com.litesuits.common.utils;

import android.os.Environment;

public class SdCardUtil {

    public static String getNormalSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}

// Stand-in for the EZVIZ open SDK's com.videogo.util.MediaScanner (not served): adds a saved file to the media store.
package com.videogo.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.webkit.MimeTypeMap;

public class MediaScanner {
    private final Context context;

    public MediaScanner(Context context) {
        this.context = context.getApplicationContext();
    }

    /** type is the file extension, e.g. "jpg". */
    public void scanFile(String path, String type) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(type);
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{mime}, null);
    }
}

package me.welvelor.hummingbird.ys.util;

import android.graphics.Bitmap;

import com.videogo.exception.InnerException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helpers around the camera SDK.
 */
public class EZUtils {

    /**
     * Writes a captured frame as a JPEG (quality 90) to filePath, creating missing folders.
     *
     * @throws InnerException when the folder or the file cannot be written
     */
    public static void saveCapturePictrue(String filePath, Bitmap bitmap) throws InnerException {
        if (filePath == null || bitmap == null) {
            throw new InnerException("no picture or no path");
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new InnerException("cannot create " + parent);
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            file.delete();
            throw new InnerException("saving " + filePath + " failed: " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

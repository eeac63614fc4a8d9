/*
 * Bitmap helpers: QR code rendering with ZXing, thumbnail decoding in two passes with sampling,
 * tinting of one drawable, and PNG export to external storage. Failures are logged or turned into
 * null or false; none of them is thrown.
 */
package me.welvelor.hummingbird.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片工具：生成二维码、压缩缩略图、图标着色、保存 PNG。
 */
public class ImageUtil {

    private static final String TAG = "ImageUtil";

    /**
     * 生成黑白二维码图片；内容为空或宽高不合法时返回 null。
     */
    public static Bitmap createQRImage(String content, int width, int height) {
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // UTF-8 lets non-ASCII content encode, and MARGIN 1 asks for a narrower quiet zone
            // than the library default.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major order: index y * width + x matches the stride of width passed to
                    // setPixels. Only the requested width x height area of the matrix is read.
                    pixels[y * width + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            Log.e(TAG, "createQRImage:" + e.toString());
            return null;
        }
    }

    /**
     * 读取图片并缩放到 width x height 以内。crop 为 true 时先按比例铺满再居中裁成正好 width x height。
     * 读取失败时返回 null。
     */
    public static Bitmap extractThumbNail(String path, int height, int width, boolean crop) {
        if (TextUtils.isEmpty(path) || height <= 0 || width <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass only reads the image size into options and allocates no pixels. A missing or
        // unreadable file leaves outWidth or outHeight non-positive, and the method returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        double scaleX = options.outWidth * 1.0 / width;
        double scaleY = options.outHeight * 1.0 / height;
        // Cropping keeps the smaller ratio so the image still covers the target before the cut.
        double scale = crop ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY);
        int sample = 1;
        // inSampleSize becomes the largest power of two not above scale. Example: 4000x3000 to
        // 200x200 without crop gives scale 20, so sample 16, a decode of about 250x187, and then a
        // fit to about 200x150.
        while (sample * 2 <= scale) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }
        int targetW;
        int targetH;
        if (crop) {
            // The fill factor covers the target in both directions. Ceil plus Math.max keep
            // targetW >= width and targetH >= height, so the crop rectangle stays inside the
            // bitmap.
            double fill = Math.max(width * 1.0 / decoded.getWidth(), height * 1.0 / decoded.getHeight());
            targetW = Math.max(width, (int) Math.ceil(decoded.getWidth() * fill));
            targetH = Math.max(height, (int) Math.ceil(decoded.getHeight() * fill));
        } else {
            // The fit factor keeps the whole image inside width x height. Math.max(1, ...)
            // prevents a zero dimension for very thin images.
            double fit = Math.min(width * 1.0 / decoded.getWidth(), height * 1.0 / decoded.getHeight());
            targetW = Math.max(1, (int) (decoded.getWidth() * fit));
            targetH = Math.max(1, (int) (decoded.getHeight() * fit));
        }
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, targetW, targetH, true);
        // createScaledBitmap can return its source when the size is unchanged, so the source is
        // recycled only when it is a different object; the same holds for the crop below.
        if (scaled != decoded) {
            decoded.recycle();
        }
        if (!crop) {
            return scaled;
        }
        // The offsets center the cut, trimming half of the overflow from each side.
        Bitmap cropped = Bitmap.createBitmap(scaled, (targetW - width) / 2, (targetH - height) / 2, width, height);
        if (cropped != scaled) {
            scaled.recycle();
        }
        return cropped;
    }

    /**
     * 返回用 colorRes 着色后的图标（不影响同一资源的其它使用者）。
     */
    public static Drawable getDrawable(Context context, Drawable drawable, int colorRes) {
        if (drawable == null) {
            return null;
        }
        // mutate() gives this drawable its own state, and wrap lets setTint work on older platform
        // drawables.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, ContextCompat.getColor(context, colorRes));
        return wrapped;
    }

    /**
     * 把 bitmap 存为外部存储根目录下的 name.png，成功返回 true。
     */
    public boolean createPNG(Bitmap bitmap, String name) {
        if (bitmap == null || TextUtils.isEmpty(name)) {
            return false;
        }
        // The file goes in the external storage root, and an existing file with that name is
        // overwritten.
        File file = new File(Environment.getExternalStorageDirectory(), name + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value has no effect. ok is compress's own result, so
            // false can be returned without an exception.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            Log.e(TAG, "createPNG:" + e.toString());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

/*
 * Adapts the image picker's loader interface to the shared Universal-Image-Loader instance. It
 * turns a local file path into a file URI for display and clears that instance's memory cache when
 * asked.
 */
package me.welvelor.hummingbird.util;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.lzy.imagepicker.loader.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;

/**
 * 图片选择器用 Universal-Image-Loader 显示本地图片
 */
public class UILImageLoader implements ImageLoader {
    private static final long serialVersionUID = -4339367207405620049L;

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // Memory caching lets repeated displays of the same path reuse the decoded image.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .build();
        // UIL sizes the decoded image to the ImageView, so width and height are not needed.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .displayImage(Uri.fromFile(new File(path)).toString(), imageView, options);
    }

    @Override
    public void clearMemoryCache() {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
    }
}

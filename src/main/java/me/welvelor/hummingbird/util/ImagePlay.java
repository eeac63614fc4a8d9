/*
 * Loads a drawable resource id or a URL string into an ImageView through Glide, which ties the
 * request to the given context's lifecycle.
 */
package me.welvelor.hummingbird.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 用 Glide 把图片资源或网络图片显示到 ImageView
 */
public class ImagePlay {

    public static void showImage(Context context, ImageView imageView, int resId) {
        Glide.with(context).load(resId).into(imageView);
    }

    public static void showImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }
}

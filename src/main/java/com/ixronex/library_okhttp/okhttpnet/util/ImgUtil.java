/*
 * Loads the image at url into ivShow with Glide, using the given Context for the request.
 */
package com.ixronex.library_okhttp.okhttpnet.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
* *描述:图片工具
*/
public class ImgUtil {
    public static  void showDisplay(Context context,String url, ImageView ivShow){
                Glide.with(context).load(url).into(ivShow);
    }
}

// Stand-in for ImagePicker (com.lzy.imagepicker; not served): a plain picker with only the members this app calls.
package com.lzy.imagepicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Image view with the crop frame settings (this stand-in shows the image without cropping). */
public class CropImageView extends ImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }

    private Style mStyle = Style.RECTANGLE;
    private int mFocusWidth;
    private int mFocusHeight;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFocusStyle(Style style) {
        mStyle = style;
    }

    public Style getFocusStyle() {
        return mStyle;
    }

    public void setFocusWidth(int width) {
        mFocusWidth = width;
    }

    public int getFocusWidth() {
        return mFocusWidth;
    }

    public void setFocusHeight(int height) {
        mFocusHeight = height;
    }

    public int getFocusHeight() {
        return mFocusHeight;
    }
}

// Stand-in for SwipeRecyclerView 1.0.x (com.yanzhenjie.recyclerview.swipe; not served): only the members this app calls.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;

/** Look of one swipe menu button; every setter returns this for chaining. */
public class SwipeMenuItem {
    private final Context mContext;
    private Drawable background;
    private String title;
    private int titleColor;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;
    private int topMargin;
    private int rightMargin;
    private int bottomMargin;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public SwipeMenuItem setBackgroundDrawable(int resId) {
        background = ContextCompat.getDrawable(mContext, resId);
        return this;
    }

    public SwipeMenuItem setBackgroundColor(int color) {
        background = new ColorDrawable(color);
        return this;
    }

    public SwipeMenuItem setText(String text) {
        title = text;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        titleColor = color;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    public SwipeMenuItem setTopMargin(int margin) {
        topMargin = margin;
        return this;
    }

    public SwipeMenuItem setRightMargin(int margin) {
        rightMargin = margin;
        return this;
    }

    public SwipeMenuItem setBottomMargin(int margin) {
        bottomMargin = margin;
        return this;
    }

    public Drawable getBackground() {
        return background;
    }

    public String getText() {
        return title;
    }

    public int getTextColor() {
        return titleColor;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }
}

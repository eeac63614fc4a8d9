// Stand-in for ImagePicker (com.lzy.imagepicker; not served): a plain picker with only the members this app calls.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;

/** What the picker screens share: their top bar, and showing a picture file. */
final class ImageThumbs {
    private ImageThumbs() {
    }

    /** Adds a bar to root: "返回" (onBack), the centred title it returns, and one action on the right. */
    static TextView addTopBar(Activity activity, LinearLayout root, View.OnClickListener onBack, String action,
                              View.OnClickListener onAction) {
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = new TextView(activity);
        back.setText("返回");
        back.setPadding(padding, padding, padding, padding);
        back.setOnClickListener(onBack);
        TextView title = new TextView(activity);
        title.setGravity(Gravity.CENTER);
        TextView actionView = new TextView(activity);
        actionView.setText(action);
        actionView.setPadding(padding, padding, padding, padding);
        actionView.setOnClickListener(onAction);
        bar.addView(back);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(actionView);
        root.addView(bar);
        return title;
    }

    /** Shows a picture file through the app's ImageLoader. */
    static void show(Activity activity, String path, ImageView imageView, int width, int height) {
        ImagePicker.getInstance().getImageLoader().displayImage(activity, path, imageView, width, height);
    }
}

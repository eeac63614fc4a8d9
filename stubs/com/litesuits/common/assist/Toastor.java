// Stand-in for LiteCommon (com.litesuits.common; not served): only the members this app calls.
package com.litesuits.common.assist;

import android.content.Context;
import android.widget.Toast;

/** Shows toasts; the "singleton" variants reuse one Toast so a new text replaces the old one. */
public class Toastor {
    private final Context context;
    private Toast mToast;

    public Toastor(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private Toast getSingletonToast(String text, int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(context, text, duration);
        } else {
            mToast.setText(text);
            mToast.setDuration(duration);
        }
        return mToast;
    }

    public void showSingletonToast(String text) {
        getSingletonToast(text, Toast.LENGTH_SHORT).show();
    }

    public void showSingletonToast(int resId) {
        showSingletonToast(context.getString(resId));
    }

    public void showSingleLongToast(String text) {
        getSingletonToast(text, Toast.LENGTH_LONG).show();
    }

    public void showLongToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}

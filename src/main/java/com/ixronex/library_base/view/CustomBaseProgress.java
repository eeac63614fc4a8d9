/*
 * Dialog that shows a fixed progress layout with the Custom_Progress style. All three factories
 * set it up the same way: an empty title, the cancelable flag, the cancel listener and centered
 * gravity. The two show methods also display the dialog before returning it, while getDialog
 * returns it unshown so the caller decides when to call show.
 */
package com.ixronex.library_base.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

import com.ixronex.library_base.R;

public class CustomBaseProgress extends Dialog {

    public CustomBaseProgress(Context context) {
        super(context);
    }

    public CustomBaseProgress(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Leaves canceling on an outside touch at the Dialog default, unlike the overload that takes
     * touch.
     */
    public static CustomBaseProgress show(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        CustomBaseProgress dialog = new CustomBaseProgress(context, R.style.Custom_Progress);
        dialog.setTitle("");
        dialog.setContentView(R.layout.layout_hekr_dialog);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        // Changes the window's existing attributes object in place rather than passing new
        // attributes back.
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.show();
        return dialog;
    }
    public static CustomBaseProgress show(Context context, boolean cancelable,boolean touch, DialogInterface.OnCancelListener cancelListener) {
        CustomBaseProgress dialog = new CustomBaseProgress(context, R.style.Custom_Progress);
        dialog.setTitle("");
        dialog.setContentView(R.layout.layout_hekr_dialog);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.setCanceledOnTouchOutside(touch);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.show();
        return dialog;
    }

    /**
     * Same setup as the four-argument show, but the dialog is not displayed.
     */
    public static CustomBaseProgress getDialog(Context context, boolean cancelable,boolean touch, DialogInterface.OnCancelListener cancelListener){
        CustomBaseProgress dialog = new CustomBaseProgress(context, R.style.Custom_Progress);
        dialog.setTitle("");
        dialog.setContentView(R.layout.layout_hekr_dialog);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.setCanceledOnTouchOutside(touch);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return dialog;
    }
}

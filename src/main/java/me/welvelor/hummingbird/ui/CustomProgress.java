package me.welvelor.hummingbird.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

import com.ixronex.library_base.R;
import com.ixronex.library_base.view.CustomBaseProgress;

/**
 * The app's loading dialog: the library's CustomBaseProgress, built as a CustomProgress.
 */
public class CustomProgress extends CustomBaseProgress {

    public CustomProgress(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Builds the dialog without showing it; the caller calls show().
     */
    public static CustomProgress getDialog(Context context, boolean cancelable, boolean touch, DialogInterface.OnCancelListener cancelListener) {
        CustomProgress dialog = new CustomProgress(context, R.style.Custom_Progress);
        dialog.setTitle("");
        dialog.setContentView(R.layout.layout_hekr_dialog);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.setCanceledOnTouchOutside(touch);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return dialog;
    }

    /**
     * Builds and shows the dialog; a touch outside cancels it only when it is cancelable.
     */
    public static CustomProgress show(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        CustomProgress dialog = getDialog(context, cancelable, cancelable, cancelListener);
        dialog.show();
        return dialog;
    }
}

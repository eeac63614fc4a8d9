/*
 * Builds and shows a two-button alert dialog and forwards the positive, negative and cancel events
 * to one DialogResult callback. It returns the already-shown dialog so the caller can dismiss it
 * later.
 */
package me.welvelor.hummingbird.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import me.welvelor.hummingbird.R;

public class PushAlertDialog {
    public static AlertDialog showAlertDialog(Context context, String title, String message, final DialogResult dialogResult){
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(context.getString(R.string.scrolling_activity_dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // dialogResult is called without a null check, so callers must pass a
                        // non-null callback.
                        dialogResult.onPositiveClick(dialogInterface,i);
                    }
                }).setNegativeButton(context.getString(R.string.negative_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogResult.onNegativeClick(dialogInterface,i);
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Fires when the dialog is cancelled, such as by the back key, not when
                        // either button is clicked.
                        dialogResult.onCancel(dialogInterface);
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        return alertDialog;
    }

    /**
     * Button callbacks receive the dialog and the button id passed by DialogInterface.
     */
    public interface DialogResult{
        void onCancel(DialogInterface dialogInterface);
        void onPositiveClick(DialogInterface dialogInterface, int i);
        void onNegativeClick(DialogInterface dialogInterface, int i);
    }
}

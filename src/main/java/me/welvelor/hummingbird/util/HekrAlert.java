/*
 * Shows a modal alert that has a single OK button. The shorter overloads supply no title, no
 * listener, or a message built from an error code, and each of them ends in the four-argument
 * form.
 */
package me.welvelor.hummingbird.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * 只有一个确定按钮的提示框
 */
public class HekrAlert {

    /**
     * 错误码对应的提示
     */
    public static void hekrAlert(Context context, int errorCode) {
        // The text comes from HekrCommandUtil.errorCode2Msg; for example, 0 gives the network
        // failure message.
        hekrAlert(context, null, HekrCommandUtil.errorCode2Msg(errorCode), null);
    }

    public static void hekrAlert(Context context, String message) {
        hekrAlert(context, null, message, null);
    }

    public static void hekrAlert(Context context, String title, String message) {
        hekrAlert(context, title, message, null);
    }

    /**
     * title 为空时不显示标题；listener 为空时点确定只关闭提示框。
     */
    public static void hekrAlert(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        // With a null context no dialog is built.
        if (context == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // Not cancelable, so the back key and outside taps do nothing; only OK closes it.
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }
}

/*
 * Builds, but does not show, a dialog with one masked field of at most 16 characters; the caller
 * must call show(). OK trims the entry and hands a non-empty code to the listener; cancel just
 * closes.
 */
package me.welvelor.ys7.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import me.welvelor.ys7.R;

/**
 * Asks for the verify code (the 6 letters on the device label) an encrypted camera's video needs.
 */
public class VerifyCodeInput {

    public interface VerifyCodeInputListener {
        void onInputVerifyCode(String verifyCode);
    }

    /** An empty entry closes the dialog without calling the listener. */
    public static Dialog VerifyCodeInputDialog(Context context, final VerifyCodeInputListener listener) {
        final EditText editText = new EditText(context);
        editText.setId(R.id.et_code);
        editText.setSingleLine();
        // The password variation masks the typed characters.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Allows up to 16 characters, more than the 6 on the label, since the password can be
        // changed from that default.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        return new AlertDialog.Builder(context)
                .setTitle("请输入视频加密密码")
                .setMessage("默认为设备机身标签上的6位验证码")
                .setView(editText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed first, so an entry of spaces only counts as empty.
                        String code = editText.getText().toString().trim();
                        if (!TextUtils.isEmpty(code)) {
                            listener.onInputVerifyCode(code);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}

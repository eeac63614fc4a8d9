package me.welvelor.hummingbird.ui;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

/**
 * Image-captcha dialog that, once the captcha is right, has an SMS code sent to the given phone.
 * showDiog builds it, show displays it, and VerifyCodeSuccess.getToken is called after the SMS
 * code was sent. The captcha and SMS requests are those of VerifyBindDialog.
 */
public class VerfyDialog {

    private final VerifyBindDialog bindDialog;
    private VerifyCodeSuccess verifyCodeSuccess;

    public VerfyDialog() {
        this(false);
    }

    public VerfyDialog(boolean isRegistered) {
        bindDialog = new VerifyBindDialog(isRegistered);
        bindDialog.setVerifyCodeSuccess(new VerifyBindDialog.VerifyCodeListener() {
            @Override
            public void getToken(String token) {
                if (verifyCodeSuccess != null) {
                    verifyCodeSuccess.getToken(token);
                }
            }

            @Override
            public void getFail(int error) {
                // The dialog stays open for another try.
            }
        });
    }

    /**
     * @param activity the current screen
     * @param title    dialog title, or null for none
     * @param phone    number that receives the SMS code
     * @param type     code type passed on to the SMS request
     */
    public void showDiog(Activity activity, String title, String phone, int type) {
        AlertDialog dialog = bindDialog.createDialog(activity, phone, type);
        if (title != null) {
            dialog.setTitle(title);
        }
    }

    public void show() {
        bindDialog.show();
    }

    public void setVerifyCodeSuccess(VerifyCodeSuccess verifyCodeSuccess) {
        this.verifyCodeSuccess = verifyCodeSuccess;
    }

    public interface VerifyCodeSuccess {
        void getToken(String tokenId);
    }
}

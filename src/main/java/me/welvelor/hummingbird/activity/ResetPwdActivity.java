/*
 * Changes the signed-in user's password from three text fields. The entries are checked locally
 * first, and hekrUserActions.changePassword is called with the new value first and the old one
 * second. A progress dialog covers the request and is dismissed in the listener's after callback.
 * On success a dialog that cannot be dismissed any other way offers one button, which unbinds the
 * push alias, logs the user out, posts a LogoutEvent and closes the screen.
 */
package me.welvelor.hummingbird.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.litesuits.common.assist.Toastor;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.event.LogoutEvent;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.application.BaseActivity;
import me.welvelor.hummingbird.ui.CustomProgress;
import me.welvelor.hummingbird.ui.HekrSkinBtn;
import me.welvelor.hummingbird.ui.TitleBar;
import me.welvelor.hummingbird.util.PushTagUtil;
import me.welvelor.hummingbird.util.SkinHelper;
import me.welvelor.hummingbird.util.Validator;

import org.greenrobot.eventbus.EventBus;

public class ResetPwdActivity extends BaseActivity {

    private static final String TAG = "ResetPwdActivity";

    private EditText et_old_name;
    private EditText et_new_name;
    private EditText et_new_name_2;

    /**
     * Stored as a field so the request callback can dismiss the dialog created in the click
     * handler.
     */
    private CustomProgress customProgress;
    private Toastor toastor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);


    }

    @Override
    protected void initData() {
        toastor = new Toastor(this);
    }

    @Override
    protected void initView() {
        initTitle();
        et_old_name = (EditText) findViewById(R.id.et_old_name);
        et_new_name = (EditText) findViewById(R.id.et_new_name);
        et_new_name_2 = (EditText) findViewById(R.id.et_new_name_2);
        // Each field's background colour comes from the current skin.
        et_old_name.setBackgroundColor(SkinHelper.getEdBg(this));
        et_new_name.setBackgroundColor(SkinHelper.getEdBg(this));
        et_new_name_2.setBackgroundColor(SkinHelper.getEdBg(this));
        HekrSkinBtn btn_set = (HekrSkinBtn) findViewById(R.id.btn_set);
        if (btn_set != null) {
            btn_set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trimming means surrounding spaces are ignored, and an entry of only spaces
                    // counts as empty.
                    String old_name = et_old_name.getText().toString().trim();
                    String new_name = et_new_name.getText().toString().trim();
                    String new_name_2 = et_new_name_2.getText().toString().trim();


                    // The checks run in order and the first failure shows its toast and returns,
                    // so only one message appears per tap.
                    if (TextUtils.isEmpty(old_name) || TextUtils.isEmpty(new_name) || TextUtils.isEmpty(new_name_2)) {
                        toastor.showSingletonToast(getString(R.string.full_info));
                        return;
                    }

                    if (TextUtils.equals(new_name, old_name)) {
                        toastor.showSingletonToast(getString(R.string.same_old_new));
                        return;
                    }

                    if (!TextUtils.equals(new_name, new_name_2)) {
                        toastor.showSingletonToast(getString(R.string.same_new_new));
                        return;
                    }

                    // Both the new and the old entry must pass Validator.isPwdNumber before any
                    // request is sent.
                    if (!Validator.isPwdNumber(new_name) || !Validator.isPwdNumber(old_name)) {
                        toastor.showSingletonToast(getString(R.string.pwd_least_six_number));
                        return;
                    }

                    // Shown only after every local check passes, so a rejected entry never leaves
                    // a dialog open.
                    customProgress = CustomProgress.show(ResetPwdActivity.this, false, null);

                    hekrUserActions.changePassword(new_name, old_name, new ActionAdapter<String>() {
                        @Override
                        public void next(String s) {
                            super.next(s);
                            alert();
                        }

                        @Override
                        public void after(Exception e) {
                            super.after(e);
                            // Dismissal happens only here; next shows the success dialog but does
                            // not close the progress.
                            customProgress.dismiss();
                        }

                    });
                }
            });
        }
    }

    private void initTitle() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title);
        if (titleBar != null) {
            titleBar.setBack(new TitleBar.BackListener() {
                @Override
                public void click() {
                    finish();
                }
            });
        }

    }

    /**
     * setCancelable(false) stops back or an outside tap from closing the dialog, so leaving it
     * always goes through logout.
     */
    private void alert() {

        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name).setMessage(R.string.reset_pwd_success)
                .setPositiveButton(R.string.positive_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The alias is unbound before userLogout, and the LogoutEvent is posted
                        // before finish so other screens can react to the signed-out state.
                        PushTagUtil.unBindAlias(TAG, ResetPwdActivity.this);
                        hekrUserActions.userLogout();
                        EventBus.getDefault().post(new LogoutEvent(true));
                        finish();
                    }
                }).setCancelable(false).create().show();
    }

}

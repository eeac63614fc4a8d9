/*
 * Registration screen that accepts either a mobile number or an email address. A text watcher
 * reveals a verification-code row once the account looks like a mobile number. Tapping get-code
 * opens VerfyDialog, whose getToken callback starts a 60-second resend countdown. For phones, the
 * chain is checkVerifyCode, then registerByPhone with the returned token, then login and a jump to
 * HomeActivity. For email, registerByEmail only confirms that a mail was sent or, on one error
 * code, offers to go to LoginActivity. A single progress indicator is shown before the chain and
 * dismissed at whichever step ends it.
 */
package me.welvelor.hummingbird.activity.login;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixronex.library_okhttp.okhttpnet.action.HekrUserActions;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.CheckVerifyBean;
import com.ixronex.library_okhttp.okhttpnet.bean.JWTBean;
import com.ixronex.library_okhttp.okhttpnet.bean.UidBean;
import com.ixronex.library_okhttp.okhttpnet.util.SpCache;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.HomeActivity;
import me.welvelor.hummingbird.activity.WebNewActivity;
import me.welvelor.hummingbird.ui.VerfyDialog;
import me.welvelor.hummingbird.util.DensityUtils;
import me.welvelor.hummingbird.util.HekrAlert;
import me.welvelor.hummingbird.util.Validator;
import me.welvelor.sdk.utils.HekrCodeUtil;

import okhttp3.Call;
import okhttp3.Response;

public class RegisterActivity extends BaseLoginActivity implements View.OnClickListener, VerfyDialog.VerifyCodeSuccess {
    private static final String TAG = "RegisterNewFragment";
    @BindView(R.id.cb_status)
    CheckBox cb_status;
    private EditText et_user_name;
    private EditText et_code;
    private EditText et_pwd;
    private TextView tv_get_code;
    private RelativeLayout layout_pwd;
    private LinearLayout layout_code;
    /**
     * Resend countdown for the get-code button. It is created in initStart, then cancelled and
     * cleared in onDestroy.
     */
    private TimeCount timeCount;
    @BindView(R.id.layout_register)
    LinearLayout layoutRegister;

    @Override
    protected int getContentId() {
        return R.layout.activity_register;
    }

    @Override
    protected int getBg() {
        return R.mipmap.register_bg;
    }

    @Override
    protected void initStart(Bundle saveBundle) {
        super.initStart(saveBundle);
        // 60 * 1000 ms in total with a tick every 1000 ms, so the label counts down in whole
        // seconds.
        timeCount = new TimeCount(60 * 1000, 1000);
        initView();
    }

    private void initView() {
        // These views are looked up by hand rather than bound. tv_get_code, btn_register and
        // tv_user_protocol get this activity as their listener here, so their clicks reach onClick
        // even though @OnClick lists only iv_back and img_clear.
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_code = (EditText) findViewById(R.id.et_code);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        Button btn_register = (Button) findViewById(R.id.btn_register);

        layout_pwd = (RelativeLayout) findViewById(R.id.layout_pwd);
        layout_code = (LinearLayout) findViewById(R.id.layout_code);
        tv_get_code.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        et_user_name.addTextChangedListener(watcher);
        TextView tv_user_protocol = (TextView) findViewById(R.id.tv_user_protocol);
        tv_user_protocol.setOnClickListener(this);
        // Same visible/masked password toggle as on the login screen.
        cb_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

            }
        });
    }

    @OnClick({R.id.iv_back, R.id.img_clear})
    @Override
    public void onClick(View v) {
        // Base handling runs first for every click.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.tv_get_code: {
                // The dialog receives the trimmed account and the value 1. This activity is
                // registered as its VerifyCodeSuccess listener, so getToken can start the
                // countdown.
                VerfyDialog dialog = new VerfyDialog();
                dialog.showDiog(RegisterActivity.this, null, et_user_name.getText().toString().trim(), 1);
                dialog.show();
                dialog.setVerifyCodeSuccess(this);
                break;
            }
            case R.id.img_clear: {
                et_user_name.setText("");
                break;
            }
            //注册
            case R.id.btn_register: {
                String userName = et_user_name.getText().toString().trim();
                String pwd = et_pwd.getText().toString().trim();
                // Checks stop at the first failure: empty fields, then the registration password
                // rule. The account type then picks the flow. Progress is shown before branching,
                // so the branch for an account that is neither phone nor email has to dismiss it
                // itself.
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwd)) {
                    showToaster(getString(R.string.alert_input));
                } else {
                    if (!Validator.isPwdNumber(pwd)) {
                        showToaster(getString(R.string.pwd_least_six_number));
                    } else {
                        showProgress(false);
                        if (Validator.isMobile(userName)) {
                            // Phone path, step 1: the code typed in et_code is checked first, and
                            // the token it returns is what registerByPhone needs. On failure,
                            // progress is dismissed and the error code goes to HekrAlert.
                            HekrUserActions.getInstance(this).checkVerifyCode(et_user_name.getText().toString(), et_code.getText().toString().trim(), new ActionAdapter<CheckVerifyBean>() {
                                @Override
                                public void next(CheckVerifyBean checkVerifyBean) {
                                    super.next(checkVerifyBean);
                                    registerByPhone(checkVerifyBean.getToken());
                                }

                                @Override
                                public void error(Call call, Response response, Exception e, int errorCode) {
                                    super.error(call, response, e, errorCode);
                                    dismissProgress();
                                    HekrAlert.hekrAlert(RegisterActivity.this, errorCode);
                                }
                            });
                        } else if (Validator.isEmail(userName)) {
                            //邮箱
                            registerByEmail(userName, pwd);
                        } else {
                            showToaster(R.string.username_phone_mail);
                            dismissProgress();
                        }

                    }
                }
                break;
            }
            case R.id.tv_login: {
                skipActivity(LoginActivity.class, null);
                finish();
                break;
            }
            //用户协议
            case R.id.tv_user_protocol: {
                Intent i = new Intent(RegisterActivity.this, WebNewActivity.class);
                i.putExtra("title", getString(R.string.user_protocol));
                // The agreement page is opened with the current language tag appended as its lang
                // parameter.
                i.putExtra("url", TextUtils.concat("https://www.app-vendor.example/app/cloud-house-faq/agreement.html?lang=", HekrCodeUtil.getLanguageTag(this)));
                startActivity(i);
                break;
            }

        }
    }


    /**
     * Phone path, step 2: reads the account and password from the fields again. On success it
     * moves straight to login without dismissing progress; login dismisses it later.
     */
    private void registerByPhone(String userToken) {
        HekrUserActions.getInstance(this).registerByPhone(et_user_name.getText().toString().trim(), et_pwd.getText().toString().trim(), userToken, new ActionAdapter<UidBean>() {
            @Override
            public void next(UidBean uidBean) {
                super.next(uidBean);
                showToaster(getString(R.string.registe_success));
                login();
            }

            @Override
            public void error(Call call, Response response, Exception e, int errorCode) {
                super.error(call, response, e, errorCode);
                dismissProgress();
                HekrAlert.hekrAlert(RegisterActivity.this, errorCode);
            }
        });
    }


    /**
     * Email path: success only confirms, by alert, that a registration mail went out, and no login
     * follows. Error 3400008 opens the registered() dialog; any other error shows a generic
     * send-mail toast.
     */
    private void registerByEmail(String userName, String pwd) {
        HekrUserActions.getInstance(this).registerByEmail(userName, pwd, new ActionAdapter<UidBean>() {

            @Override
            public void next(UidBean uidBean) {
                super.next(uidBean);
                dismissProgress();
                HekrAlert.hekrAlert(RegisterActivity.this, getString(R.string.email_register_success));
            }

            @Override
            public void error(Call call, Response response, Exception e, int errorCode) {
                super.error(call, response, e, errorCode);
                dismissProgress();
                if (errorCode == 3400008) {
                    registered();
                } else {
                    showToaster(getString(R.string.send_mail_error));
                }

            }
        });
    }


    /**
     * Phone path, step 3: logs in with the credentials just registered and saves the account under
     * "uname", which LoginActivity reads for prefill. It then opens HomeActivity and finishes this
     * screen.
     */
    private void login() {
        HekrUserActions.getInstance(RegisterActivity.this).login(et_user_name.getText().toString().trim(), et_pwd.getText().toString().trim(), new ActionAdapter<JWTBean>() {
            @Override
            public void next(JWTBean jwtBean) {
                super.next(jwtBean);
                dismissProgress();
                SpCache.putString("uname", et_user_name.getText().toString().trim());
                startActivity(new Intent(RegisterActivity.this, HomeActivity.class));
                finish();
            }

            @Override
            public void error(Call call, Response response, Exception e, int errorCode) {
                super.error(call, response, e, errorCode);
                dismissProgress();
                HekrAlert.hekrAlert(RegisterActivity.this, errorCode);
            }
        });
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(
                CharSequence s, int start, int count, int after) {
        }

        // Shows the code row when the text becomes a mobile number while the row is hidden. Text
        // that is not a mobile number hides the row if it is visible.
        @Override
        public void afterTextChanged(Editable s) {
            // Both transitions run for 300 ms. Shifting the password row and the register block
            // down by 40 dp makes room for the code row, and shifting them back to 0 closes the
            // gap.
            long time = 300;
            if (Validator.isMobile(s.toString()) && layout_code.getVisibility() == View.GONE) {
                AlphaAnimation aa = new AlphaAnimation(0, 1);
                aa.setDuration(time);
                // setFillAfter keeps the final alpha after the animation ends, so a faded-in row
                // stays opaque and a faded-out row stays transparent.
                aa.setFillAfter(true);
                layout_code.startAnimation(aa);
                ObjectAnimator.ofFloat(layout_pwd, "translationY", DensityUtils.dp2px(RegisterActivity.this, 40)).setDuration(time).start();
                ObjectAnimator.ofFloat(layoutRegister, "translationY", DensityUtils.dp2px(RegisterActivity.this, 40)).setDuration(time).start();
                layout_code.setVisibility(View.VISIBLE);
                // Returning here skips the hide check, which cannot match for a mobile number
                // anyway.
                return;
            }
            if (!Validator.isMobile(s.toString()) && layout_code.getVisibility() == View.VISIBLE) {
                AlphaAnimation aa = new AlphaAnimation(1, 0);

                aa.setDuration(time);
                aa.setFillAfter(true);
                layout_code.startAnimation(aa);
                ObjectAnimator.ofFloat(layout_pwd, "translationY", 0).setDuration(time).start();
                ObjectAnimator.ofFloat(layoutRegister, "translationY", 0).setDuration(time).start();
                layout_code.setVisibility(View.GONE);
            }

        }
    };


    @Override
    public void getToken(String tokenid) {
        // Called by VerfyDialog once it obtains a token. The token itself is not used here; this
        // callback only starts the countdown.
        timeCount.start();
    }

    /**
     * 邮箱已经注册
     */
    private void registered() {
        // Confirming opens LoginActivity with the trimmed account as "user_mess" and sets no
        // "type" extra, so the login screen can prefill that account. This screen then finishes.
        // Cancel only closes the dialog.
        new AlertDialog.Builder(this).setTitle(getString(R.string.app_name)).setMessage(getString(R.string.registered)).
                setPositiveButton(getString(R.string.positive_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                        intent.putExtra("user_mess", et_user_name.getText().toString().trim());
                        startActivity(intent);
                        finish();

                    }
                }).setNegativeButton(getString(R.string.negative_button), null).create().show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick callbacks, which would otherwise keep updating
        // tv_get_code after the activity is destroyed.
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        /**
         * Countdown that disables tv_get_code while it runs, then restores the button's label and
         * clickability when it finishes.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            tv_get_code.setText(getString(R.string.get_code));
            tv_get_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Each tick disables the button again and shows the whole seconds left, truncated: for
            // example, 42500 ms left shows "42s".
            tv_get_code.setClickable(false);
            tv_get_code.setText(TextUtils.concat(String.valueOf(millisUntilFinished / 1000), "s"));
        }
    }
}

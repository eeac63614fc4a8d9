/*
 * Login screen for an account that is a mobile number or an email address. initStart prefills the
 * account field, either from the saved account or from an account handed over in the launch
 * bundle. btn_login checks the inputs locally before calling HekrUserActions.login. After a
 * successful login, the code may first finish a pending OAuth binding whose account and token were
 * parked in SpCache, and each path then ends in pushAndStart. Each failure callback dismisses the
 * progress indicator before reporting. The reset-password and register links hand off to other
 * screens.
 */
package me.welvelor.hummingbird.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.litesuits.common.utils.PackageUtil;
import com.ixronex.library_okhttp.okhttpnet.action.HekrUserActions;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.JWTBean;
import com.ixronex.library_okhttp.okhttpnet.util.SpCache;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.util.HekrAlert;
import me.welvelor.hummingbird.util.HekrCommandUtil;
import me.welvelor.hummingbird.util.Validator;

import okhttp3.Call;
import okhttp3.Response;

public class LoginActivity extends BaseLoginActivity {
    @BindView(R.id.et_user_name)
    EditText et_user_name;
    @BindView(R.id.et_pwd)
    EditText et_pwd;
    @BindView(R.id.cb_status)
    CheckBox cbStatus;

    @Override
    protected int getContentId() {
        return R.layout.activity_login;
    }

    @Override
    protected int getBg() {
        return R.mipmap.login_bg;
    }


    @Override
    protected void initStart(Bundle saveBundle) {
        // Stores the installed version code, as a string, under "app_v" before the base class
        // setup runs.
        SpCache.putString("app_v", String.valueOf(PackageUtil.getAppVersionCode(this)));
        super.initStart(saveBundle);
        // Toggling the checkbox switches the password field between visible text and masked input.
        // Both variants keep TYPE_CLASS_TEXT, so only the masking changes.
        cbStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

            }
        });
        // Prefill rules: with no bundle, or with type 1 (which LoginGuide sends), the field shows
        // the last saved account under "uname". Any other bundle supplies its "user_mess" string.
        // A bundle without a "type" key reads as 0, because Bundle.getInt defaults to 0, so it
        // takes the user_mess branch.
        if (getBundle() == null) {
            et_user_name.setText(SpCache.getString("uname", ""));
        } else {
            if (getBundle().getInt("type") == 1) {
                et_user_name.setText(SpCache.getString("uname", ""));
            } else {
                et_user_name.setText(getBundle().getString("user_mess", ""));
            }
        }
    }

    @OnClick({R.id.btn_login, R.id.tv_reset_pwd, R.id.img_clear, R.id.tv_register})
    @Override
    public void onClick(View view) {
        // The base handler runs first for every click, then the ids bound here are dispatched.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.img_clear: {
                et_user_name.setText("");
            }
            break;
            case R.id.btn_login: {
                btn_login();
            }
            break;
            case R.id.tv_reset_pwd: {
                Intent intent = new Intent(LoginActivity.this, ForgotPwdActivity.class);
                // Opens ForgotPwdActivity with type 0 and leaves this screen on the back stack.
                intent.putExtra("type", 0);
                startActivity(intent);
            }
            break;
            case R.id.tv_register: {
                // Registration replaces this screen: finish removes it, so going back from
                // registration does not return here.
                skipActivity(RegisterActivity.class, null);
                finish();
            }
            break;
        }
    }


    /**
     * Checks run in order and stop at the first failure: an empty account or password, then an
     * account that is neither a mobile number nor an email, then the login password rule. Only
     * input that passes all three reaches the network call, which is preceded by showProgress.
     */
    private void btn_login() {
        final String userName = et_user_name.getText().toString().trim();
        final String pwd = et_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwd)) {
            showToaster(getString(R.string.input_username));
        } else {
            if (!(Validator.isMobile(userName) || Validator.isEmail(userName))) {
                showToaster(R.string.error_user_name);
            } else if (!Validator.isLoginPwdNumber(pwd)) {
                showToaster(getString(R.string.login_pwd_least_six_number));
            } else {
                showProgress();
                HekrUserActions.getInstance(LoginActivity.this).login(userName, pwd, new ActionAdapter<JWTBean>() {
                    @Override
                    public void next(JWTBean jwtBean) {
                        super.next(jwtBean);
                        // Records the account on the inherited username field before any follow-up
                        // request.
                        LoginActivity.this.username = userName;
                        // A pending OAuth binding is kept as the pair
                        // temp_account/temp_bind_token. It applies only when the saved account
                        // equals the one just used and the token is non-empty. For example, a
                        // matching temp_account with an empty token skips binding and goes
                        // straight to pushAndStart.
                        String temp_bind_account = SpCache.getString("temp_account", "");
                        String temp_bind_token = SpCache.getString("temp_bind_token", "");

                        if (TextUtils.equals(userName, temp_bind_account) && !TextUtils.isEmpty(temp_bind_token)) {
                            HekrUserActions.getInstance(LoginActivity.this).bindOAuth(temp_bind_token, new ActionAdapter<String>() {
                                @Override
                                public void next(String s) {
                                    super.next(s);
                                    // Both outcomes clear the pending pair, so the binding is
                                    // attempted only once, and the user proceeds into the app even
                                    // when binding fails.
                                    SpCache.putString("temp_account", "");
                                    SpCache.putString("temp_bind_token", "");
                                    showToaster(getString(R.string.bind_success));
                                    pushAndStart();
                                    dismissProgress();
                                }

                                @Override
                                public void error(Call call, Response response, Exception e, int errorCode) {
                                    super.error(call, response, e, errorCode);
                                    SpCache.putString("temp_account", "");
                                    SpCache.putString("temp_bind_token", "");
                                    showToaster(HekrCommandUtil.errorCode2Msg(errorCode));
                                    dismissProgress();
                                    pushAndStart();
                                }
                            });
                        } else {
                            pushAndStart();
                        }
                    }

                    @Override
                    public void error(Call call, Response response, Exception e, int errorCode) {
                        super.error(call, response, e, errorCode);
                        dismissProgress();
                        // Only error code 3400009 gets a confirm dialog, which can resend the
                        // verification email for this account. Every other code becomes a toast
                        // with the text from errorCode2Msg.
                        if (errorCode == 3400009) {
                            new AlertDialog.Builder(LoginActivity.this).setTitle(getString(R.string.app_name)).setMessage(getString(R.string.email_registered))
                                    .setPositiveButton(getString(R.string.positive_button), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            showProgress(false);
                                            HekrUserActions.getInstance(LoginActivity.this).reSendVerifiedEmail(userName, new ActionAdapter<String>() {
                                                @Override
                                                public void next(String String) {
                                                    super.next(String);
                                                    dismissProgress();
                                                    // On success an alert confirms the mail was resent.
                                                    // A failure only removes the progress indicator and
                                                    // shows no message.
                                                    HekrAlert.hekrAlert(LoginActivity.this, getString(R.string.email_register_title), getString(R.string.email_register_success));
                                                }

                                                @Override
                                                public void error(Call call, Response response, Exception e, int errorCode) {
                                                    super.error(call, response, e, errorCode);
                                                    dismissProgress();
                                                }
                                            });
                                        }
                                    }).setNegativeButton(getString(R.string.negative_button), null).create().show();
                        } else {
                            showToaster(HekrCommandUtil.errorCode2Msg(errorCode));
                        }
                    }
                });
            }
        }
    }

}

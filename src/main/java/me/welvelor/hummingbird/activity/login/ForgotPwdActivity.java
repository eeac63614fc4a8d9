/*
 * Runs one screen for two flows, chosen once from the start bundle: resetting a password and
 * registering a new account while holding a bind token. A TextWatcher on the user-name field sorts
 * the input as a mobile number, an email or neither, and plays or reverses one of three lazily
 * built AnimatorSets that reveal the matching fields and the submit button. A mobile number goes
 * through a verify dialog and a countdown, then a server code check, then either a password reset
 * or phone registration followed by login and token binding. An email goes either to a reset-mail
 * request or to email registration. Every server call reports back through ActionAdapter callbacks
 * that close the progress view and show a toast or dialog.
 */
package me.welvelor.hummingbird.activity.login;

import android.animation.Animator;
import android.animation.AnimatorSet;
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
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixronex.library_base.ui.BaseTitleActivity;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.CheckVerifyBean;
import com.ixronex.library_okhttp.okhttpnet.bean.JWTBean;
import com.ixronex.library_okhttp.okhttpnet.bean.UidBean;
import com.ixronex.library_okhttp.okhttpnet.util.SpCache;

import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.HomeActivity;
import me.welvelor.hummingbird.ui.VerifyBindDialog;
import me.welvelor.hummingbird.util.DensityUtils;
import me.welvelor.hummingbird.util.HekrAlert;
import me.welvelor.hummingbird.util.HekrCommandUtil;
import me.welvelor.hummingbird.util.Validator;
import me.welvelor.sdk.utils.HekrCodeUtil;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The server calls go through hekrUserActions, which is not declared here and so comes from
 * BaseTitleActivity or one of its ancestors, as do the progress, toast, bundle and activity
 * helpers.
 */
public class ForgotPwdActivity extends BaseTitleActivity {

    @BindView(R.id.img_logo)
    ImageView imgLogo;
    @BindView(R.id.layout_phone)
    LinearLayout layoutPhone;
    @BindView(R.id.layout_code)
    LinearLayout layoutCode;
    @BindView(R.id.cb_status)
    CheckBox cbStatus;
    @BindView(R.id.et_user_name)
    EditText etUserName;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.btn_forgot_pwd)
    Button btnForgotPwd;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;


    //定义常量
    private int ANI_TYPE = 0;//当前动画执行状态，1：输入电话号码动画，2：输入邮箱动画，0：合动画没有执行
    /**
     * Read only in mInListener when a set ends, so a reversal that finishes while this is false
     * hides the button and the phone row.
     */
    private boolean shouldShown = false;//是否需要显示动画（输入内容不为邮箱/电话时，重置所有动画状态）
    private static final float ANIMATOR_ALPHA_TRANSPARENT = 0.0f;//全透明
    private static final float ANIMATOR_ALPHA_NORMAL = 1.0f;//不透明
    private static final float ANIMATOR_SCALE_NORMAL = 1.0f;//原尺寸
    private static final float ANIMATOR_SCALE_SMALL = 0.8f;//缩小后的尺寸
    /**
     * Given in dp and turned into pixels each time a set is first built, so one step is the same
     * physical distance at any density.
     */
    private static final float ANIMATOR_LENGTH_UP = 25;//每个动画向上的变化量

    // 动画集合
    private AnimatorSet mPhoneInSet;//电话号码动画集合
    /**
     * Each of the three sets is built on first use and then reused, so later plays and reversals
     * replay the same child animators.
     */
    private AnimatorSet mEmailInSet;//邮箱动画集合
    private AnimatorSet mEmailBindMOAuthInSet; //第三方邮箱动画集合

    //验证框
    private VerifyBindDialog verifyBindDialog;
    /**
     * Only filled in bind mode; saved to SpCache for the login screen, and set to an empty string
     * after a successful bindOAuth call so it is not bound a second time.
     */
    private String bindToken = null;
    /**
     * Picks the branch at every fork: reset versus registration on submit, the verify-code type,
     * and the email animation set.
     */
    private boolean isForgotPwd = true;
    /**
     * Key of the start bundle; TYPE_BIND selects binding, and any other value takes the
     * forgot-password path.
     */
    public static final String START_TYPE = "START_TYPE";
    public static final int TYPE_FORGOT = 0;
    public static final int TYPE_BIND = 1;
    /**
     * Started only after the verify dialog returns a token; cancelled and cleared in onDestroy so
     * no tick touches tvGetCode after the screen is gone.
     */
    private TimeCount timeCount;

    @Override
    protected int setContentId() {
        return R.layout.activity_forgot_pwd;
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {
        // The mode is read once here, so the screen cannot switch between reset and binding while
        // it is open.
        if (getBundle().getInt(START_TYPE) == TYPE_BIND) {
            bindToken = getBundle().getString("BIND_TOKEN");
            setTv_tile(getString(R.string.bind));
            isForgotPwd = false;
        } else {
            setTv_tile(getString(R.string.forgot_pwd));
            isForgotPwd = true;
        }
        // Attached before any animation runs; the watcher's initial ANI_TYPE of 0 matches the
        // layout as it first appears.
        etUserName.addTextChangedListener(watcher);
        verifyBindDialog = new VerifyBindDialog();
        // A 60 second countdown that ticks once per second.
        timeCount = new TimeCount(60000, 1000);
        // Switching the input type in place shows or hides the password without clearing what was
        // typed.
        cbStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        //手机输入区域默认不显示
        layoutPhone.setVisibility(View.GONE);
    }

    @Override
    protected void getData(Bundle savedInstanceState) {
    }

    /**
     * Tracks ANI_TYPE so that each set plays once per change of input kind: further edits that
     * keep the text a valid mobile or email do nothing, and only a change to invalid text reverses
     * the set that is showing.
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            //如果输入手机号
            if (Validator.isMobile(s.toString())) {
                // Example: typing a valid mobile number moves ANI_TYPE from 0 to 1 and plays the
                // phone set once; adding a digit that leaves it valid repeats nothing.
                if (ANI_TYPE != 1) {
                    ANI_TYPE = 1;
                    //设置手机动画显示
                    shouldShown = true;
                    phoneInAnimate();
                }
            } else if (Validator.isEmail(s.toString())) {//如果输入邮箱
                // Text that goes straight from a valid mobile to a valid email takes this branch
                // without first reversing the phone set.
                if (ANI_TYPE != 2) {
                    ANI_TYPE = 2;
                    //设置邮箱动画显示标识
                    shouldShown = true;
                    // Binding uses its own set, which keeps the password row visible and hides the
                    // code row, because email registration needs a password but no SMS code.
                    if (isForgotPwd) {
                        emailInAnimate();
                    } else {
                        emailMOAuthInAnimate();
                    }
                }
            } else {
                //设置动画隐藏标识
                if (ANI_TYPE == 1) {
                    // Cleared before the reversal starts, so mInListener sees it as false when the
                    // set finishes.
                    shouldShown = false;
                    phoneOutAnimate();

                } else if (ANI_TYPE == 2) {
                    shouldShown = false;
                    if (isForgotPwd) {
                        emailOutAnimate();
                    } else {
                        emailBindMOAuthOutAnimate();
                    }
                }
                // Reset on every invalid input, so the next valid entry of either kind plays its
                // set again.
                ANI_TYPE = 0;
            }
        }
    };

    // 设置界面点击事件
    @OnClick({R.id.btn_forgot_pwd, R.id.tv_get_code})
    public void onClick(View view) {
        // Both clickable views send their clicks here.
        switch (view.getId()) {
            case R.id.tv_get_code:
                getCode();
                break;
            case R.id.btn_forgot_pwd:
                // Kept final because the reset-mail callback reads it to pass the address on to
                // the next screen.
                final String user = etUserName.getText().toString().trim();
                String pwd = etPwd.getText().toString().trim();
                if (Validator.isMobile(user)) {
                    String code = etCode.getText().toString().trim();
                    // The code and the password must both be present before any request goes out;
                    // the password rule is checked only after this.
                    if (TextUtils.isEmpty(code) || TextUtils.isEmpty(pwd)) {
                        showToaster(R.string.null_code_pwd);
                    } else {
                        // Only passwords accepted by Validator.isPwdNumber reach the server; any
                        // other shows the six-character hint.
                        if (Validator.isPwdNumber(pwd)) {
                            //校验验证码
                            checkVerifyCode(user, code, pwd);

                        } else {
                            showToaster(R.string.pwd_least_six_number);
                        }
                    }
                } else if (Validator.isEmail(user)) {
                    // The progress view is closed in every callback of the request that follows,
                    // on success or on error.
                    showBaseProgress(false);
                    if (isForgotPwd) {
                        //发送重置密码邮件
                        hekrUserActions.sendResetPwdEmail(user, new ActionAdapter<Object>() {
                            @Override
                            public void next(Object o) {
                                super.next(o);
                                dismissBaseProgress();
                                // The address goes to the next screen under the key "email", and
                                // finish takes this screen off the back stack.
                                skipActivity(RendMailActivity.class, setBundle("email", user));
                                finish();
                            }

                            @Override
                            public void error(Call call, Response response, Exception e, int errorCode) {
                                super.error(call, response, e, errorCode);
                                dismissBaseProgress();
                                // Error code 3400011 has its own message; every other failure
                                // shows the generic send-mail error.
                                if (errorCode == 3400011) {
                                    showToaster(R.string.error_3400011);
                                } else {
                                    showToaster(R.string.send_mail_error);
                                }
                            }
                        });
                    } else {
                        // In binding mode an email registers a new account with the typed
                        // password, and no verify code is asked for.
                        registerByEmail(user, pwd);
                    }
                } else {
                    // Text that is neither a mobile number nor an email is refused before any
                    // network call.
                    showToaster(R.string.error_user_name);
                }
                break;

            default:
                break;
        }
    }

    //点击获取验证码
    private void getCode() {
        // Type 1 for binding and 2 for password reset; the value is passed unchanged to
        // VerifyBindDialog.
        int getCodeType = 1;
        if (isForgotPwd)
            getCodeType = 2;
        // The dialog is built again on every tap with the current user-name text, so it always
        // verifies what is in the field now.
        verifyBindDialog.createDialog(this, etUserName.getText().toString().trim(), getCodeType);
        verifyBindDialog.show();
        // The listener is set after show(); the countdown starts only once the dialog reports a
        // token.
        verifyBindDialog.setVerifyCodeSuccess(new VerifyBindDialog.VerifyCodeListener() {
            @Override
            public void getToken(String tokenId) {
                timeCount.start();
            }

            @Override
            public void getFail(int errorCode) {
                // Error code 3400008 opens the dialog that offers to go to login; any other code
                // becomes a toast.
                if (errorCode == 3400008) {
                    registered();
                } else {
                    showToaster(HekrCommandUtil.errorCode2Msg(errorCode));
                }

            }
        });
    }

    /**
     * Opens the progress view and keeps it open on success, because reSetPwd, or registerByPhone
     * then login, closes it at the end of the chain.
     */
    private void checkVerifyCode(String phoneNumber, String code, final String pwd) {
        showBaseProgress(false);
        hekrUserActions.checkVerifyCode(phoneNumber, code, new ActionAdapter<CheckVerifyBean>() {
            @Override
            public void next(CheckVerifyBean checkVerifyBean) {
                super.next(checkVerifyBean);
                // The number and code sent onward come from the server's CheckVerifyBean and not
                // from the input fields.
                if (isForgotPwd) {
                    reSetPwd(checkVerifyBean.getPhoneNumber(), checkVerifyBean.getVerifyCode(), pwd);
                } else {
                    // The token in the check response authorises phone registration.
                    registerByPhone(checkVerifyBean.getPhoneNumber(), pwd, checkVerifyBean.getToken());
                }
            }

            @Override
            public void error(Call call, Response response, Exception e, int errorCode) {
                super.error(call, response, e, errorCode);
                // On failure the chain stops here, so the progress view must be closed in this
                // callback.
                dismissBaseProgress();
                showToaster(HekrCodeUtil.errorCode2Msg(errorCode));
            }
        });
    }

    //重置密码
    private void reSetPwd(String phoneNumber, String verifyCode, String password) {
        // Ends the reset chain that checkVerifyCode started, closing its progress view on both
        // outcomes.
        hekrUserActions.resetPwd(phoneNumber, verifyCode, password, new ActionAdapter<Object>() {
            @Override
            public void next(Object o) {
                super.next(o);
                dismissBaseProgress();
                showToaster("重置密码成功");
                finish();
            }

            @Override
            public void error(Call call, Response response, Exception e, int errorCode) {
                super.error(call, response, e, errorCode);
                dismissBaseProgress();
                showToaster(HekrCommandUtil.errorCode2Msg(errorCode));
            }
        });
    }

    //手机号注册
    private void registerByPhone(String phoneNumber, String password, String token) {
        // On success this leaves the progress view open and chains into login, which closes it.
        hekrUserActions.registerByPhone(phoneNumber, password, token, new ActionAdapter<UidBean>() {
            @Override
            public void next(UidBean uidBean) {
                super.next(uidBean);
                showToaster(getString(R.string.registe_success));
                login();
            }

            @Override
            public void error(Call call, Response response, Exception e, int errorCode) {
                super.error(call, response, e, errorCode);
                dismissBaseProgress();
                showToaster(HekrCommandUtil.errorCode2Msg(errorCode));
            }
        });
    }

    //邮箱注册
    private void registerByEmail(final String userName, String pwd) {
        // Runs with the progress view opened in onClick; both callbacks close it.
        hekrUserActions.registerByEmail(userName, pwd, new ActionAdapter<UidBean>() {
            @Override
            public void next(UidBean uidBean) {
                super.next(uidBean);
                dismissBaseProgress();
                // The account and bind token are saved for a later login, since the account cannot
                // be used yet and the binding has not happened.
                SpCache.putString("temp_account", etUserName.getText().toString().trim());
                SpCache.putString("temp_bind_token", bindToken);
                // The screen closes only when the user dismisses the alert, so the success message
                // is not skipped.
                HekrAlert.hekrAlert(ForgotPwdActivity.this, null, getString(R.string.email_register_success), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            }

            @Override
            public void error(Call call, Response response, Exception e, int errorCode) {
                super.error(call, response, e, errorCode);
                dismissBaseProgress();
                // Error code 3400008 opens the dialog that offers to go to login; any other
                // failure shows the send-mail error.
                if (errorCode == 3400008) {
                    registered();
                } else
                    showToaster(getString(R.string.send_mail_error));
            }
        });
    }

    /**
     * Reads the user name and password from the fields again, so they must not be changed between
     * registration and this call.
     */
    private void login() {
        hekrUserActions.login(etUserName.getText().toString().trim(), etPwd.getText().toString().trim(), new ActionAdapter<JWTBean>() {
            @Override
            public void next(JWTBean jwtBean) {
                super.next(jwtBean);
                dismissBaseProgress();
                // The user name is saved under "uname" before leaving for the home screen.
                SpCache.putString("uname", etUserName.getText().toString().trim());
                startActivity(new Intent(ForgotPwdActivity.this, HomeActivity.class));
                // Runs only when bindToken is non-empty, so it does nothing for a registration
                // made without a token.
                bindMOAuth();
                // Returns BIND_M_OAUTH_RESULT to the activity that started this one, then finish
                // closes the screen.
                setResult(BaseOAuthLoginActivity.BIND_M_OAUTH_RESULT);
                finish();
            }

            @Override
            public void error(Call call, Response response, Exception e, int errorCode) {
                super.error(call, response, e, errorCode);
                dismissBaseProgress();
                HekrAlert.hekrAlert(ForgotPwdActivity.this, errorCode);
            }
        });
    }


    //登录成功后绑定第三方账号
    private void bindMOAuth() {
        // A null or empty token skips the bind call.
        if (!TextUtils.isEmpty(bindToken)) {
            hekrUserActions.bindOAuth(bindToken, new ActionAdapter<String>() {
                @Override
                public void next(String o) {
                    super.next(o);
                    showToaster(R.string.bind_success);
                    // Cleared so that a second call after success does not send the same token
                    // again.
                    bindToken = "";
                }

                @Override
                public void error(Call call, Response response, Exception e, int errorCode) {
                    super.error(call, response, e, errorCode);
                    showToaster(HekrCommandUtil.errorCode2Msg(errorCode));
                }
            });
        }
    }

    /**
     * Offers to switch to login; cancelling only closes the dialog and leaves this screen as it
     * is.
     */
    private void registered() {
        new AlertDialog.Builder(ForgotPwdActivity.this)
                .setTitle(getString(R.string.app_name))
                .setMessage(getString(R.string.registered))
                .setPositiveButton(getString(R.string.positive_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(ForgotPwdActivity.this, LoginActivity.class);
                        // Passes the typed account to LoginActivity under "user_mess".
                        intent.putExtra("user_mess", etUserName.getText().toString().trim());
                        startActivity(intent);
                        // Stores the account and any bind token the same way as email registration
                        // does, so they are available after this screen finishes.
                        SpCache.putString("temp_account", etUserName.getText().toString().trim());
                        SpCache.putString("temp_bind_token", bindToken);
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.negative_button), null)
                .create().show();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timeCount != null) {
            // Cancelling stops any pending ticks; setting the field to null makes a second pass
            // here do nothing.
            timeCount.cancel();
            timeCount = null;
        }
    }


    //输入邮箱时，显示底部按钮
    private void emailInAnimate() {
        //隐藏手机框
        layoutPhone.setVisibility(View.GONE);
        // Made visible before animating, since the button fades in from alpha 0 and must be in the
        // layout to be seen.
        btnForgotPwd.setVisibility(View.VISIBLE);

        // Built once; the same set is played forward by the watcher and played backward by
        // emailOutAnimate.
        if (mEmailInSet == null) {
            mEmailInSet = new AnimatorSet();
            // One step of upward travel shared by the button, logo and input field, so they move
            // together.
            int upLength = DensityUtils.dp2px(this, ANIMATOR_LENGTH_UP);
            // 操作btnForgotPwd
            ObjectAnimator bottomEmailTranYAnim = ObjectAnimator.ofFloat(btnForgotPwd, "translationY",
                    0, -upLength);
            ObjectAnimator bottomEmailAlphaAnim = ObjectAnimator.ofFloat(btnForgotPwd, "alpha",
                    ANIMATOR_ALPHA_TRANSPARENT, ANIMATOR_ALPHA_NORMAL);
            //操作logo
            ObjectAnimator logoTranYAnim = ObjectAnimator.ofFloat(imgLogo, "translationY",
                    0, -upLength);
            ObjectAnimator logoScaleYAnim = ObjectAnimator.ofFloat(imgLogo, "scaleY",
                    ANIMATOR_SCALE_NORMAL, ANIMATOR_SCALE_SMALL);
            ObjectAnimator logoScaleXAnim = ObjectAnimator.ofFloat(imgLogo, "scaleX",
                    ANIMATOR_SCALE_NORMAL, ANIMATOR_SCALE_SMALL);
            //操作输入框
            ObjectAnimator emiailTranYAnim = ObjectAnimator.ofFloat(etUserName, "translationY",
                    0, -upLength);

            // All six children last 500 ms and run together, with the same easing in and out.
            mEmailInSet.setDuration(500);
            mEmailInSet.playTogether(bottomEmailTranYAnim, bottomEmailAlphaAnim,
                    logoTranYAnim, logoScaleYAnim, logoScaleXAnim, emiailTranYAnim);
            mEmailInSet.setInterpolator(new AccelerateDecelerateInterpolator());
            mEmailInSet.addListener(mInListener);
        }

        // If the user toggles input kinds while the set is still running, the running children are
        // reversed instead of restarting the set from its first frame.
        if (mEmailInSet.isRunning()) {
            reverseEmailAnimators();
        } else {
            mEmailInSet.start();
        }
    }

    //电话号码输入框动画
    private void phoneInAnimate() {
        // The phone row, code row and button are shown before the set runs, because it fades them
        // in from alpha 0.
        layoutPhone.setVisibility(View.VISIBLE);
        layoutCode.setVisibility(View.VISIBLE);
        btnForgotPwd.setVisibility(View.VISIBLE);

        if (mPhoneInSet == null) {
            mPhoneInSet = new AnimatorSet();

            // The phone row rises one step, while the button starts four steps above its place and
            // slides down to rest; for example, a 50 px step starts the button at -200 px and ends
            // it at 0.
            int upLength = DensityUtils.dp2px(this, ANIMATOR_LENGTH_UP);

            //操作layoutPhone
            ObjectAnimator bottomPhoneAlphaAnim = ObjectAnimator.ofFloat(layoutPhone, "alpha",
                    ANIMATOR_ALPHA_TRANSPARENT, ANIMATOR_ALPHA_NORMAL);
            ObjectAnimator bottomPhoneTranYAnim = ObjectAnimator.ofFloat(layoutPhone, "translationY",
                    0, -upLength);

            //操作btnForgotPwd
            ObjectAnimator bottomEmailTranYAnim = ObjectAnimator.ofFloat(btnForgotPwd, "translationY",
                    -(upLength * 4), 0);
            ObjectAnimator bottomEmailAlphaAnim = ObjectAnimator.ofFloat(btnForgotPwd, "alpha",
                    ANIMATOR_ALPHA_TRANSPARENT, ANIMATOR_ALPHA_NORMAL);

            //操作logo
            ObjectAnimator logoTranYAnim = ObjectAnimator.ofFloat(imgLogo, "translationY",
                    -upLength);
            // The logo's translation has only an end value, so it moves from its current offset to
            // one step up.
            ObjectAnimator logoScaleYAnim = ObjectAnimator.ofFloat(imgLogo, "scaleY",
                    ANIMATOR_SCALE_NORMAL, ANIMATOR_SCALE_SMALL);
            ObjectAnimator logoScaleXAnim = ObjectAnimator.ofFloat(imgLogo, "scaleX",
                    ANIMATOR_SCALE_NORMAL, ANIMATOR_SCALE_SMALL);

            //操作输入框
            ObjectAnimator emiailTranYAnim = ObjectAnimator.ofFloat(etUserName, "translationY",
                    0, -upLength);

            // The phone set uses the same 500 ms duration and easing as the email sets, so
            // switching input kinds looks consistent.
            mPhoneInSet.setDuration(500);
            mPhoneInSet.playTogether(bottomPhoneAlphaAnim, bottomPhoneTranYAnim,
                    bottomEmailTranYAnim, bottomEmailAlphaAnim,
                    logoTranYAnim, logoScaleYAnim, logoScaleXAnim, emiailTranYAnim);

            mPhoneInSet.setInterpolator(new AccelerateDecelerateInterpolator());
            // The shared listener hides views at the end only when shouldShown is false, which is
            // how a reversal leaves the layout empty.
            mPhoneInSet.addListener(mInListener);
        }

        // Toggling input kinds mid-play reverses the running children rather than restarting the
        // phone set.
        if (mPhoneInSet.isRunning()) {
            reversePhoneAnimators();
        } else {
            mPhoneInSet.start();
        }
    }

    /**
     * The set used for email in binding mode: the password row is shown and the code row is
     * hidden.
     */
    private void emailMOAuthInAnimate() {
        //显示手机框，隐藏验证码框
        layoutPhone.setVisibility(View.VISIBLE);
        // Email registration sends no SMS code, so the code row is hidden here even if a phone
        // animation showed it earlier.
        layoutCode.setVisibility(View.GONE);
        btnForgotPwd.setVisibility(View.VISIBLE);

        if (mEmailBindMOAuthInSet == null) {
            mEmailBindMOAuthInSet = new AnimatorSet();
            // Built once and reused; it is reversed by emailBindMOAuthOutAnimate.
            int upLength = DensityUtils.dp2px(this, ANIMATOR_LENGTH_UP);
            // 操作layoutPhone
            ObjectAnimator bottomPhoneAlphaAnim = ObjectAnimator.ofFloat(layoutPhone, "alpha",
                    ANIMATOR_ALPHA_TRANSPARENT, ANIMATOR_ALPHA_NORMAL);
            ObjectAnimator bottomPhoneTranYAnim = ObjectAnimator.ofFloat(layoutPhone, "translationY",
                    0, -upLength);
            // 操作btnForgotPwd
            ObjectAnimator bottomEmailTranYAnim = ObjectAnimator.ofFloat(btnForgotPwd, "translationY",
                    0, -upLength);
            ObjectAnimator bottomEmailAlphaAnim = ObjectAnimator.ofFloat(btnForgotPwd, "alpha",
                    ANIMATOR_ALPHA_TRANSPARENT, ANIMATOR_ALPHA_NORMAL);
            //操作logo
            ObjectAnimator logoTranYAnim = ObjectAnimator.ofFloat(imgLogo, "translationY",
                    -upLength);
            ObjectAnimator logoScaleYAnim = ObjectAnimator.ofFloat(imgLogo, "scaleY",
                    ANIMATOR_SCALE_NORMAL, ANIMATOR_SCALE_SMALL);
            ObjectAnimator logoScaleXAnim = ObjectAnimator.ofFloat(imgLogo, "scaleX",
                    ANIMATOR_SCALE_NORMAL, ANIMATOR_SCALE_SMALL);
            //操作输入框
            ObjectAnimator emiailTranYAnim = ObjectAnimator.ofFloat(etUserName, "translationY",
                    0, -upLength);

            mEmailBindMOAuthInSet.setDuration(500);
            mEmailBindMOAuthInSet.playTogether(bottomPhoneAlphaAnim, bottomPhoneTranYAnim,
                    bottomEmailTranYAnim, bottomEmailAlphaAnim,
                    logoTranYAnim, logoScaleYAnim, logoScaleXAnim, emiailTranYAnim);
            mEmailBindMOAuthInSet.setInterpolator(new AccelerateDecelerateInterpolator());
            mEmailBindMOAuthInSet.addListener(mInListener);
        }

        // Reverses the running children if the set is still playing, as the other two sets do.
        if (mEmailBindMOAuthInSet.isRunning()) {
            reverseBindMOAuthEmailAnimators();
        } else {
            mEmailBindMOAuthInSet.start();
        }
    }

    //邮箱动画逆向播放
    private void emailOutAnimate() {
        // The out step only reverses the in set; if that set was never built, the reverse helper
        // does nothing.
        reverseEmailAnimators();
    }

    private void emailBindMOAuthOutAnimate() {
        reverseBindMOAuthEmailAnimators();
    }

    private void phoneOutAnimate() {
        reversePhoneAnimators();
    }

    /**
     * Attached to all three sets; in sets that end while shouldShown is true keep their views, and
     * reversals that end with it false hide them.
     */
    private Animator.AnimatorListener mInListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Only the button and the phone row are hidden here; the code row keeps whatever
            // visibility was last set.
            if (shouldShown == false) {//短时间在输入法规内切换动画状态时，判断当前动画应该隐藏，则隐藏所有动画布局
                btnForgotPwd.setVisibility(View.GONE);
                layoutPhone.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * Each child is reversed on its own, so each one plays back from its current value toward its
     * start value.
     */
    private void reversePhoneAnimators() {
        if (mPhoneInSet != null) {
            List<Animator> animatorList = mPhoneInSet.getChildAnimations();
            // The casts rely on every child having been added as an ObjectAnimator when the set
            // was built.
            for (Animator animator : animatorList) {
                ((ObjectAnimator) animator).reverse();
            }
        }
    }

    private void reverseEmailAnimators() {
        if (mEmailInSet != null) {
            List<Animator> animatorList = mEmailInSet.getChildAnimations();
            for (Animator animator : animatorList) {
                ((ObjectAnimator) animator).reverse();
            }
        }
    }

    private void reverseBindMOAuthEmailAnimators() {
        if (mEmailBindMOAuthInSet != null) {
            List<Animator> animatorList = mEmailBindMOAuthInSet.getChildAnimations();
            for (Animator animator : animatorList) {
                ((ObjectAnimator) animator).reverse();
            }
        }
    }

    /**
     * Locks the get-code link and shows the seconds left while it runs, then unlocks it and
     * restores its label.
     */
    class TimeCount extends CountDownTimer {


        private TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            tvGetCode.setClickable(false);
            tvGetCode.setEnabled(false);
            // Whole seconds remaining, rounded down; for example, 45300 ms left shows "45s".
            tvGetCode.setText(TextUtils.concat(String.valueOf(millisUntilFinished / 1000), "s"));
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the label and turns the link back on, so a new code can be requested once
            // the 60 seconds are up.
            tvGetCode.setText(getString(R.string.get_code));
            tvGetCode.setEnabled(true);
            tvGetCode.setClickable(true);
        }
    }
}

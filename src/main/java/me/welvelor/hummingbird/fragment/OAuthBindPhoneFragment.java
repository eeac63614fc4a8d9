/*
 * Second step of binding: confirms the phone number passed from OAuthBindFragment with a
 * verification code and then upgrades the account. The number and password arrive as arguments
 * through newInstance. Tapping the get-code label opens VerfyDialog, which calls getToken once a
 * code has been sent; that starts a 60-second countdown during which the label stays disabled. The
 * confirm button checks the entered code, and on success bind sends the number, password, code and
 * token, then closes the activity. onDestroy stops the countdown so it no longer updates the
 * views.
 */
package me.welvelor.hummingbird.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.litesuits.common.assist.Toastor;
import com.ixronex.library_base.ui.BaseHttpFragment;
import com.ixronex.library_okhttp.okhttpnet.action.HekrUserActions;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.CheckVerifyBean;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.ui.VerfyDialog;
import me.welvelor.hummingbird.util.SkinHelper;

/***
 * @desc 第三方授权登陆绑定手机获取验证码页面
 */

public class OAuthBindPhoneFragment extends BaseHttpFragment implements VerfyDialog.VerifyCodeSuccess {

    private static final String TAG = "InputUserNameFragment";
    private Button btn_ok;
    private TextView tv_phone_number;
    private TextView tv_get_code;
    private EditText et_code;
    private Toastor toastor;
    /**
     * Created in initData; getCode reuses this one dialog for every request.
     */
    private VerfyDialog dialog;
    /**
     * Created in initData, started only from getToken, and cancelled and set to null in onDestroy.
     */
    private TimeCount timeCount;
    private String phone;
    private String pwd;

    /**
     * param1 is the phone number and param2 the password; storing them under "phone" and "pwd" in
     * the arguments keeps them across fragment re-creation, and initData reads them back.
     */
    public static OAuthBindPhoneFragment newInstance(String param1, String param2) {
        OAuthBindPhoneFragment fragment = new OAuthBindPhoneFragment();
        Bundle args = new Bundle();
        args.putString("phone", param1);
        args.putString("pwd", param2);
        fragment.setArguments(args);
        return fragment;
    }

    public OAuthBindPhoneFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get_code, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    private void initData() {
        toastor = new Toastor(getActivity());
        dialog = new VerfyDialog(true);
        // Runs for 60000 ms in total with a tick every 1000 ms, so the label counts down from
        // about 60s.
        timeCount = new TimeCount(60000, 1000);
        phone = getArguments().getString("phone");
        // user_phone_tips is a format string, and the phone number fills it.
        tv_phone_number.setText(getString(R.string.user_phone_tips, phone));
        pwd = getArguments().getString("pwd");
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = et_code.getText().toString().trim();
                // The number checked is the one from the arguments, not from a field on this
                // screen. Only success is handled: the returned phone, code and token are passed
                // to bind.
                HekrUserActions.getInstance(getActivity()).checkVerifyCode(phone, code, new ActionAdapter<CheckVerifyBean>() {
                    @Override
                    public void next(CheckVerifyBean checkVerifyBean) {
                        super.next(checkVerifyBean);
                        bind(checkVerifyBean.getPhoneNumber(), checkVerifyBean.getVerifyCode(), checkVerifyBean.getToken());
                    }
                });
            }
        });
    }

    private void initView(View view) {
        et_code = (EditText) view.findViewById(R.id.et_code);
        btn_ok = (Button) view.findViewById(R.id.btn_ok);
        tv_get_code = (TextView) view.findViewById(R.id.tv_get_code);
        tv_phone_number = (TextView) view.findViewById(R.id.tv_phone_number);
        et_code.setBackgroundColor(SkinHelper.getEdBg(getActivity()));
        tv_phone_number.setBackgroundColor(SkinHelper.getEdBg(getActivity()));
        tv_get_code.setBackgroundColor(SkinHelper.getEdBg(getActivity()));
    }

    @Override
    public void getToken(String tokenId) {
        toastor.showSingletonToast(getString(R.string.success_send));
        timeCount.start();
    }


    private void getCode() {
        // The dialog receives the stored phone number, and this fragment registers as its success
        // callback so that getToken runs once a code has been sent.
        dialog.showDiog(getActivity(), null, phone, 1);
        dialog.show();
        dialog.setVerifyCodeSuccess(this);
    }

    private void bind(String phone, String code, String token) {
        // The password comes from the arguments field, while the phone, code and token come from
        // the code-check result.
        hekrUserActions.accountUpgrade(phone, pwd, code, token, new ActionAdapter<String>() {
            @Override
            public void next(String s) {
                super.next(s);
                toastor.showSingletonToast("绑定成功");
                getActivity().finish();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls that would write to tv_get_code after
        // the fragment is gone; the null check covers a destroy that happens before initData has
        // run.
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
    }

    //定义倒计时Timer
    class TimeCount extends CountDownTimer {
        /**
         * As an inner class, the timer reads tv_get_code and calls getString on the enclosing
         * fragment.
         */
        TimeCount(long millisInFuture, long countDownInterval) {
            //millisInFuture总时长,countDownInterval时间间隔
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕
            // When the countdown ends, the label shows get_code again and accepts taps.
            tv_get_code.setText(getString(R.string.get_code));
            tv_get_code.setEnabled(true);
            tv_get_code.setClickable(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程
            tv_get_code.setClickable(false);
            tv_get_code.setEnabled(false);
            // Integer division cuts the remaining milliseconds to whole seconds; for example,
            // 45300 ms shows "45s".
            tv_get_code.setText(TextUtils.concat(String.valueOf(millisUntilFinished / 1000), "s"));
        }
    }
}

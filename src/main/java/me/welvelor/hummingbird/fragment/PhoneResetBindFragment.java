/*
 * Second step of a phone-number change: the user types the new number, requests an SMS code
 * through a verification dialog, then submits the number, the code and the token passed in at
 * creation to rebind the account. newInstance stores the token in the arguments. initData reads it
 * back after initView has looked up the widgets, so every listener it attaches has a view to work
 * on. A TimeCount countdown starts only when the dialog reports success and locks the get-code
 * label for sixty seconds. onDestroy cancels it so no tick writes to a destroyed view.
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
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.ui.VerfyDialog;
import me.welvelor.hummingbird.util.HekrAlert;
import me.welvelor.hummingbird.util.SkinHelper;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 校验过验证码之后,绑定新手机号
 */

public class PhoneResetBindFragment extends BaseHttpFragment {

    private Button bt_user_account_finish;
    private EditText et_code;
    private VerfyDialog verfyDialog;
    private TextView tv_get_code;
    private TimeCount timeCount;
    private Toastor toastor;
    private String token;
    private EditText et_user_name;


    /**
     * Build instances through this factory: initData reads the token from the "token" argument
     * key, and without arguments that read has nothing to work from.
     */
    public static PhoneResetBindFragment newInstance(String token) {
        PhoneResetBindFragment fragment = new PhoneResetBindFragment();
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phone_reset_bind, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because initData attaches listeners to the widgets that
        // initView finds.
        initView(view);
        initData();
    }

    private void initData() {
        toastor = new Toastor(getActivity());
        // The countdown runs 60000 ms in total with a 1000 ms tick, so the label counts down
        // through the whole seconds left and then resets.
        timeCount = new TimeCount(60000, 1000);
        token = getArguments().getString("token");

        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed new number is handed to the dialog as typed, even when it is empty.
                getCode(et_user_name.getText().toString().trim());
            }
        });


        bt_user_account_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = et_code.getText().toString().trim();
                String phone = et_user_name.getText().toString().trim();
                // Both fields must be non-empty after trimming; otherwise one toast asks for
                // complete input and no request is sent.
                if (TextUtils.isEmpty(code) || TextUtils.isEmpty(phone)) {
                    toastor.showSingletonToast(R.string.full_info);
                } else {
                    changePhone(phone, code, token);
                }
            }
        });
        //初始化一个VerfyDialog
        verfyDialog = new VerfyDialog(true);
    }

    private void initView(View view) {
        et_code = ((EditText) view.findViewById(R.id.et_code));
        bt_user_account_finish = ((Button) view.findViewById(R.id.bt_user_account_finish));
        tv_get_code = ((TextView) view.findViewById(R.id.tv_get_code));
        et_user_name = ((EditText) view.findViewById(R.id.et_user_name));

        et_code.setBackgroundColor(SkinHelper.getEdBg(getActivity()));
        view.findViewById(R.id.layout_bg).setBackgroundColor(SkinHelper.getEdBg(getActivity()));
    }

    /**
     * The call takes its arguments in a different order from this method: token, code, then
     * number. On success the hosting activity finishes, which ends the whole flow. On error the id
     * is turned into an alert, and the user stays on this screen.
     */
    private void changePhone(String phoneNumber, String verifyCode, String token) {
        hekrUserActions.changePhoneNumber(token, verifyCode, phoneNumber, new ActionAdapter<String>() {
            @Override
            public void next(String json) {
                super.next(json);
                toastor.showSingletonToast(R.string.change_success);
                getActivity().finish();
            }

            @Override
            public void error(Call call, Response response, Exception e, int id) {
                super.error(call, response, e, id);
                HekrAlert.hekrAlert(getActivity(), id);
            }
        });
    }

    /**
     * The dialog gets this number with 3 as its last argument's counterpart, here 1, and the
     * success callback is registered again on every tap. Only a success starts the countdown, so a
     * dismissed dialog leaves the label usable.
     */
    private void getCode(String phone) {
        //显示verfyDialog
        verfyDialog.showDiog(getActivity(), null, phone, 1);
        verfyDialog.show();
        verfyDialog.setVerifyCodeSuccess(new VerfyDialog.VerifyCodeSuccess() {
            @Override
            public void getToken(String tokenId) {
                timeCount.start();//开始计时
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending onTick and onFinish calls that would otherwise write to the
        // label after destruction. The null check covers a fragment whose view was never set up.
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
    }

    /**
     * 验证码倒计时
     */
    class TimeCount extends CountDownTimer {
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
            // Clickability is switched off on every tick and restored only in onFinish, so taps
            // during the countdown cannot request another code.
            tv_get_code.setClickable(false);
            // Integer division truncates, so 59999 ms left shows as 59s.
            tv_get_code.setText(millisUntilFinished / 1000 + "s");
        }
    }
}

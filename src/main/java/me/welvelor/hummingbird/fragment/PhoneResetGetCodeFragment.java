/*
 * First step of a phone-number change: it proves the user controls the current number before a new
 * one can be bound. As soon as the view exists, the verification dialog opens for the number
 * passed to newInstance. When the dialog calls back getToken, a toast appears and a sixty-second
 * countdown locks the resend label. The user then types the SMS code, and checkCode sends it
 * together with the number. The token in the reply is handed to PhoneResetBindFragment, which
 * replaces this fragment in the same container, and onDestroy cancels the countdown.
 */
package me.welvelor.hummingbird.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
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
import com.ixronex.library_okhttp.okhttpnet.action.HekrUserActions;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.CheckVerifyBean;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.ui.VerfyDialog;
import me.welvelor.hummingbird.util.HekrAlert;
import me.welvelor.hummingbird.util.SkinHelper;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 验证 原手机号发出的 验证码 是否正确
 */

public class PhoneResetGetCodeFragment extends Fragment implements VerfyDialog.VerifyCodeSuccess {

    private Button bt_user_account_next;
    private EditText et_code;
    private TextView tv_get_code;
    private TimeCount timeCount;
    private Toastor toastor;
    private VerfyDialog dialog;
    private String phoneNumber;

    /**
     * The current number travels under the "phone" argument key, and initData reads it back, so
     * instances should be built here.
     */
    public static PhoneResetGetCodeFragment newInstance(String phone) {
        PhoneResetGetCodeFragment fragment = new PhoneResetGetCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phone",phone);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phone_reset_get_code, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        // The order matters: getCode shows the dialog created in initData, and initData needs the
        // views from initView. Calling getCode here opens the dialog as soon as the screen
        // appears, without a tap.
        getCode();
    }

    private void initData() {
        toastor = new Toastor(getActivity());
        timeCount = new TimeCount(60000, 1000);
        phoneNumber = getArguments().getString("phone");

        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });

        bt_user_account_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = et_code.getText().toString().trim();
                // Only the code is checked for emptiness; the number always comes from the
                // arguments, never from user input.
                if (TextUtils.isEmpty(code)) {
                    toastor.showSingletonToast(R.string.please_input_code);
                } else {
                    checkCode( phoneNumber, code);
                }
            }
        });

        dialog = new VerfyDialog(true);
        // The dialog is configured once for this number, passing 3 where the bind step passes 1.
        // getCode only shows it, so every resend reuses this setup.
        dialog.showDiog(getActivity(), null, phoneNumber, 3);
    }

    private void initView(View view) {
        et_code = ((EditText) view.findViewById(R.id.et_code));
        bt_user_account_next = ((Button) view.findViewById(R.id.bt_user_account_next));
        tv_get_code = ((TextView) view.findViewById(R.id.tv_get_code));
        et_code.setBackgroundColor(SkinHelper.getEdBg(getActivity()));
    }

    /**
     * On success, only the token from the reply is carried forward. On error, the id becomes an
     * alert and this fragment stays in place so the user can retry.
     */
    private void checkCode(String phone, String verifyCode) {
        //验证 原手机号发出的 验证码 是否正确
        HekrUserActions.getInstance(getActivity()).checkVerifyCode(phone, verifyCode, new ActionAdapter<CheckVerifyBean>() {
            @Override
            public void next(CheckVerifyBean checkVerifyBean) {
                super.next(checkVerifyBean);
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // The transaction replaces this fragment and adds nothing to the back stack, so
                // the bind fragment takes its place in fl_user_container.
                fragmentTransaction.replace(R.id.fl_user_container, PhoneResetBindFragment.newInstance(checkVerifyBean.getToken()));
                fragmentTransaction.commit();
            }

            @Override
            public void error(Call call, Response response, Exception e, int id) {
                super.error(call, response, e, id);
                HekrAlert.hekrAlert(getActivity(), id);
            }
        });
    }

    private void getCode() {
        //显示verfyDialog
        dialog.show();
        // The fragment registers itself as the callback, so a successful send comes back to
        // getToken below.
        dialog.setVerifyCodeSuccess(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
    }


    /**
     * The dialog calls this after a successful send. It confirms the send with a toast and starts
     * the resend lock.
     */
    @Override
    public void getToken(String token) {
        toastor.showSingletonToast(getString(R.string.success_send));
        timeCount.start();//开始计时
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
            tv_get_code.setEnabled(true);
            tv_get_code.setText(getString(R.string.get_code));
            tv_get_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Besides being made unclickable, the label is disabled on each tick, and onFinish
            // turns both states back on.
            tv_get_code.setClickable(false);
            tv_get_code.setEnabled(false);
            // Shows whole seconds left; for example, 30400 ms appears as 30s.
            tv_get_code.setText(TextUtils.concat(String.valueOf(millisUntilFinished / 1000),"s"));
        }
    }
}

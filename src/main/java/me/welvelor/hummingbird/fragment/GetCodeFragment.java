/*
 * Screen for entering an SMS verification code for the phone number passed in its arguments.
 * Tapping the get-code text opens VerfyDialog; when the dialog reports success through getToken, a
 * 60-second countdown disables that text. The OK button checks the code with the server, and on
 * success replaces the R.id.fg container with ResetPwdFragment, passing the returned token. On
 * start it also asks whether the account has security settings, and shows a tip that opens
 * SecurityActivity.
 */
package me.welvelor.hummingbird.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.litesuits.common.assist.Toastor;
import com.ixronex.library_base.ui.BaseHttpFragment;
import com.ixronex.library_okhttp.okhttpnet.action.HekrUserActions;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.CheckVerifyBean;
import com.ixronex.library_okhttp.okhttpnet.bean.IsSetSafe;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.SecurityActivity;
import me.welvelor.hummingbird.ui.HekrSkinBtn;
import me.welvelor.hummingbird.ui.VerfyDialog;

public class GetCodeFragment extends BaseHttpFragment implements View.OnClickListener,
        VerfyDialog.VerifyCodeSuccess {

    private Toastor toastor;
    private EditText et_code;
    private TextView tv_get_code;
    private TimeCount timeCount;
    private TextView tv_phone_number;
    private String phoneNumber;
    private TextView tv_pwd_tips;
    private VerfyDialog dialog;

    /**
     * Keeps the phone number in the fragment arguments under "phone", where initData reads it
     * back; arguments also survive re-creation.
     */
    public static GetCodeFragment newInstance(String phone) {
        GetCodeFragment fragment = new GetCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_get_code,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // initView must run first, because initData writes tv_phone_number and the isSecurity
        // callback writes tv_pwd_tips.
        initData();
    }

    private void initData() {
        toastor = new Toastor(getActivity());
        // 60000 ms in total with a tick every 1000 ms, so the label counts down roughly once per
        // second for a minute.
        timeCount = new TimeCount(60000, 1000);
        phoneNumber = getArguments().getString("phone");
        tv_phone_number.setText(getString(R.string.user_phone_tips,phoneNumber));
        isSecurity();
        dialog = new VerfyDialog();
    }

    private void initView(View view) {
        et_code = (EditText) view.findViewById(R.id.et_code);
        HekrSkinBtn btn_ok = (HekrSkinBtn) view.findViewById(R.id.btn_ok);
        tv_get_code = (TextView) view.findViewById(R.id.tv_get_code);
        tv_phone_number = (TextView) view.findViewById(R.id.tv_phone_number);
        tv_pwd_tips = (TextView) view.findViewById(R.id.tv_pwd_tips);

        btn_ok.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        tv_pwd_tips.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_get_code:
                getCode();
                break;
            case R.id.btn_ok:
                // The code is trimmed, so a whitespace-only entry gets the toast and sends no
                // request.
                String code = et_code.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    toastor.showSingletonToast(R.string.null_code_pwd);
                } else {
                    checkVerifyCode(phoneNumber, code);
                }
                break;
            case R.id.tv_pwd_tips:
                Intent intent = new Intent(getActivity(), SecurityActivity.class);
                intent.putExtra("security_type",3);
                intent.putExtra("security_phone",phoneNumber);
                startActivity(intent);
                break;
        }
    }


    @Override
    public void getToken(String tokenId) {
        timeCount.start();
    }

    /**
     * 获取验证码
     */
    private void getCode(){
        // The dialog is set up with this fragment's phone number before it is shown, and this
        // fragment is registered to receive its success callback.
        dialog.showDiog(getActivity(),null,phoneNumber,2);
        dialog.show();
        dialog.setVerifyCodeSuccess(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from touching views after destroy; the null check covers a
        // fragment destroyed before initData created the timer.
        if (timeCount!=null) {
            timeCount.cancel();
            timeCount = null;
        }
    }

    class TimeCount extends CountDownTimer {
        private TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            tv_get_code.setClickable(false);
            tv_get_code.setEnabled(false);
            // Integer division truncates, so 42500 ms remaining shows "42s".
            tv_get_code.setText(TextUtils.concat(String.valueOf(millisUntilFinished / 1000), "s"));
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the original label and makes the text tappable again.
            tv_get_code.setText(getString(R.string.get_code));
            tv_get_code.setEnabled(true);
            tv_get_code.setClickable(true);
        }
    }

    public void isSecurity() {
        hekrUserActions.isSecurityAccount(phoneNumber, new ActionAdapter<IsSetSafe>() {
            @Override
            public void next(IsSetSafe isSetSafe) {
                super.next(isSetSafe);
                // A true result shows the tip; otherwise INVISIBLE hides it but keeps its layout
                // space.
                tv_pwd_tips.setVisibility(isSetSafe.isResult() ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    private void checkVerifyCode(String phoneNumber, String code) {
        HekrUserActions.getInstance(getActivity()).checkVerifyCode(phoneNumber, code
                , new ActionAdapter<CheckVerifyBean>() {
                    @Override
                    public void next(CheckVerifyBean checkVerifyBean) {
                        super.next(checkVerifyBean);
                        // The server's token is passed to ResetPwdFragment; the replace is
                        // committed without a back-stack entry, so Back does not return to this
                        // screen.
                        ResetPwdFragment fragment = ResetPwdFragment.newInstance(1
                                ,checkVerifyBean.getToken());
                        getFragmentManager().beginTransaction().replace(R.id.fg,fragment).commit();
                    }
                });
    }
}

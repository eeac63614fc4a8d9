/*
 * Sets a new password in one of two modes chosen by the integer type argument. Type 0 carries a
 * phone number and a verification code from the first factory; any other value carries a token
 * from the second. onViewCreated binds the two password fields and the confirm button, then copies
 * the arguments into fields, so a click always finds them filled. A click compares the two trimmed
 * entries, checks the first with Validator.isPwdNumber and sends it through the matching
 * HekrUserActions call. Either success path ends in setSuccess, which shows a toast, posts an
 * IsLogin event and finishes the host activity.
 */
package me.welvelor.hummingbird.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.litesuits.common.assist.Toastor;
import com.ixronex.library_base.ui.BaseHttpFragment;
import com.ixronex.library_okhttp.okhttpnet.action.HekrUserActions;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.event.IsLogin;
import me.welvelor.hummingbird.util.HekrAlert;
import me.welvelor.hummingbird.util.Validator;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class ResetPwdFragment extends BaseHttpFragment {

    /**
     * Only 0 is tested anywhere, so every other value takes the token branch.
     */
    private int type;//0.忘记密码   1.修改密码
    private EditText et_pwd_1, et_pwd_2;
    private Toastor toastor;
    //重置密码时所需
    private String referenceId;
    /**
     * Assigned only in the verification-code mode; in the token mode it stays null, so the IsLogin
     * event posted by setSuccess carries null.
     */
    private String phoneNumber;
    //修改密码时所需
    private String token;

    /**
     * Bundles the arguments for the verification-code mode; the code stored under verifyCode is
     * read back as referenceId and sent to resetPwd.
     */
    public static ResetPwdFragment newInstance(int type, String phone, String verifyCode) {
        ResetPwdFragment fragment = new ResetPwdFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        bundle.putInt("type", type);
        bundle.putString("verifyCode", verifyCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Bundles the arguments for the token mode; no phone is stored, so phoneNumber is never set in
     * this mode.
     */
    public static ResetPwdFragment newInstance(int type, String token) {
        ResetPwdFragment fragment = new ResetPwdFragment();
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_new_pwd, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    /**
     * Expects the bundle set by one of the newInstance factories; without arguments getArguments()
     * returns null and this method throws.
     */
    private void initData() {
        toastor = new Toastor(getActivity());
        type = getArguments().getInt("type");
        if (type == 0) {
            phoneNumber = getArguments().getString("phone");
            referenceId = getArguments().getString("verifyCode");
        } else {
            token = getArguments().getString("token");
        }
    }

    private void initView(View view) {
        et_pwd_1 = (EditText) view.findViewById(R.id.et_pwd_1);
        et_pwd_2 = (EditText) view.findViewById(R.id.et_pwd_2);
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //两次密码相同校验
                if (!TextUtils.equals(et_pwd_1.getText().toString().trim(), et_pwd_2.getText().toString().trim())) {
                    toastor.showSingletonToast(R.string.same_new_new);
                } else if (!Validator.isPwdNumber(et_pwd_1.getText().toString().trim())) {
                    toastor.showSingletonToast(R.string.pwd_least_six_number);
                } else {
                    if (type == 0) {
                        reSetPwd(phoneNumber, referenceId, et_pwd_1.getText().toString().trim());
                    } else {
                        // The token mode uses the inherited hekrUserActions instance, and its
                        // error handler adds nothing to the adapter default, unlike reSetPwd,
                        // which also shows an alert.
                        hekrUserActions.resetPwdBySecurity(token, et_pwd_1.getText().toString().trim(), new ActionAdapter<String>() {
                            @Override
                            public void next(String response) {
                                super.next(response);
                                setSuccess();
                            }

                            @Override
                            public void error(Call call, Response response, Exception e, int id) {
                                super.error(call, response, e, id);
                            }
                        });
                    }
                }
            }
        });
    }

    //忘记密码时重置密码
    private void reSetPwd(String phoneNumber, String referenceId, String pwd) {
        // Gets the HekrUserActions instance from the activity instead of the inherited field;
        // referenceId is the verification code passed to newInstance.
        HekrUserActions.getInstance(getActivity()).resetPwd(phoneNumber, referenceId, pwd, new ActionAdapter<String>() {
            @Override
            public void next(String response) {
                super.next(response);
                setSuccess();
            }

            @Override
            public void error(Call call, Response response, Exception e, int id) {
                super.error(call, response, e, id);
                // Shows an alert that HekrAlert picks from the id given to the error callback.
                HekrAlert.hekrAlert(getActivity(), id);
            }
        });
    }

    //重置，修改密码成功时操作
    private void setSuccess() {
        toastor.showSingletonToast("重置密码成功");
        // Posted before finishing, while the activity is still alive; the event carries
        // phoneNumber, which is set only in the verification-code mode.
        EventBus.getDefault().post(new IsLogin(phoneNumber));
        // Closes the whole host activity, not just this fragment.
        getActivity().finish();
    }
}

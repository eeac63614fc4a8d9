/*
 * First step of binding a third-party login: the user enters a phone number or an email together
 * with a password, and phoneOrEmail decides what happens next. For a phone number, the container
 * R.id.fg is replaced with OAuthBindPhoneFragment, which receives both values and handles the
 * verification code. For an email, the account upgrade request is sent at once, and a success
 * dialog closes the host activity when confirmed. The single transaction used by the phone path is
 * created in initData, once the view is ready.
 */
package me.welvelor.hummingbird.fragment;

import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.litesuits.common.assist.Toastor;
import com.ixronex.library_base.ui.BaseHttpFragment;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.util.SkinHelper;
import me.welvelor.hummingbird.util.Validator;

/***
 * @desc 第三方授权登陆初次页面
 */

public class OAuthBindFragment extends BaseHttpFragment {

    private static final String TAG = "InputUserNameFragment";
    private Button btn_ok;
    private EditText et_user_name;
    private EditText et_pwd;
    private Toastor toastor;
    private FragmentTransaction fragmentTransaction;

    public OAuthBindFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_oauth_bind, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    private void initData() {
        // This transaction is begun once and can only be committed once; phoneOrEmail disables the
        // button right after committing it.
        fragmentTransaction = getFragmentManager().beginTransaction();
        toastor = new Toastor(getActivity());
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneOrEmail();
            }
        });
    }

    private void initView(View view) {
        et_pwd = (EditText) view.findViewById(R.id.et_pwd);
        btn_ok = (Button) view.findViewById(R.id.btn_ok);
        et_user_name = (EditText) view.findViewById(R.id.et_user_name);
        et_user_name.setBackgroundColor(SkinHelper.getEdBg(getActivity()));
        et_pwd.setBackgroundColor(SkinHelper.getEdBg(getActivity()));
    }


    private void phoneOrEmail() {
        // Both inputs are trimmed, so surrounding spaces never reach validation, and a value made
        // only of spaces counts as empty and triggers the full_info toast.
        String userName = et_user_name.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pwd)) {
            // The name is tried as a mobile number first and then as an email; input that matches
            // neither passes both checks and nothing further runs.
            if (Validator.isMobile(userName)) {
                if (!Validator.isPwdNumber(pwd)) {
                    toastor.showSingletonToast(getString(R.string.pwd_least_six_number));
                } else {
                    // The trimmed password goes to the next screen, which sends it with the
                    // upgrade once the code has been verified.
                    OAuthBindPhoneFragment fragment = OAuthBindPhoneFragment.newInstance(userName, pwd);
                    fragmentTransaction.replace(R.id.fg, fragment).commit();//添加获取验证码界面
                    // Disabling the button stops a second tap from committing the same transaction
                    // again.
                    btn_ok.setEnabled(false);
                }
            } else if (Validator.isEmail(userName)) {
                if (!Validator.isPwdNumber(pwd)) {
                    toastor.showSingletonToast(getString(R.string.pwd_least_six_number));
                } else {
                    // hekrUserActions is inherited from BaseHttpFragment; only the success
                    // callback is overridden here, so the dialog appears only after the request
                    // succeeds.
                    hekrUserActions.accountUpgradeByEmail(userName, pwd, new ActionAdapter<String>() {
                        @Override
                        public void next(String o) {
                            super.next(o);
                            new AlertDialog.Builder(getActivity()).setTitle(R.string.email_register_title).setMessage(getString(R.string.email_register_success)).setPositiveButton(getString(R.string.positive_button), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Finishing the activity closes the whole binding flow once
                                    // the user confirms.
                                    getActivity().finish();
                                }
                            }).create().show();
                        }
                    });
                }
            }
        } else {
            toastor.showSingletonToast(getString(R.string.full_info));
        }
    }
}

/*
 * Takes a user name, either an email or a mobile number, and routes the password-reset flow to the
 * next screen. The button handler trims the input and rejects empty text. An email triggers a
 * reset-mail request behind a progress dialog, and on success the container R.id.fg is replaced
 * with RendMailFragment for that address. A mobile number triggers a security-account request, and
 * on success the container is replaced with GetCodeFragment for that number. Anything else shows
 * an error toast.
 */
package me.welvelor.hummingbird.fragment;

import android.app.FragmentTransaction;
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
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.IsSetSafe;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.ui.CustomProgress;
import me.welvelor.hummingbird.util.Validator;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 输入用户名（邮箱或手机号）。决定是RendMailFragment还是GetCodeFragment
 */
public class InputUserNameFragment extends BaseHttpFragment {
    private EditText et_user_name;
    private Button btn_next;
    /**
     * Created only on the email path, which is why cancelDialog checks it for null.
     */
    private CustomProgress customProgress;
    private FragmentTransaction transaction;
    private Toastor toastor;

    public InputUserNameFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_input_user_name, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initData, because initData attaches the click listener to
        // btn_next, which initView looks up.
        initView(view);
        initData();
    }


    private void initData() {
        toastor = new Toastor(getActivity());
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty. For example, "   " shows
                // error_user_name instead of being sent to the validators.
                if (TextUtils.isEmpty(et_user_name.getText().toString().trim())) {
                    toastor.showSingletonToast(R.string.error_user_name);
                } else {
                    setPwd(et_user_name.getText().toString().trim());
                }
            }
        });
    }

    private void initView(View view) {
        et_user_name = (EditText) view.findViewById(R.id.et_user_name);
        btn_next = (Button) view.findViewById(R.id.btn_next);
    }


    private void setPwd(final String userName) {
        // A transaction can be committed only once, so each async callback begins and commits
        // its own.
        transaction = getFragmentManager().beginTransaction();
        // isEmail is checked first, so only input it rejects reaches the isMobile check.
        if (Validator.isEmail(userName)) {
            customProgress = CustomProgress.show(getActivity(), false, null);
            hekrUserActions.sendResetPwdEmail(userName, new ActionAdapter<String>() {
                @Override
                public void next(String s) {
                    super.next(s);
                    // The progress dialog is dismissed in both next and error, so it never stays
                    // up after the request ends.
                    cancelDialog();
                    RendMailFragment fragment = RendMailFragment.newInstance(userName);
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    // replace removes this fragment's view from R.id.fg. No addToBackStack call is
                    // made, so the transaction is not recorded on the back stack.
                    transaction.replace(R.id.fg, fragment);
                    transaction.commit();//提交
                }

                @Override
                public void error(Call call, Response response, Exception e, int i) {
                    super.error(call, response, e, i);
                    cancelDialog();
                }
            });
        } else if (Validator.isMobile(userName)) {
            // The mobile path shows no progress dialog while the security request runs.
            isSecurity(userName);
        } else {
            // Reached when the text is non-empty but matches neither the email nor the mobile
            // format.
            toastor.showSingletonToast(getString(R.string.error_user_name));
        }
    }

    public void isSecurity(final String phoneNumber) {
        // hekrUserActions comes from BaseHttpFragment. The screen only advances when next is
        // called with the IsSetSafe result.
        hekrUserActions.isSecurityAccount(phoneNumber, new ActionAdapter<IsSetSafe>() {

            @Override
            public void next(IsSetSafe isSetSafe) {
                super.next(isSetSafe);
                // The number passed on is the phoneNumber that was checked.
                GetCodeFragment fragment = GetCodeFragment.newInstance(phoneNumber);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fg, fragment);
                transaction.commit();//提交
            }

            @Override
            public void error(Call call, Response response, Exception e, int i) {
                // On failure only the base handling runs, and this screen stays as it is.
                super.error(call, response, e, i);

            }
        });
    }

    /**
     * Safe to call on any path, because customProgress stays null until the email branch creates
     * it.
     */
    private void cancelDialog() {
        if (customProgress != null)
            customProgress.dismiss();
    }
}

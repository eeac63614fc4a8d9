/*
 * Dialog that signs the user in by fingerprint, with a password fallback. mStage drives the UI: in
 * FINGERPRINT, FingerprintUiHelper listens between onResume and onPause, and goToBackup switches
 * to PASSWORD when the sensor is unavailable, when the user presses the second button, or when the
 * helper reports an error. In PASSWORD, the typed password is checked by logging in with the
 * cached phone number or email. Either path reports the outcome through FingerPrintResultListener,
 * so callers set the listener, the crypto object and optionally the stage before the dialog is
 * shown.
 */
package me.welvelor.hummingbird.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.library_okhttp.okhttpnet.action.HekrUserActions;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.JWTBean;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.util.FingerprintUiHelper;

import okhttp3.Call;
import okhttp3.Response;

public class FingerprintAuthenticationDialogFragment extends DialogFragment
        implements TextView.OnEditorActionListener, FingerprintUiHelper.Callback,
        View.OnClickListener {

    private Button mCancelButton;
    private Button mSecondDialogButton;
    private View mFingerprintContent;
    private View mBackupContent;
    private EditText mPassword;
    private Stage mStage = Stage.FINGERPRINT;

    private FingerprintManager.CryptoObject mCryptoObject;
    private FingerprintUiHelper mFingerprintUiHelper;
    /**
     * Stored in onAttach and used afterward to look up system services.
     */
    private Context mActivity;
    private InputMethodManager mInputMethodManager;
    private TextView errorPwdTv;
    private FingerPrintResultListener fingerPrintResultListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = context;
        mInputMethodManager =
                mActivity.getSystemService(InputMethodManager.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps mStage, mCryptoObject and the listener across activity
        // re-creation.
        setRetainInstance(true);
        // Do not create a new Fragment when the Activity is re-created such as orientation changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
        } else {
            setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Dialog);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().setTitle(getString(R.string.sign_in));
        View v = inflater.inflate(R.layout.fingerprint_dialog_container, container, false);
        initView(v);

        // The helper drives the icon and status views and calls back into this dialog through
        // onAuthenticated and onError.
        mFingerprintUiHelper = new FingerprintUiHelper(
                mActivity.getSystemService(FingerprintManager.class),
                (ImageView) v.findViewById(R.id.fingerprint_icon),
                (TextView) v.findViewById(R.id.fingerprint_status), this);
        // Must come after initView, because updateStage writes to the buttons and containers that
        // initView looks up.
        updateStage();

        // If fingerprint authentication is not available, switch immediately to the backup
        // (password) screen.
        if (!mFingerprintUiHelper.isFingerprintAuthAvailable()) {
            goToBackup();
        }
        return v;
    }

    private void initView(View v) {
        mCancelButton = (Button) v.findViewById(R.id.cancel_button);
        mCancelButton.setOnClickListener(this);

        mSecondDialogButton = (Button) v.findViewById(R.id.second_dialog_button);
        mSecondDialogButton.setOnClickListener(this);
        errorPwdTv = (TextView) v.findViewById(R.id.errorPwdTip);
        mFingerprintContent = v.findViewById(R.id.fingerprint_container);
        mBackupContent = v.findViewById(R.id.backup_container);
        mPassword = (EditText) v.findViewById(R.id.password);
        mPassword.setOnEditorActionListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the fingerprint stage starts the sensor, so resuming in the password stage does not
        // listen again.
        if (mStage == Stage.FINGERPRINT) {
            mFingerprintUiHelper.startListening(mCryptoObject);
        }
    }

    /**
     * Only stores the stage; the UI follows it the next time updateStage runs, such as in
     * onCreateView.
     */
    public void setStage(Stage stage) {
        mStage = stage;
    }

    public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject){
        mCryptoObject = cryptoObject;
    }

    public void setFingerPrintResultListener(FingerPrintResultListener fingerPrintResultListener) {
        this.fingerPrintResultListener = fingerPrintResultListener;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Called on every pause to match the start in onResume.
        mFingerprintUiHelper.stopListening();
    }

    /**
     * Switches to backup (password) screen. This either can happen when fingerprint is not
     * available or the user chooses to use the password authentication method by pressing the
     * button. This can also happen when the user had too many fingerprint attempts.
     */
    private void goToBackup() {
        mStage = Stage.PASSWORD;
        updateStage();
        mPassword.requestFocus();

        // Show the keyboard.
        mPassword.postDelayed(mShowKeyboardRunnable, 500);

        // Fingerprint is not used anymore. Stop listening for it.
        mFingerprintUiHelper.stopListening();
    }

    /**
     * Posted 500 ms after the password field gets focus, so the keyboard opens after the layout
     * has switched to the password container.
     */
    private final Runnable mShowKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            mInputMethodManager.showSoftInput(mPassword, 0);
        }
    };

    /**
     * An empty field only shows an error text and sends no request.
     */
    private void verifyPassword() {
        if (!TextUtils.isEmpty(mPassword.getText().toString())) {
            checkPassword(mPassword.getText().toString());
        } else {
            errorPwdTv.setText("密码不能为空");
        }

    }

    /**
     * Picks the account: the cached phone number if non-empty, otherwise the email; if both are
     * empty, an error text is shown and no login runs.
     */
    private void checkPassword(String password) {
        HekrUserActions hekrUserAction = HekrUserActions.getInstance(getActivity());
        String account = "";
        if (!TextUtils.isEmpty(hekrUserAction.getUserCache().getPhoneNumber())) {
            account = hekrUserAction.getUserCache().getPhoneNumber();
        } else {
            if (!TextUtils.isEmpty(hekrUserAction.getUserCache().getEmail())) {
                account = hekrUserAction.getUserCache().getEmail();
            }
        }
        if (!TextUtils.isEmpty(account)) {
            HekrUserActions.getInstance(getActivity())
                    .login(account, password, new ActionAdapter<JWTBean>() {
                        @Override
                        public void next(JWTBean jwtBean) {
                            super.next(jwtBean);
                            fingerPrintResultListener.resultCallback(true);
                            errorPwdTv.setText("密码正确");
                            dismiss();
                        }

                        @Override
                        public void error(Call call, Response response, Exception e,
                                          int errorCode) {
                            super.error(call, response, e, errorCode);
                            errorPwdTv.setText("密码错误");
                            fingerPrintResultListener.resultCallback(false);
                        }
                    });
        } else {
            errorPwdTv.setText("账号为空");
        }
    }

    /**
     * Updates the dialog UI depending on the stage.
     */
    private void updateStage() {
        // NEW_FINGERPRINT_ENROLLED matches neither case, so that stage leaves the current UI
        // unchanged.
        switch (mStage) {
            case FINGERPRINT:
                mCancelButton.setText(R.string.cancel);
                mSecondDialogButton.setText(R.string.use_password);
                mFingerprintContent.setVisibility(View.VISIBLE);
                mBackupContent.setVisibility(View.GONE);
                break;
            case PASSWORD:
                mCancelButton.setText(R.string.cancel);
                mSecondDialogButton.setText(R.string.finger_ok);
                mFingerprintContent.setVisibility(View.GONE);
                mBackupContent.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's Go action submits; returning false lets other actions keep their
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            verifyPassword();
            return true;
        }
        return false;
    }

    @Override
    public void onAuthenticated() {
        // Callback from FingerprintUiHelper. Let the listener know that authentication was
        // successful.
        fingerPrintResultListener.resultCallback(true);
        dismiss();
    }

    @Override
    public void onError() {
        goToBackup();
    }

    @Override
    public void onClick(View v) {
        // The second button changes role with the stage: in fingerprint mode it switches to the
        // password screen, in password mode it submits.
        switch (v.getId()) {
            case R.id.cancel_button:
                dismiss();
                break;
            case R.id.second_dialog_button:
                if (mStage == Stage.FINGERPRINT) {
                    goToBackup();
                } else {
                    verifyPassword();
                }
                break;
        }
    }

    /**
     * Enumeration to indicate which authentication method the user is trying to authenticate with.
     */
    public enum Stage {
        FINGERPRINT,
        NEW_FINGERPRINT_ENROLLED,
        PASSWORD
    }

    public interface FingerPrintResultListener {
        void resultCallback(boolean result);
    }
}

/*
 * Runs one fingerprint scan through FingerprintManager, shows its progress in an icon and a status
 * text view, and reports the outcome through Callback. startListening creates a CancellationSignal
 * and registers this object as the authentication callback. stopListening cancels the scan and
 * sets mSelfCancelled, so the error callback that follows is ignored. Help and failure messages
 * show an error icon and text, which mResetRunnable puts back to the first icon and the prompt
 * after FAILED_RESET_MILLIS. Success or a real error shows the result and posts the Callback after
 * RESULT_DELAY_MILLIS. All delayed work is posted on the two views, so it runs on their UI thread.
 */
package me.welvelor.hummingbird.util;

import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.TextView;

import me.welvelor.hummingbird.R;

/**
 * 指纹识别：开始/停止监听指纹，把结果显示在图标和状态文字上，并回调 Callback。
 */
public class FingerprintUiHelper extends FingerprintManager.AuthenticationCallback {

    /**
     * How long a success or error stays on screen before the callback runs.
     */
    private static final long RESULT_DELAY_MILLIS = 1300;
    private static final long FAILED_RESET_MILLIS = 1600;

    private final FingerprintManager mFingerprintManager;
    private final ImageView mIcon;
    private final TextView mErrorTextView;
    private final Callback mCallback;
    /**
     * Captured at construction, so a reset can restore whatever the ImageView showed at the start.
     */
    private final Drawable mDefaultIcon;
    /**
     * Non-null only while a scan is running; stopListening checks it to know whether there is
     * anything to cancel.
     */
    private CancellationSignal mCancellationSignal;
    private boolean mSelfCancelled;

    public interface Callback {
        void onAuthenticated();

        void onError();
    }

    public FingerprintUiHelper(FingerprintManager fingerprintManager, ImageView icon, TextView errorTextView, Callback callback) {
        mFingerprintManager = fingerprintManager;
        mIcon = icon;
        mErrorTextView = errorTextView;
        mCallback = callback;
        mDefaultIcon = icon.getDrawable();
    }

    /**
     * 有指纹硬件且已录入指纹；没有权限时也视为不可用。
     */
    public boolean isFingerprintAuthAvailable() {
        if (mFingerprintManager == null) {
            return false;
        }
        try {
            return mFingerprintManager.isHardwareDetected() && mFingerprintManager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }

    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        // When fingerprint is unavailable no scan starts and no Callback method is ever called.
        if (!isFingerprintAuthAvailable()) {
            return;
        }
        // A new signal for each scan, and the flag is cleared, so an earlier stopListening does
        // not silence this scan's errors.
        mCancellationSignal = new CancellationSignal();
        mSelfCancelled = false;
        try {
            mFingerprintManager.authenticate(cryptoObject, mCancellationSignal, 0, this, null);
        } catch (SecurityException e) {
            // Clearing the signal keeps stopListening from cancelling a scan that never started.
            mCancellationSignal = null;
            return;
        }
        // Drops a reset queued by an earlier error, so it cannot swap the icon back partway
        // through this scan.
        mErrorTextView.removeCallbacks(mResetRunnable);
        showHint("请验证指纹");
    }

    public void stopListening() {
        if (mCancellationSignal != null) {
            mSelfCancelled = true;
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // stopListening() also ends in this callback; that is not an error to report.
        if (mSelfCancelled) {
            return;
        }
        // The error stays on screen for RESULT_DELAY_MILLIS (1300 ms) before onError runs; the
        // reset queued by showError fires at 1600 ms, after the callback.
        showError(errString);
        mIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCallback.onError();
            }
        }, RESULT_DELAY_MILLIS);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // Help text is shown like an error, but the scan keeps running and no Callback method is
        // called.
        showError(helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        showError("指纹无法识别，请重试");
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // Removing the pending reset first stops an earlier error from replacing the success icon
        // and text during the delay.
        mErrorTextView.removeCallbacks(mResetRunnable);
        mIcon.setImageResource(R.drawable.ic_success_order);
        mErrorTextView.setText("指纹验证成功");
        mIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCallback.onAuthenticated();
            }
        }, RESULT_DELAY_MILLIS);
    }

    private void showError(CharSequence error) {
        mIcon.setImageResource(R.drawable.ic_error);
        mErrorTextView.setText(error);
        // Removing before posting restarts the timer, so each new message stays the full
        // FAILED_RESET_MILLIS and an older reset cannot cut it short.
        mErrorTextView.removeCallbacks(mResetRunnable);
        mErrorTextView.postDelayed(mResetRunnable, FAILED_RESET_MILLIS);
    }

    private void showHint(CharSequence hint) {
        mErrorTextView.setText(hint);
    }

    private final Runnable mResetRunnable = new Runnable() {
        @Override
        public void run() {
            mIcon.setImageDrawable(mDefaultIcon);
            showHint("请验证指纹");
        }
    };
}

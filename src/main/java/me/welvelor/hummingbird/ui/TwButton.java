package me.welvelor.hummingbird.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Twitter login button. Twitter Kit is not part of this build, so a tap starts no sign-in and
 * the callback is never called; onActivityResult has nothing to hand on.
 */
public class TwButton extends AppCompatButton {
    private Callback<TwitterSession> callback;

    public TwButton(Context context) {
        super(context);
    }

    public TwButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

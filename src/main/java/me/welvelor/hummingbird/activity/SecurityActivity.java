/*
 * Shows one text block with the account's phone number, when known, and its protection state.
 * getData picks the source from the intent. Type 3 shows unprotected at once and may switch to
 * protected when the cloud answers. Any other type takes the state from the type and the phone
 * number from the signed-in user's cache.
 */
package me.welvelor.hummingbird.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixronex.library_base.ui.BaseTitleActivity;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.IsSetSafe;

import me.welvelor.hummingbird.R;

/**
 * Security state of an account. "security_type" 1 means protected and 2 unprotected (both for
 * the signed-in user); 3 comes with "security_phone" and asks the cloud about that number.
 */
public class SecurityActivity extends BaseTitleActivity {
    private TextView tvState;
    private String phone;

    @Override
    protected int setContentId() {
        return 0;
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {
        setTv_tile(R.string.security_title);
        tvState = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        tvState.setPadding(pad, pad, pad, pad);
        ((ViewGroup) findViewById(R.id.fr_container)).addView(tvState);
    }

    @Override
    protected void getData(Bundle savedInstanceState) {
        // A missing extra counts as 2, so by default the screen shows the signed-in user as
        // unprotected.
        int type = getIntent().getIntExtra("security_type", 2);
        if (type == 3) {
            phone = getIntent().getStringExtra("security_phone");
            show(false);
            // With no phone number the cloud is not asked, and the unprotected text shown above
            // stays.
            if (!TextUtils.isEmpty(phone)) {
                hekrUserActions.isSecurityAccount(phone, new ActionAdapter<IsSetSafe>() {
                    @Override
                    public void next(IsSetSafe isSetSafe) {
                        super.next(isSetSafe);
                        // A null reply counts as unprotected.
                        show(isSetSafe != null && isSetSafe.isResult());
                    }
                });
            }
        } else {
            phone = hekrUserActions.getUserCache().getPhoneNumber();
            show(type == 1);
        }
    }

    private void show(boolean secure) {
        String state = getString(secure ? R.string.user_center_protected : R.string.user_center_unprotected);
        // With a phone number the text is the formatted phone line, a newline, then the state;
        // with an empty number only the state is shown.
        tvState.setText(TextUtils.isEmpty(phone) ? state
                : getString(R.string.security_phone, phone) + "\n" + state);
    }
}

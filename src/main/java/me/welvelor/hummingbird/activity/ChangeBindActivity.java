package me.welvelor.hummingbird.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixronex.library_base.ui.BaseTitleActivity;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.fragment.PhoneResetGetCodeFragment;

/**
 * Changes the account's phone number: a code sent to the current number is checked first, then
 * the new number is bound (both steps in R.id.fl_user_container). Without a current phone number
 * there is nothing to change, so a hint is shown and the screen closes.
 */
public class ChangeBindActivity extends BaseTitleActivity {

    @Override
    protected int setContentId() {
        return 0;
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {
        setTv_tile(R.string.change_bind_title);
        String phone = hekrUserActions.getUserCache().getPhoneNumber();
        if (TextUtils.isEmpty(phone)) {
            showToaster(R.string.bind_manage_please_bind_tips);
            finish();
            return;
        }
        FrameLayout host = new FrameLayout(this);
        host.setId(R.id.fl_user_container);
        ((ViewGroup) findViewById(R.id.fr_container)).addView(host);
        if (getSaveBundle() == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.fl_user_container, PhoneResetGetCodeFragment.newInstance(phone)).commit();
        }
    }

    @Override
    protected void getData(Bundle savedInstanceState) {
    }
}

package me.welvelor.hummingbird.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixronex.library_base.ui.BaseTitleActivity;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.fragment.InputUserNameFragment;

/**
 * Password reset: starts with InputUserNameFragment, whose steps replace each other in R.id.fg.
 */
public class PasswordResetActivity extends BaseTitleActivity {

    @Override
    protected int setContentId() {
        return 0;
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {
        setTv_tile(R.string.forgot_pwd);
        FrameLayout host = new FrameLayout(this);
        host.setId(R.id.fg);
        ((ViewGroup) findViewById(R.id.fr_container)).addView(host);
        // After recreation the fragment manager restores the current step itself.
        if (getSaveBundle() == null) {
            getFragmentManager().beginTransaction().add(R.id.fg, new InputUserNameFragment()).commit();
        }
    }

    @Override
    protected void getData(Bundle savedInstanceState) {
    }
}

package me.welvelor.hummingbird.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixronex.library_base.ui.BaseTitleActivity;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.fragment.OAuthBindFragment;

/**
 * Lets a third-party-login account add a phone or email with a password. OAuthBindFragment and
 * its code step replace each other in R.id.fg.
 */
public class OAuthBindActivity extends BaseTitleActivity {

    @Override
    protected int setContentId() {
        return 0;
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {
        setTv_tile(R.string.account_bind);
        FrameLayout host = new FrameLayout(this);
        host.setId(R.id.fg);
        ((ViewGroup) findViewById(R.id.fr_container)).addView(host);
        if (getSaveBundle() == null) {
            getFragmentManager().beginTransaction().add(R.id.fg, new OAuthBindFragment()).commit();
        }
    }

    @Override
    protected void getData(Bundle savedInstanceState) {
    }
}

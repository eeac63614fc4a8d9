/*
 * Shows the email address passed under "email" in the launch bundle, on a screen with a fixed
 * title. getData loads nothing, and clicking the view bound by resource id closes the screen.
 */
package me.welvelor.hummingbird.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.ixronex.library_base.ui.BaseTitleActivity;

import me.welvelor.hummingbird.R;

public class RendMailActivity extends BaseTitleActivity {
    @Override
    protected int setContentId() {
        return R.layout.fragment_reset_mail;
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {
        setTv_tile("忘记密码");
        TextView tvEmail= (TextView) findViewById(R.id.tv_email);
        String email=getBundle().getString("email");
        tvEmail.setText(email);
    }

    @Override
    protected void getData(Bundle savedInstanceState) {

    }

    @OnClick(2131821616)
    public void onclick(View view){
        finish();
    }
}

/*
 * Shows the account's phone number and email in a vertical layout that is built in code and added
 * to the base screen's container. initStart creates the views once. onResume fills them through
 * show(): first from the cached profile, then again when hekrUserActions returns the fetched
 * profile, so show() can run twice per resume. show() needs the views from initStart, and it hides
 * the button whenever no phone number is set.
 */
package me.welvelor.hummingbird.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.library_base.ui.BaseTitleActivity;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.ProfileBean;

import me.welvelor.hummingbird.R;

/**
 * The account's phone number and email. With a phone number, the button opens ChangeBindActivity
 * to change it.
 */
public class UserAccountActivity extends BaseTitleActivity {
    /**
     * Created in initStart and only written by show(), which overwrites them on every resume.
     */
    private TextView tvPhone;
    private TextView tvEmail;
    private Button btChange;

    @Override
    protected int setContentId() {
        return 0;
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {
        setTv_tile(R.string.user_account_title);
        // 16 dp in pixels, e.g. 48 px at a density of 3.0.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        tvPhone = new TextView(this);
        tvEmail = new TextView(this);
        btChange = new Button(this);
        btChange.setId(R.id.bt_change_phone);
        btChange.setText(R.string.user_account_change_phone);
        btChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserAccountActivity.this, ChangeBindActivity.class));
            }
        });
        layout.addView(tvPhone);
        layout.addView(tvEmail);
        layout.addView(btChange);
        ((ViewGroup) findViewById(R.id.fr_container)).addView(layout);
    }

    @Override
    protected void getData(Bundle savedInstanceState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on return, so a changed number shows: the cached profile at once, then the cloud's.
        show(hekrUserActions.getUserCache());
        hekrUserActions.getProfile(new ActionAdapter<ProfileBean>() {
            @Override
            public void next(ProfileBean profile) {
                show(profile);
            }
        });
    }

    private void show(ProfileBean profile) {
        String phone = profile.getPhoneNumber();
        String email = profile.getEmail();
        tvPhone.setText(getString(R.string.user_account_phone, TextUtils.isEmpty(phone) ? getString(R.string.user_center_unset) : phone));
        tvEmail.setText(getString(R.string.user_account_email, TextUtils.isEmpty(email) ? getString(R.string.user_center_unset) : email));
        btChange.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
    }
}

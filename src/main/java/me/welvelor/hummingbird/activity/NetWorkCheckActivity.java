/*
 * Builds its view in code: a status line above a check-again button. check fills the line from
 * ConnectivityManager's active network, once in getData and again on each button press.
 */
package me.welvelor.hummingbird.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.library_base.ui.BaseTitleActivity;

import me.welvelor.hummingbird.R;

/**
 * Shows whether the phone has a network connection and of which kind; the button checks again.
 */
public class NetWorkCheckActivity extends BaseTitleActivity {
    private TextView tvState;

    @Override
    protected int setContentId() {
        return 0;
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {
        setTv_tile(R.string.network_check_title);
        // 16dp converted to pixels; on a screen with density 2.0 this gives 32.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        tvState = new TextView(this);
        layout.addView(tvState);
        Button again = new Button(this);
        again.setId(R.id.bt_check_again);
        again.setText(R.string.network_check_again);
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check();
            }
        });
        layout.addView(again);
        ((ViewGroup) findViewById(R.id.fr_container)).addView(layout);
    }

    @Override
    protected void getData(Bundle savedInstanceState) {
        check();
    }

    private void check() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both lead to the no-network text.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only TYPE_WIFI is labelled Wi-Fi; any other connected type, such as Ethernet, is shown
        // with the mobile label.
        if (info != null && info.isConnected()) {
            tvState.setText(getString(R.string.network_state_connected, getString(info.getType() == ConnectivityManager.TYPE_WIFI
                    ? R.string.network_type_wifi : R.string.network_type_mobile)));
        } else {
            tvState.setText(R.string.network_state_none);
        }
    }
}

/*
 * Builds a small form in code, with SSID and password fields above a next button, and passes both
 * values to the configuration screen. initStart fills the SSID from WifiManager's current
 * connection. next checks that both fields are filled and picks the target screen from the
 * launching bundle's robot flag.
 */
package me.welvelor.hummingbird.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixronex.library_base.ui.BaseTitleActivity;

import me.welvelor.hummingbird.R;

/**
 * Asks for the Wi-Fi name (prefilled with the current network) and password the device should
 * join, then starts configuration with them as "ssid" and "pwd": RobotConfigActivity when the
 * bundle's "robot" flag is set, else DeviceLinkActivity.
 */
public class SendSSIDActivity extends BaseTitleActivity {
    private EditText etSsid;
    private EditText etPwd;

    @Override
    protected int setContentId() {
        return 0;
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {
        setTv_tile(R.string.send_ssid_title);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        etSsid = new EditText(this);
        // Fixed ids let Android save and restore the typed text when the activity is recreated.
        etSsid.setId(R.id.et_ssid);
        etSsid.setHint(R.string.send_ssid_hint);
        etSsid.setSingleLine(true);
        etSsid.setText(currentSsid());
        etPwd = new EditText(this);
        etPwd.setId(R.id.et_wifi_pwd);
        etPwd.setHint(R.string.send_pwd_hint);
        etPwd.setSingleLine(true);
        // The password variation only masks input when it is combined with the text class.
        etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button next = new Button(this);
        next.setId(R.id.btn_send_ssid);
        next.setText(R.string.send_ssid_next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        layout.addView(etSsid);
        layout.addView(etPwd);
        layout.addView(next);
        ((ViewGroup) findViewById(R.id.fr_container)).addView(layout);
    }

    @Override
    protected void getData(Bundle savedInstanceState) {
    }

    /**
     * The connected network's name without the quotes Android puts around it, or "" when unknown.
     */
    private String currentSsid() {
        // Taken from the application context, so the system service does not hold on to this
        // activity.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // Android reports "<unknown ssid>" when the name cannot be read, for example without
        // location permission; that leaves the field empty.
        if (ssid == null || "<unknown ssid>".equals(ssid)) {
            return "";
        }
        // Only names wrapped in quotes are unwrapped, so "Home" becomes Home, while a name that
        // Android reports as hex without quotes is kept as it is. The length check keeps a lone
        // quote character from being cut.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    private void next() {
        // An empty name stops here with a hint, before the password is looked at.
        String ssid = getTxt(etSsid);
        if (TextUtils.isEmpty(ssid)) {
            showToaster(R.string.activity_device_link_ssid_null_tip);
            return;
        }
        // Checked on raw length, so a password of only spaces counts as filled, which matches how
        // it is sent below.
        if (etPwd.getText().length() == 0) {
            showToaster(R.string.send_pwd_null);
            return;
        }
        // A missing robot flag falls back to DeviceLinkActivity.
        boolean robot = getBundle().getBoolean("robot", false);
        Intent intent = new Intent(this, robot ? RobotConfigActivity.class : DeviceLinkActivity.class);
        intent.putExtra("ssid", ssid);
        // The password is sent as typed, spaces included.
        intent.putExtra("pwd", etPwd.getText().toString());
        startActivity(intent);
    }
}

/*
 * Puts one switch into the base title screen's container that turns LAN control on and off. The
 * switch starts from Global.isUDPOpen. Each toggle does three things in this order: it writes the
 * choice to SpCache, updates that shared flag, and passes the choice to the SDK's LAN control.
 * This keeps the stored value, the in-memory flag and the live setting in step.
 */
package me.welvelor.hummingbird.activity;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.ixronex.library_base.ui.BaseTitleActivity;
import com.ixronex.library_okhttp.okhttpnet.bean.Global;
import com.ixronex.library_okhttp.okhttpnet.util.SpCache;

import me.welvelor.hummingbird.R;
import me.welvelor.sdk.Hekr;

/**
 * Switch for LAN control. The choice is stored as "isOpenUDP" (1 or 0), mirrored in
 * Global.isUDPOpen and applied to the SDK, as the debug preferences do.
 */
public class UdpActivity extends BaseTitleActivity {

    @Override
    protected int setContentId() {
        return 0;
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {
        setTv_tile(R.string.udp_title);
        SwitchCompat switchLan = new SwitchCompat(this);
        switchLan.setId(R.id.sw_lan);
        // Converts 16 dp to pixels for the padding; at a density of 2.0 this gives 32 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        switchLan.setPadding(pad, pad, pad, pad);
        switchLan.setText(R.string.udp_switch);
        switchLan.setChecked(Global.isUDPOpen);
        // The listener is attached only after setChecked, so showing the saved state neither
        // writes it back nor calls the SDK.
        switchLan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpCache.putInt("isOpenUDP", isChecked ? 1 : 0);
                Global.isUDPOpen = isChecked;
                Hekr.getHekrLANControl().enableLANControl(isChecked);
            }
        });
        ((ViewGroup) findViewById(R.id.fr_container)).addView(switchLan,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void getData(Bundle savedInstanceState) {
    }
}

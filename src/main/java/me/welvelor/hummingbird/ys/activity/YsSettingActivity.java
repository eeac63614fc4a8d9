/*
 * Shows a camera device's settings screen. initStart reads camera info, device info, devTid and
 * ctrlKey from the launching intent and hands all four to the YsSettingsFragment that the layout
 * declares with id fragment. If that fragment is absent or has another class, the cast or the call
 * fails, and extras the intent lacks reach the fragment as null.
 */
package me.welvelor.hummingbird.ys.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ixronex.library_base.ui.BaseTitleActivity;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.ys.YsSettingsFragment;

public class YsSettingActivity extends BaseTitleActivity {
    private EZCameraInfo mCameraInfo = null;
    private EZDeviceInfo mDeviceInfo = null;
    private String devTid;
    private String ctrlKey;

    @Override
    protected int setContentId() {
        return R.layout.activity_ys_setting;
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {
        setTv_tile("设置");
        Intent intent = getIntent();
        if (intent != null) {
            mCameraInfo = intent.getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
            mDeviceInfo = intent.getParcelableExtra("com.videogo.EXTRA_DEVICE_INFO");
            devTid = intent.getStringExtra("devTid");
            ctrlKey = intent.getStringExtra("ctrlKey");
            // Uses the platform FragmentManager, so the layout must hold a platform fragment
            // rather than a support-library one.
            YsSettingsFragment fragment =
                    (YsSettingsFragment) getFragmentManager().findFragmentById(R.id.fragment);
            fragment.setCameraInfo(mCameraInfo, mDeviceInfo, devTid, ctrlKey);
        }
    }

    @Override
    protected void getData(Bundle savedInstanceState) {

    }
}

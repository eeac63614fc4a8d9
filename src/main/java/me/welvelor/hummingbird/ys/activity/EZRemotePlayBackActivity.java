package me.welvelor.hummingbird.ys.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixronex.library_base.ui.BaseTitleActivity;
import com.videogo.openapi.bean.EZCameraInfo;

import me.welvelor.hummingbird.R;

/**
 * Remote playback of a camera's recordings, for the camera passed as
 * "com.videogo.EXTRA_CAMERA_INFO". Playback needs the camera vendor's SDK, which this build does
 * not have, so the screen names the camera and says playback is unavailable.
 */
public class EZRemotePlayBackActivity extends BaseTitleActivity {

    @Override
    protected int setContentId() {
        return 0;
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {
        setTv_tile(R.string.ez_playback_title);
        EZCameraInfo cameraInfo = getIntent().getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
        String serial = cameraInfo == null ? "" : cameraInfo.getDeviceSerial();
        int cameraNo = cameraInfo == null ? 0 : cameraInfo.getCameraNo();
        TextView textView = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        textView.setText(getString(R.string.ez_playback_unavailable, serial, cameraNo));
        ((ViewGroup) findViewById(R.id.fr_container)).addView(textView);
    }

    @Override
    protected void getData(Bundle savedInstanceState) {
    }
}

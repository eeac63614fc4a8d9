/*
 * Builds its one view in code: a padded TextView added to fr_container. The text moves from
 * searching to failed, none or found as the QueryPlayBackLocalListAsyncTask callback reports. The
 * task is started in initStart for the current date and marked aborted in onDestroy.
 */
package me.welvelor.hummingbird.ys.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixronex.library_base.ui.BaseTitleActivity;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.welvelor.hummingbird.R;
import me.welvelor.ys7.bean.CloudPartInfoFileEx;
import me.welvelor.ys7.common.QueryPlayBackListTaskCallback;
import me.welvelor.ys7.common.QueryPlayBackLocalListAsyncTask;

/**
 * Remote playback of a camera's recordings, for the camera passed as "com.videogo.EXTRA_CAMERA_INFO": it looks up
 * today's recordings on the camera's card and tells how many there are.
 */
public class EZRemotePlayBackActivity extends BaseTitleActivity {
    private TextView textView;
    private QueryPlayBackLocalListAsyncTask task;

    @Override
    protected int setContentId() {
        return 0;
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {
        setTv_tile(R.string.ez_playback_title);
        EZCameraInfo cameraInfo = getIntent().getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
        // A missing extra still opens the screen: the serial becomes "" and the camera number 0,
        // and the query runs with those values.
        final String serial = cameraInfo == null ? "" : cameraInfo.getDeviceSerial();
        final int cameraNo = cameraInfo == null ? 0 : cameraInfo.getCameraNo();
        textView = new TextView(this);
        // 16 dp in pixels; for example, density 3.0 gives 48 px on each side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        textView.setText(getString(R.string.ez_playback_searching, serial, cameraNo));
        ((ViewGroup) findViewById(R.id.fr_container)).addView(textView);
        task = new QueryPlayBackLocalListAsyncTask(this, serial, cameraNo, new QueryPlayBackListTaskCallback() {
            @Override
            public void queryLocalException() {
                // Each message is filled with the serial and camera number, so the text always
                // names the camera that was searched.
                textView.setText(getString(R.string.ez_playback_failed, serial, cameraNo));
            }

            @Override
            public void queryLocalNoData() {
                textView.setText(getString(R.string.ez_playback_none, serial, cameraNo));
            }

            @Override
            public void queryLocalSucess(List<CloudPartInfoFileEx> byHour, int count, List<CloudPartInfoFile> files) {
                // The time of day of the first file in the list, in the device's time zone; a
                // recording starting at 08:05 shows "08:05".
                String first = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(files.get(0).getStartMillis()));
                textView.setText(getString(R.string.ez_playback_found, serial, cameraNo, count, first));
            }

            @Override
            public void queryTaskOver(int type, int queryMode, int queryErrorCode, String strDetail) {
            }
        });
        // new Date() makes the query cover the day the screen was opened.
        task.setQueryDate(new Date());
        task.execute();
    }

    @Override
    protected void getData(Bundle savedInstanceState) {
    }

    @Override
    protected void onDestroy() {
        // Flags the query as aborted before the activity is torn down.
        task.setAbort(true);
        super.onDestroy();
    }
}

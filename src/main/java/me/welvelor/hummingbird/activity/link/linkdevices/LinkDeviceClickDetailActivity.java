/*
 * Hosts DeviceActionFragment, built from the incoming bundle, under a title bar. At start it wipes
 * the SbUtils linkage caches, reads isSpring, and adds a save button that closes the activity.
 */
package me.welvelor.hummingbird.activity.link.linkdevices;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ixronex.library_base.ui.BaseTitleActivity;

import me.welvelor.hummingbird.activity.link.javabean.up.SbUtils;

public class LinkDeviceClickDetailActivity extends BaseTitleActivity {

    private boolean isSpring;

    @Override
    protected int setContentId() {
        return 0;
    }

    @Override
    protected Fragment showFragment(Bundle saveBundle) {

        return DeviceActionFragment.newInstance(DeviceActionFragment.class, saveBundle);
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {
        SbUtils.clean();//清楚之前联动缓存
        SbUtils.CleanParams();//清楚之前联动缓存

        isSpring = savedInstanceState.getBoolean("isSpring");
        setShowTitle(true, true, true);


        setTv_tile("设备功能");


        // Either branch simply finishes, so saving here closes the screen whatever isSpring holds.
        setTv_nextClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSpring) {
                    finish();
                } else {
                    finish();
                }

            }
        }, "保存");
    }

    @Override
    protected void getData(Bundle savedInstanceState) {

    }


}

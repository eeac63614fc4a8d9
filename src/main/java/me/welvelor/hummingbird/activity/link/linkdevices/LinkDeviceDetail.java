/*
 * Title-bar activity that only supplies the activity_link_device_detail layout; its start and data
 * hooks are empty, so the screen has no behavior of its own.
 */
package me.welvelor.hummingbird.activity.link.linkdevices;

import android.os.Bundle;

import com.ixronex.library_base.ui.BaseTitleActivity;

import me.welvelor.hummingbird.R;

public class LinkDeviceDetail extends BaseTitleActivity{
    @Override
    protected int setContentId() {
        return R.layout.activity_link_device_detail;
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {

    }

    @Override
    protected void getData(Bundle savedInstanceState) {

    }
}

/*
 * Drives DeviceAttrActivity, the details page of one device, through renaming and then deleting
 * it, and checks each step against the test cloud's record. The page takes its device from a
 * sticky DeviceEvent, so the event is posted before the activity is built. The cloud record is
 * turned into a CommonDeviceBean by a JSON round trip.
 */
package me.welvelor.hummingbird.house;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.ixronex.library_okhttp.okhttpnet.event.DeviceEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import me.welvelor.cloud.Devices;
import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.DeviceAttrActivity;

import static me.welvelor.hummingbird.TestCloud.until;

@RunWith(RobolectricTestRunner.class)
public class DeviceAttrTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        Signed.cloud();
    }

    @Test
    public void aDeviceIsRenamedThenDeleted() throws Exception {
        String uid = Signed.signIn();
        String lamp = Signed.addSwitch(uid, "Lamp", null);
        EventBus.getDefault().postSticky(new DeviceEvent(JSON.parseObject(Devices.of(Signed.cloud).find(uid, lamp).toJSONString(), CommonDeviceBean.class)));
        DeviceAttrActivity attr = Robolectric.buildActivity(DeviceAttrActivity.class).setup().get();

        attr.findViewById(R.id.iv_rename).performClick();
        // The rename dialog is the newest dialog, and its positive button sends the typed name to
        // the cloud.
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_folder_name)).setText("Reading lamp");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> "Reading lamp".equals(Devices.of(Signed.cloud).find(uid, lamp).getString("deviceName")));

        attr.findViewById(R.id.tv_right).performClick();
        // The delete confirmation must first replace the rename dialog as the latest one; pressing
        // at once would click the old rename dialog again.
        until(() -> ShadowDialog.getLatestDialog() != rename);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> Devices.of(Signed.cloud).find(uid, lamp) == null);
    }
}

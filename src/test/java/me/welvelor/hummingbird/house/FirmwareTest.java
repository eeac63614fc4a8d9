/*
 * Robolectric tests for offering and installing device firmware. Each test publishes a version for
 * the switch product key with setFirmware. It then either opens the details page, whose firmware
 * hint says whether a newer version exists, or opens FirmwareUpdateActivity directly with the
 * device bean under the "devTid" extra. The update screen's status text changes from the update
 * label to the updated label once the device accepts. Outcomes are checked on screen, in
 * StandInDevice and in the cloud's device record.
 */
package me.welvelor.hummingbird.house;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.ixronex.library_okhttp.okhttpnet.event.DeviceEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import me.welvelor.cloud.Devices;
import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.DeviceAttrActivity;
import me.welvelor.hummingbird.activity.FirmwareUpdateActivity;
import me.welvelor.sdk.StandInDevice;

import static me.welvelor.hummingbird.TestCloud.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirmwareTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        Signed.cloud();
    }

    private String uid;

    @Before
    public void signIn() {
        uid = Signed.signIn();
    }

    @Test
    public void aNewerFirmwareIsSentToTheDeviceWhichTakesIt() throws Exception {
        String lamp = Signed.addSwitch(uid, "Lamp", null);
        Devices.of(Signed.cloud).setFirmware("ppk-switch", "A", "1.2.0");
        DeviceAttrActivity attr = attr(lamp);
        TextView hint = (TextView) attr.findViewById(R.id.tv_attr_firmware);
        // The hint is set only after the version check answers, so it is polled; 1.2.0 is newer
        // than the switch's own version, so the new-version hint is expected.
        until(() -> attr.getString(R.string.hint_attr_new_version).equals(hint.getText().toString()));

        attr.findViewById(R.id.rl_attr_firmware).performClick();
        FirmwareUpdateActivity update = Robolectric.buildActivity(FirmwareUpdateActivity.class,
                shadowOf(attr).getNextStartedActivity()).setup().get();
        TextView status = (TextView) update.findViewById(R.id.update_status);
        until(() -> update.getString(R.string.activity_firmware_update).equals(status.getText().toString()));
        // Clicking the status text starts the upgrade; it turns into the updated label only after
        // the device has taken the new version.
        status.performClick();
        until(() -> update.getString(R.string.activity_firmware_is_updated).equals(status.getText().toString()));
        // The version and the second setFirmware argument are shown together, so "1.2.0" and "A"
        // give "1.2.0(A)".
        assertEquals("1.2.0(A)", ((TextView) update.findViewById(R.id.firmware_version_content)).getText().toString());
        assertEquals("1.2.0", StandInDevice.firmware(lamp));
        // get(0) is the Lamp, the user's only device, and its binVersion in the cloud must follow
        // the device.
        assertEquals("1.2.0", Devices.of(Signed.cloud).all(uid).get(0).getString("binVersion"));
    }

    @Test
    public void firmwareEqualToTheDevicesIsNotOffered() throws Exception {
        String lamp = Signed.addSwitch(uid, "Lamp", null);
        Devices.of(Signed.cloud).setFirmware("ppk-switch", "A", "1.0.0");
        DeviceAttrActivity attr = attr(lamp);
        TextView hint = (TextView) attr.findViewById(R.id.tv_attr_firmware);
        // The published 1.0.0 equals the switch's version, so the page must show the no-version
        // hint.
        until(() -> attr.getString(R.string.hint_attr_no_version).equals(hint.getText().toString()));
    }

    @Test
    public void anUpgradeWithNoAnswerTimesOut() throws Exception {
        String lamp = Signed.addSwitch(uid, "Lamp", null);
        Devices.of(Signed.cloud).setFirmware("ppk-switch", "A", "1.3.0");
        CommonDeviceBean bean = JSON.parseObject(Devices.of(Signed.cloud).all(uid).get(0).toJSONString(), CommonDeviceBean.class);
        FirmwareUpdateActivity update = Robolectric.buildActivity(FirmwareUpdateActivity.class,
                new Intent().putExtra("devTid", bean)).setup().get();
        TextView status = (TextView) update.findViewById(R.id.update_status);
        until(() -> update.getString(R.string.activity_firmware_update).equals(status.getText().toString()));
        StandInDevice.setOnline(lamp, false); // goes away after the page opened: the command gets no answer
        try {
            status.performClick();
            // Moves the main looper's clock 61 seconds ahead so the screen's wait for an answer
            // runs out without real waiting; the status must fall back to the update label, and
            // the device keeps its old firmware.
            ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
            assertEquals(update.getString(R.string.activity_firmware_update), status.getText().toString());
            assertNotEquals("1.3.0", StandInDevice.firmware(lamp));
        } finally {
            // Restored in finally so that a failed assertion does not leave the device offline.
            StandInDevice.setOnline(lamp, true);
        }
    }

    /** The device's details page as the device list opens it. */
    private DeviceAttrActivity attr(String devTid) {
        // Scans the user's devices for devTid; if none matches, bean stays null and the null is
        // posted as it is.
        CommonDeviceBean bean = null;
        for (com.alibaba.fastjson.JSONObject d : Devices.of(Signed.cloud).all(uid)) {
            if (devTid.equals(d.getString("devTid"))) {
                bean = JSON.parseObject(d.toJSONString(), CommonDeviceBean.class);
            }
        }
        // DeviceAttrActivity reads its device from the sticky event, so the event must be posted
        // before the activity is built.
        EventBus.getDefault().postSticky(new DeviceEvent(bean));
        return Robolectric.buildActivity(DeviceAttrActivity.class).setup().get();
    }
}

/*
 * Checks the home screen's scan button by feeding QR text through Scan: bind codes start
 * ScanAddDeviceActivity and bind the device, or fail on a wrong key, while a bind code without a
 * key and plain text are refused with a toast. A share code must be posted to the share route,
 * which this class's own CloudStandIn answers and records in shares. Before each test, signIn from
 * AddDeviceTest gives a new user, and a fresh HomeActivity has img_left clicked, whose started
 * CaptureActivity Scan then takes over.
 */
package me.welvelor.hummingbird.add;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import me.welvelor.cloud.CloudStandIn;
import me.welvelor.cloud.Devices;
import me.welvelor.cloud.Provisioning;
import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.TestCloud;
import me.welvelor.hummingbird.activity.AfterConfigEditActivity;
import me.welvelor.hummingbird.activity.HomeActivity;
import me.welvelor.hummingbird.activity.ScanAddDeviceActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's scan button: what each kind of QR code does. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    /** Its own stand-in: the share route below is the test's. */
    static CloudStandIn cloud;
    /**
     * Static and never cleared, so it gathers every test's entries; a test checks only for its own
     * uid's.
     */
    static final List<String> shares = new ArrayList<>();

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start();
        // Set in @BeforeClass so the app sends its requests to this cloud's url.
        System.setProperty("hekr.cloud.url", cloud.url());
        // Accepting a share is the share screens' route; here it only records what the app sent.
        cloud.route("POST", "user/authorization/reverse/register", c -> {
            // Records "uid:reverseTemplateId"; the share test expects the template id to be the
            // token from its code, e.g. "u1a2b3c4:share-u1a2b3c4".
            shares.add(c.uid + ":" + c.json().getString("reverseTemplateId"));
            return CloudStandIn.ok("");
        });
    }

    String uid;
    HomeActivity home;

    @Before
    public void open() {
        uid = AddDeviceTest.signIn(cloud);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Starts the scanner; Scan.scan takes that Intent, so each test can scan only once.
        home.findViewById(R.id.img_left).performClick();
    }

    @Test
    public void bindCodeAddsTheDeviceToTheHomeScreen() throws Exception {
        // Makes a device GW-uid on the cloud with bind key key-1 for the demoGateway product.
        Provisioning.of(cloud).make("GW-" + uid, "key-1", "demoGateway");
        Scan.scan(home, "action=bind&devTid=GW-" + uid + "&bindKey=key-1");
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ScanAddDeviceActivity.class.getName(), intent.getComponent().getClassName());
        ScanAddDeviceActivity add = Robolectric.buildActivity(ScanAddDeviceActivity.class, intent).setup().get();
        TestCloud.until(() -> add.findViewById(R.id.back_to_home).getVisibility() == View.VISIBLE);
        add.findViewById(R.id.back_to_home).performClick();
        AfterConfigEditActivity edit = Robolectric.buildActivity(AfterConfigEditActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.tv_next).performClick();
        // The edit screen's save starts the home screen only after the cloud answers, so until
        // waits for the Intent.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, TestCloud.until(() -> shadowOf(edit).getNextStartedActivity())).setup().get();
        TestCloud.until(() -> AddDeviceTest.homeNames(again).contains("Gateway"));
        // get(0) is the scanned gateway, the new user's only device.
        assertEquals("GATEWAY", Devices.of(cloud).all(uid).get(0).getString("devType"));
    }

    @Test
    public void bindCodeWithAWrongKeyIsNotBound() throws Exception {
        Provisioning.of(cloud).make("GW-" + uid, "key-1", "demoGateway");
        // The code carries key-2 while the device was made with key-1.
        Scan.scan(home, "action=bind&devTid=GW-" + uid + "&bindKey=key-2");
        ScanAddDeviceActivity add = Robolectric.buildActivity(ScanAddDeviceActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TestCloud.until(() -> add.findViewById(R.id.config_fail_click_here_tv).getVisibility() == View.VISIBLE);
        assertTrue(Devices.of(cloud).all(uid).isEmpty());
    }

    @Test
    public void bindCodeWithoutBindKeyIsRefused() throws Exception {
        // No bindKey parameter, so the code is refused before any screen starts.
        Scan.scan(home, "action=bind&devTid=GW-" + uid);
        assertEquals(home.getString(R.string.activity_not_support_this_code), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void shareCodeAcceptsTheShare() throws Exception {
        // Its token is "share-" plus the uid, which the route records as the template id.
        Scan.scan(home, "action=rauth&token=share-" + uid);
        TestCloud.until(() -> home.getString(R.string.activity_after_scan_tip).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shares.contains(uid + ":share-" + uid));
    }

    @Test
    public void unknownTextIsRefused() throws Exception {
        Scan.scan(home, "hello world");
        assertEquals(home.getString(R.string.activity_not_support_this_code), ShadowToast.getTextOfLatestToast());
    }
}

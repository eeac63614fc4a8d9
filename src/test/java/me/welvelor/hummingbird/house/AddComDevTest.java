/*
 * Robolectric tests for AddComDevActivity, a screen that lists the signed-in user's devices in
 * folder tabs and lets them be ticked. Before each test a fresh user is signed in with a switch
 * named Lamp in the Study folder, and the screen's static tick map is emptied. open() starts the
 * screen with the TYPE extra, waits for the Lamp row, ticks it and presses the top-right button.
 * The first test then expects a dialog with a QR image. The second adds an ungrouped device and
 * checks that the tabs and the pager both end with two pages.
 */
package me.welvelor.hummingbird.house;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import me.welvelor.cloud.Devices;
import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.TestCloud;
import me.welvelor.hummingbird.activity.house.AddComDevActivity;

import static me.welvelor.hummingbird.TestCloud.until;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AddComDevTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        Signed.cloud();
    }

    private String uid;

    @Before
    public void signIn() {
        uid = Signed.signIn();
        Signed.addSwitch(uid, "Lamp", "Study");
        AddComDevActivity.devMap.clear(); // the screens' ticks are static
    }

    /**
     * Leaves the screen with Lamp ticked and the confirm button pressed; addCommon travels as the
     * TYPE extra, and the sharing test passes false.
     */
    private AddComDevActivity open(boolean addCommon) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddComDevActivity.class).putExtra(AddComDevActivity.TYPE, addCommon);
        AddComDevActivity screen = Robolectric.buildActivity(AddComDevActivity.class, intent).setup().get();
        RecyclerView rows = until(() -> (RecyclerView) screen.findViewById(R.id.recyclerView_devices));
        // Rows are bound only after the device list arrives, so the click waits until a row named
        // Lamp exists.
        until(() -> Signed.texts(rows, R.id.tv_dev_name).contains("Lamp"));
        Signed.row(rows, R.id.tv_dev_name, "Lamp").performClick();
        screen.findViewById(R.id.img_right).performClick();
        return screen;
    }

    @Test
    public void tickedDevicesAreSharedWithOneQrCode() throws Exception {
        open(false);
        // The dialog and its QR bitmap appear only after the cloud answers, so both are polled for
        // instead of being read at once.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog qr = ShadowDialog.getLatestDialog();
        until(() -> ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable() != null);
    }

    @Test
    public void addingOpensWithEachFolderOnce() throws Exception {
        // With no folder cache the folders of a product with a protocol template come twice (camera, robot lookups).
        Devices.of(Signed.cloud).addDevice(uid, JSON.parseObject("{mid:'demoWifiLamp',productPublicKey:'ppk-demoWifiLamp',deviceName:'Fan'}"));
        AddComDevActivity screen = Robolectric.buildActivity(AddComDevActivity.class).setup().get();
        ViewPager pages = (ViewPager) screen.findViewById(R.id.viewpager);
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tab);
        until(() -> tabs.getTabCount() == 2);
        // Two tabs can be seen before every folder lookup has finished; after settle the counts
        // are read again, so a folder delivered twice would show up as a third page and fail both
        // asserts.
        TestCloud.settle();
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(2, tabs.getTabCount());
    }
}

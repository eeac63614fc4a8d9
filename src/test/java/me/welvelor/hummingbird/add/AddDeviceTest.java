/*
 * Drives the app's add-device flows under Robolectric against one CloudStandIn shared by the
 * class: Wi-Fi pairing through the SSID screen, a ZigBee sub-device under a gateway, an expired
 * pin code, the cached category list and the guide's loading dialog. Each test starts from signIn,
 * which stores a fresh uid's tokens, empties the Realm device caches and sets the StandInWifi
 * network, then walks the screens by building each next activity from the Intent the previous one
 * started. The static helpers find views by text or by type, and QrScanTest reuses signIn and
 * homeNames; TestCloud.until pumps the main looper while the app's HTTP answers arrive.
 */
package me.welvelor.hummingbird.add;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import io.realm.Realm;
import me.welvelor.cloud.CloudStandIn;
import me.welvelor.cloud.Devices;
import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.TestCloud;
import me.welvelor.hummingbird.activity.AddCategoryListActivity;
import me.welvelor.hummingbird.activity.AfterConfigEditActivity;
import me.welvelor.hummingbird.activity.AnswerActivity;
import me.welvelor.hummingbird.activity.DeviceLinkActivity;
import me.welvelor.hummingbird.activity.DevicesAdminActivity;
import me.welvelor.hummingbird.activity.GateSubDeviceLinkActivity;
import me.welvelor.hummingbird.activity.HomeActivity;
import me.welvelor.hummingbird.activity.QuestionSolveActivity;
import me.welvelor.hummingbird.netcache.filecache.CacheType;
import me.welvelor.cloud.Provisioning;
import java.io.File;
import org.robolectric.util.ReflectionHelpers;
import me.welvelor.hummingbird.activity.SendSSIDActivity;
import me.welvelor.hummingbird.db.HekrCommonDeviceCache;
import me.welvelor.hummingbird.db.HekrNewDeviceCache;
import me.welvelor.sdk.StandInDevice;
import me.welvelor.sdk.StandInWifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a device by Wi-Fi from the home screen's add button. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

    /**
     * Shared by every test in the class and never reset, so bound devices pile up; each test keeps
     * its own by using a fresh uid.
     */
    static CloudStandIn cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = TestCloud.start();
    }

    String uid;

    @Before
    public void signIn() {
        // Kept in a field so that tests can read back what the cloud bound for this user.
        uid = signIn(cloud);
        // These are the network name and password the Wi-Fi tests type; the wrong-password test
        // types "wrong" instead, so it differs from the stored password.
        StandInWifi.setNetwork("home-net", "pw-12345");
        StandInWifi.takePairing();
    }

    /** A new user signed in (tokens stored as the login stores them), with no cached devices; answers the uid. */
    static String signIn(CloudStandIn cloud) {
        // Eight characters of a random UUID, e.g. "u3f2a9c1d", so every test gets a user with no
        // devices on the shared cloud.
        String uid = "u" + UUID.randomUUID().toString().substring(0, 8);
        TestCloud.storeLogin(cloud, uid);
        // Rows cached by an earlier test would otherwise show on the home and My devices screens
        // before the cloud answers.
        Realm.getDefaultInstance().executeTransaction(r -> {
            r.where(HekrCommonDeviceCache.class).findAll().deleteAllFromRealm();
            r.where(HekrNewDeviceCache.class).findAll().deleteAllFromRealm();
        });
        return uid;
    }

    @Test
    public void wifiDeviceJoinsIsNamedAndShownOnTheHomeScreen() throws Exception {
        StandInWifi.startPairing("demoWifiLamp");
        SendSSIDActivity ssid = openSendSsid("Wi-Fi lamp");
        DeviceLinkActivity link = next(ssid, DeviceLinkActivity.class, "home-net", "pw-12345");
        // back_to_home only turns visible once linking is done; until keeps the looper running
        // until then and fails on timeout.
        TestCloud.until(() -> link.findViewById(R.id.back_to_home).getVisibility() == View.VISIBLE);
        link.findViewById(R.id.back_to_home).performClick();

        // getNextStartedActivity removes the Intent it returns, so the link screen's next Intent
        // can be taken only once.
        AfterConfigEditActivity edit = Robolectric.buildActivity(AfterConfigEditActivity.class,
                shadowOf(link).getNextStartedActivity()).setup().get();
        // The first EditText in fr_container is the name field, which the edit screen fills with
        // the product's name.
        EditText name = edits(edit.findViewById(R.id.fr_container)).get(0);
        assertEquals("Wi-Fi lamp", name.getText().toString());
        name.setText("Bedroom lamp");
        ((EditText) edit.findViewById(R.id.et_folder)).setText("Bedroom");
        edit.findViewById(R.id.tv_next).performClick();
        // getNextStartedActivity gives null until the save's answer starts the next screen, so
        // until returns that Intent once it exists.
        Intent home = TestCloud.until(() -> shadowOf(edit).getNextStartedActivity());
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        ImageLoader.getInstance().clearMemoryCache(); // the product list showed the product's logo
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        TestCloud.until(() -> homeNames(homeActivity).contains("Bedroom lamp"));
        // get(0) holds because the user is new and has bound only this device.
        assertEquals("Bedroom lamp", Devices.of(cloud).all(uid).get(0).getString("deviceName"));
        assertEquals("Bedroom", Devices.of(cloud).all(uid).get(0).getString("folderName"));
        // It carries its product's quick operation (On/Off on its row), category (under "My devices") and logo (loaded).
        View on = withText(withText(homeActivity.findViewById(R.id.bottom_recycle_view), "Bedroom lamp"), "On");
        on.performClick(); // it switches as the demo's lamp does: it carries its product's work mode
        String lamp = Devices.of(cloud).all(uid).get(0).getString("devTid");
        // The lamp's state is JSON text; it holds "sw":1 only once the command from the row's
        // button has reached it.
        TestCloud.until(() -> StandInDevice.state(lamp).contains("\"sw\":1"));
        ActivityController<DevicesAdminActivity> mine = Robolectric.buildActivity(DevicesAdminActivity.class).setup();
        // until stops on any non-null View, here the "Lights" category text appearing anywhere in
        // the window.
        TestCloud.until(() -> withText(mine.get().getWindow().getDecorView(), "Lights"));
        // The logo counts as loaded once some memory-cache key holds the product public key.
        TestCloud.until(() -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.contains("ppk-demoWifiLamp")));
        mine.pause().stop().destroy(); // it would reload on later tests' refresh events
    }

    @Test
    public void myDevicesOpenedAfterAWifiDeviceJoinedListsItBesideTheCachedOnes() throws Exception {
        // Bound straight on the cloud, with a devTid built from the uid so it is unique in the
        // shared cloud.
        Devices.of(cloud).bind(uid, JSON.parseObject("{devTid:'L-" + uid + "',mid:'demoWifiLamp',productPublicKey:'ppk-demoWifiLamp',devType:'INDEPENDENT',deviceName:'Desk lamp'}"));
        ActivityController<DevicesAdminActivity> before = Robolectric.buildActivity(DevicesAdminActivity.class).setup();
        TestCloud.until(() -> withText(before.get().findViewById(R.id.rv_devices), "Desk lamp")); // now cached
        // Destroyed before pairing so this screen does not react to later refresh events.
        before.pause().stop().destroy();
        StandInWifi.startPairing("demoWifiLamp");
        DeviceLinkActivity link = next(openSendSsid("Wi-Fi lamp"), DeviceLinkActivity.class, "home-net", "pw-12345");
        TestCloud.until(() -> link.findViewById(R.id.back_to_home).getVisibility() == View.VISIBLE);
        // A second My devices screen, opened after pairing; it must list both the new lamp and the
        // cached one.
        View after = Robolectric.buildActivity(DevicesAdminActivity.class).setup().get().findViewById(R.id.rv_devices);
        // Both names are looked up on every turn, so the wait ends only when the two rows are
        // shown together.
        TestCloud.until(() -> withText(after, "Wi-Fi lamp") != null && withText(after, "Desk lamp") != null);
    }

    @Test
    public void wrongWifiPasswordFindsNoDeviceAndOffersTheCommonProblems() throws Exception {
        StandInWifi.startPairing("demoWifiLamp");
        DeviceLinkActivity link = next(openSendSsid("Wi-Fi lamp"), DeviceLinkActivity.class, "home-net", "wrong");
        // Ninety seconds of looper time run the link screen's discovery timers to their end
        // without real waiting.
        ShadowLooper.idleMainLooper(90, TimeUnit.SECONDS);
        assertEquals(link.getString(R.string.activity_scan_add_device_error_tip),
                ((TextView) link.findViewById(R.id.config_tip_tv)).getText().toString());
        link.findViewById(R.id.config_discover_all_fail_click_here_tv).performClick();
        Intent answer = shadowOf(link).getNextStartedActivity();
        assertEquals(AnswerActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals(3, answer.getIntExtra("number", 0));
        // The cloud bound nothing for the user, so a failed search leaves no device behind.
        assertTrue(Devices.of(cloud).all(uid).isEmpty());
    }

    @Test
    public void zigbeeSubDeviceIsAddedUnderTheUsersGateway() throws Exception {
        // The gateway is bound first; the guide loads the user's gateways before the sub-device
        // can be added under one.
        Devices.of(cloud).bind(uid, JSON.parseObject("{devTid:'GW-" + uid + "',mid:'demoGateway',productPublicKey:'ppk-demoGateway',devType:'GATEWAY',deviceName:'Gateway'}"));
        AddCategoryListActivity list = openProduct("ZigBee door sensor");
        Fragment guide = list.getSupportFragmentManager().findFragmentByTag("ConfigGuideFragment");
        // gateWayList is private to the guide fragment and read by reflection; start_config is
        // clicked only after it holds at least one gateway.
        TestCloud.until(() -> !((List<?>) ReflectionHelpers.getField(guide, "gateWayList")).isEmpty());
        list.findViewById(R.id.start_config).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(GateSubDeviceLinkActivity.class.getName(), intent.getComponent().getClassName());
        GateSubDeviceLinkActivity link = Robolectric.buildActivity(GateSubDeviceLinkActivity.class, intent).setup().get();
        TestCloud.until(() -> link.findViewById(R.id.back_to_home).getVisibility() == View.VISIBLE);
        // Index 0 is the gateway bound above, so index 1 is the sub-device, as long as the cloud
        // lists devices in binding order.
        JSONObject sub = Devices.of(cloud).all(uid).get(1);
        assertEquals("GW-" + uid, sub.getString("parentDevTid"));
        assertEquals("ZigBee door sensor", sub.getString("deviceName"));
        link.findViewById(R.id.back_to_home).performClick();
        assertEquals(AfterConfigEditActivity.class.getName(), shadowOf(link).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deviceJoiningWithAnExpiredPinCodeIsNotBoundAndTheReasonIsShown() throws Exception {
        // A negative lifetime makes every pin expire as soon as it is issued; the finally block
        // puts back 600000 because the cloud is shared by the class's later tests.
        Provisioning.of(cloud).pinLifetime = -1;
        try {
            StandInWifi.startPairing("demoWifiLamp");
            DeviceLinkActivity link = next(openSendSsid("Wi-Fi lamp"), DeviceLinkActivity.class, "home-net", "pw-12345");
            TestCloud.until(() -> link.findViewById(R.id.config_fail_click_here_tv).getVisibility() == View.VISIBLE);
            link.findViewById(R.id.config_fail_click_here_tv).performClick();
            QuestionSolveActivity solve = Robolectric.buildActivity(QuestionSolveActivity.class,
                    shadowOf(link).getNextStartedActivity()).setup().get();
            // One idle turn lets the question screen post its text before the window is searched.
            ShadowLooper.idleMainLooper();
            assertTrue(withText(solve.getWindow().getDecorView(), solve.getString(R.string.activity_question_solve_time_out)) != null);
            assertTrue(Devices.of(cloud).all(uid).isEmpty());
        } finally {
            Provisioning.of(cloud).pinLifetime = 600000;
        }
    }

    @Test
    public void categoriesComeFromTheCacheUntilItExpires() throws Exception {
        // Opening the list once fetches the categories and writes them to the file cache.
        openProduct("Wi-Fi lamp"); // fetched and cached
        // Added only after the list was cached, so a list read from the cache cannot contain it.
        Provisioning.of(cloud).addProduct("Lights", "demoLamp2", "Lamp " + uid, "WIFI");
        RecyclerView cached = categories();
        // One second of looper time gives a fetch the chance to run; the product still missing
        // shows that this list came from the cache.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(withText(cached, "Lamp " + uid));
        // The cache file is the value of CacheFileUtil's private static temp_cache_uid_path, then
        // CacheType.DEVICE_LIST, then "0.json".
        File file = new File(ReflectionHelpers.getStaticField(Class.forName("me.welvelor.hummingbird.netcache.filecache.CacheFileUtil"), "temp_cache_uid_path") + CacheType.DEVICE_LIST + "0.json");
        // 25 * 60 * 60 * 1000 = 90,000,000 ms, so the file looks a day and an hour old;
        // setLastModified answers false if it fails, which the assert catches.
        assertTrue(file.setLastModified(System.currentTimeMillis() - 25 * 60 * 60 * 1000L));
        RecyclerView fetched = categories();
        TestCloud.until(() -> withText(fetched, "Lamp " + uid));
    }

    @Test
    public void theGuideOfAProductWithoutPicturesClosesItsLoadingDialogOnceTheDefaultLogoIsIn() throws Exception {
        AddCategoryListActivity list = openProduct("Wi-Fi lamp");
        list.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true); // the window shows, as on a phone (not so here): its pictures load
        // The guide's loading dialog is the private customProgress field of ConfigGuideFragment,
        // read by reflection.
        Dialog loading = ReflectionHelpers.getField(list.getSupportFragmentManager().findFragmentByTag("ConfigGuideFragment"), "customProgress");
        TestCloud.until(() -> !loading.isShowing());
        assertEquals("ic_device_default_logo", list.getResources().getResourceEntryName(2130903068)); // the guide's default logo
        assertEquals("camera_cover", list.getResources().getResourceEntryName(2130838623)); // GetCamerasInfoListTask's cover
    }

    @Test
    public void emptyWifiPasswordIsRefused() throws Exception {
        SendSSIDActivity ssid = openSendSsid("Wi-Fi lamp");
        List<EditText> edits = edits(ssid.findViewById(R.id.fr_container));
        edits.get(0).setText("home-net");
        // Only the network name is filled in, so the password field stays empty when the first
        // button is clicked.
        button(ssid.findViewById(R.id.fr_container)).performClick();
        assertEquals(ssid.getString(R.string.send_pwd_null), ShadowToast.getTextOfLatestToast());
        // Refusing means a toast and no next screen.
        assertNull(shadowOf(ssid).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ helpers

    /** Home's add button → the category list → the product's guide → start: the Wi-Fi screen. */
    static SendSSIDActivity openSendSsid(String product) throws Exception {
        // start_config is on the guide that openProduct waited for.
        AddCategoryListActivity list = openProduct(product);
        list.findViewById(R.id.start_config).performClick();
        return Robolectric.buildActivity(SendSSIDActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** Home's add button → the category list, where product is clicked. */
    static AddCategoryListActivity openProduct(String product) throws Exception {
        // A fresh home screen each call; img_right is its add button.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.img_right).performClick();
        AddCategoryListActivity list = Robolectric.buildActivity(AddCategoryListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.add_category_recycler_view);
        // until returns the row view, as withText gives the RecyclerView's child for a match
        // inside the list.
        View item = TestCloud.until(() -> withText(rv, product));
        item.performClick();
        // The click opens the guide; one idle turn runs the fragment transaction, then until waits
        // for start_config to exist.
        ShadowLooper.idleMainLooper();
        TestCloud.until(() -> list.findViewById(R.id.start_config) != null);
        return list;
    }

    /**
     * Builds the category list without an Intent and answers its RecyclerView, which callers then
     * wait on or check.
     */
    static RecyclerView categories() {
        AddCategoryListActivity list = Robolectric.buildActivity(AddCategoryListActivity.class).setup().get();
        return (RecyclerView) list.findViewById(R.id.add_category_recycler_view);
    }

    /**
     * Types net and pwd into the first two EditTexts in layout order, clicks the first Button
     * found, asserts the screen started is type and builds it.
     */
    static <T extends Activity> T next(SendSSIDActivity ssid, Class<T> type, String net, String pwd) {
        List<EditText> edits = edits(ssid.findViewById(R.id.fr_container));
        edits.get(0).setText(net);
        edits.get(1).setText(pwd);
        button(ssid.findViewById(R.id.fr_container)).performClick();
        Intent intent = shadowOf(ssid).getNextStartedActivity();
        // The assert fails before the build if the screen started is not type; if none started,
        // getComponent throws on the null Intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Reads only the rows laid out now; rows without a tv_name, such as headers, are skipped.
     */
    static List<String> homeNames(HomeActivity home) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.bottom_recycle_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /**
     * Depth-first search for a TextView whose text equals text exactly; null if there is none.
     */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    // When the match lies in a RecyclerView, the list's direct child, the whole
                    // row, is returned instead of the TextView, so callers can click or search
                    // that row.
                    return v instanceof RecyclerView ? ((ViewGroup) v).getChildAt(i) : found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first, so the EditTexts come in layout order and index 0 is the first field on screen.
     */
    static List<EditText> edits(View v) {
        List<EditText> out = new ArrayList<>();
        if (v instanceof EditText) {
            out.add((EditText) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(edits(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * First android.widget.Button found depth-first, subclasses included; null if there is none.
     */
    static View button(View v) {
        if (v instanceof android.widget.Button) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View b = button(((ViewGroup) v).getChildAt(i));
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}

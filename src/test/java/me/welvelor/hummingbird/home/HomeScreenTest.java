/*
 * Exercises the home screen's common-device list, its quick controls, drag sorting, swipe removal,
 * weather and update dialog against a CloudStandIn started for this class. Before each test it
 * lets earlier screens settle, signs in a new uid, clears all four Realm caches and the
 * baidu.location property; tests then add devices on the cloud through addSwitch or addCurtain and
 * call open, which builds a HomeActivity and waits for its list. rows() treats the first three
 * adapter positions as headers, so names() and row() see only device rows. The controllers open()
 * collects are destroyed in close so no screen reacts to later tests' events.
 */
package me.welvelor.hummingbird.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.lzy.okgo.OkGo;
import com.umeng.analytics.AnalyticsConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.realm.Realm;
import me.welvelor.cloud.AppServices;
import me.welvelor.cloud.CloudStandIn;
import me.welvelor.hummingbird.TestCloud;
import me.welvelor.cloud.Devices;
import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.AfterConfigEditActivity;
import me.welvelor.hummingbird.activity.HomeActivity;
import me.welvelor.hummingbird.activity.house.AddComDevActivity;
import me.welvelor.hummingbird.db.HekrCommonDeviceCache;
import me.welvelor.hummingbird.db.HekrFolderCache;
import me.welvelor.hummingbird.db.HekrNewDeviceCache;
import me.welvelor.hummingbird.db.HekrSceneCache;
import me.welvelor.sdk.StandInDevice;

import static me.welvelor.hummingbird.TestCloud.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Started once for the class; tests keep apart by the new uid each one signs in with.
     */
    private static CloudStandIn CLOUD;

    @BeforeClass
    public static void startCloud() throws Exception {
        CLOUD = CloudStandIn.start();
        // Points the app at this cloud; set before any Application is made.
        System.setProperty("hekr.cloud.url", CLOUD.url());
    }

    private String uid;
    private HomeActivity home;

    /** A signed-in user (tokens stored as the login stores them) on a phone with no cached home data. */
    @Before
    public void signIn() throws InterruptedException {
        TestCloud.settle(); // screens of earlier tests may still be loading into the caches cleared here
        // A fresh user, so the cloud holds only the devices this test adds.
        uid = "u" + UUID.randomUUID().toString().substring(0, 8);
        TestCloud.storeLogin(CLOUD, uid);
        // All four caches go, so the home screen starts from cloud answers rather than rows from
        // earlier tests.
        Realm.getDefaultInstance().executeTransaction(r -> {
            r.where(HekrCommonDeviceCache.class).findAll().deleteAllFromRealm();
            r.where(HekrNewDeviceCache.class).findAll().deleteAllFromRealm();
            r.where(HekrSceneCache.class).findAll().deleteAllFromRealm();
            r.where(HekrFolderCache.class).findAll().deleteAllFromRealm();
        });
        // Only the weather test sets a location; clearing it keeps the others without one.
        System.clearProperty("baidu.location");
    }

    /**
     * An instance field, and JUnit makes a new instance per test, so it holds only this test's
     * screens.
     */
    private final List<ActivityController<HomeActivity>> opened = new ArrayList<>();

    /** Closes the home screens the test opened, so that they answer no later test's events. */
    @After
    public void close() {
        for (ActivityController<HomeActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void commonDevicesComeFromTheCloudWithTheirOnlineState() throws Exception {
        // Only MAIN devices belong on the home list; the COMMON "Hall light" must not appear.
        addSwitch("Desk lamp", "MAIN");
        addSwitch("Hall light", "COMMON");
        addCurtain("Curtain");
        open();
        // open already waited for the list, so names are read at once, in the cloud's order.
        assertEquals("[Desk lamp, Curtain]", names().toString());
        assertEquals("Desk lamp", text(row("Desk lamp"), R.id.tv_name));
        assertEquals(home.getString(R.string.switch_off), text(row("Desk lamp"), R.id.tv_state));
        assertTrue(row("Curtain").findViewById(R.id.quick_stop).isEnabled());
        // home_virtual_devices is the empty state, hidden while device rows exist.
        assertEquals(View.GONE, home.findViewById(R.id.home_virtual_devices).getVisibility());
    }

    @Test
    public void onOffAndStopReachTheDeviceAndTheCardShowsItsAnswer() throws Exception {
        String lamp = addSwitch("Desk lamp", "MAIN");
        String curtain = addCurtain("Curtain");
        open();
        row("Desk lamp").findViewById(R.id.quick_open).performClick();
        until(() -> home.getString(R.string.switch_on).equals(text(row("Desk lamp"), R.id.tv_state)));
        // The quick operation's ON content sends sw = 1 to the device.
        assertEquals(1, JSON.parseObject(StandInDevice.state(lamp)).getIntValue("sw"));
        assertTrue(((RadioButton) row("Desk lamp").findViewById(R.id.quick_open)).isChecked());

        row("Desk lamp").findViewById(R.id.quick_off).performClick();
        until(() -> home.getString(R.string.switch_off).equals(text(row("Desk lamp"), R.id.tv_state)));
        assertEquals(0, JSON.parseObject(StandInDevice.state(lamp)).getIntValue("sw"));

        row("Curtain").findViewById(R.id.quick_stop).performClick();
        // STOP's content value in addCurtain is 2, so the curtain's motor field reads 2 once the
        // click reaches it.
        until(() -> JSON.parseObject(StandInDevice.state(curtain)).getIntValue("motor") == 2);
    }

    @Test
    public void draggingSortsTheCommonDevices() throws Exception {
        addSwitch("A", "MAIN");
        addSwitch("B", "MAIN");
        addSwitch("C", "MAIN");
        open();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.bottom_recycle_view);
        View last = row("C");
        // A point a quarter of the way into row C's width at its vertical centre, for the whole
        // drag.
        float x = last.getWidth() / 4f;
        float y = last.getTop() + last.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // long press starts the drag
        // Twenty-two moves of a tenth of a row height each, 2.2 rows in all (a 100 px row gives
        // 220 px), ending above row A so C becomes the first row.
        for (int i = 1; i <= 22; i++) { // up past two rows
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y - i * last.getHeight() / 10f, 0));
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // The finger lifts at the last move's point, 2.2 rows above the start.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y - 2.2f * last.getHeight(), 0));
        assertEquals("[C, A, B]", names().toString());

        // A second of looper time lets the new order reach the cloud; dropping the cached rows
        // then makes the next open show the cloud's order.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        clearCaches();
        open(); // the cloud answers the new order
        assertEquals("[C, A, B]", names().toString());
    }

    @Test
    public void swipingOpensRemoveWhichTakesTheDeviceOffTheHomeScreen() throws Exception {
        addSwitch("A", "MAIN");
        addSwitch("B", "MAIN");
        open();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.bottom_recycle_view);
        ViewGroup rowA = (ViewGroup) row("A");
        float y = rowA.getTop() + rowA.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Press at x = 300 on row A's centre line, then twenty moves of 10 px left to x = 100, 200
        // px in all, to swipe the row open.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, y, 0));
        for (int x = 290; x >= 100; x -= 10) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(rowA.getScrollX() > 0); // the remove menu is open
        // The row's second child is its menu; the first child of the menu is the remove item.
        ViewGroup menu = (ViewGroup) rowA.getChildAt(1);
        menu.getChildAt(0).performClick();
        until(() -> names().size() == 1);
        assertEquals("[B]", names().toString());

        // With the cached rows dropped, the reopened list comes from the cloud, so B alone shows
        // the removal was stored there.
        clearCaches();
        open();
        assertEquals("[B]", names().toString());
    }

    @Test
    public void aRemovedCommonDeviceIsOfferedAgainUnderAdd() throws Exception {
        addSwitch("A", "MAIN");
        open();
        ((ViewGroup) ((ViewGroup) row("A")).getChildAt(1)).getChildAt(0).performClick(); // its "移除"
        until(() -> names().isEmpty());
        home.findViewById(R.id.item_house).performClick(); // the rooms (cached once, as "+ Add" reads them)
        // The house view is a TabLayout with one tab once the rooms have loaded.
        until(() -> home.findViewById(R.id.tab) instanceof TabLayout && ((TabLayout) home.findViewById(R.id.tab)).getTabCount() == 1);
        Intent add = new Intent(home, AddComDevActivity.class).putExtra(AddComDevActivity.TYPE, true);
        AddComDevActivity screen = Robolectric.buildActivity(AddComDevActivity.class, add).setup().get();
        until(() -> {
            RecyclerView offered = (RecyclerView) screen.findViewById(R.id.recyclerView_devices);
            // The add screen must offer exactly one device, the removed "A".
            return offered != null && offered.getChildCount() == 1 && "A".equals(text(offered.getChildAt(0), R.id.tv_dev_name));
        });
    }

    @Test
    public void aClosingScreenLeavesTheHomeScreensRefreshRunning() throws Exception {
        String lamp = addSwitch("Lamp", "MAIN");
        open();
        CountDownLatch closed = new CountDownLatch(1); // the home screen's next refresh waits for the named screen to close
        // Only requests whose path ends in device/common wait on the latch, up to 5 s; all others
        // wait 0 s and pass straight on.
        OkGo.getInstance().addInterceptor(chain -> {
            try {
                // The interceptor stays on the shared OkGo client after this test; once the latch
                // is counted down, await returns at once and adds no delay.
                closed.await(chain.request().url().encodedPath().endsWith("device/common") ? 5 : 0, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // An interceptor may throw only IOException, so the interruption is turned into an
                // InterruptedIOException.
                throw new java.io.InterruptedIOException();
            }
            return chain.proceed(chain.request());
        });
        // The bean is made by turning the cloud's own device JSON back into a CommonDeviceBean.
        CommonDeviceBean bean = JSON.parseObject(Devices.of(CLOUD).find(uid, lamp).toJSONString(), CommonDeviceBean.class);
        AfterConfigEditActivity.startMore(home, AfterConfigEditActivity.StartType.MORE, Collections.singletonList(bean));
        ActivityController<AfterConfigEditActivity> edit = Robolectric.buildActivity(AfterConfigEditActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        ((EditText) edit.get().findViewById(R.id.et_device_name)).setText("Reading lamp");
        edit.get().findViewById(R.id.tv_next).performClick();
        // Saving the name sets off the home screen's refresh; the wait ends once that
        // device/common request is held by the interceptor.
        until(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCalls().stream()
                .anyMatch(call -> call.request().url().encodedPath().endsWith("device/common")));
        // The edit screen is destroyed while the refresh is held, and only then is the request let
        // go.
        edit.pause().stop().destroy();
        closed.countDown();
        // The new name shows only if the refresh went on after the edit screen closed.
        until(() -> names().contains("Reading lamp"));
    }

    @Test
    public void weatherShowsWhatTheCloudComputedForTheLocation() throws Exception {
        System.setProperty("baidu.location", "39.9,116.4");
        open();
        // The location text, two decimals with N and E, is read from the tv_name anywhere in the
        // window.
        until(() -> "39.90N 116.40E".equals(text(home.getWindow().getDecorView(), R.id.tv_name)));
        assertEquals("10°", text(home.getWindow().getDecorView(), R.id.tv_temperature));
        assertEquals("98", text(home.getWindow().getDecorView(), R.id.tv_pm));
    }

    @Test
    public void newerAppVersionIsOfferedAndCanBePutOff() throws Exception {
        // One above the installed versionCode, so the published version is newer.
        publish(installedVersion() + 1, false);
        wifi();
        open();
        AlertDialog dialog = waitForDialog();
        // The message carries the versionName that publish builds as "v" plus the code.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("v" + (installedVersion() + 1)));
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertTrue(shadowOf(dialog).isCancelable());
    }

    @Test
    public void forcedUpdateCannotBePutOff() throws Exception {
        publish(installedVersion() + 1, true);
        wifi();
        open();
        AlertDialog dialog = waitForDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void sameAppVersionIsNotOffered() throws Exception {
        // The same versionCode as installed is published, so no dialog may appear even after a
        // second of looper time.
        publish(installedVersion(), false);
        wifi();
        open();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noCommonDevicesShowsTheEmptyState() throws Exception {
        // Only a COMMON device is added, so the home list holds no device rows.
        addSwitch("Hall light", "COMMON");
        open();
        until(() -> home.findViewById(R.id.home_virtual_devices).getVisibility() == View.VISIBLE);
        assertEquals(0, rows().size());
    }

    @Test
    public void offlineDeviceIsShownOfflineWithoutControls() throws Exception {
        String lamp = addSwitch("Desk lamp", "MAIN");
        // Offline before the list loads, so the row is drawn without controls.
        StandInDevice.setOnline(lamp, false);
        open();
        assertEquals(home.getString(R.string.adapter_offline), text(row("Desk lamp"), R.id.tv_state));
        assertFalse(row("Desk lamp").findViewById(R.id.quick_open).isEnabled());
    }

    @Test
    public void failedSendKeepsTheCardStateAndSaysSo() throws Exception {
        String lamp = addSwitch("Desk lamp", "MAIN");
        open();
        StandInDevice.setOnline(lamp, false); // goes offline after the list was loaded
        row("Desk lamp").findViewById(R.id.quick_open).performClick();
        until(() -> home.getString(R.string.device_quick_ctrl_fail_tip).equals(ShadowToast.getTextOfLatestToast()));
        // The card goes back to, or stays on, off once the send has failed.
        until(() -> ((RadioButton) row("Desk lamp").findViewById(R.id.quick_off)).isChecked());
        assertEquals(home.getString(R.string.switch_off), text(row("Desk lamp"), R.id.tv_state));
        // The device's state stays an empty JSON object: no command reached it.
        assertEquals("{}", StandInDevice.state(lamp));
    }

    // ------------------------------------------------------------------ helpers

    private String addSwitch(String name, String showType) {
        // A switch whose quick operation sets sw, 1 for ON and 0 for OFF; showType decides whether
        // it is a home-list device, and the value returned is what tests pass to StandInDevice.
        return Devices.of(CLOUD).addDevice(uid, JSON.parseObject("{mid:'demoSwitch',productPublicKey:'ppk-switch',workModeType:'JSON_CTRL',"
                + "quickOperationConfigList:[{cmdId:1,functionType:'SHOW_CONTROL',param:'sw',value:'OFF',"
                + "contents:[{ctrlType:'ON',value:1},{ctrlType:'OFF',value:0}]}]}").fluentPut("deviceName", name).fluentPut("showType", showType));
    }

    private String addCurtain(String name) {
        // A MAIN curtain with three quick operations on motor: ON sends 1, STOP 2 and OFF 0.
        return Devices.of(CLOUD).addDevice(uid, JSON.parseObject("{mid:'demoCurtain',productPublicKey:'ppk-curtain',workModeType:'JSON_CTRL',showType:'MAIN',"
                + "quickOperationConfigList:[{cmdId:2,functionType:'CONTROL',param:'motor',showType:'ON',contents:[{ctrlType:'ON',value:1}]},"
                + "{cmdId:2,functionType:'CONTROL',param:'motor',showType:'STOP',contents:[{ctrlType:'STOP',value:2}]},"
                + "{cmdId:2,functionType:'CONTROL',param:'motor',showType:'OFF',contents:[{ctrlType:'OFF',value:0}]}]}").fluentPut("deviceName", name));
    }

    private int installedVersion() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The versionCode of the installed test app, read from the package manager.
        return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
    }

    private void publish(int versionCode, boolean force) {
        Context app = RuntimeEnvironment.getApplication();
        // Published under the app's package name and analytics channel, with versionName "v" plus
        // the code and a local download url.
        AppServices.of(CLOUD).publish(new JSONObject().fluentPut("packageName", app.getPackageName())
                .fluentPut("channel", AnalyticsConfig.getChannel(app)).fluentPut("versionCode", versionCode)
                .fluentPut("versionName", "v" + versionCode).fluentPut("url", "http://127.0.0.1/app.apk")
                .fluentPut("isForce", force));
    }

    private static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected Wi-Fi; the update tests set this before open.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void clearCaches() {
        // Only the common-device rows are dropped, so the next open has to read the device list
        // from the cloud.
        Realm.getDefaultInstance().executeTransaction(r -> r.where(HekrCommonDeviceCache.class).findAll().deleteAllFromRealm());
    }

    /** Starts the home screen and waits until its list holds the header rows. */
    private void open() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        opened.add(controller);
        home = controller.get();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.bottom_recycle_view);
        // The first three items are the header rows; the wait needs them both in the adapter and
        // laid out, then 200 ms more lets device rows bind.
        until(() -> list.getAdapter().getItemCount() >= 3 && list.getChildCount() >= 3);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    /** The device rows shown, below the three header rows. */
    private List<View> rows() {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.bottom_recycle_view);
        List<View> rows = new ArrayList<>();
        // Positions from 3 on are devices; a position with no bound holder, such as one scrolled
        // off, is left out.
        for (int i = 3; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                rows.add(holder.itemView);
            }
        }
        return rows;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (View row : rows()) {
            names.add(text(row, R.id.tv_name));
        }
        return names;
    }

    private View row(String name) {
        for (View row : rows()) {
            if (name.equals(text(row, R.id.tv_name))) {
                return row;
            }
        }
        // The failure names the rows that were shown, to help read a failing test.
        throw new AssertionError("no row " + name + " in " + names());
    }

    private static String text(View parent, int id) {
        // The view with id must exist under parent and be a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static AlertDialog waitForDialog() throws Exception {
        // Waits until any AlertDialog has been shown, then answers the latest one.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}

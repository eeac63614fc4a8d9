/*
 * Drives a device's control screen against a local cloud started once for the whole class, whose
 * URL goes into the "hekr.cloud.url" system property. Each test logs a user into that cloud, adds
 * a device for them, and opens the screen through open(). open posts the device as a sticky
 * DeviceEvent and waits until the screen either finishes or has loaded its page up to the
 * notifyUser script. pageCalls then invokes the bridge's call method by reflection with a fresh
 * callback id. Replies are awaited by polling the web view's last evaluated script. Every
 * controller built is kept in opened, so that closeScreens can tear it down and clear sticky
 * events after each test.
 */
package me.welvelor.hummingbird;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.ixronex.library_okhttp.okhttpnet.event.DeviceEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import me.welvelor.cloud.CloudStandIn;
import me.welvelor.hekrweb.utils.FileUtil;
import me.welvelor.hekrweb.utils.UrlUtil;
import me.welvelor.hummingbird.activity.CrossWalkViewActivity;
import me.welvelor.hummingbird.event.DeviceAlertEvent;

import static me.welvelor.hummingbird.TestCloud.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A device's control page in CrossWalkViewActivity. No JavaScript runs here, so the page's bridge
 * calls are made as its script makes them, into the bridge's entry point (HekrNativeBridge.call),
 * and what goes back to the page is read from the scripts the web view was given.
 */
@RunWith(RobolectricTestRunner.class)
public class CrossWalkViewActivityTest {

    /**
     * Started once in startCloud and shared by every test, so logins and devices from earlier
     * tests stay in it; that is why each test uses its own user name.
     */
    private static CloudStandIn cloud;
    private final List<ActivityController<CrossWalkViewActivity>> opened = new ArrayList<>();
    /**
     * Counter behind the callback ids "js_1", "js_2" and so on; JUnit makes a new test instance
     * per test method, so numbering restarts in each test.
     */
    private int seq;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start();
        // The URL is known only once start has returned, and @BeforeClass runs before any test
        // builds an activity.
        System.setProperty("hekr.cloud.url", cloud.url());
    }

    /** Screens left open would take the next test's device too. */
    @After
    public void closeScreens() {
        for (ActivityController<CrossWalkViewActivity> controller : opened) {
            // Tears down in lifecycle order, pause then stop then destroy, for a screen that setup
            // left resumed.
            controller.pause().stop().destroy();
        }
        // EventBus.getDefault() is process-wide, so the sticky DeviceEvent posted by open would
        // otherwise still be waiting when the next test opens a screen.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void pageSwitchesTheDeviceAndHearsItsAnswer() throws Exception {
        TestCloud.storeLogin(cloud, "alice");
        // Going by the tests below, the first flag gives the device a control page and the second
        // serves that page as a package.
        JSONObject device = cloud.pages.addDevice("alice", "ppk-lamp", true, false);
        String devTid = device.getString("devTid");
        CrossWalkViewActivity activity = open(device);
        WebView page = page(activity);
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(page).getLastLoadDataWithBaseURL();
        // The base URL is the device's page URL with devTid and ctrlKey appended as query
        // parameters; only the prefix is compared because the ctrlKey value follows it.
        assertTrue(loaded.baseUrl.startsWith(device.getString("androidH5Page") + "?devTid=" + devTid + "&ctrlKey="));
        assertTrue(loaded.data.contains("<title>Control ppk-lamp</title>"));

        // call returns the whole reply script, so the user and device checks are substring matches
        // on the JSON inside it.
        assertTrue(call(page, "currentUser", "null").contains("\"uid\":\"alice\""));
        assertTrue(call(page, "getDevices", "null").contains("\"devTid\":\"" + devTid + "\""));
        // The subscription filters on devSend for this devTid and is made before any send, so each
        // answer below has a listener.
        pageCalls(page, "recv", "{\"funcId\":\"state\",\"filter\":{\"action\":\"devSend\",\"params\":{\"devTid\":\"" + devTid + "\"}}}");
        // Two rounds, power 1 then power 0, so the second round cannot pass on the first round's
        // reply still sitting in the last evaluated script.
        for (int power = 1; power >= 0; power--) {
            pageCalls(page, "send", "{\"tid\":\"" + devTid + "\",\"raw\":false,\"command\":{\"action\":\"appSend\",\"params\":"
                    + "{\"devTid\":\"" + devTid + "\",\"ctrlKey\":\"" + device.getString("ctrlKey") + "\",\"data\":{\"cmdId\":1,\"power\":" + power + "}}}}");
            String onRecv = "_handle(\"onRecv\", {\"funcId\":\"state\",\"obj\":{";
            String state = "\"data\":{\"cmdId\":1,\"power\":" + power + "}";
            // Both substrings must be in the same latest script: the "onRecv" handoff for funcId
            // "state", carrying the power value just sent.
            until(() -> script(page).contains(onRecv) && script(page).contains(state));
        }

        // isFinishing turns true as soon as the screen calls finish; destroy still comes later,
        // from closeScreens.
        pageCalls(page, "close", "{}");
        until(activity::isFinishing);
    }

    @Test
    public void deviceWithoutPageShowsNoControlAndCloses() throws Exception {
        TestCloud.storeLogin(cloud, "bob");
        CrossWalkViewActivity activity = open(cloud.pages.addDevice("bob", "ppk-plug", false, false));
        // A device without a page makes the screen give up during setup, so open returns at once
        // without waiting for a page.
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.activity_webView_not_control_tip), ShadowToast.getTextOfLatestToast());
        // Sleeping and then draining the main looper lets any late posted load run before the
        // check that nothing was loaded.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        WebView page = page(activity);
        // The web view may never have been added at all, and either absence passes.
        assertTrue(page == null || shadowOf(page).getLastLoadDataWithBaseURL() == null);
    }

    @Test
    public void zipPageIsServedFromItsPackageUrlPageFromTheCloud() throws Exception {
        TestCloud.storeLogin(cloud, "carol");
        JSONObject zipped = cloud.pages.addDevice("carol", "ppk-fan", true, true);
        // The unpacked index.html is expected in a folder named by UrlUtil.getUrlMD5 of the page
        // URL, under the app's HTML source directory.
        File cached = new File(FileUtil.getHtmlSourceDirectory(RuntimeEnvironment.getApplication()),
                UrlUtil.getUrlMD5(zipped.getString("androidH5Page")) + "/index.html");
        WebView page = page(open(zipped));
        // The first open must load exactly the unpacked file's text, which ties the page to the
        // package rather than to a fresh download.
        assertEquals(new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8),
                shadowOf(page).getLastLoadDataWithBaseURL().data);
        // Closed and opened again, the page comes from the unpacked package.
        closeScreens();
        opened.clear();
        // Overwriting the cached file marks it: if the second open fetched or unpacked again, the
        // marker text would be gone.
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write("<p>unpacked</p>".getBytes(StandardCharsets.UTF_8));
        }
        WebView again = page(open(zipped));
        assertEquals("<p>unpacked</p>", shadowOf(again).getLastLoadDataWithBaseURL().data);

        JSONObject plain = cloud.pages.addDevice("carol", "ppk-heater", true, false);
        WebView fromCloud = page(open(plain));
        assertTrue(shadowOf(fromCloud).getLastLoadDataWithBaseURL().data.contains("<title>Control ppk-heater</title>"));
        // A page that is not a package leaves no folder under its URL hash.
        assertFalse(new File(FileUtil.getHtmlSourceDirectory(RuntimeEnvironment.getApplication()),
                UrlUtil.getUrlMD5(plain.getString("androidH5Page"))).exists());
    }

    @Test
    public void acceptedPushReloadsThePageWithItsMessage() throws Exception {
        TestCloud.storeLogin(cloud, "dave");
        JSONObject device = cloud.pages.addDevice("dave", "ppk-smoke", true, false);
        WebView page = page(open(device));

        String push = "{\"alarm\":\"smoke\"}";
        // The last argument is the push JSON; the alert, posted while the screen is open, raises
        // the dialog whose positive button accepts it.
        EventBus.getDefault().post(new DeviceAlertEvent(1, device.toJavaObject(CommonDeviceBean.class), "Alarm", "Smoke", true, push));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The message is URL-encoded and bracketed by "&", so {"alarm":"smoke"} must appear as
        // "&pushJsonMessage=%7B%22alarm%22%3A%22smoke%22%7D&", and the match cannot stop part-way
        // through a longer value.
        String param = "&pushJsonMessage=" + URLEncoder.encode(push, "UTF-8") + "&";
        until(() -> shadowOf(page).getLastLoadDataWithBaseURL().baseUrl.contains(param));
    }

    /** What a device card does: posts the device sticky and opens the screen. */
    private CrossWalkViewActivity open(JSONObject device) throws Exception {
        // Posted sticky before the activity is built, so the event is already waiting when the
        // screen is created.
        EventBus.getDefault().postSticky(new DeviceEvent(device.toJavaObject(CommonDeviceBean.class)));
        opened.add(Robolectric.buildActivity(CrossWalkViewActivity.class).setup());
        CrossWalkViewActivity activity = opened.get(opened.size() - 1).get();
        // Either outcome ends the wait: a screen without a page finishes, and a screen with one
        // adds its web view.
        until(() -> activity.isFinishing() || page(activity) != null);
        WebView page = page(activity);
        if (!activity.isFinishing()) {
            // Loaded: the page got the user (notifyUser is the last call of its load).
            until(() -> script(page).contains("\"notifyUser\""));
        }
        return activity;
    }

    private static WebView page(CrossWalkViewActivity activity) {
        // The web view is the first child of webView_layout, so this returns null until the screen
        // has added it.
        return (WebView) ((ViewGroup) activity.findViewById(R.id.webView_layout)).getChildAt(0);
    }

    private static String script(WebView page) {
        // String.valueOf turns "no script yet" into the text "null", so the contains and
        // startsWith checks never meet a null.
        return String.valueOf(shadowOf(page).getLastEvaluatedJavascript());
    }

    /** The page calls handler name on bridge 1; returns the script that hands the answer back. */
    private String call(WebView page, String name, String data) throws Exception {
        // The reply script begins with the id pageCalls returned; for a test's third bridge call,
        // for example, it begins __hekrBridge.reply("js_3", .
        String reply = "__hekrBridge.reply(\"" + pageCalls(page, name, data) + "\", ";
        // The reply is guarded by "window.__hekrBridge && ", so the expected prefix includes that
        // guard.
        until(() -> script(page).startsWith("window.__hekrBridge && " + reply));
        return script(page);
    }

    private String pageCalls(WebView page, String name, String data) throws Exception {
        // Robolectric's shadow keeps each object given to addJavascriptInterface under its name,
        // so the bridge is reached without running JavaScript.
        Object bridge = shadowOf(page).getJavascriptInterface("HekrNativeBridge");
        // Only Object is known here, hence reflection; setAccessible lets the call go through even
        // if the method's class is not public.
        Method call = bridge.getClass().getMethod("call", int.class, String.class, String.class, String.class);
        call.setAccessible(true);
        String id = "js_" + (++seq);
        // Bridge number 1, matching call's description; the id is what the reply script will
        // carry.
        call.invoke(bridge, 1, name, data, id);
        return id;
    }
}

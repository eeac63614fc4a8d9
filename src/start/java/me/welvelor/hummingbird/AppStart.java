package me.welvelor.hummingbird;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.xwalk.core.XWalkView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixronex.library_okhttp.okhttpnet.util.ConstantsUtil;
import com.lzy.okgo.OkGo;
import com.umeng.analytics.AnalyticsConfig;

import me.welvelor.cloud.Accounts;
import me.welvelor.cloud.AppServices;
import me.welvelor.cloud.CloudStandIn;
import me.welvelor.cloud.Devices;
import me.welvelor.cloud.Provisioning;
import me.welvelor.cloud.Runs;
import me.welvelor.sdk.StandInDevice;
import me.welvelor.hummingbird.activity.CaptureActivity;
import me.welvelor.sdk.StandInWifi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.function.Predicate;

import okhttp3.Dispatcher;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: Robolectric creates the manifest's Application, launches the launcher activity, then
 * follows the steps given on the command line and then on standard input, one a line (press a view by its
 * id, type id=text, tap the view showing a "text", or open an http:// link), printing what each screen and
 * a showing dialog show and saving a PNG of the screen under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// One window size for the screen, its picture and the steps.
@Config(qualifiers = "w480dp-h800dp")
public class AppStart {
    public static void main(String[] args) throws Exception {
        // The test runs in Robolectric's own class loader, so the steps go over as a property.
        System.setProperty("start.steps", String.join(" ", args));
        Result result = new JUnitCore().run(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static CloudStandIn cloud;
    private static CloudStandIn testSite;
    private static String demo;

    /**
     * Starts the cloud stand-in (once) and points every base URL of the app at it, and the developer settings'
     * test site at a second one; called before the Application is made (tests call it too).
     */
    public static synchronized CloudStandIn cloudStandIn() throws IOException {
        if (cloud == null) {
            cloud = CloudStandIn.start();
            testSite = CloudStandIn.start();
        }
        System.setProperty(ConstantsUtil.CLOUD_URL_PROPERTY, cloud.url());
        System.setProperty(ConstantsUtil.TEST_CLOUD_URL_PROPERTY, testSite.url());
        return cloud;
    }

    /** The developer settings' test site (after cloudStandIn). */
    public static CloudStandIn testSite() {
        return testSite;
    }

    /**
     * Runs in Robolectric's class loader before the app is created, so the app and the cloud stand-in share
     * the SDK's stand-in devices; a demo account with a few devices is ready to log in with.
     */
    @BeforeClass
    public static void startCloud() throws Exception {
        cloudStandIn();
        demo = Accounts.addUser("demo@example.com", "demo123");
        Devices.seedDemo(cloud, demo);
        System.out.println("[cloud] demo account: demo@example.com / demo123");
        Accounts.addUser("friend@example.com", "friend123");
        System.out.println("[cloud] second account: friend@example.com / friend123");
        Devices.of(cloud).setFirmware("ppk-demo-switch", "A", "1.1.0");
        System.out.println("[cloud] firmware 1.1.0 is out for the Desk lamp (it runs 1.0.0)");
        StandInWifi.setNetwork("home-wifi", "wifi1234");
        StandInWifi.startPairing("demoWifiLamp");
        System.out.println("[cloud] Wi-Fi network home-wifi / wifi1234; a Wi-Fi lamp (product demoWifiLamp) waits in configuration mode");
        String gateway = "GW" + UUID.randomUUID().toString().substring(0, 8);
        String bindKey = UUID.randomUUID().toString().substring(0, 8);
        Provisioning.of(cloud).make(gateway, bindKey, "demoGateway");
        System.out.println("[cloud] a gateway waits to be bound; its QR code reads action=bind&devTid=" + gateway + "&bindKey=" + bindKey);
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A phone's shared storage is there, with room free (the feedback screen and the camera write pictures to it).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // The phone is on Wi-Fi, and a newer version of the app is out.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        int version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + 1;
        AppServices.of(cloud).publish(new JSONObject().fluentPut("packageName", context.getPackageName())
                .fluentPut("channel", AnalyticsConfig.getChannel(context)).fluentPut("versionCode", version)
                .fluentPut("versionName", "v" + version).fluentPut("url", cloud.url() + "/app.apk").fluentPut("isForce", false)
                .fluentPut("size", 12 << 20).fluentPut("updateContent", "Bug fixes and a faster start."));
        System.out.println("[cloud] version v" + version + " of the app is out");
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Intent service;
        // The host starts the services that MyApplication asked for.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> cls = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(cls, service).create().startCommand(0, 1);
            System.out.println("service started: " + cls.getSimpleName());
        }
        open(launch);
        show();
        for (String step : System.getProperty("start.steps", "").split(" ")) {
            step(step);
            if (closed()) {
                return;
            }
        }
        System.out.println("(more steps from standard input, one a line; end with Ctrl-D)");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            step(line.trim());
            if (closed()) {
                return;
            }
        }
    }

    /** The app's last screen has finished: it is destroyed, and the start ends. */
    private boolean closed() {
        if (stack.size() > 1 || !top().isFinishing()) {
            return false;
        }
        destroy(stack.remove(0));
        System.out.println("(the app closed: its last screen finished)");
        return true;
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The screens that one opened over them covers: paused and stopped, as on a phone. */
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    private int toasts;
    private final Set<Notification> notified = new HashSet<>();

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private void step(String step) throws Exception {
        if (step.isEmpty()) {
            return;
        }
        if (step.equals("back")) {
            // The phone's back key: to the dialog or pop-up window in front, else to the screen.
            System.out.println("> back");
            View front = front();
            if (front == null) {
                top().onBackPressed();
            } else if (dialogOf(front) != null) {
                dialogOf(front).onBackPressed();
            } else {
                front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
            settle();
            show();
            return;
        }
        if (step.matches("wait \\d+")) {
            // Seconds pass, for the app (its looper clock) and for the stand-ins, one at a time.
            System.out.println("> " + step);
            for (int i = Integer.parseInt(step.substring(5)); i > 0; i--) {
                CloudStandIn.passTime(1000);
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                settle();
            }
            show();
            return;
        }
        if (step.startsWith("http://")) {
            // A link the cloud stand-in printed in a mail: open it as the mail's reader would.
            HttpURLConnection link = (HttpURLConnection) new URL(step).openConnection();
            InputStream body = link.getResponseCode() < 400 ? link.getInputStream() : link.getErrorStream();
            System.out.println("link: " + new Scanner(body, "UTF-8").useDelimiter("\\A").next());
            return;
        }
        if (step.startsWith("swipe \"") || step.startsWith("drag \"")) {
            // A finger swipes the row showing a text to the left (opening its menu), or long-presses
            // the view showing the first text and drags it onto the view showing the second.
            String[] texts = step.substring(step.indexOf('"') + 1, step.length() - 1).split("\" \"");
            View from = find(view -> shows(view, texts[0]), 1);
            View to = texts.length > 1 ? find(view -> shows(view, texts[1]), 1) : null;
            if (from == null || texts.length > 1 && to == null) {
                System.out.println("no view shows " + step.substring(step.indexOf('"')) + " on this screen");
                return;
            }
            System.out.println("> " + step);
            int[] a = centre(from);
            int[] b = to != null ? centre(to) : new int[]{a[0] - 300, a[1]};
            // A dragged row is dropped a little past the row it is to take the place of.
            b[1] += to == null ? 0 : Integer.signum(b[1] - a[1]) * to.getHeight() * 2 / 3;
            if (to == null) {
                a[0] = from.getRootView().getWidth() - 10;
                b[0] = a[0] - 300;
            }
            gesture(from.getRootView(), a, b, to != null ? 1000 : 20);
            return;
        }
        if (step.equals("pull")) {
            // A finger pulls the screen down from its upper part: the list there refreshes.
            System.out.println("> pull");
            View root = top().getWindow().getDecorView();
            List<View> idle = new ArrayList<>();
            collect(root, view -> view instanceof SwipeRefreshLayout && !((SwipeRefreshLayout) view).isRefreshing(), idle);
            gesture(root, new int[]{root.getWidth() / 2, root.getHeight() / 4}, new int[]{root.getWidth() / 2, root.getHeight() * 3 / 4}, 20);
            for (View layout : idle) {
                if (((SwipeRefreshLayout) layout).isRefreshing()) {
                    // The pull set it refreshing; the spinner animation whose end tells its listener does not play here.
                    ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
                    settle();
                    show();
                }
            }
            return;
        }
        if (step.startsWith("qr:")) {
            showQr(step.substring(3));
            return;
        }
        Matcher tapped = Pattern.compile("\"(.+)\"(?: (\\d+))?").matcher(step);
        if (tapped.matches()) {
            // A text (or a line of it, or a picture's description) shown on screen: tap the view showing it,
            // or the Nth of the views showing it ("+" 2).
            String text = tapped.group(1);
            View view = find(shown -> shows(shown, text), tapped.group(2) == null ? 1 : Integer.parseInt(tapped.group(2)));
            if (view == null) {
                System.out.println("no view shows " + step + " on this screen");
                return;
            }
            System.out.println("> tap " + step);
            tap(view);
            settle();
            show();
            return;
        }
        if (step.matches("(news|alert|ask|page):.*\\|.*|notification|robot|pair:.+")) {
            happen(step);
            settle();
            show();
            return;
        }
        String[] parts = step.split("=", 2);
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int id = res.getIdentifier(parts[0], "id", RuntimeEnvironment.getApplication().getPackageName());
        id = id != 0 ? id : res.getIdentifier(parts[0], "id", "android");
        // A showing dialog or pop-up window is in front of the screen: its views are looked up first.
        View front = front();
        int viewId = id;
        View view = id == 0 ? null : find(shown -> shown.getId() == viewId && onScreen(shown), 1);
        if (view == null) {
            System.out.println("no view " + parts[0] + " on this screen");
        } else if (parts.length == 2) {
            // Text goes to the focused field if it has the id (rows of a list share ids).
            View focused = (front != null ? front : top().getWindow().getDecorView()).findFocus();
            ((EditText) (focused != null && focused.getId() == id ? focused : view)).setText(parts[1]);
        } else {
            System.out.println("> press " + parts[0]);
            view.performClick();
            // Time passes as with a finger's tap.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            settle();
            show();
        }
    }

    /**
     * What has no button in the app: the cloud pushes news (news:TITLE|TEXT), a demo device raises an alert
     * (alert:DEVICE|TEXT), another user asks for a demo device (ask:DEVICE|NAME), the newest notification is tapped,
     * the control page calls a bridge handler (page:NAME|JSON), a device of catalog product MID is switched to
     * configuration mode (pair:MID), or a robot reads the QR code on screen and joins (robot).
     */
    private void happen(String step) throws Exception {
        String[] args = step.substring(step.indexOf(':') + 1).split("\\|", 2);
        String devTid = null;
        for (com.alibaba.fastjson.JSONObject device : Devices.of(cloud).all(demo)) {
            devTid = args[0].equals(device.getString("deviceName")) ? device.getString("devTid") : devTid;
        }
        if (step.startsWith("news:")) {
            Runs.push(cloud.messages.pushNews(args[0], args[1]));
        } else if (step.startsWith("page:")) {
            pageCalls(args[0], args[1]);
        } else if (step.startsWith("pair:")) {
            StandInWifi.startPairing(args[0]);
            System.out.println("> a device of product " + args[0] + " is switched to configuration mode");
        } else if (step.equals("robot")) {
            robot();
        } else if (step.equals("notification")) {
            Notification newest = null;
            for (Notification n : notifications().getAllNotifications()) {
                newest = newest == null || n.when >= newest.when ? n : newest;
            }
            if (newest == null) {
                System.out.println("no notification posted");
                return;
            }
            System.out.println("> tap the notification " + describe(newest));
            newest.contentIntent.send();
        } else if (devTid == null) {
            System.out.println("no demo device " + args[0]);
        } else if (step.startsWith("alert:")) {
            StandInDevice.raiseAlert(devTid, args[1]);
        } else {
            String account = args[1].toLowerCase(Locale.ROOT).replace(' ', '.') + "@example.com";
            String grantee = Accounts.uidOf(account) != null ? Accounts.uidOf(account) : Accounts.addUser(account, "secret1");
            Runs.push(cloud.messages.requestShare(demo, grantee, args[1], devTid, args[0]));
        }
    }

    /** The control page's script calls bridge handler name with data (JSON); prints what the app hands the page back. */
    private void pageCalls(String name, String data) throws Exception {
        View layout = top().findViewById(R.id.webView_layout);
        View page = layout instanceof ViewGroup ? ((ViewGroup) layout).getChildAt(0) : null;
        if (!(page instanceof XWalkView)) {
            System.out.println("no control page on this screen");
            return;
        }
        Uri address = Uri.parse(((XWalkView) page).getUrl());
        System.out.println("> the page of devTid " + address.getQueryParameter("devTid") + " (ctrlKey " + address.getQueryParameter("ctrlKey")
                + ") calls " + name + " with " + data);
        Object bridge = shadowOf((XWalkView) page).getJavascriptInterface("HekrNativeBridge");
        Method call = bridge.getClass().getMethod("call", int.class, String.class, String.class, String.class);
        call.setAccessible(true);
        ((XWalkView) page).takeEvaluated();
        call.invoke(bridge, 1, name, data, "page_" + name);
        settle();
        for (String script : ((XWalkView) page).takeEvaluated()) {
            System.out.println("page gets: " + script);
        }
    }

    /** A robot reads the QR code on screen (network, password, pin code), joins that network and the cloud binds it. */
    private void robot() {
        String text = qr(top().getWindow().getDecorView());
        JSONObject code = text != null && text.startsWith("{") ? JSON.parseObject(text) : null;
        if (code == null || code.getJSONObject("data") == null) {
            System.out.println("no robot's QR code on this screen");
        } else if (!StandInWifi.accepts(code.getString("ssid"), code.getString("psw"))) {
            System.out.println("[robot] can't join the Wi-Fi network " + code.getString("ssid"));
        } else {
            JSONObject joined = Provisioning.of(cloud).join(new JSONObject().fluentPut("devTid", "ROBOT" + UUID.randomUUID().toString().substring(0, 8))
                    .fluentPut("mid", "demoRobot").fluentPut("pinCode", code.getJSONObject("data").getString("pinCode")));
            System.out.println("[robot] joined " + code.getString("ssid") + ": " + joined.getString("bindResultMsg"));
        }
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static String describe(Notification n) {
        return "\"" + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT) + "\"";
    }

    /** Holds a QR code of text in front of the camera of the scanner on screen. */
    private void showQr(String text) throws Exception {
        if (!(top() instanceof CaptureActivity)) {
            System.out.println("no scanner on this screen");
            return;
        }
        System.out.println("> show the camera a QR code of " + text);
        holdQr((CaptureActivity) top(), text);
        settle();
        show();
    }

    /** Holds a QR code of text in front of the scanner's camera (hands the scanner camera frames until it reads one). */
    public static void holdQr(CaptureActivity capture, String text) throws Exception {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(findSurface(capture.getWindow().getDecorView())).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        int size = 200;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(size, size);
        camera.setParameters(parameters);
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // A few codes are not found in one frame, as a phone held one way can miss them: each next frame holds it turned a quarter.
        for (int turn = 0; turn < 4 && !capture.isFinishing(); turn++) {
            byte[] nv21 = new byte[size * size * 3 / 2];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    int px = x, py = y;
                    for (int t = 0; t < turn; t++) {
                        int keep = px;
                        px = py;
                        py = size - 1 - keep;
                    }
                    nv21[y * size + x] = (byte) (qr.get(px, py) ? 0 : 255);
                }
            }
            shadowOf(camera).invokePreviewCallback(nv21);
            Handler decoder = ReflectionHelpers.getField(capture, "decodeHandler");
            shadowOf(decoder.getLooper()).idle();
            ShadowLooper.idleMainLooper();
        }
    }

    private static SurfaceView findSurface(View v) {
        if (v instanceof SurfaceView) {
            return (SurfaceView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SurfaceView s = findSurface(((ViewGroup) v).getChildAt(i));
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }

    /**
     * The window in front of the screen: the newest showing dialog or pop-up window of the top screen (one of a
     * screen below, or of a closed screen left showing, is not); null if none. As on a phone, a screen's dialog is
     * in front of it even if shown before the screen's own window was added (from onCreate).
     */
    private View front() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        boolean behind = false;
        for (int i = windows.size() - 1; i >= 0; i--) {
            View window = windows.get(i);
            if (window == top().getWindow().getDecorView()) {
                behind = true;
                continue;
            }
            Context owner = window.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            boolean screen = false;
            for (ActivityController<? extends Activity> controller : stack) {
                screen |= controller.get().getWindow().getDecorView() == window;
            }
            if (!screen && window.getVisibility() == View.VISIBLE && (owner == top() || !behind && !(owner instanceof Activity))) {
                return window;
            }
        }
        return null;
    }

    /** The showing dialog whose window this is, or null (a pop-up window). */
    private static Dialog dialogOf(View window) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getWindow().getDecorView() == window) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * The Nth view that matches, in the window in front first, then on the screen. Where fewer show, lists and
     * pages are scrolled down (then, for the first, back up) a part at a time; the Nth is counted from the top,
     * so for it they are scrolled up first. The view found is scrolled fully into view.
     */
    private View find(Predicate<View> matches, int nth) {
        frame();
        View front = front();
        View screen = top().getWindow().getDecorView();
        for (View window : front != null ? Arrays.asList(front, screen) : Arrays.asList(screen)) {
            for (int page = 0; nth > 1 && page < 100 && scroll(window, -1); page++) {
                // up to the top
            }
            Map<String, View> seen = new LinkedHashMap<>();
            for (int direction : nth > 1 ? new int[]{1} : new int[]{1, -1}) {
                for (int page = 0; page < 100; page++) {
                    List<View> found = new ArrayList<>();
                    collect(window, matches, found);
                    for (View view : found) {
                        seen.putIfAbsent(place(view), view);
                    }
                    if (seen.size() >= nth) {
                        View view = new ArrayList<>(seen.values()).get(nth - 1);
                        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
                        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                        return view;
                    }
                    if (!scroll(window, direction)) {
                        break;
                    }
                }
            }
        }
        return null;
    }

    /** Where a view lies: in a list, its row's position and its place in the row (rows are reused as lists scroll). */
    private static String place(View view) {
        for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
            Object list = row.getParent();
            int position = list instanceof RecyclerView ? ((RecyclerView) list).getChildAdapterPosition(row)
                    : list instanceof AbsListView ? ((AbsListView) list).getPositionForView(row) : -1;
            if (position >= 0) {
                int[] at = new int[2];
                int[] rowAt = new int[2];
                view.getLocationInWindow(at);
                row.getLocationInWindow(rowAt);
                return System.identityHashCode(list) + "/" + position + "/" + (at[0] - rowAt[0]) + "," + (at[1] - rowAt[1]);
            }
        }
        return String.valueOf(System.identityHashCode(view));
    }

    private static void collect(View view, Predicate<View> matches, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (matches.test(view)) {
            found.add(view);
            return;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), matches, found);
        }
    }

    /** Whether the view shows the text, as its text, one line of it or its description. */
    private static boolean shows(View view, String text) {
        String shown = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        return onScreen(view) && (Arrays.asList(shown.split("\n")).contains(text)
                || text.equals(String.valueOf(view.getContentDescription())));
    }

    /**
     * Whether some of the view shows in its window: what its parents clip away (a closed swipe menu's items, a page
     * beside the one shown, rows scrolled out of a list) or what lies off the screen does not.
     */
    private static boolean onScreen(View view) {
        return view.getGlobalVisibleRect(new Rect());
    }

    /** Scrolls the outermost shown view that can, down (1) or up (-1), by two thirds of its height; false if none can. */
    private static boolean scroll(View view, int direction) {
        if (view.getVisibility() != View.VISIBLE || !onScreen(view)) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            int by = direction * Math.max(1, view.getHeight() * 2 / 3);
            if (view instanceof AbsListView) {
                ((AbsListView) view).scrollListBy(by);
            } else {
                view.scrollBy(0, by);
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (scroll(((ViewGroup) view).getChildAt(i), direction)) {
                return true;
            }
        }
        return false;
    }

    /** A finger's tap on the middle of the view (lists and their rows see touches, not clicks). */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        if (view.isFocusableInTouchMode() && !view.isFocused()) {
            // On a device the tapped field takes the focus (the synthetic touch here does not give it).
            view.requestFocus();
        }
        // The click a list posts after the pressed state shows.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** A finger goes down at a, stays for hold milliseconds, moves to b and lifts. */
    private void gesture(View root, int[] a, int[] b, long hold) throws Exception {
        long now = SystemClock.uptimeMillis();
        // Frames come only as time passes, as on a phone: a list's auto-scroll near its edge asks for a frame
        // in each frame, and would otherwise keep a wait from ending.
        ShadowChoreographer.setPaused(true);
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, a[0], a[1], 0));
        ShadowLooper.idleMainLooper(hold, TimeUnit.MILLISECONDS);
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    a[0] + (b[0] - a[0]) * i / 10f, a[1] + (b[1] - a[1]) * i / 10f, 0));
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, b[0], b[1], 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ShadowChoreographer.setPaused(false);
        settle();
        show();
    }

    /** A frame's time passes: what changed is laid out, as a phone draws it before anyone sees it. */
    private static void frame() {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    private static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new int[]{at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    /** Lets the app's HTTP answers arrive and opens the screens started meanwhile, until all is quiet. */
    private void settle() throws Exception {
        for (int quiet = 0, i = 0; quiet < 10 && i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                open(next);
                quiet = 0;
                continue;
            }
            Dispatcher http = OkGo.getInstance().getOkHttpClient().dispatcher();
            boolean busy = http.runningCallsCount() + http.queuedCallsCount() > 0;
            // As on a device, a finished screen is destroyed once the screen it opened has settled.
            if (!busy && closeFinished()) {
                quiet = 0;
                continue;
            }
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(20);
        }
    }

    /**
     * Closes the finished screens; one started for a result hands it to the screen below it. The screen that
     * shows again is restarted, gets the result, and is resumed.
     */
    private boolean closeFinished() {
        boolean closed = false;
        for (int i = stack.size() - 1; i >= 0 && stack.size() > 1; i--) {
            if (stack.get(i).get().isFinishing()) {
                boolean shown = i == stack.size() - 1;
                ActivityController<? extends Activity> screen = stack.remove(i);
                destroy(screen);
                Activity done = screen.get();
                closed = true;
                if (i > 0) {
                    ActivityController<? extends Activity> below = stack.get(i - 1);
                    boolean again = shown && !below.get().isFinishing() && stopped.remove(below);
                    if (again) {
                        below.restart();
                    }
                    try {
                        shadowOf(below.get()).receiveResult(done.getIntent(),
                                shadowOf(done).getResultCode(), parceled(shadowOf(done).getResultIntent()));
                    } catch (NullPointerException notForResult) {
                        // started with startActivity
                    }
                    if (again) {
                        below.resume();
                    }
                }
            }
        }
        return closed;
    }

    /** Destroys a screen, pausing and stopping it first unless it is stopped. */
    private void destroy(ActivityController<? extends Activity> screen) {
        if (!stopped.remove(screen)) {
            screen.pause().stop();
        }
        screen.destroy();
    }

    private void open(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            System.out.println("(started outside the app: " + intent + ")");
            try {
                // Nothing outside the app answers here: a screen waiting for a result gets RESULT_CANCELED.
                shadowOf(top()).receiveResult(intent, Activity.RESULT_CANCELED, null);
            } catch (NullPointerException notForResult) {
                // started with startActivity
            }
            return;
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().getClass() == cls && info.launchMode != ActivityInfo.LAUNCH_MULTIPLE) {
                // The running instance gets the intent, the screens above it close.
                while (stack.size() > i + 1) {
                    destroy(stack.remove(stack.size() - 1));
                }
                ActivityController<? extends Activity> running = stack.get(i);
                if (stopped.remove(running)) {
                    running.restart();
                } else {
                    running.pause();
                }
                running.newIntent(parceled(intent)).resume();
                return;
            }
        }
        // The screen it covers is paused, then stopped once it opened.
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.pause();
        }
        try {
            stack.add(Robolectric.buildActivity(cls, parceled(intent)).setup());
            if (below != null) {
                below.stop();
                stopped.add(below);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            System.out.println("(" + cls.getSimpleName() + " failed to open: " + e + ")");
            if (below != null) {
                below.resume();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The intent as the screen it is for gets it on a phone: through a parcel (a copy). */
    public static Intent parceled(Intent intent) {
        if (intent == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private void show() throws Exception {
        frame();
        print(top());
        View front = front();
        if (front != null) {
            System.out.println(dialogOf(front) != null ? "== dialog" : "== pop-up window");
            printTexts(front);
        }
        for (Notification n : notifications().getAllNotifications()) {
            if (notified.add(n)) {
                System.out.println("notification posted: " + describe(n));
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(Activity activity) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName());
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawn first: drawing moves what scrolls on to where it is now (a page turned by a tab), as a phone's frames do.
        decor.draw(new Canvas(bitmap));
        printTexts(decor);
        File png = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(picture: " + png.getAbsolutePath() + ")");
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && onScreen(view)) {
            TextView text = (TextView) view;
            String shown = text.length() > 0 ? text.getText().toString() : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            // A switch or check box shows whether it is on.
            String state = view instanceof CompoundButton ? ((CompoundButton) view).isChecked() ? " (on)" : " (off)" : "";
            if (shown.length() + state.length() > 0) {
                System.out.println((view instanceof Button ? "[" + shown + "]" : view instanceof EditText ? "<" + shown + ">" : shown) + state);
            }
        }
        if (view instanceof ImageView && view.getContentDescription() != null && onScreen(view)) {
            // A picture's description, which a text step taps as it does a text.
            System.out.println("(image: " + view.getContentDescription() + ")");
        }
        String qr = view instanceof ImageView && onScreen(view) ? qr(view) : null;
        if (qr != null) {
            System.out.println("(QR code: " + qr + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The text a scanner reads from the first QR code shown in view, or null. */
    private static String qr(View view) {
        if (view.getVisibility() == View.VISIBLE && view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            // A few codes are not found one way round: the picture is read turned a quarter at a time.
            for (int turn = 0; turn < 4; turn++) {
                try {
                    return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
                } catch (Exception notFoundThisWay) {
                    int[] turned = new int[pixels.length];
                    for (int y = 0; y < h; y++) {
                        for (int x = 0; x < w; x++) {
                            turned[x * h + (h - 1 - y)] = pixels[y * w + x];
                        }
                    }
                    pixels = turned;
                    int keep = w;
                    w = h;
                    h = keep;
                }
            }
            return null; // a picture
        }
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String found = qr(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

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
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.xwalk.core.XWalkView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import me.welvelor.hummingbird.add.Scan;
import me.welvelor.sdk.StandInWifi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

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
    private static String demo;

    /**
     * Runs in Robolectric's class loader before the app is created, so the app and the cloud stand-in share
     * the SDK's stand-in devices. The setting points every base URL of the app at the stand-in (and the
     * developer settings' test site at a second one); a demo account with a few devices is ready to log in with.
     */
    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = TestCloud.start();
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
        // A phone's shared storage is there (the feedback screen writes its pictures to it).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The phone is on Wi-Fi, and a newer version of the app is out.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        int version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + 1;
        AppServices.of(cloud).publish(new JSONObject().fluentPut("packageName", context.getPackageName())
                .fluentPut("channel", AnalyticsConfig.getChannel(context)).fluentPut("versionCode", version)
                .fluentPut("versionName", "v" + version).fluentPut("url", cloud.url() + "/app.apk").fluentPut("isForce", false));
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
        }
        System.out.println("(more steps from standard input, one a line; end with Ctrl-D)");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            step(line.trim());
        }
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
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
            // The phone's back key: to the dialog in front, else to the screen.
            System.out.println("> back");
            if (frontDialog() != null) {
                frontDialog().onBackPressed();
            } else {
                top().onBackPressed();
            }
            settle();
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
            View from = showing(top().getWindow().getDecorView(), texts[0]);
            View to = texts.length > 1 ? showing(top().getWindow().getDecorView(), texts[1]) : null;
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
            long now = SystemClock.uptimeMillis();
            View root = from.getRootView();
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, a[0], a[1], 0));
            ShadowLooper.idleMainLooper(to != null ? 1000 : 20, TimeUnit.MILLISECONDS);
            for (int i = 1; i <= 10; i++) {
                root.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                        a[0] + (b[0] - a[0]) * i / 10f, a[1] + (b[1] - a[1]) * i / 10f, 0));
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            }
            root.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, b[0], b[1], 0));
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            settle();
            show();
            return;
        }
        if (step.startsWith("qr:")) {
            showQr(step.substring(3));
            return;
        }
        if (step.length() > 2 && step.startsWith("\"") && step.endsWith("\"")) {
            // A text (or a picture's description) shown on screen: tap the view showing it.
            String text = step.substring(1, step.length() - 1);
            Dialog dialog = frontDialog();
            View view = dialog != null ? showing(dialog.getWindow().getDecorView(), text) : null;
            view = view != null ? view : showing(top().getWindow().getDecorView(), text);
            if (view == null) {
                System.out.println("no view shows " + step + " on this screen");
                return;
            }
            System.out.println("> tap " + step);
            PersonalTestHelp.tap(view);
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
        // A showing dialog is in front of the screen: its views are looked up first.
        Dialog dialog = frontDialog();
        View view = dialog != null && id != 0 ? dialog.findViewById(id) : null;
        view = view != null || id == 0 ? view : shown(top().getWindow().getDecorView(), id);
        view = view != null || id == 0 ? view : top().findViewById(id);
        if (view == null) {
            System.out.println("no view " + parts[0] + " on this screen");
        } else if (parts.length == 2) {
            // Text goes to the focused field if it has the id (rows of a list share ids).
            View focused = dialog != null && dialog.isShowing() ? null : top().getWindow().getDecorView().findFocus();
            ((EditText) (focused != null && focused.getId() == id ? focused : view)).setText(parts[1]);
        } else {
            System.out.println("> press " + parts[0]);
            view.performClick();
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
            List<Notification> posted = notifications().getAllNotifications();
            if (posted.isEmpty()) {
                System.out.println("no notification posted");
                return;
            }
            System.out.println("> tap the notification " + describe(posted.get(posted.size() - 1)));
            posted.get(posted.size() - 1).contentIntent.send();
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
        Scan.show((CaptureActivity) top(), text);
        settle();
        show();
    }

    /** The showing dialog in front of the screen (one a screen below or a closed screen left showing is not). */
    private Dialog frontDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context owner = dialog == null ? null : dialog.getContext();
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        return dialog != null && dialog.isShowing() && (!(owner instanceof Activity) || owner == top()) ? dialog : null;
    }

    private static View showing(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A closed swipe menu's items lie beside the screen.
        boolean onScreen = at[0] < view.getRootView().getWidth() && at[0] + view.getWidth() > 0;
        if (onScreen && (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                || text.equals(String.valueOf(view.getContentDescription())))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = showing(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown view with the id (a hidden tab's view may carry the same id). */
    private static View shown(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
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

    /** Closes the finished screens; one started for a result hands it to the screen below it. */
    private boolean closeFinished() {
        boolean closed = false;
        for (int i = stack.size() - 1; i >= 0 && stack.size() > 1; i--) {
            if (stack.get(i).get().isFinishing()) {
                Activity done = stack.remove(i).pause().stop().destroy().get();
                closed = true;
                if (i > 0) {
                    try {
                        shadowOf(stack.get(i - 1).get()).receiveResult(done.getIntent(),
                                shadowOf(done).getResultCode(), parceled(shadowOf(done).getResultIntent()));
                    } catch (NullPointerException notForResult) {
                        // started with startActivity
                    }
                }
            }
        }
        return closed;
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
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                }
                stack.get(i).newIntent(parceled(intent));
                return;
            }
        }
        try {
            stack.add(Robolectric.buildActivity(cls, parceled(intent)).setup());
        } catch (RuntimeException e) {
            e.printStackTrace();
            System.out.println("(" + cls.getSimpleName() + " failed to open: " + e + ")");
        }
        ShadowLooper.idleMainLooper();
    }

    /** The intent as the screen it is for gets it on a phone: through a parcel (a copy). */
    private static Intent parceled(Intent intent) {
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
        print(top());
        Dialog dialog = frontDialog();
        if (dialog != null) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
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
        printTexts(activity.getWindow().getDecorView());
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        decor.draw(new Canvas(bitmap));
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
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.length() > 0 ? text.getText().toString() : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            if (shown.length() > 0) {
                System.out.println(view instanceof Button ? "[" + shown + "]" : view instanceof EditText ? "<" + shown + ">" : shown);
            }
        }
        String qr = view instanceof ImageView ? qr(view) : null;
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
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            try {
                return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
            } catch (Exception notAQrCode) {
                return null; // a picture
            }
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

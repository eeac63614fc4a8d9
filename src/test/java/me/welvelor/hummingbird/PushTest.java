/*
 * Checks how pushes from several push services turn into notifications, dialogs, toasts and
 * EventBus events. Before each test a new user is signed in through MessageTestHelp and the test
 * instance is registered on EventBus, so the three subscriber methods collect DeviceAlertEvent,
 * PushEvent and IntentEvent in arrival order. A push reaches the app either through the cloud
 * (raiseAlert, or Runs.push via deliver) or straight into a push service's delivery entry point
 * (push and the Xiaomi and Huawei calls), after which the main looper is idled and results are
 * polled with until. Notifications are read from Robolectric's NotificationManager shadow and
 * tapped by sending their content intent, which makes the started activity visible on the
 * application's shadow. After each test the EventBus registration is dropped and the ROM detection
 * is reset.
 */
package me.welvelor.hummingbird;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixronex.library_okhttp.okhttpnet.action.HekrUserActions;
import com.ixronex.library_okhttp.okhttpnet.event.DeviceEvent;
import com.lzy.okgo.OkGo;
import com.ixronex.library_okhttp.okhttpnet.util.SpCache;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import me.welvelor.cloud.Runs;
import me.welvelor.hummingbird.activity.CrossWalkViewActivity;
import me.welvelor.hummingbird.activity.HomeActivity;
import me.welvelor.hummingbird.activity.MessageListActivity;
import me.welvelor.hummingbird.event.DeviceAlertEvent;
import me.welvelor.hummingbird.event.IntentEvent;
import me.welvelor.hummingbird.event.PushEvent;
import me.welvelor.hummingbird.ui.AuthPushDialog;
import me.welvelor.hummingbird.util.PushTagUtil;
import me.welvelor.hummingbird.util.RomUtil;
import me.welvelor.sdk.StandInDevice;

import static me.welvelor.hummingbird.MessageCentreTest.devices;
import static me.welvelor.hummingbird.MessageCentreTest.openList;
import static me.welvelor.hummingbird.MessageTestHelp.CLOUD;
import static me.welvelor.hummingbird.MessageTestHelp.signIn;
import static me.welvelor.hummingbird.TestCloud.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Robolectric's application; its notification manager and its queue of started activities are
     * where the tests read results.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new list for each test instance; tests read index 0 as the first event posted.
     */
    private final List<Object> events = new ArrayList<>();
    private String uid;

    @Before
    public void signInAndListen() {
        // A fresh uid per test, so devices and shares from other tests don't reach this user.
        uid = signIn();
        // With EventBus's default thread mode the subscribers below run on whatever thread posts,
        // filling events directly.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() throws Exception {
        EventBus.getDefault().unregister(this);
        // Clears any MIUI version a test forced, so later tests see the real system properties
        // again.
        rom(null);
    }

    /**
     * EventBus picks the subscriber by the parameter type, so each event type has its own method.
     */
    @Subscribe
    public void on(DeviceAlertEvent event) {
        events.add(event);
    }

    @Subscribe
    public void on(PushEvent event) {
        events.add(event);
    }

    @Subscribe
    public void on(IntentEvent event) {
        events.add(event);
    }

    @Test
    public void deviceAlertThroughGetuiBecomesANotificationThatOpensHome() throws Exception {
        // Sets up dev1 plus uid as the user's device, then bind registers the push ids so the
        // cloud has a Getui id to push to.
        devices(uid, "dev1" + uid, "Lamp");
        bind();
        StandInDevice.raiseAlert("dev1" + uid, "Smoke detected"); // the cloud pushes it to the bound Getui id
        Notification notification = waitForNotification();
        assertEquals("Smoke detected", notification.extras.getString(Notification.EXTRA_TEXT));
        // The tap starts HomeActivity with pushFlag set.
        Intent home = tap(notification);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("pushFlag", false));
        // The alert was also posted as a DeviceAlertEvent.
        assertTrue(events.get(0) instanceof DeviceAlertEvent);
    }

    @Test
    public void deviceAlertShowsAsDialogOnTheOpenControlPage() throws Exception {
        devices(uid, "dev2" + uid, "Fan");
        // Sticky, so CrossWalkViewActivity receives the device when it registers during setup even
        // though it is posted first.
        EventBus.getDefault().postSticky(new DeviceEvent(JSONObject.parseObject(
                "{\"devTid\":\"dev2" + uid + "\",\"deviceName\":\"Fan\",\"androidH5Page\":\"http://127.0.0.1/h5\"}",
                com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean.class)));
        ActivityController<CrossWalkViewActivity> page = Robolectric.buildActivity(CrossWalkViewActivity.class).setup();
        bind();
        StandInDevice.raiseAlert("dev2" + uid, "Motor stuck");
        // On an open control page the alert shows as an AlertDialog and the page is not finished.
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Motor stuck", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(page.get().isFinishing());
        page.pause().stop().destroy(); // leaves EventBus
    }

    @Test
    public void shareRequestShowsTheShareDialogAndAllowingRecordsTheShare() throws Exception {
        bind();
        // requestShare answers the pushes the cloud sends for a share request; deliver requires
        // exactly one, addressed to the Getui id.
        deliver(CLOUD.messages.requestShare(uid, "u9", "Carol", "dev3", "Door lock"));
        Notification notification = waitForNotification();
        assertEquals(HomeActivity.class.getName(), tap(notification).getComponent().getClassName());
        // The collected PushEvent carries the id of the share message that the dialog loads.
        PushEvent event = (PushEvent) events.get(0);

        // As HomeActivity does with the event: the share dialog.
        Activity host = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        new AuthPushDialog(host).messageHandler(HekrUserActions.getInstance(host), event.getId());
        // Polls for a dialog that contains auth_user_name, since another dialog may be the latest
        // one until the share details have loaded.
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().findViewById(R.id.auth_user_name) != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("User: Carol", ((TextView) dialog.findViewById(R.id.auth_user_name)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The history is read once the cloud has the answer.
        until(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        openList(host, 1, "Device Door lock shared with Carol");
    }

    @Test
    public void deviceAlertThroughXiaomiIsTheServicesNotificationWhoseTapOpensHome() throws Exception {
        // Registration runs first so the Xiaomi client has an id before the push is delivered with
        // pushType DEVICE_ALERT in its extras.
        MiPushClient.registerPush(app, "id", "key");
        ShadowLooper.idleMainLooper();
        Map<String, String> extra = Collections.singletonMap("pushType", "DEVICE_ALERT");
        MiPushClient.deliver(app, "Smoke detected", extra);
        ShadowLooper.idleMainLooper();
        // The tap on the service's notification opens HomeActivity.
        Intent home = tap(waitForNotification());
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(events.isEmpty()); // channel 1 hands alerts to no page of its own
    }

    @Test
    public void deviceAlertThroughHuaweiIsTheServicesNotificationWhoseTapOpensTheApp() throws Exception {
        // The Huawei payload is a JSON array of one-key objects; the tap opens the app's launch
        // activity, compared here by component.
        com.huawei.android.pushagent.api.PushManager.requestToken(app);
        ShadowLooper.idleMainLooper();
        com.huawei.android.pushagent.api.PushManager.deliver(app, "Lamp",
                "[{\"pushType\":\"DEVICE_ALERT\"},{\"devTid\":\"dev1\"},{\"title\":\"Lamp\"},{\"message\":\"Smoke\"}]");
        ShadowLooper.idleMainLooper();
        Intent opened = tap(waitForNotification());
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), opened.getComponent());
        assertTrue(events.isEmpty()); // channel 2 hands alerts to no page of its own
    }

    @Test
    public void getuiOnAMiuiPhoneTurnsAlertsIntoEventsWithoutNotification() throws Exception {
        // "V12" is set as the MIUI version, so RomUtil now reports a MIUI phone.
        rom("V12");
        devices(uid, "dev4", "Plug");
        // Delivered straight to Getui without the cloud; on MIUI the alert becomes a
        // DeviceAlertEvent with no notification.
        push(json("pushType", "DEVICE_ALERT", "devTid", "dev4", "title", "Plug", "message", "Overload"));
        until(() -> !events.isEmpty());
        assertEquals("Overload", ((DeviceAlertEvent) events.get(0)).getMessage());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void informationOpensTheSystemNewsFromHome() throws Exception {
        push(json("pushType", "INFORMATION", "url", "http://news.example/1"));
        Intent home = tap(waitForNotification());
        // An INFORMATION push opens HomeActivity with sysPushFlag and its url in sysUrl.
        assertTrue(home.getBooleanExtra("sysPushFlag", false));
        assertEquals("http://news.example/1", home.getStringExtra("sysUrl"));
    }

    @Test
    public void forceBindAndLinkResultsGoToHome() throws Exception {
        // DEVICE_FORCEBIND opens home with forceFlag and passes bindResultMsg through.
        push(json("pushType", "DEVICE_FORCEBIND", "devTid", "dev5", "bindResultMsg", "bob", "CategoryName", "Lamp"));
        Intent force = tap(waitForNotification());
        assertTrue(force.getBooleanExtra("forceFlag", false));
        assertEquals("bob", force.getStringExtra("bindResultMsg"));
        // Cancels the first notification and empties events, so the next waitForNotification and
        // events.get(0) see only the IFTTT push.
        clearNotifications();

        push(json("pushType", "IFTTT_RESULT", "message", "Door opened"));
        Intent link = tap(waitForNotification());
        assertEquals("Door opened", link.getStringExtra("linkMessage"));
        // The IFTTT_RESULT push posts an IntentEvent of type 2 and passes its message as
        // linkMessage.
        assertEquals(2, ((IntentEvent) events.get(0)).getType());
    }

    @Test
    public void shareResultsShowANotificationAndAToast() throws Exception {
        push(json("pushType", "REVERSE_AUTHORIZATION_RESULT", "result", "REJECT", "message", "not now"));
        waitForNotification();
        // With result REJECT the toast is the disagree tip, a newline, then the push's message.
        assertEquals(app.getString(R.string.receiver_push_auth_disagree_tip) + "\nnot now", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushesAreDroppedWhenSignedOutOrWithoutType() throws Exception {
        // A push without pushType must produce no notification.
        push(json("message", "no type"));
        // Empties the stored JWT_TOKEN, so the next push arrives while signed out.
        SpCache.putString("JWT_TOKEN", "");
        push(json("pushType", "INFORMATION", "url", "http://news.example/2"));
        // An absence can't be polled for, so a fixed pause and an idle give any delivery work time
        // to post before the check.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertTrue(notifications().isEmpty());
    }

    /** Binds the app's push ids to the signed-in user, as the home screen does. */
    private void bind() throws Exception {
        // Reset first so the poll waits for this call to finish rather than seeing a flag left set
        // by an earlier test.
        PushTagUtil.isPushTag = false;
        PushTagUtil.pushTagHelper(app, "PushTest");
        until(() -> PushTagUtil.isPushTag);
    }

    /** Has the cloud send its pushes (one, to the Getui id bound) through the push services. */
    private void deliver(JSONArray pushes) {
        assertEquals(1, pushes.size());
        assertEquals("GETUI", pushes.getJSONObject(0).getString("platform"));
        // Runs.push hands the checked pushes to the push services, and the idle then runs what
        // they posted to the main looper.
        Runs.push(pushes);
        ShadowLooper.idleMainLooper();
    }

    private void push(JSONObject message) {
        // Hands the JSON bytes to the Getui delivery entry point with fixed task and message ids,
        // as if the service had received it.
        com.igexin.sdk.PushManager.deliver(app, message.toJSONString().getBytes(), "task", "msg");
        ShadowLooper.idleMainLooper();
    }

    private static JSONObject json(String... pairs) {
        JSONObject json = new JSONObject();
        // Reads arguments two at a time: json("a", "1", "b", "2") gives {"a":"1","b":"2"}, while
        // an odd count throws on the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            json.put(pairs[i], pairs[i + 1]);
        }
        return json;
    }

    private List<Notification> notifications() {
        // Every notification posted so far through the app's manager and still present.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private void clearNotifications() {
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        events.clear();
    }

    private Notification waitForNotification() throws Exception {
        until(() -> !notifications().isEmpty());
        // Answers the first of them, so a test expecting a second notification must clear the
        // first.
        return notifications().get(0);
    }

    /** Taps the notification and answers the activity it started. */
    private Intent tap(Notification notification) throws Exception {
        // Sending the content PendingIntent and idling starts its activity; the shadow's queue
        // then holds that intent, and assertNotNull fails if nothing was started.
        notification.contentIntent.send();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    /** Makes the phone's ROM MIUI (version given) or, with null, what the system properties say. */
    private static void rom(String miuiVersion) throws Exception {
        // null is written as "" for the property; sName is then nulled so RomUtil reads the
        // property afresh next time.
        ShadowSystemProperties.override("ro.miui.ui.version.name", miuiVersion == null ? "" : miuiVersion);
        Field name = RomUtil.class.getDeclaredField("sName");
        name.setAccessible(true);
        name.set(null, null);
    }
}

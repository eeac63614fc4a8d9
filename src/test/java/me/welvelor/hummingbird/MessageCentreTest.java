/*
 * Tests the message centre, a five-row list whose rows each open one message list, after a test
 * has signed in and filled the shared cloud through CLOUD.messages, Devices and Rules. Screens are
 * read by shown text: find returns the first TextView with an exact match, and texts gathers every
 * visible text after a fixed 480 by 800 layout. openList clicks a centre row and waits for a given
 * text. clickRow climbs from a text to its RecyclerView item and clicks it. The tests then check
 * the texts shown, the intents started or the device state.
 */
package me.welvelor.hummingbird;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import android.util.Base64;
import android.webkit.WebView;

import com.ixronex.library_okhttp.okhttpnet.event.DeviceEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.List;

import me.welvelor.cloud.Devices;
import me.welvelor.cloud.Rules;
import me.welvelor.hummingbird.activity.HomeActivity;
import me.welvelor.sdk.StandInDevice;
import me.welvelor.hummingbird.activity.CrossWalkViewActivity;
import me.welvelor.hummingbird.activity.MessageListActivity;
import me.welvelor.hummingbird.activity.WebActivity;

import static me.welvelor.hummingbird.MessageTestHelp.CLOUD;
import static me.welvelor.hummingbird.MessageTestHelp.signIn;
import static me.welvelor.hummingbird.TestCloud.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    @Test
    public void personalCentreMessagesShowTheFiveLists() throws Exception {
        String uid = signIn();
        // Recorded one per kind, in the order of the centre's rows: news, share, alert, scene run,
        // link run.
        CLOUD.messages.addNews("Version 2 is out", "Now with scenes.");
        CLOUD.messages.recordShare(uid, "dev1", "Lamp", "u2", "Bob");
        CLOUD.messages.raiseAlert(uid, "dev1", null, "Lamp", "Smoke detected");
        // The scene run's ack is FAILURE and the link run's ack is SUCCESS, which the expected
        // labels below reflect.
        CLOUD.messages.recordSceneRun(uid, "s1", "Good night", details("sceneExecuteAck", "FAILURE"));
        CLOUD.messages.recordLinkRun(uid, "r1", "Door opens", details("iftttExecuteAck", "SUCCESS"));

        Activity messages = Robolectric.buildActivity(MessageListActivity.class).setup().get();

        // expected[row] is the entry the list behind that row must show.
        String[] expected = {"Version 2 is out", "Device Lamp shared with Bob", "Smoke detected",
                "Good night 执行失败", "Door opens 执行成功"};
        for (int row = 0; row < 5; row++) {
            openList(messages, row, expected[row]);
            // Back returns to the centre so the next row can be clicked.
            messages.onBackPressed();
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aSceneRunFromHomeAndTheLinkRuleItFiresAreInTheHistories() throws Exception {
        String uid = signIn();
        // addDevice returns the new devTid, which ties the scene and the rule to these devices.
        String lamp = Devices.of(CLOUD).addDevice(uid, JSONObject.parseObject("{deviceName:'Lamp'}"));
        String fan = Devices.of(CLOUD).addDevice(uid, JSONObject.parseObject("{deviceName:'Fan'}"));
        // The scene switches the lamp on, and the rule switches the fan on when the lamp reports
        // sw == 1, so running the scene must fire the rule.
        Devices.of(CLOUD).addScene(uid, JSONObject.parseObject("{sceneName:'Evening',sceneTaskList:[{devTid:'" + lamp + "',desc:'Switch: On',cmdArgs:{sw:1}}]}"));
        Rules.of(CLOUD).addRule(uid, JSONObject.parseObject("{ruleName:'Lamp on, fan on',triggerType:'REPORT',conditionList:[{devTid:'" + lamp
                + "',triggerParams:[{left:'sw',operator:'==',right:'1'}]}],iftttTasks:[{type:'APPSEND',desc:'Switch: On',params:{devTid:'" + fan + "',data:{sw:1}}}]}"));
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Scene cards appear asynchronously, so wait for the name before looking it up.
        until(() -> find(home.getWindow().getDecorView(), "Evening") != null);
        View card = find(home.getWindow().getDecorView(), "Evening");
        // Climbs from the name's text view to the card root with id rect, the view that is
        // clicked.
        while (card.getId() != R.id.rect) {
            card = (View) card.getParent();
        }
        card.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the start animation plays, then the scene is sent
        // The fan being on shows the whole chain ran: scene, lamp report, rule, fan.
        assertTrue(StandInDevice.state(fan).contains("\"sw\":1"));

        Activity messages = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        // Row 3 holds scene runs and row 4 link runs, as in the first test.
        openList(messages, 3, "Evening 执行成功");
        clickRow(messages, "Evening 执行成功");
        // The scene entry's detail lists each device with its outcome and the task's desc.
        assertTrue(texts(messages).containsAll(Arrays.asList("Lamp 执行成功", "Switch: On")));
        messages.onBackPressed();
        openList(messages, 4, "Lamp on, fan on 执行成功");
    }

    @Test
    public void newsItemOpensItsPage() throws Exception {
        signIn();
        String id = CLOUD.messages.addNews("Spring sale", "Half price lamps.");
        Activity messages = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        openList(messages, 0, "Spring sale");
        clickRow(messages, "Spring sale");

        // A news row starts WebActivity rather than opening anything in place.
        Intent web = shadowOf(messages).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The page URL is the cloud's URL plus "/newspage/" and the id addNews returned.
        assertEquals(CLOUD.url() + "/newspage/" + id, url);
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The delimiter "\\A" makes Scanner return the whole body as one token.
            assertTrue(in.useDelimiter("\\A").next().contains("Half price lamps."));
        }
    }

    @Test
    public void alertOpensTheDevicesControlPage() throws Exception {
        String uid = signIn();
        // The device must exist for the alert to open its control page.
        devices(uid, "dev7", "Heater");
        CLOUD.messages.raiseAlert(uid, "dev7", null, "Heater", "Too hot");
        Activity messages = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        openList(messages, 2, "Too hot");
        clickRow(messages, "Too hot");
        // Waits for the dialog shown while loading to close before reading the detail.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(messages).contains("Heater"));

        messages.findViewById(R.id.into).performClick();
        Intent control = shadowOf(messages).getNextStartedActivity();
        assertEquals(CrossWalkViewActivity.class.getName(), control.getComponent().getClassName());
        assertTrue(control.getBooleanExtra("deviceAlertPage", false));
        // pushJsonMessage is Base64 of JSON whose "message" is the alert's text.
        String push = new String(Base64.decode(control.getStringExtra("pushJsonMessage"), Base64.DEFAULT), "UTF-8");
        assertEquals("Too hot", new org.json.JSONObject(push).getString("message"));
        // The device reaches the control screen as a sticky DeviceEvent, the same way a device
        // card hands it over.
        DeviceEvent event = EventBus.getDefault().getStickyEvent(DeviceEvent.class);
        assertEquals("dev7", event.getCommonDeviceBean().getDevTid());
    }

    @Test
    public void emptyListShowsTheEmptyState() throws Exception {
        signIn();
        Activity messages = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        ListView list = messages.findViewById(R.id.message_list_view);
        // Row 1 opens a list with nothing recorded for this user.
        list.performItemClick(list.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(messages).contains(messages.getString(R.string.messageList_empty)));
    }

    /** Gives the signed-in user a device in the cloud stand-in. */
    static void devices(String uid, String devTid, String name) {
        JSONObject device = new JSONObject();
        device.put("devTid", devTid);
        device.put("deviceName", name);
        // The page URL only has to be present; the test checks the started intent, not the page.
        device.put("androidH5Page", "http://127.0.0.1/h5/index.html");
        Devices.of(CLOUD).addDevice(uid, device);
    }

    static JSONArray details(String ackKey, String ack) {
        JSONObject detail = new JSONObject();
        detail.put("devName", "Lamp");
        detail.put("desc", "switch on");
        // ackKey names the outcome field: sceneExecuteAck for scene runs, iftttExecuteAck for link
        // runs.
        detail.put(ackKey, ack);
        JSONArray details = new JSONArray();
        details.add(detail);
        return details;
    }

    /** Opens row of the message centre and waits for text on the list it opens. */
    public static void openList(Activity messages, int row, String text) throws Exception {
        ListView list = messages.findViewById(R.id.message_list_view);
        // The view, the position and the id all come from the same row index.
        list.performItemClick(list.getChildAt(row), row, row);
        ShadowLooper.idleMainLooper();
        // until calls texts again on each poll, so a new layout pass is made each time.
        until(() -> texts(messages).contains(text));
    }

    /** Clicks the list row that shows text. */
    static void clickRow(Activity activity, String text) {
        View row = find(activity.getWindow().getDecorView(), text);
        // Stops when the parent is the RecyclerView, so row ends as the item's root view.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        ShadowLooper.idleMainLooper();
    }

    static View find(View view, String text) {
        // Depth-first and exact, so the first match in child order wins; null when nothing
        // matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts shown on screen, after a layout pass. */
    static List<String> texts(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // A forced 480 by 800 pass so views added or changed since the last layout are in place
        // before they are read.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        List<String> texts = new ArrayList<>();
        collect(decor, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped with its whole subtree, so texts inside hidden or
        // gone parents are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

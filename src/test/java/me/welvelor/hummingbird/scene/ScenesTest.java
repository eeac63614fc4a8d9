package me.welvelor.hummingbird.scene;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import io.realm.Realm;
import me.welvelor.cloud.CloudStandIn;
import me.welvelor.cloud.Devices;
import me.welvelor.cloud.Rules;
import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.TestCloud;
import me.welvelor.hummingbird.activity.HomeActivity;
import me.welvelor.hummingbird.activity.scene.SceneAddActivity;
import me.welvelor.hummingbird.activity.scene.SceneAllActivity;
import me.welvelor.hummingbird.activity.scene.SceneDevicesActivity;
import me.welvelor.hummingbird.activity.scene.SceneEditActivity;
import me.welvelor.hummingbird.activity.scene.SceneMoreActivity;
import me.welvelor.hummingbird.db.HekrCommonDeviceCache;
import me.welvelor.hummingbird.db.HekrNewDeviceCache;
import me.welvelor.hummingbird.db.HekrProtocolCache;
import me.welvelor.hummingbird.db.HekrSceneCache;
import me.welvelor.hummingbird.http.HekrHttpActions;
import me.welvelor.hummingbird.ys.CameraTestSupport;
import me.welvelor.hummingbird.ys.bean.YsCameraImage;
import me.welvelor.sdk.StandInDevice;

import static me.welvelor.hummingbird.AppStart.parceled;
import static me.welvelor.hummingbird.link.Ui.find;
import static me.welvelor.hummingbird.link.Ui.texts;
import static me.welvelor.hummingbird.link.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scenes from the home screen: add, see, run, edit, sort, delete, each kept by the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScenesTest {

    /**
     * Shared by every test in the class; started once before the first.
     */
    private static CloudStandIn cloud;
    /**
     * "u" plus the first 8 characters of a random UUID, so scenes, rules and devices stored by
     * earlier tests belong to other users.
     */
    private String uid;
    private String plugA;
    private String plugB;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = TestCloud.start();
    }

    @Before
    public void newUserWithTwoPlugs() {
        // Emptied before the new login is stored, so screens load this user's data from the cloud.
        clearCaches();
        uid = "u" + UUID.randomUUID().toString().substring(0, 8);
        TestCloud.storeLogin(cloud, uid);
        // Registered under ppkPlug and midPlug, which both plugs carry, so one template serves
        // both.
        template("Set switch");
        plugA = Devices.of(cloud).addDevice(uid, JSON.parseObject("{ctrlKey:'ckA',mid:'midPlug',productPublicKey:'ppkPlug',name:'Smart plug',deviceName:'Plug A',devType:'INDEPENDENT',folderId:'0'}"));
        plugB = Devices.of(cloud).addDevice(uid, JSON.parseObject("{ctrlKey:'ckB',mid:'midPlug',productPublicKey:'ppkPlug',name:'Smart plug',deviceName:'Plug B',devType:'INDEPENDENT',folderId:'0'}"));
    }

    @Test
    public void addASceneWithTwoDeviceActionsFromTheHomeScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // show_all_scene may not exist right after setup, so it is polled for.
        waitUntil("the scene card", () -> home.findViewById(R.id.show_all_scene) != null);
        home.findViewById(R.id.show_all_scene).performClick();
        SceneAllActivity all = open(home, SceneAllActivity.class);
        all.findViewById(R.id.tv_add_scene).performClick();
        ShadowActivity.IntentForResult addIntent = shadowOf(all).getNextStartedActivityForResult();
        SceneAddActivity add = Robolectric.buildActivity(SceneAddActivity.class, addIntent.intent).setup().get();
        settle();
        ((EditText) add.findViewById(R.id.tv_scene_edit_name)).setText("Evening");
        addAction(add, "Plug A", true);
        addAction(add, "Plug B", false);
        // Every shown TextView in order: Plug A's action reads Switch:1 because its switch was
        // turned on, and Plug B's reads Switch:0 because it was left off.
        assertEquals("[新建场景][Evening][点击场景后执行][Smart plug][Switch:1][删除][Smart plug][Switch:0][删除][添加动作]", texts(add.getWindow().getDecorView()));

        add.findViewById(R.id.iv_right).performClick();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE); // show on the home screen
        waitUntil("saved", add::isFinishing);
        List<JSONObject> scenes = Devices.of(cloud).scenes(uid);
        assertEquals(1, scenes.size());
        assertEquals("Evening", scenes.get(0).getString("sceneName"));
        assertEquals("MAIN", scenes.get(0).getString("showType"));
        assertEquals(2, scenes.get(0).getJSONArray("sceneTaskList").size());
        // Tasks are kept in the order they were added: Plug A's with sw 1 first, then Plug B's.
        assertEquals(1, scenes.get(0).getJSONArray("sceneTaskList").getJSONObject(0).getJSONObject("cmdArgs").getIntValue("sw"));
        assertEquals(plugB, scenes.get(0).getJSONArray("sceneTaskList").getJSONObject(1).getString("devTid"));

        // The all-scenes screen receives the add screen's result, after which the new scene must
        // appear in its list.
        shadowOf(all).receiveResult(addIntent.intent, shadowOf(add).getResultCode(), parceled(shadowOf(add).getResultIntent()));
        waitUntil("the scene in all scenes", () -> find(all.getWindow().getDecorView(), "Evening") != null);
        // A fresh HomeActivity has to load the stored scene for it to appear on the home card.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil("the scene on the home card", () -> find(again.getWindow().getDecorView(), "Evening") != null);
    }

    @Test
    public void runningASceneSwitchesBothDevicesAndTheCardShowsTheResult() {
        // Night sets Plug A's switch to 1 and Plug B's to 0.
        scene("Night", 1, 0);
        SceneAllActivity all = allScenes();
        View play = card(all, "Night").findViewById(R.id.rl_scene_play);
        play.performClick();
        // state returns a device's JSON state; both devices must reach their commanded values.
        waitUntil("both devices", () -> state(plugA).contains("\"sw\":1") && state(plugB).contains("\"sw\":0"));
        // iv_scene_play being enabled again marks the end of the run.
        waitUntil("the run's end", () -> card(all, "Night").findViewById(R.id.iv_scene_play).isEnabled());
        assertEquals(View.INVISIBLE, card(all, "Night").findViewById(R.id.giv_scene_play).getVisibility());
        // Passes when no toast was shown or the latest does not contain 失败, the word the run's
        // failure toast carries.
        assertTrue(ShadowToast.getTextOfLatestToast() == null || !ShadowToast.getTextOfLatestToast().contains("失败"));
    }

    @Test
    public void editingASceneChangesItsNameAndActions() {
        scene("Night", 1, 0);
        SceneAllActivity all = allScenes();
        // Tapping the card's clickable row opens the edit screen for a result.
        row(card(all, "Night")).performClick();
        ShadowActivity.IntentForResult editIntent = shadowOf(all).getNextStartedActivityForResult();
        SceneEditActivity edit = Robolectric.buildActivity(SceneEditActivity.class, editIntent.intent).setup().get();
        settle();
        ((EditText) edit.findViewById(R.id.tv_scene_edit_name)).setText("Late night");
        View root = edit.getWindow().getDecorView();
        waitUntil("the actions", () -> find(root, "Switch:0") != null);
        row(find(root, "Switch:0")).performClick(); // Plug B's action
        // Polled, since the picker may be started only after the tapped action has been handled.
        ShadowActivity.IntentForResult pick = waitForStart(edit);
        SceneDevicesActivity devices = Robolectric.buildActivity(SceneDevicesActivity.class, pick.intent).setup().get();
        View picker = devices.getWindow().getDecorView();
        waitUntil("the switch", () -> find(picker, "Switch") != null);
        ((View) find(picker, "Switch").getParent()).performClick();
        devices.findViewById(R.id.tv_next).performClick();
        shadowOf(edit).receiveResult(pick.intent, shadowOf(devices).getResultCode(), parceled(shadowOf(devices).getResultIntent()));
        settle();
        // iv_right2 saves the edit.
        edit.findViewById(R.id.iv_right2).performClick();
        waitUntil("the edit kept", () -> "Late night".equals(Devices.of(cloud).scenes(uid).get(0).getString("sceneName")));
        JSONObject kept = Devices.of(cloud).scenes(uid).get(0);
        // The second task now holds sw 1 and there are still two tasks, so the pick replaced Plug
        // B's action instead of adding one.
        assertEquals(1, kept.getJSONArray("sceneTaskList").getJSONObject(1).getJSONObject("cmdArgs").getIntValue("sw"));
        assertEquals(2, kept.getJSONArray("sceneTaskList").size());
    }

    @Test
    public void deletingASceneRemovesItFromTheCloud() {
        // Two scenes, so the one left afterwards shows that only Night was removed.
        scene("Night", 1, 0);
        scene("Morning", 0, 1);
        SceneAllActivity all = allScenes();
        row(card(all, "Night")).performClick();
        ShadowActivity.IntentForResult editIntent = shadowOf(all).getNextStartedActivityForResult();
        SceneEditActivity edit = Robolectric.buildActivity(SceneEditActivity.class, editIntent.intent).setup().get();
        settle();
        // On the edit screen iv_right opens the more screen, which holds the delete card.
        edit.findViewById(R.id.iv_right).performClick();
        ShadowActivity.IntentForResult moreIntent = shadowOf(edit).getNextStartedActivityForResult();
        SceneMoreActivity more = Robolectric.buildActivity(SceneMoreActivity.class, moreIntent.intent).setup().get();
        more.findViewById(R.id.card_scene_delete).performClick();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // The more screen finishes once the deletion is done.
        waitUntil("deleted", more::isFinishing);
        assertEquals(1, Devices.of(cloud).scenes(uid).size());
        assertEquals("Morning", Devices.of(cloud).scenes(uid).get(0).getString("sceneName"));
    }

    @Test
    public void draggingSortsTheScenes() {
        // Night is added first; after the drag the cloud must list Morning before it.
        scene("Night", 1, 0);
        scene("Morning", 0, 1);
        SceneAllActivity all = allScenes();
        RecyclerView list = (RecyclerView) all.findViewById(R.id.smrv_scene_all);
        View morning = row(card(all, "Morning"));
        // Climbs to the list's direct child, whose top and height are in the list's coordinates.
        while (morning.getParent() != list) {
            morning = (View) morning.getParent();
        }
        // A quarter of the row's width in from its left edge.
        float x = morning.getWidth() / 4f;
        float y = morning.getTop() + morning.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a long press starts the drag
        for (int i = 1; i <= 12; i++) { // up past one row
            // Each move goes up a tenth of a row; after 12 steps the finger is 1.2 rows up.
            // Example: a 100 px row centred at 150 ends at 30.
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y - i * morning.getHeight() / 10f, 0));
            // 20 ms of looper time per move lets the drag's callbacks run.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y - 1.2f * morning.getHeight(), 0));
        // Polled until the new order reaches the cloud.
        waitUntil("the new order kept", () -> "Morning".equals(Devices.of(cloud).scenes(uid).get(0).getString("sceneName")));
        assertEquals("Night", Devices.of(cloud).scenes(uid).get(1).getString("sceneName"));
    }

    @Test
    public void aCamerasActionsAreOfferedAndTheSceneHoldingItsCaptureAddsAPicture() throws Exception {
        CameraTestSupport.addCamera("Q12345678", "");
        CommonDeviceBean camera = CameraTestSupport.camera("Q12345678"); // the app keeps it with the devices a scene offers
        SceneAddActivity add = Robolectric.buildActivity(SceneAddActivity.class).setup().get();
        settle();
        ((EditText) add.findViewById(R.id.tv_scene_edit_name)).setText("Snap");
        add.findViewById(R.id.tv_add_action).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        SceneDevicesActivity devices = Robolectric.buildActivity(SceneDevicesActivity.class, pick.intent).setup().get();
        View root = devices.getWindow().getDecorView();
        // The camera is shown by the serial it was added with.
        waitUntil("the camera", () -> find(root, "Q12345678") != null);
        row(find(root, "Q12345678")).performClick();
        waitUntil("its actions, the capture first", () -> find(root, "抓图") != null);
        // Next is tapped without choosing an action; the run below must leave one picture on the
        // camera.
        devices.findViewById(R.id.tv_next).performClick();
        shadowOf(add).receiveResult(pick.intent, shadowOf(devices).getResultCode(), parceled(shadowOf(devices).getResultIntent()));
        settle();
        add.findViewById(R.id.iv_right).performClick();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitUntil("saved", add::isFinishing);
        // Snap is this user's only scene, which is the one allScenes waits for.
        SceneAllActivity all = allScenes();
        card(all, "Snap").findViewById(R.id.rl_scene_play).performClick();
        waitUntil("the run's end", () -> card(all, "Snap").findViewById(R.id.iv_scene_play).isEnabled());
        // A one-element array lets the anonymous listener hand its page out.
        YsCameraImage[] pictures = {null};
        // Asks the app's HTTP layer for page 0 of the camera's pictures; the one run must have
        // produced exactly one.
        HekrHttpActions.getInstance(add).getYsCameraImages(camera.getDevTid(), camera.getCtrlKey(), 0, new ActionAdapter<YsCameraImage>() {
            @Override
            public void next(YsCameraImage page) {
                pictures[0] = page;
            }
        });
        waitUntil("the camera's pictures", () -> pictures[0] != null);
        assertEquals(1, pictures[0].getContent().size());
    }

    // ---- branches

    @Test
    public void aSceneActionOnAnOfflineDeviceFailsTheRunButTheOtherDeviceStillSwitches() {
        // Both plugs are to be switched on, but Plug B is taken offline first.
        scene("Night", 1, 1);
        StandInDevice.setOnline(plugB, false);
        SceneAllActivity all = allScenes();
        card(all, "Night").findViewById(R.id.rl_scene_play).performClick();
        // The toast text is the scene-run failure message.
        waitUntil("the failure", () -> "场景执行失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(state(plugA).contains("\"sw\":1"));
        // Plug B's state stays "{}", so no command reached it.
        assertEquals("{}", state(plugB));
    }

    @Test
    public void aSceneSwitchesARuleOffAndWaitsOutItsDelayAndARuleRunsTheSceneItNames() {
        scene("Morning", 1, 1);
        // Guard has no conditions; only its id is needed, for Night's first task.
        String guard = Rules.of(cloud).addRule(uid, JSON.parseObject("{ruleName:'Guard',triggerType:'REPORT'}")).getString("ruleId");
        // When Plug A reports sw == 1, this rule sends the Morning scene, which is get(0) because
        // it is the only scene so far.
        Rules.of(cloud).addRule(uid, JSON.parseObject("{ruleName:'A on, morning',triggerType:'REPORT',conditionList:[{devTid:'" + plugA
                + "',triggerParams:[{left:'sw',operator:'==',right:'1'}]}],iftttTasks:[{type:'SCENETRIGGERSEND',params:{sceneId:'"
                + Devices.of(cloud).scenes(uid).get(0).getString("sceneId") + "'}}]}"));
        // Night switches Guard off, waits time 5, then turns Plug A on.
        Devices.of(cloud).addScene(uid, JSON.parseObject("{sceneName:'Night',sceneTaskList:[{iftttId:'" + guard + "',enable:'DISABLE'},{time:5},"
                + "{devTid:'" + plugA + "',ctrlKey:'ckA',cmdArgs:{cmdId:1,sw:1}}]}"));
        SceneAllActivity all = allScenes();
        card(all, "Night").findViewById(R.id.rl_scene_play).performClick();
        // Guard is rules get(0) because it was added first.
        waitUntil("the rule switched off", () -> !Rules.of(cloud).rules(uid).get(0).getBooleanValue("enabled"));
        // Plug A is still untouched while the wait runs.
        assertEquals("{}", state(plugA));
        // Five seconds of main-looper time let the wait run out so Night's last task is sent.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(state(plugA).contains("\"sw\":1"));
        assertTrue(state(plugB).contains("\"sw\":1")); // Plug A on ran Morning
    }

    @Test
    public void aSceneWithoutNameOrActionIsRefused() {
        SceneAddActivity add = Robolectric.buildActivity(SceneAddActivity.class).setup().get();
        settle();
        // With no name, saving is refused with the name-missing toast.
        add.findViewById(R.id.iv_right).performClick();
        assertEquals("请填写场景名称", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.tv_scene_edit_name)).setText("Evening");
        add.findViewById(R.id.iv_right).performClick();
        // With a name but no action, the missing-action toast is shown instead.
        assertEquals("请先添加场景执行动作", ShadowToast.getTextOfLatestToast());
        settle();
        assertTrue(Devices.of(cloud).scenes(uid).isEmpty());
    }

    @Test
    public void theProtocolTemplateIsFetchedOnceAndThenServedFromTheCache() {
        SceneAddActivity add = Robolectric.buildActivity(SceneAddActivity.class).setup().get();
        settle();
        // The first action loads the template from the cloud, where its command text is "Set
        // switch".
        addAction(add, "Plug A", true);
        // The cloud now holds a template whose command reads "Changed in the cloud".
        template("Changed in the cloud");
        addAction(add, "Plug A", "Set switch", false); // the cached template
        // With the cached protocol deleted, the next pick must fetch the template again;
        // addAction's wait on the action text is the check.
        Realm.getDefaultInstance().executeTransaction(r -> r.where(HekrProtocolCache.class).findAll().deleteAllFromRealm());
        addAction(add, "Plug A", "Changed in the cloud", false);
    }

    // ---- helpers

    /** A scene of the user kept by the cloud: Plug A's switch to a, Plug B's to b. */
    private void scene(String name, int a, int b) {
        // Example: scene("Night", 1, 0) stores Plug A's task with desc "Switch:1" and sw 1, then
        // Plug B's with "Switch:0" and sw 0. desc is the text the screens show for an action, and
        // customParam carries each device's name, ppk and mid.
        Devices.of(cloud).addScene(uid, JSON.parseObject("{sceneName:'" + name + "',sceneTaskList:["
                + "{devTid:'" + plugA + "',ctrlKey:'ckA',desc:'Switch:" + a + "',cmdArgs:{cmdId:1,sw:" + a + "},customParam:{devName:'Plug A',devPpk:'ppkPlug',mid:'midPlug'}},"
                + "{devTid:'" + plugB + "',ctrlKey:'ckB',desc:'Switch:" + b + "',cmdArgs:{cmdId:1,sw:" + b + "},customParam:{devName:'Plug B',devPpk:'ppkPlug',mid:'midPlug'}}]}"));
    }

    private SceneAllActivity allScenes() {
        SceneAllActivity all = Robolectric.buildActivity(SceneAllActivity.class).setup().get();
        // Waits for the name of the user's first stored scene, so the user must have at least one
        // scene.
        waitUntil("the scenes", () -> find(all.getWindow().getDecorView(), Devices.of(cloud).scenes(uid).get(0).getString("sceneName")) != null);
        return all;
    }

    /** The card of the scene named name. */
    private static View card(Activity all, String name) {
        View view = find(all.getWindow().getDecorView(), name);
        // Climbs from the name's TextView to its card_scene_item ancestor; the name must be shown.
        while (view.getId() != R.id.card_scene_item) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The tappable list row that holds view. */
    private static View row(View view) {
        // The view itself counts if it has a click listener; otherwise the nearest ancestor that
        // has one is taken.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static String state(String devTid) {
        return StandInDevice.state(devTid);
    }

    /** Picks dev in the device list of the scene's action picker, sets its switch (on or left off) and saves. */
    private void addAction(Activity scene, String dev, boolean on) {
        addAction(scene, dev, "Set switch", on);
    }

    /**
     * Opens the device picker from tv_add_action and taps dev's row. It then taps the command
     * whose text is action, turns the Switch field on only when on is true, and taps Next. The
     * picker's result is handed back to scene. Each wait fails the test if its text never shows.
     */
    private void addAction(Activity scene, String dev, String action, boolean on) {
        scene.findViewById(R.id.tv_add_action).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(scene).getNextStartedActivityForResult();
        SceneDevicesActivity devices = Robolectric.buildActivity(SceneDevicesActivity.class, pick.intent).setup().get();
        View root = devices.getWindow().getDecorView();
        waitUntil(dev, () -> find(root, dev) != null);
        ((View) find(root, dev).getParent()).performClick();
        waitUntil(action, () -> find(root, action) != null);
        find(root, action).performClick();
        waitUntil("the switch", () -> find(root, "Switch") != null);
        if (on) {
            ((View) find(root, "Switch").getParent()).performClick();
        }
        devices.findViewById(R.id.tv_next).performClick();
        // The picker must finish with result code 1, which is why 1 is passed on.
        assertEquals(1, shadowOf(devices).getResultCode());
        shadowOf(scene).receiveResult(pick.intent, 1, parceled(shadowOf(devices).getResultIntent()));
        settle();
    }

    private static ShadowActivity.IntentForResult waitForStart(Activity from) {
        ShadowActivity.IntentForResult[] started = {null};
        // Each call takes the recorded start off the shadow's list, so the one found is kept in
        // the array.
        waitUntil("a screen opened", () -> (started[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
        return started[0];
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // Takes the next plain activity start recorded for from; the test fails if there is none
        // or it names another class.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        settle();
        return activity;
    }

    private void template(String desc) {
        // One numeric field sw ranging from 0 (Off) to 1 (On), shown as "Switch".
        String sw = "{name:'sw',desc:'Switch',dataType:'NUMBER',dataLength:1,minValue:0,maxValue:1,minValueMean:'Off',maxValueMean:'On',usedForIFTTT:true}";
        // Command 1 (setSw) holding the sw field; desc is the command text the picker shows and
        // addAction waits for.
        Rules.of(cloud).addTemplate("ppkPlug", JSON.parseObject("{mid:'midPlug',workModeType:'JSON_TRANSPARENT',protocol:{"
                + "'1':{cmdId:1,cmdTag:'setSw',desc:'" + desc + "',frameType:2,usedForIFTTT:true,fields:[" + sw + "]}}}"));
    }

    private static void clickDialogButton(int which) {
        // Waits for the latest dialog to be showing; only an AlertDialog will do, because of the
        // cast below.
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(which).performClick();
        settle();
    }

    private static void settle() {
        // 100 ms of scheduled time in 20 ms steps, without Ui.settle's last run of tasks due now.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static void clearCaches() {
        // One transaction on the default Realm empties the common-device, new-device, protocol and
        // scene caches.
        Realm.getDefaultInstance().executeTransaction(r -> {
            r.where(HekrCommonDeviceCache.class).findAll().deleteAllFromRealm();
            r.where(HekrNewDeviceCache.class).findAll().deleteAllFromRealm();
            r.where(HekrProtocolCache.class).findAll().deleteAllFromRealm();
            r.where(HekrSceneCache.class).findAll().deleteAllFromRealm();
        });
    }
}

/*
 * Robolectric tests of the link-rule tab. Rules are built through the app's wizard or detail
 * screens, or seeded directly through the cloud's HTTP route, then checked against the rules the
 * test cloud keeps for the user. The @Before method gives each test a fresh user with two plugs of
 * one product and empty Realm caches, and @After closes the screens that were opened. The step
 * helpers drive the pickers: a screen's request intent is opened as the next activity, filled in,
 * and its result handed back to the requester through returnResult, so each step assumes the
 * screen it expects is on top. reopenTab clears the cached rules, so a new tab shows only what the
 * cloud really kept.
 */
package me.welvelor.hummingbird.link;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import io.realm.Realm;
import io.realm.RealmObject;
import me.welvelor.cloud.CloudStandIn;
import me.welvelor.hummingbird.MessageCentreTest;
import me.welvelor.hummingbird.TestCloud;
import me.welvelor.cloud.Devices;
import me.welvelor.cloud.Rules;
import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.MessageListActivity;
import me.welvelor.hummingbird.activity.link.AddSpringActivity;
import me.welvelor.hummingbird.activity.link.RepeatActivity;
import me.welvelor.hummingbird.activity.link.TimeSettingActivity;
import me.welvelor.hummingbird.activity.link.createlink.BaseLinkHandleActivity;
import me.welvelor.hummingbird.activity.link.createlink.LinkActionYsActivity;
import me.welvelor.hummingbird.activity.link.createlink.LinkCreateActivity;
import me.welvelor.hummingbird.activity.link.createlink.LinkDetailHandleActivity;
import me.welvelor.hummingbird.activity.link.createlink.LinkEditMoreActivity;
import me.welvelor.hummingbird.activity.link.linkdevices.DeviceActionControlActivity;
import me.welvelor.hummingbird.activity.link.linkdevices.LinkDeviceClickDetailActivity;
import me.welvelor.hummingbird.db.HekrNewDeviceCache;
import me.welvelor.hummingbird.db.HekrProtocolCache;
import me.welvelor.hummingbird.db.HekrSceneCache;
import me.welvelor.hummingbird.db.LinkBeanCache;
import me.welvelor.hummingbird.ys.CameraTestSupport;
import me.welvelor.sdk.StandInDevice;

import static me.welvelor.hummingbird.link.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tab 2: link rules made, toggled, edited, sorted and deleted, each kept by the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LinkRulesTest {
    /**
     * Shared by every test in the class; tests keep their data apart by a fresh uid.
     */
    static CloudStandIn cloud;
    /**
     * Set anew for each test by newUserWithTwoPlugs.
     */
    String uid;
    /**
     * The login token, which seedRule sends as a bearer token on its direct POST.
     */
    String token;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start();
        // Set once, before any test opens a screen, so the hekr.cloud.url property points at this
        // cloud.
        System.setProperty("hekr.cloud.url", cloud.url());
    }

    /** A new user, logged in, with two plugs of one product and nothing cached on the phone. */
    @Before
    public void newUserWithTwoPlugs() {
        // Devices, protocols, rules and scenes cached in Realm by an earlier test are removed, so
        // screens start empty.
        clearCache(HekrNewDeviceCache.class, HekrProtocolCache.class, LinkBeanCache.class, HekrSceneCache.class);
        // The first eight characters of a random UUID keep users apart within the shared cloud.
        uid = "u" + UUID.randomUUID().toString().substring(0, 8);
        token = TestCloud.storeLogin(cloud, uid);
        // A single switch field with range 0 to 1, marked usedForIFTTT, used by both the command
        // and the report below.
        String sw = "{\"name\":\"sw\",\"desc\":\"Switch\",\"dataType\":\"NUMBER\",\"dataLength\":1,\"minValue\":0,\"maxValue\":1,"
                + "\"minValueMean\":\"Off\",\"maxValueMean\":\"On\",\"usedForIFTTT\":true}";
        // The template gives cmdId 1 (setSw) and cmdId 2 (reportSw). The tests pick them by their
        // desc texts, Set switch and Switch turned, and the checks expect a trigger to match cmdId
        // 2.
        Rules.of(cloud).addTemplate("ppkPlug", JSON.parseObject("{\"mid\":\"midPlug\",\"workModeType\":\"JSON_TRANSPARENT\",\"protocol\":{"
                + "\"1\":{\"cmdId\":1,\"cmdTag\":\"setSw\",\"desc\":\"Set switch\",\"frameType\":2,\"usedForIFTTT\":true,\"fields\":[" + sw + "]},"
                + "\"2\":{\"cmdId\":2,\"cmdTag\":\"reportSw\",\"desc\":\"Switch turned\",\"frameType\":1,\"usedForIFTTT\":true,\"fields\":[" + sw + "]}}}"));
        for (String name : new String[]{"Plug A", "Plug B"}) {
            // devTid is the name with spaces replaced, so Plug A becomes Plug_A. ctrlKey is ck
            // plus the raw name, such as ckPlug A, which seedRule repeats in its body.
            Devices.of(cloud).addDevice(uid, JSON.parseObject("{\"devTid\":\"" + devTid(name) + "\",\"ctrlKey\":\"ck" + name
                    + "\",\"bindKey\":\"bk\",\"mid\":\"midPlug\",\"productPublicKey\":\"ppkPlug\",\"deviceName\":\"" + name
                    + "\",\"devType\":\"INDEPENDENT\",\"online\":true,\"logo\":\"\",\"folderId\":\"0\"}"));
        }
    }

    @After
    public void closeScreens() {
        // Screens left open by a test are closed so they do not carry into the next one.
        closeAll();
    }

    @Test
    public void createRuleWhenPlugATurnsOnTurnPlugBOff() {
        LinkTabHost tab = open(LinkTabHost.class, null);
        tap(tab, "Create a link rule");
        // next(tab) gives the intent the tab started from its create row, and that intent opens
        // the wizard.
        LinkCreateActivity wizard = open(LinkCreateActivity.class, next(tab));
        addPlugTask(wizard, "Plug B", false);
        // Advances the wizard from its action step to its trigger step, the order the Step 1 and
        // Step 2 helpers assume.
        tap(wizard.findViewById(R.id.tv_title_right));
        addPlugTrigger(wizard, "Plug A");
        save(wizard, "A on, B off");

        JSONObject rule = onlyRule();
        JSONObject condition = rule.getJSONArray("conditionList").getJSONObject(0);
        assertEquals(devTid("Plug A"), condition.getString("devTid"));
        // The condition must match the report command (cmdId 2) with sw equal to 1, in that order.
        // Comparing JSON text also fixes the key order left, right, operator.
        assertEquals("[{\"left\":\"cmdId\",\"right\":\"2\",\"operator\":\"==\"},{\"left\":\"sw\",\"right\":\"1\",\"operator\":\"==\"}]",
                condition.getJSONArray("triggerParams").toJSONString());
        JSONObject task = rule.getJSONArray("iftttTasks").getJSONObject(0).getJSONObject("params");
        assertEquals(devTid("Plug B"), task.getString("devTid"));
        // sw is 0 because addPlugTask was called with on set to false.
        assertEquals("{\"cmdId\":1,\"sw\":0}", task.getJSONObject("data").toJSONString());
        // The rule is looked for on the open tab and again on a tab with the rule cache cleared,
        // which can show it only if the cloud returns it.
        await(tab, "A on, B off");
        await(reopenTab(), "A on, B off");
    }

    @Test
    public void createRuleOnATimeRepeatedOnMondayAndWednesday() {
        LinkTabHost tab = open(LinkTabHost.class, null);
        tap(tab, "Create a link rule");
        LinkCreateActivity wizard = open(LinkCreateActivity.class, next(tab));
        addPlugTask(wizard, "Plug B", true);
        tap(wizard.findViewById(R.id.tv_title_right));
        addTimeTrigger(wizard, 7, 30, "Monday", "Wednesday");
        await(wizard, "07:30 Monday,Wednesday");
        save(wizard, "Mornings");

        JSONObject rule = onlyRule();
        assertEquals("SCHEDULER", rule.getString("triggerType"));
        String cron = rule.getJSONArray("conditionList").getJSONObject(0).getJSONArray("triggerParams").getJSONObject(0).getString("right");
        // Quartz-style fields: any two-digit second, minute 30, hour 07, any day of month, any
        // month, MON and WED, any year. The second is not fixed, so only its form is checked.
        assertTrue(cron, cron.matches("\\d\\d 30 07 \\? \\* MON,WED \\*"));
        assertEquals("{\"cmdId\":1,\"sw\":1}",
                rule.getJSONArray("iftttTasks").getJSONObject(0).getJSONObject("params").getJSONObject("data").toJSONString());
        await(tab, "Mornings");
        await(reopenTab(), "Mornings");
    }

    @Test
    public void aTimedRuleRunsItsActionWhenItsTimeComesOnTheCloudsClock() throws Exception {
        LinkTabHost tab = open(LinkTabHost.class, null);
        tap(tab, "Create a link rule");
        LinkCreateActivity wizard = open(LinkCreateActivity.class, next(tab));
        addPlugTask(wizard, "Plug B", true);
        tap(wizard.findViewById(R.id.tv_title_right));
        // Two minutes ahead of the phone's clock, so the rule is not yet due when saved.
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.MINUTE, 2);
        addTimeTrigger(wizard, soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE));
        save(wizard, "Soon");
        settle();
        // Before time passes, Plug B must still have an empty state, which shows that nothing ran
        // on save.
        assertEquals("{}", StandInDevice.state(devTid("Plug B")));
        // The cloud's clock is moved forward 2 × 60 × 1000 = 120000 ms instead of waiting, which
        // makes the schedule due.
        CloudStandIn.passTime(2 * 60 * 1000L);
        waitUntil("the rule run", () -> StandInDevice.state(devTid("Plug B")).contains("\"sw\":1"));
        // The rule history shows the run at the cloud's time, not before the rule's time.
        MessageListActivity messages = open(MessageListActivity.class, null);
        // The run shows up as a message titled with the rule name, which is opened through
        // MessageCentreTest.
        MessageCentreTest.openList(messages, 4, "Soon 执行成功");
        // The time shown beside that message, read from the row that holds the title.
        String ran = ((TextView) ((View) find(messages.getWindow().getDecorView(), "Soon 执行成功").getParent()).findViewById(R.id.tv_time)).getText().toString();
        // Seconds are zeroed so the bound is the start of the rule's minute. For example, a start
        // at 10:05:37 gives soon 10:07:37 and a bound of 10:07:00. The fixed-width format compares
        // correctly as a string.
        soon.set(Calendar.SECOND, 0);
        assertTrue(ran, ran.compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(soon.getTime())) >= 0);
    }

    @Test
    public void disableAndEnableARule() throws Exception {
        // The seeded rule starts enabled, as the checked toggle below confirms.
        String ruleId = seedRule("Night light", 0);
        LinkTabHost tab = open(LinkTabHost.class, null);
        ToggleButton toggle = row(tab, "Night light").findViewById(R.id.item_link_tb_open);
        assertTrue(toggle.isChecked());
        tap(toggle);
        // The toggle's effect is checked on the cloud's record, not on the button.
        waitUntil("the rule disabled", () -> !rule(ruleId).getBooleanValue("enabled"));

        // A reopened tab with no cached rules must show the disabled state read back from the
        // cloud.
        toggle = row(reopenTab(), "Night light").findViewById(R.id.item_link_tb_open);
        assertFalse(toggle.isChecked());
        tap(toggle);
        waitUntil("the rule enabled", () -> rule(ruleId).getBooleanValue("enabled"));
        // Toggling twice must leave the rule's other fields, such as its name, as they were.
        assertEquals("Night light", rule(ruleId).getString("ruleName"));
    }

    @Test
    public void editARulesActionFromOffToOn() throws Exception {
        String ruleId = seedRule("Night light", 0);
        LinkDetailHandleActivity detail = openRule("Night light");
        // Switch:0 is the action text seedRule wrote for sw 0; tapping it opens the action for
        // editing.
        tap(detail, "Switch:0");
        Intent request = next(detail);
        LinkDeviceClickDetailActivity functions = open(LinkDeviceClickDetailActivity.class, request);
        tap(functions, "Set switch");
        DeviceActionControlActivity control = open(DeviceActionControlActivity.class, next(functions));
        // Tapping the Switch field changes the value, which the wait below expects to become 1.
        tap(control, "Switch");
        tap(control.findViewById(R.id.tv_next));
        // The detail screen takes its answer from the functions screen, the one its own request
        // opened.
        returnResult(detail, request, functions);
        tap(detail.findViewById(R.id.tv_save));

        waitUntil("the action changed", () -> rule(ruleId).getJSONArray("iftttTasks").getJSONObject(0)
                .getJSONObject("params").getJSONObject("data").getIntValue("sw") == 1);
        // Editing the action must keep the rule enabled.
        assertTrue(rule(ruleId).getBooleanValue("enabled"));
        // The edited rule must still be listed on a reopened tab.
        tap(reopenTab(), "Night light");
    }

    @Test
    public void renamingADisabledRuleKeepsItDisabledAndPushTurnsOnForARuleWithoutPushSettings() throws Exception {
        String ruleId = seedRule("Night light", 0);
        // The rule is disabled and its pushMsg removed on the cloud before the app reads it,
        // giving a disabled rule with no push settings.
        Rules.of(cloud).enable(uid, ruleId, false);
        rule(ruleId).remove("pushMsg");
        LinkDetailHandleActivity detail = openRule("Night light");
        tap(detail.findViewById(R.id.tv_next));
        LinkEditMoreActivity more = open(LinkEditMoreActivity.class, next(detail));
        EditText name = (EditText) more.findViewById(R.id.link_et_name);
        name.setText("Reading light");
        // The rename is sent by the editor's done action alone; no save button is tapped.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil("the rule renamed", () -> "Reading light".equals(rule(ruleId).getString("ruleName")));
        // The rename must leave enabled false.
        assertFalse(rule(ruleId).getBooleanValue("enabled"));
        tap(more.findViewById(R.id.item_link_tb_open));
        // Tapping the push toggle on a rule without pushMsg must create one with pushEnable true.
        waitUntil("push turned on", () -> rule(ruleId).containsKey("pushMsg")
                && rule(ruleId).getJSONObject("pushMsg").getBooleanValue("pushEnable"));
    }

    @Test
    public void aRulesWorkingTimeIsSetFromItsHoursPicker() throws Exception {
        String ruleId = seedRule("Night light", 0);
        LinkDetailHandleActivity detail = openRule("Night light");
        tap(detail.findViewById(R.id.link_work_time));
        // The popup's commit button is pressed without touching the picker, so its initial hours
        // are what gets saved.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_commit));
        tap(detail.findViewById(R.id.tv_save));
        // String.valueOf turns a missing cronExpr into the text null, so the wait keeps trying
        // instead of throwing. The saved expression must hold 0-23 as a field of its own.
        waitUntil("the working time saved", () -> String.valueOf(rule(ruleId).getString("cronExpr")).contains(" 0-23 "));
    }

    @Test
    public void theAddIconBesideTheRulesCreatesANewRule() throws Exception {
        seedRule("Night light", 0);
        LinkTabHost tab = open(LinkTabHost.class, null);
        // The add icon opens the detail screen for a new rule, not the wizard.
        tap(tab.findViewById(R.id.link_add_icon));
        LinkDetailHandleActivity detail = open(LinkDetailHandleActivity.class, next(tab));
        // Each entry holds a section number, a device, a function, and for the trigger a field:
        // Plug B's Set switch as the action, and Plug A's Switch turned with Switch as the
        // trigger.
        for (String[] part : new String[][]{{"0", "Plug B", "Set switch"}, {"1", "Plug A", "Switch turned", "Switch"}}) {
            // The "+" of the action's title row, then of the trigger's (the third row).
            tap(((RecyclerView) detail.findViewById(R.id.swiperv)).getChildAt(Integer.parseInt(part[0]) * 2).findViewById(R.id.item_tv_add));
            Intent request = next(detail);
            AddSpringActivity picker = open(AddSpringActivity.class, request);
            tap(picker, part[1]);
            // Taps from index 2 onward are the function and any field; the action entry has no
            // field, so its switch value is left as offered.
            for (int i = 2; i < part.length; i++) {
                tap(picker, part[i]);
            }
            tap(picker.findViewById(R.id.tv_next));
            returnResult(detail, request, picker);
        }
        tap(detail.findViewById(R.id.tv_save));
        // The seeded rule plus the new one makes two.
        waitUntil("a second rule kept by the cloud", () -> Rules.of(cloud).rules(uid).size() == 2);
    }

    @Test
    public void deletingTwoDelaysLeavesNoDelayInTheFilterList() {
        LinkTabHost tab = open(LinkTabHost.class, null);
        tap(tab.findViewById(R.id.link_add_icon));
        LinkDetailHandleActivity detail = open(LinkDetailHandleActivity.class, next(tab));
        RecyclerView rows = (RecyclerView) detail.findViewById(R.id.swiperv);
        for (int i = 0; i < 2; i++) {
            // Both delays are added from the first row's add button.
            tap(rows.getChildAt(0).findViewById(R.id.item_tv_add));
            AddSpringActivity picker = open(AddSpringActivity.class, next(detail));
            tap(picker, "延时设置");
            // The delay entry opens a popup, and its confirm text is tapped to keep the value
            // offered.
            tap(find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定"));
        }
        for (int i = 0; i < 2; i++) {
            // Both passes look for Delay 1: after the first deletion, the remaining delay must be
            // the one shown with that label.
            View row = await(detail, "Delay 1");
            // Climbs from the label to the list's direct child, the row that holds its delete
            // button.
            while (row.getParent() != rows) {
                row = (View) row.getParent();
            }
            ((View) find(row, "删除").getParent()).performClick();
            settle();
        }
        // fileters_multy is a static list on BaseLinkHandleActivity; once both delays are gone it
        // must hold no DALAYTIME entry.
        assertFalse(BaseLinkHandleActivity.fileters_multy.toString(), BaseLinkHandleActivity.fileters_multy.toString().contains("DALAYTIME"));
    }

    @Test
    public void sortRulesByDragging() throws Exception {
        for (String name : new String[]{"First", "Second", "Third"}) {
            seedRule(name, 0);
        }
        LinkTabHost tab = open(LinkTabHost.class, null);
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.rv_base);
        // Dragging First onto Third's place should give the order Second, Third, First, both on
        // the cloud and on a reopened tab.
        drag(list, row(tab, "First"), row(tab, "Third"));
        waitUntil("the new order kept", () -> "[Second, Third, First]".equals(names()));
        View again = reopenTab().findViewById(R.id.rv_base);
        // The reopened list loads from the cloud, so the test waits until its rows include First.
        waitUntil("the rules shown again", () -> texts(again).contains("First"));
        String shown = texts(again);
        // The row texts come back as one string, so comparing index positions checks the order.
        assertTrue(shown, shown.indexOf("Second") < shown.indexOf("Third") && shown.indexOf("Third") < shown.indexOf("First"));
    }

    @Test
    public void deleteARule() throws Exception {
        seedRule("Keep me", 0);
        seedRule("Drop me", 0);
        LinkTabHost tab = open(LinkTabHost.class, null);
        deleteFromList(tab, "Drop me");
        waitUntil("the rule deleted", () -> "[Keep me]".equals(names()));
        // The row must also disappear from the tab still open, not only after a reopen.
        waitUntil("the row gone", () -> find(tab.findViewById(R.id.rv_base), "Drop me") == null);
        LinkTabHost again = reopenTab();
        await(again, "Keep me");
        // Searched over the whole window of the reopened tab, not just the list.
        assertNull(find(again.getWindow().getDecorView(), "Drop me"));
    }

    @Test
    public void deletingARuleASceneUsesAsksTwice() throws Exception {
        // The seeded rule's id goes into usedInScenes, which marks the rule as used by a scene and
        // is expected to cost a second confirmation.
        Rules.of(cloud).usedInScenes.add(seedRule("In a scene", 0));
        LinkTabHost tab = open(LinkTabHost.class, null);
        AlertDialog first = deleteFromList(tab, "In a scene");
        // deleteFromList has already answered the first question, so a different latest dialog is
        // the second question.
        waitUntil("the second question", () -> ShadowDialog.getLatestDialog() != first);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The rule stays on the cloud until the second question is answered yes.
        assertEquals("[In a scene]", names());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the rule deleted", () -> "[]".equals(names()));
    }

    @Test
    public void aSceneCanBeTheAction() {
        // A scene with no tasks is enough, because only its name and id are used.
        Devices.of(cloud).addScene(uid, JSON.parseObject("{\"sceneId\":\"s1\",\"sceneName\":\"Good night\",\"sceneTaskList\":[]}"));
        LinkTabHost tab = open(LinkTabHost.class, null);
        tap(tab, "Create a link rule");
        LinkCreateActivity wizard = open(LinkCreateActivity.class, next(tab));
        tap(wizard.findViewById(R.id.tv_bottom));
        AddSpringActivity picker = open(AddSpringActivity.class, next(wizard));
        tap(picker, "Good night");
        // Picking a scene closes the picker at once, with no next button.
        assertTrue(picker.isFinishing());
        await(wizard, "Good night");
        tap(wizard.findViewById(R.id.tv_title_right));
        addTimeTrigger(wizard, 7, 30);
        save(wizard, "Sleep");

        JSONObject task = onlyRule().getJSONArray("iftttTasks").getJSONObject(0);
        // A scene action is kept as type SCENETRIGGERSEND with the scene's id, not as a device
        // command.
        assertEquals("SCENETRIGGERSEND", task.getString("type"));
        assertEquals("s1", task.getJSONObject("params").getString("sceneId"));
    }

    @Test
    public void savingWithoutATriggerOrWithoutAnActionIsRefused() {
        LinkTabHost tab = open(LinkTabHost.class, null);
        tap(tab, "Create a link rule");
        LinkCreateActivity wizard = open(LinkCreateActivity.class, next(tab));
        addPlugTask(wizard, "Plug B", false);
        // Two taps move past the empty trigger step to the name step.
        tap(wizard.findViewById(R.id.tv_title_right));
        tap(wizard.findViewById(R.id.tv_title_right));
        ((EditText) wizard.findViewById(R.id.link_et_name)).setText("No trigger");
        tap(wizard.findViewById(R.id.tv_title_right));
        // The save is refused with a toast, and a second wizard is then opened from the same tab.
        assertEquals("请先添加联动触发条件", ShadowToast.getTextOfLatestToast());
        tap(tab, "Create a link rule");

        LinkCreateActivity other = open(LinkCreateActivity.class, next(tab));
        tap(other.findViewById(R.id.tv_title_right));
        addPlugTrigger(other, "Plug A");
        tap(other.findViewById(R.id.tv_title_right));
        ((EditText) other.findViewById(R.id.link_et_name)).setText("No action");
        tap(other.findViewById(R.id.tv_title_right));
        assertEquals("请先添加联动执行动作", ShadowToast.getTextOfLatestToast());
        settle();
        // Neither attempt may reach the cloud.
        assertEquals("[]", names());
    }

    @Test
    public void eachCameraActionGoesToTheCameraPickedForIt() throws Exception {
        CameraTestSupport.addCamera("Y12345678", "");
        CameraTestSupport.addCamera("Z12345678", "");
        CameraTestSupport.camera("Z12345678"); // the app keeps the cameras with the devices a rule offers
        LinkTabHost tab = open(LinkTabHost.class, null);
        tap(tab, "Create a link rule");
        LinkCreateActivity wizard = open(LinkCreateActivity.class, next(tab));
        // Each camera gets a different action, to check that each task keeps its own devTid in the
        // order the tasks were added.
        addCameraTask(wizard, "Y12345678", "抓图");
        addCameraTask(wizard, "Z12345678", "布防");
        tap(wizard.findViewById(R.id.tv_title_right));
        addTimeTrigger(wizard, 7, 30);
        save(wizard, "Morning");

        JSONArray tasks = onlyRule().getJSONArray("iftttTasks");
        assertEquals("Y12345678", tasks.getJSONObject(0).getJSONObject("params").getString("devTid"));
        assertEquals("Z12345678", tasks.getJSONObject(1).getJSONObject("params").getString("devTid"));
    }

    // ------------------------------------------------------------------ steps

    /** The rule's screen, opened from its row on the rules tab. */
    private LinkDetailHandleActivity openRule(String name) {
        LinkTabHost tab = open(LinkTabHost.class, null);
        tap(tab, name);
        return open(LinkDetailHandleActivity.class, next(tab));
    }

    /** Step 1: the plug's switch as the task, off as offered or switched on. */
    private void addPlugTask(LinkCreateActivity wizard, String plug, boolean on) {
        tap(wizard.findViewById(R.id.tv_bottom));
        Intent request = next(wizard);
        AddSpringActivity picker = open(AddSpringActivity.class, request);
        // Set switch starts the value at off; the extra tap on Switch turns it on, and the wizard
        // then shows Switch:1.
        tap(picker, plug);
        tap(picker, "Set switch");
        if (on) {
            tap(picker, "Switch");
        }
        tap(picker.findViewById(R.id.tv_next));
        // The picker's result goes back to the wizard under the request that opened it.
        returnResult(wizard, request, picker);
        await(wizard, on ? "Switch:1" : "Switch:0");
    }

    /** Step 1: the camera's action, picked on its own screen. */
    private void addCameraTask(LinkCreateActivity wizard, String camera, String action) {
        tap(wizard.findViewById(R.id.tv_bottom));
        Intent request = next(wizard);
        AddSpringActivity picker = open(AddSpringActivity.class, request);
        tap(picker, camera);
        // The camera opens its own actions screen from the picker.
        Intent pick = next(picker);
        LinkActionYsActivity actions = open(LinkActionYsActivity.class, pick);
        tap(actions, action);
        tap(actions.findViewById(R.id.tv_next));
        // Results travel back two levels, innermost first: from the actions screen to the picker,
        // then from the picker to the wizard.
        returnResult(picker, pick, actions);
        returnResult(wizard, request, picker);
    }

    /** Step 2: the plug reporting it turned on. */
    private void addPlugTrigger(LinkCreateActivity wizard, String plug) {
        tap(wizard.findViewById(R.id.tv_bottom));
        Intent request = next(wizard);
        AddSpringActivity picker = open(AddSpringActivity.class, request);
        tap(picker, plug);
        // The report function with its Switch field gives the sw == 1 trigger that the first test
        // checks.
        tap(picker, "Switch turned");
        tap(picker, "Switch");
        tap(picker.findViewById(R.id.tv_next));
        returnResult(wizard, request, picker);
        await(wizard, plug);
    }

    /** Step 2: hour:minute, repeated on the given days (none: once). */
    private void addTimeTrigger(LinkCreateActivity wizard, int hour, int minute, String... days) {
        tap(wizard.findViewById(R.id.tv_bottom));
        AddSpringActivity picker = open(AddSpringActivity.class, next(wizard));
        // This entry opens the time screen instead of returning straight to the wizard.
        tap(picker, "定时设置");
        TimeSettingActivity time = open(TimeSettingActivity.class, next(picker));
        TimePicker clock = (TimePicker) time.findViewById(R.id.timePic1);
        // TimePicker.setHour takes 0 to 23 and setMinute takes 0 to 59, set directly rather than
        // by touch.
        clock.setHour(hour);
        clock.setMinute(minute);
        // With no days the trigger runs once, and the repeat screen is never opened.
        if (days.length > 0) {
            tap(time.findViewById(R.id.tv_time_select));
            RepeatActivity repeat = open(RepeatActivity.class, next(time));
            for (String day : days) {
                tap(repeat, day);
            }
            tap(repeat.findViewById(R.id.tv_next));
        }
        tap(time.findViewById(R.id.tv_next));
        // The time screen's next intent must target the wizard directly, passing over the picker.
        assertEquals(LinkCreateActivity.class.getName(), next(time).getComponent().getClassName());
        picker.finish(); // a single-task wizard brought to the front clears the picker above it
    }

    private void save(LinkCreateActivity wizard, String name) {
        // The first tap opens the name step and the second saves. The wait expects exactly one
        // rule, so this fits a user with no rules yet.
        tap(wizard.findViewById(R.id.tv_title_right));
        ((EditText) wizard.findViewById(R.id.link_et_name)).setText(name);
        tap(wizard.findViewById(R.id.tv_title_right));
        waitUntil("the rule kept by the cloud", () -> Rules.of(cloud).rules(uid).size() == 1);
    }

    /** Answers yes to the list's question and hands the question back. */
    private AlertDialog deleteFromList(LinkTabHost tab, String name) {
        row(tab, "删除"); // the rows are shown
        ((View) find(row(tab, name), "删除").getParent()).performClick();
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The first dialog is returned so a caller can tell it apart from a later one.
        return dialog;
    }

    // ------------------------------------------------------------------ helpers

    private static String devTid(String name) {
        // For example, Plug A gives Plug_A, matching the devTid set for each plug before the test.
        return name.replace(' ', '_');
    }

    /** The list row showing text. */
    private static View row(LinkTabHost tab, String text) {
        View view = await(tab, text);
        // Climbs from the text to the RecyclerView's direct child, which is the whole row.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The app restarted: a fresh tab with nothing cached, reading the rules from the cloud. */
    private LinkTabHost reopenTab() {
        settle();
        // Only LinkBeanCache is cleared, so devices stay cached while rules must be fetched again.
        clearCache(LinkBeanCache.class);
        return open(LinkTabHost.class, null);
    }

    @SafeVarargs
    private static void clearCache(Class<? extends RealmObject>... types) {
        // All the given types are cleared within one Realm transaction.
        Realm.getDefaultInstance().executeTransaction(r -> {
            for (Class<? extends RealmObject> type : types) {
                r.where(type).findAll().deleteAllFromRealm();
            }
        });
    }

    private JSONObject onlyRule() {
        List<JSONObject> rules = Rules.of(cloud).rules(uid);
        // Fails unless the user has exactly one rule.
        assertEquals(1, rules.size());
        return rules.get(0);
    }

    private JSONObject rule(String ruleId) {
        for (JSONObject rule : Rules.of(cloud).rules(uid)) {
            if (rule.getString("ruleId").equals(ruleId)) {
                return rule;
            }
        }
        // Answers null when no rule has that id.
        return null;
    }

    private String names() {
        StringBuilder all = new StringBuilder();
        for (JSONObject rule : Rules.of(cloud).rules(uid)) {
            // Names are joined in the cloud's order, such as [Second, Third, First], so tests
            // compare order as a string.
            all.append(all.length() == 0 ? "" : ", ").append(rule.getString("ruleName"));
        }
        return "[" + all + "]";
    }

    /** A rule "when plug A turns on, set plug B to sw" made through the cloud's own route. */
    private String seedRule(String name, int sw) throws Exception {
        // The condition matches Plug A's report, cmdId 2 with sw 1, the same shape the wizard
        // builds. sw sets both the task's Switch:sw text and its data.
        String body = "{\"ruleName\":\"" + name + "\",\"conditionLogic\":\"OR\",\"iftttType\":\"CUSTOM\",\"timeZoneOffset\":480,"
                + "\"triggerType\":\"REPORT\",\"pushMsg\":{\"pushEnable\":false,\"alarm\":false},"
                + "\"conditionList\":[{\"devTid\":\"" + devTid("Plug A") + "\",\"ctrlKey\":\"ckPlug A\",\"conDesc\":\"Switch:1\","
                + "\"triggerType\":\"REPORT\",\"type\":\"APPSEND\",\"customFields\":{\"mid\":\"midPlug\",\"devLogo\":\"\",\"devName\":\"Plug A\","
                + "\"devPpk\":\"ppkPlug\"},\"triggerParams\":[{\"left\":\"cmdId\",\"right\":\"2\",\"operator\":\"==\"},"
                + "{\"left\":\"sw\",\"right\":\"1\",\"operator\":\"==\"}]}],"
                + "\"iftttTasks\":[{\"type\":\"APPSEND\",\"desc\":\"Switch:" + sw + "\",\"customParam\":{\"mid\":\"midPlug\",\"devLogo\":\"\","
                + "\"devName\":\"Plug B\",\"devPpk\":\"ppkPlug\"},\"params\":{\"devTid\":\"" + devTid("Plug B") + "\",\"ctrlKey\":\"ckPlug B\","
                + "\"type\":\"APPSEND\",\"describle\":\"Switch:" + sw + "\",\"data\":{\"cmdId\":1,\"sw\":" + sw + "}}}]}";
        // Posted straight to the cloud's rule route with the user's bearer token, without going
        // through the app, so the rule exists before any screen opens.
        HttpURLConnection http = (HttpURLConnection) new URL(cloud.url() + "/user/rule/iftttRule_v2").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Authorization", "Bearer " + token);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        String answer = new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The cloud's answer carries the new ruleId, which callers use to find the rule again.
        return JSON.parseObject(answer).getString("ruleId");
    }
}

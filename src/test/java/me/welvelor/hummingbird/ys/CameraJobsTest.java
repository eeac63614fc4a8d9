/*
 * Runs the main camera jobs end to end under Robolectric: adding a camera by serial, deleting it,
 * finding it in the rooms tab, live view controls, settings, alarm pictures and playback. Each
 * test signs in a user id of its own and sets up cameras with CameraTestSupport. It then clicks
 * real views and polls with waitFor until the app's asynchronous work shows on screen or in the
 * cloud's device list. The static helpers at the end are also used by CameraBranchesTest.
 */
package me.welvelor.hummingbird.ys;

import android.app.Activity;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import me.welvelor.cloud.Devices;
import me.welvelor.cloud.Rules;
import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.DeviceAttrActivity;
import me.welvelor.hummingbird.activity.HomeActivity;
import me.welvelor.hummingbird.http.HekrHttpActions;
import me.welvelor.hummingbird.ys.activity.CameraActivity;
import me.welvelor.hummingbird.ys.activity.EZRemotePlayBackActivity;
import me.welvelor.hummingbird.ys.activity.PhotoActivity;
import me.welvelor.hummingbird.ys.activity.YsCameraImageActivity;
import me.welvelor.hummingbird.ys.activity.YsSettingActivity;
import me.welvelor.ys7.activity.SeriesNumSearchActivity;
import me.welvelor.ys7.ui.BottomNavigationViewEx;

import static me.welvelor.hummingbird.ys.CameraTestSupport.addCamera;
import static me.welvelor.hummingbird.ys.CameraTestSupport.camera;
import static me.welvelor.hummingbird.ys.CameraTestSupport.login;
import static me.welvelor.hummingbird.ys.CameraTestSupport.next;
import static me.welvelor.hummingbird.ys.CameraTestSupport.openCamera;
import static me.welvelor.hummingbird.ys.CameraTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {

    @BeforeClass
    public static void cloud() {
        CameraTestSupport.useCloud();
    }

    @After
    public void close() {
        CameraTestSupport.closeAll();
    }

    @Test
    public void addCameraBySerialThenItIsInTheDeviceList() throws Exception {
        login("cam-add");
        // A bare AppCompatActivity hosts the serial dialog; no home screen is built for this test.
        AppCompatActivity home = CameraTestSupport.open(AppCompatActivity.class, null);

        Ys.inputYsNumber(home, false);
        // "C1234567" has 8 characters, one fewer than the 9-character serials used everywhere
        // else, and confirming it starts no activity, as the next line asserts.
        typeSerialAndConfirm("C1234567");
        assertNull(shadowOf(home).getNextStartedActivity());

        Ys.inputYsNumber(home, false);
        // With 9 characters the serial is accepted and the add screen is started.
        typeSerialAndConfirm("C12345678");
        // peek leaves the intent queued, so next() below can still take it with
        // getNextStartedActivity.
        waitFor("the add screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        SeriesNumSearchActivity add = (SeriesNumSearchActivity) next(home, SeriesNumSearchActivity.class);
        // The add form is the first child of the content view: child 0 is the serial field, and
        // child 2 is clicked below to add the camera.
        ViewGroup form = (ViewGroup) ((ViewGroup) add.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("C12345678", ((EditText) form.getChildAt(0)).getText().toString());
        form.getChildAt(2).performClick();
        // The add screen finishing is the signal that the add request came back.
        waitFor("the camera added", add::isFinishing);

        // The result is read back from the cloud's camera list rather than from app state.
        CommonDeviceBean bean = camera("C12345678");
        assertEquals("YS_CAMERA", bean.getDevType());
        assertTrue(bean.isOnline());
    }

    @Test
    public void aDeletedCameraLeavesTheAccount() throws Exception {
        login("cam-del");
        addCamera("D12345678", "");
        // DeviceAttrActivity gets its device from a sticky DeviceEvent. The event is posted before
        // the screen is built, so it is already waiting when the screen subscribes.
        EventBus.getDefault().postSticky(new DeviceEvent(camera("D12345678")));
        DeviceAttrActivity device = CameraTestSupport.open(DeviceAttrActivity.class, null);
        // tv_right opens a confirm dialog, and its positive button carries out the delete.
        device.findViewById(R.id.tv_right).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the camera deleted", device::isFinishing);
        assertEquals(device.getString(R.string.success_delete_device), ShadowToast.getTextOfLatestToast());
        // The toast shows the UI reported success, and the empty cloud list shows the delete
        // actually reached the cloud.
        assertTrue(CameraTestSupport.cameraList().isEmpty());
    }

    @Test
    public void theRoomsTabShowsACameraWhenEveryOtherDeviceIsInARoom() throws Exception {
        login("cam-room");
        // Adds a lamp product template and one lamp device in folder Study. Every non-camera
        // device of this user is then in a room, which is the case this test is about.
        Rules.of(CameraTestSupport.CLOUD).addTemplate("ppk-room-lamp", "roomLamp", 1, "sw", "Switch", "Off", "On");
        Devices.of(CameraTestSupport.CLOUD).addDevice("cam-room", JSON.parseObject("{deviceName:'Lamp',folderName:'Study',mid:'roomLamp',"
                + "productPublicKey:'ppk-room-lamp',devType:'INDEPENDENT'}"));
        addCamera("H12345678", "");
        HomeActivity home = CameraTestSupport.open(HomeActivity.class, null);
        // item_house switches to the rooms tab, whose content loads asynchronously; that is why
        // the recursive text search is polled.
        home.findViewById(R.id.item_house).performClick();
        waitFor("the camera in the rooms tab", () -> textShown(home, "H12345678"));
    }

    /**
     * Fills in the serial dialog that Ys.inputYsNumber has just shown (the latest dialog at that
     * moment) and confirms it.
     */
    private static void typeSerialAndConfirm(String serial) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_folder_name)).setText(serial);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void liveViewStartsStopsCapturesRecordsAndChangesVideoLevel() throws Exception {
        login("cam-view");
        addCamera("V12345678", "");
        CameraActivity camera = openCamera("V12345678");
        waitFor("live view", () -> camera.findViewById(R.id.realplay_loading_rl).getVisibility() == View.INVISIBLE);

        // The first click stops live view, shown by the play icon turning visible; the second
        // click starts it again.
        camera.findViewById(R.id.realplay_play_btn).performClick();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.realplay_play_iv).getVisibility());
        camera.findViewById(R.id.realplay_play_btn).performClick();
        waitFor("live view again", () -> camera.findViewById(R.id.realplay_loading_rl).getVisibility() == View.INVISIBLE);

        // A capture toasts the saved file path. The path is recovered by removing the
        // already_saved_to_volume text, and the file must be non-empty.
        camera.findViewById(R.id.img_copy).performClick();
        waitFor("the capture saved", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(".jpg"));
        String picture = ShadowToast.getTextOfLatestToast().replace(camera.getString(R.string.already_saved_to_volume), "");
        assertTrue(new File(picture).length() > 0);

        ((BottomNavigationViewEx) camera.findViewById(R.id.play_navigation)).setSelectedItemId(R.id.action_video);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.layout_video).getVisibility());
        Button record = (Button) camera.findViewById(R.id.video_control_btn);
        record.performClick();
        assertEquals("停止录像", record.getText().toString());
        record.performClick();
        assertEquals("开始录像", record.getText().toString());

        YsSettingActivity settings = (YsSettingActivity) clickThrough(camera, R.id.btn_set, YsSettingActivity.class);
        ListPreference level = (ListPreference) fragment(settings).findPreference("video_level");
        assertEquals("高清", level.getSummary());
        clickPreference(settings, "video_level");
        // ListPreference shows a framework AlertDialog, not the support one used for the other
        // dialogs, hence the fully qualified type.
        android.app.AlertDialog choices = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the entry at position 2. The asserts below check three effects: the quality button
        // changes, the summary changes, and videoLevel 0 is stored in the camera's cloud params.
        choices.getListView().performItemClick(null, 2, 2);
        choices.dismiss(); // what the preference posts to the dialog's window after the choice
        Button quality = (Button) camera.findViewById(R.id.realplay_quality_btn);
        // The camera screen underneath updates its quality button asynchronously, so the button is
        // polled.
        waitFor("the new video level", () -> quality.getText().toString().equals(camera.getString(R.string.quality_flunet)));
        assertEquals("流畅", level.getSummary());
        assertEquals(0, camera("V12345678").getParams().getIntValue("videoLevel"));
    }

    @Test
    public void settingsShowStorageFormatItFlipAndSwitchDefence() throws Exception {
        login("cam-set");
        addCamera("S12345678", "");
        CameraActivity camera = openCamera("S12345678");
        waitFor("live view", () -> camera.findViewById(R.id.realplay_loading_rl).getVisibility() == View.INVISIBLE);
        YsSettingActivity settings = (YsSettingActivity) clickThrough(camera, R.id.btn_set, YsSettingActivity.class);
        PreferenceFragment fragment = fragment(settings);

        Preference storage = fragment.findPreference("tips_save");
        // Waits for the first storage summary, then taps the row and waits for the second; the
        // test relies on the tap formatting the card.
        waitFor("the storage status", () -> "格式化".equals(String.valueOf(storage.getSummary())));
        clickPreference(settings, "tips_save");
        waitFor("the card formatted", () -> "正常".equals(String.valueOf(storage.getSummary())));

        clickPreference(settings, "controlVideoFlip");
        // The flip reports its outcome only by toast, so the toast text is the check.
        waitFor("the picture flipped", () -> "翻转成功".equals(ShadowToast.getTextOfLatestToast()));

        // Defence starts off. Each tap flips both the switch and the cloud param defence, which
        // goes 0 to 1 and back, checked after each tap.
        SwitchPreference defence = (SwitchPreference) fragment.findPreference("tips_defence");
        assertFalse(defence.isChecked());
        clickPreference(settings, "tips_defence");
        waitFor("defence on", defence::isChecked);
        assertEquals(1, camera("S12345678").getParams().getIntValue("defence"));
        clickPreference(settings, "tips_defence");
        waitFor("defence off", () -> !defence.isChecked());
        assertEquals(0, camera("S12345678").getParams().getIntValue("defence"));
    }

    @Test
    public void alarmPicturesListAndOpen() throws Exception {
        login("cam-pics");
        addCamera("P12345678", "");
        CommonDeviceBean bean = camera("P12345678");
        // Sends two captures through the app's own HTTP action, waiting for each reply before
        // sending the next. The cloud then holds the 2 pictures that the list wait below expects.
        for (int i = 0; i < 2; i++) {
            // A one-element array lets the anonymous listener set a flag that the waitFor lambda
            // can read, because captured locals must be effectively final.
            final boolean[] sent = {false};
            HekrHttpActions.getInstance(RuntimeEnvironment.getApplication()).thirdSend(bean.getDevTid(), bean.getCtrlKey(),
                    HekrHttpActions.FunctionList.YS_CAMERA_CAPTURE, new ActionAdapter<String>() {
                        @Override
                        public void next(String s) {
                            sent[0] = true;
                        }
                    });
            waitFor("a capture", () -> sent[0]);
        }
        CameraActivity camera = openCamera("P12345678");
        YsSettingActivity settings = (YsSettingActivity) clickThrough(camera, R.id.btn_set, YsSettingActivity.class);
        clickPreference(settings, "img");
        YsCameraImageActivity pictures = (YsCameraImageActivity) next(settings, YsCameraImageActivity.class);
        RecyclerView list = (RecyclerView) pictures.findViewById(R.id.rv_devices);
        waitFor("the pictures", () -> list.getAdapter().getItemCount() == 2);
        // RecyclerView creates its row views only on layout, so it is measured and laid out at a
        // fixed 480 by 800 before the first row is clicked.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        PhotoActivity photo = (PhotoActivity) next(pictures, PhotoActivity.class);
        // The first row opens the photo screen with a uri ending in the serial and 1.png.
        assertTrue(photo.getIntent().getStringExtra("uri").endsWith("/P12345678/1.png"));
    }

    @Test
    public void playbackOpensWithTheCardsRecordings() throws Exception {
        login("cam-play");
        addCamera("R12345678", "");
        CameraActivity camera = openCamera("R12345678");
        waitFor("live view", () -> camera.findViewById(R.id.realplay_loading_rl).getVisibility() == View.INVISIBLE);
        Activity playback = clickThrough(camera, R.id.img_tips, EZRemotePlayBackActivity.class);
        // The expected text is ez_playback_none formatted with the serial and 1, so it follows the
        // app's own string.
        String none = playback.getString(R.string.ez_playback_none, "R12345678", 1);
        waitFor("the recordings looked up", () -> textShown(playback, none));
    }

    /**
     * Clicks the view, asserts that the next started activity is of the given class, and builds it
     * through next. That registers it, so closeAll tears it down.
     */
    static Activity clickThrough(Activity from, int viewId, Class<? extends Activity> to) {
        from.findViewById(viewId).performClick();
        return next(from, to);
    }

    /**
     * Settings hosts its preferences in a framework PreferenceFragment with id fragment, reached
     * through the framework fragment manager rather than the support one.
     */
    static PreferenceFragment fragment(Activity settings) {
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.fragment);
    }

    /** Taps the preference's row in the settings list. */
    static void clickPreference(Activity settings, String key) {
        PreferenceFragment fragment = fragment(settings);
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        // The adapter is walked instead of using findPreference, so the click goes through the
        // list's own item click. The first row whose key matches is clicked, and a missing key
        // fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    static boolean textShown(Activity activity, String text) {
        // The search starts from the decor view of the activity's window, so dialogs, which have
        // their own windows, are not searched.
        return textIn(activity.getWindow().getDecorView(), text);
    }

    /**
     * A depth-first search that matches only a TextView whose whole text equals the target, so
     * partial text does not count. It returns at the first hit.
     */
    private static boolean textIn(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (textIn(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

/*
 * Drives the camera screens under Robolectric to cover three less common cases: a camera whose
 * video asks for a verify code, one with no storage, and one that is offline. Each test signs in
 * its own user, adds one camera, opens it as the device list does, and polls with waitFor until
 * the expected dialog, summary or tip appears.
 */
package me.welvelor.hummingbird.ys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.Preference;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.videogo.openapi.EZOpenSDK;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.ys.activity.CameraActivity;
import me.welvelor.hummingbird.ys.activity.YsSettingActivity;
import me.welvelor.hummingbird.ys.util.DataManager;

import static me.welvelor.hummingbird.ys.CameraJobsTest.clickThrough;
import static me.welvelor.hummingbird.ys.CameraJobsTest.fragment;
import static me.welvelor.hummingbird.ys.CameraTestSupport.addCamera;
import static me.welvelor.hummingbird.ys.CameraTestSupport.login;
import static me.welvelor.hummingbird.ys.CameraTestSupport.openCamera;
import static me.welvelor.hummingbird.ys.CameraTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraBranchesTest {

    /**
     * The cloud address has to be set before the Application is created, so this is a class-level
     * hook rather than a per-test one.
     */
    @BeforeClass
    public static void cloud() {
        CameraTestSupport.useCloud();
    }

    @After
    public void close() {
        CameraTestSupport.closeAll();
    }

    @Test
    public void encryptedCameraAsksForItsVerifyCodeThenPlays() throws Exception {
        login("cam-code");
        // Unlike the other tests, this camera is added with a non-empty verify code, and the test
        // relies on that to make the player ask for it.
        addCamera("E12345678", "ABCDEF");
        CameraActivity camera = openCamera("E12345678");
        // Both the dialog type and its title are checked, so a different dialog that happens to be
        // the latest one does not end the wait.
        waitFor("the verify code dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "请输入视频加密密码".equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle())));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("ABCDEF");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The loading overlay turning INVISIBLE is how these tests detect that live view started.
        waitFor("live view", () -> camera.findViewById(R.id.realplay_loading_rl).getVisibility() == View.INVISIBLE);
        // Checks that the typed code was kept against this serial, not only used for one play.
        assertEquals("ABCDEF", DataManager.getInstance().getDeviceSerialVerifyCode("E12345678"));
    }

    @Test
    public void cameraWithoutCardShowsNoStorage() throws Exception {
        login("cam-nocard");
        addCamera("N12345678", "");
        // Storage is cleared before the camera opens; the settings row then shows the failure
        // summary that the wait below expects.
        EZOpenSDK.getInstance().setStorage("N12345678", null);
        CameraActivity camera = openCamera("N12345678");
        waitFor("live view", () -> camera.findViewById(R.id.realplay_loading_rl).getVisibility() == View.INVISIBLE);
        YsSettingActivity settings = (YsSettingActivity) clickThrough(camera, R.id.btn_set, YsSettingActivity.class);
        Preference storage = fragment(settings).findPreference("tips_save");
        waitFor("the storage status", () -> "获取失败".equals(String.valueOf(storage.getSummary())));
    }

    @Test
    public void offlineCameraShowsThePlayersError() throws Exception {
        login("cam-offline");
        addCamera("O12345678", "");
        // The camera goes offline only after it is added, so it is still in the list but cannot be
        // reached.
        EZOpenSDK.getInstance().setOnline("O12345678", false);
        CameraActivity camera = openCamera("O12345678");
        TextView tip = (TextView) camera.findViewById(R.id.realplay_tip_tv);
        // The expected text comes from the resource rather than a literal, so the check follows
        // the app's own wording.
        String offline = camera.getString(R.string.realplay_fail_connect_device);
        waitFor("the player's error", () -> offline.equals(tip.getText().toString()));
        // Text could be set on a hidden view, so the tip's visibility is asserted too.
        assertEquals(View.VISIBLE, tip.getVisibility());
    }
}

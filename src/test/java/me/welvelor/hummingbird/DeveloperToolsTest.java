/*
 * Exercises the developer tools screen, LogActivity: its log list and share, its files tab, and
 * its switches for the site, the pid and the debug overlay. Tests reach the preferences tab with
 * preferences(), press a preference by its key with choose, and confirm dialogs with pressOk.
 * Login, phone numbers, clicks and started-intent handling come from helpers statically imported
 * from PersonalTestHelp, and tests that log in use a fresh phone number. Each UI step is followed
 * by idling the main looper, so that work posted by a click has run before the next check.
 */
package me.welvelor.hummingbird;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixronex.library_okhttp.okhttpnet.action.HekrUserActions;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.FileBean;
import com.ixronex.library_okhttp.okhttpnet.util.ConstantsUtil;
import com.ixronex.library_okhttp.okhttpnet.service.HekrViewDebugService;
import com.ixronex.library_okhttp.okhttpnet.util.HekrHttp;
import com.ixronex.library_okhttp.okhttpnet.util.ViewWindow;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import me.welvelor.cloud.Accounts;
import me.welvelor.hummingbird.activity.LogActivity;
import me.welvelor.hummingbird.activity.login.LoginActivity;
import me.welvelor.sdk.HekrSDK;
import me.welvelor.support.utils.Log;

import static me.welvelor.hummingbird.PersonalTestHelp.*;
import static me.welvelor.hummingbird.TestCloud.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 24: the developer tools (log, files, preferences) and the site and pid switches. */
@RunWith(RobolectricTestRunner.class)
public class DeveloperToolsTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        TestCloud.start();
    }

    @Test
    public void sixTapsOnTheLoginLogoOpenTheLogToShare() throws Exception {
        // Reported as mounted before any screen is built, so the log tools see usable external
        // storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Six taps in a row bring up the bottom list dialog, and its first item leads to
        // LogActivity.
        for (int i = 0; i < 6; i++) {
            click(login, R.id.img_logo);
        }
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_bottom)).performItemClick(0);
        LogActivity log = open(next(login, LogActivity.class));
        // Logged once the log screen is open, so the line must reach its live list; idling lets
        // the adapter catch up.
        Log.i("DeveloperToolsTest", "a line to share");
        ShadowLooper.idleMainLooper();
        assertTrue(((ListView) log.findViewById(R.id.lv_log)).getAdapter().getCount() > 0);
        click(log, R.id.fab);
        // The share goes out as a chooser wrapping the real intent, so the file is found in
        // EXTRA_STREAM of the inner EXTRA_INTENT.
        Intent share = until(() -> shadowOf(log).getNextStartedActivity());
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        File file = new File(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT))
                .<android.net.Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath());
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("a line to share"));
    }

    @Test
    public void theFilesTabListsTheUploadedFilesAndALongPressDeletesOne() throws Exception {
        // A fresh phone per test keeps accounts apart on the shared cloud.
        String phone = phone();
        Accounts.addUser(phone, "secret1");
        logIn(phone, "secret1");
        File picture = File.createTempFile("picture", ".png");
        AtomicReference<FileBean> uploaded = new AtomicReference<>();
        // The upload reports asynchronously through next, so the bean is handed out through an
        // AtomicReference and awaited with until.
        HekrUserActions.getInstance(null).uploadFile(picture.getPath(), new ActionAdapter<FileBean>() {
            @Override
            public void next(FileBean bean) {
                uploaded.set(bean);
            }
        });
        until(uploaded::get);
        LogActivity log = Robolectric.buildActivity(LogActivity.class).setup().get();
        ((ViewPager) log.findViewById(R.id.viewpager)).setCurrentItem(4, false);
        ShadowLooper.idleMainLooper();
        // Polled until exactly one row shows, the single picture uploaded above.
        RecyclerView files = until(() -> {
            RecyclerView list = (RecyclerView) log.findViewById(R.id.recyclerView);
            return list != null && list.getChildCount() == 1 ? list : null;
        });
        // After the long press, the adapter's count reaching zero shows that the list itself
        // dropped the file.
        files.getChildAt(0).performLongClick();
        until(() -> files.getAdapter().getItemCount() == 0);
    }

    @Test
    public void switchingToTheTestSiteLogsOutAndPointsTheAppAndTheSdkAtIt() throws Exception {
        String phone = phone();
        Accounts.addUser(phone, "secret1");
        logIn(phone, "secret1");
        LogActivity log = preferences();
        // The site switch asks for confirmation first, hence pressOk.
        choose(log, "debug_site");
        pressOk();
        // One confirmation ends the screen, empties the JWT token and moves both the SDK flag and
        // the UAA base URL to the test site.
        assertTrue(log.isFinishing());
        assertEquals("", HekrUserActions.getInstance(null).getJWT_TOKEN());
        assertTrue(HekrSDK.isDebugSite());
        assertEquals(TestCloud.testSite().url() + "/uaa/", ConstantsUtil.UrlUtil.BASE_UAA_URL);
        logIn(phone, "secret1"); // the account is on the test site too
    }

    @Test
    public void thePidSwitchReInitsTheSdkAndTheHttpLayer() throws Exception {
        LogActivity log = preferences();
        // This is the pid the preference holds before the switch.
        assertEquals("01015362077", PreferenceManager.getDefaultSharedPreferences(log).getString("new_pid_switch", null));
        choose(log, "new_pid_switch");
        ListView pids = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 2 of the pid dialog; afterwards HekrSDK and HekrHttp both report the new pid, so
        // both layers were set again.
        shadowOf(pids).performItemClick(2);
        ShadowLooper.idleMainLooper();
        assertEquals("00000000000", HekrSDK.getPid());
        assertEquals("00000000000", HekrHttp.pid);
        assertTrue(log.isFinishing());
    }

    @Test
    public void theDebugSwitchStartsTheOverlayService() throws Exception {
        LogActivity log = preferences();
        // Drains the services queued while the app and screen started, so the next one read is the
        // service started by the debug switch.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // the services the app started on its own
        }
        choose(log, "debug");
        assertEquals(HekrViewDebugService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // The static debug flag in ViewWindow is set along with the service start.
        assertTrue(ViewWindow.debug);
    }

    /** The developer tools on their preferences tab. */
    private static LogActivity preferences() {
        LogActivity log = Robolectric.buildActivity(LogActivity.class).setup().get();
        ((ViewPager) log.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        return log;
    }

    /** Presses the preference with this key in the list. */
    private static void choose(LogActivity log, String key) {
        // The preference list uses the framework id android.R.id.list.
        ListView list = (ListView) log.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each adapter item is a Preference matched by key; clicking through performItemClick
            // runs the preference's own click handling.
            if (key.equals(((android.preference.Preference) adapter.getItem(i)).getKey())) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Fails loudly when no preference has the key, rather than letting the test go on having
        // pressed nothing.
        throw new AssertionError("no preference " + key);
    }

    private static void pressOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}

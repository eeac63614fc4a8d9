/*
 * Tests the personal centre by hosting PersonalNewFragment in a minimal BaseTitleActivity subclass
 * after signing in a fresh account. Rows of the fragment's RecyclerView are found by their
 * function text and tapped, since they respond to touches rather than clicks. Screens they start
 * are taken with next and built with open, and results are checked both on screen and in the
 * cloud's profile through Accounts.
 */
package me.welvelor.hummingbird;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixronex.library_base.ui.BaseTitleActivity;

import android.widget.ListView;

import com.ixronex.library_okhttp.okhttpnet.bean.Global;

import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowDialog;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.welvelor.cloud.Accounts;
import me.welvelor.hummingbird.activity.AboutNewActivity;
import me.welvelor.hummingbird.activity.PhoneInformationActivity;
import me.welvelor.hummingbird.activity.UdpActivity;
import me.welvelor.hummingbird.activity.UserAccountActivity;
import me.welvelor.hummingbird.activity.UserInformationActivity;
import me.welvelor.hummingbird.activity.UserSettingActivity;
import me.welvelor.hummingbird.fragment.PersonalNewFragment;

import static me.welvelor.hummingbird.PersonalTestHelp.*;
import static me.welvelor.hummingbird.TestCloud.until;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 20: the personal centre (tab 3), the user's profile, the settings and about screens. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

    /** Tab 3's fragment in a plain host. */
    public static class Host extends BaseTitleActivity {
        @Override
        protected int setContentId() {
            // The host contributes nothing itself: a zero content id and empty hooks, with
            // showFragment supplying the fragment the tests drive.
            return 0;
        }

        @Override
        protected void initStart(Bundle savedInstanceState) {
        }

        @Override
        protected void getData(Bundle savedInstanceState) {
        }

        @Override
        protected Fragment showFragment(Bundle savedInstanceState) {
            return new PersonalNewFragment();
        }
    }

    @BeforeClass
    public static void startCloud() throws Exception {
        // Starts the shared test cloud once before the class; each test then adds its own account
        // with Accounts.addUser.
        TestCloud.start();
    }

    @Test
    public void theProfileEditedFromTheHeaderShowsInThePersonalCentre() throws Exception {
        String phone = phone();
        String uid = Accounts.addUser(phone, "secret1");
        logIn(phone, "secret1");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // Tapping the header opens UserInformationActivity, the profile editor.
        tap(host.findViewById(R.id.iv_header));
        UserInformationActivity info = open(next(host, UserInformationActivity.class));
        type(info, R.id.et_name, "Alice");
        type(info, R.id.et_age, "30");
        click(info, R.id.rb_woman);
        click(info, R.id.btn_save);
        // Saving is asynchronous, so the editor finishing is polled before the host's header name
        // is polled for the new value.
        until(info::isFinishing);
        until(() -> text(host, R.id.tv_name).equals("Alice"));
        assertEquals("30", Accounts.profile(uid).getString("age"));
        // Pressing rb_woman is stored in the cloud profile as gender "WOMAN", and the age is
        // stored as the string "30".
        assertEquals("WOMAN", Accounts.profile(uid).getString("gender"));
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        String phone = phone();
        Accounts.addUser(phone, "secret1");
        logIn(phone, "secret1");
        // A 4096-byte file one directory deep is written before the host is built, so the cache
        // row's size includes it.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "x/cached.bin");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[4096]);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        View row = row(host, host.getString(R.string.clean_cache));
        // 4096 bytes divided by 1024 is 4, shown with two decimals as "4.00KB".
        assertEquals("4.00KB", ((TextView) row.findViewById(R.id.item_person_tv_more)).getText().toString().trim());
        tap(row);
        // The cache directory is left with no entries at all, subdirectory included.
        assertEquals(0, host.getCacheDir().list().length);
        // The row is looked up again after clearing and now reads "0K".
        assertEquals("0K", ((TextView) row(host, host.getString(R.string.clean_cache))
                .findViewById(R.id.item_person_tv_more)).getText().toString().trim());
    }

    @Test
    public void settingsAndAboutOpenTheirScreens() throws Exception {
        String phone = phone();
        Accounts.addUser(phone, "secret1");
        logIn(phone, "secret1");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        tap(row(host, host.getString(R.string.account_settings)));
        // The settings screen shows the account's phone as its user account.
        UserSettingActivity settings = open(next(host, UserSettingActivity.class));
        assertEquals(phone, text(settings, R.id.tv_user_account));
        click(settings, R.id.rl_user_lan);
        UdpActivity lan = open(next(settings, UdpActivity.class));
        click(lan, R.id.sw_lan);
        // Global.isUDPOpen is a static flag that the LAN switch sets.
        assertTrue(Global.isUDPOpen);
        // settings was built separately, so it still takes clicks after UdpActivity was opened
        // from it.
        click(settings, R.id.rl_user_account);
        UserAccountActivity account = open(next(settings, UserAccountActivity.class));
        assertEquals(VISIBLE, account.findViewById(R.id.bt_change_phone).getVisibility());

        tap(row(host, host.getString(R.string.about_yun_as)));
        AboutNewActivity about = open(next(host, AboutNewActivity.class));
        // The version text is the app name followed directly by BuildConfig.VERSION_NAME, with no
        // separator.
        assertEquals(about.getString(R.string.app_name) + BuildConfig.VERSION_NAME, text(about, R.id.tv_version));
        // Six presses on imageView bring up a bottom-sheet dialog with list lv_bottom, whose first
        // item opens PhoneInformationActivity.
        for (int i = 0; i < 6; i++) {
            click(about, R.id.imageView);
        }
        ListView sheet = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_bottom);
        shadowOf(sheet).performItemClick(0);
        next(about, PhoneInformationActivity.class);
    }

    /**
     * Searches only the children the RecyclerView has attached, so the row must be laid out;
     * otherwise this fails with an AssertionError naming the text.
     */
    private static View row(Host host, String text) {
        RecyclerView list = (RecyclerView) host.findViewById(R.id.xRecyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView function = (TextView) list.getChildAt(i).findViewById(R.id.item_person_tv_function);
            if (function != null && function.getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }
}

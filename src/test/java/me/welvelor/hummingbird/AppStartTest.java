/*
 * Checks what MyApplication does at start under Robolectric: launching at LoginGuide, seeding the
 * protocol table in Realm on the first start only, letting a saved pid override the configured
 * one, and registering for push only when the push switch is on. Each test after the first sets
 * SharedPreferences or SpCache state and then calls onCreate again on the running application.
 * Seeding is awaited by polling Realm while idling the main looper.
 */
package me.welvelor.hummingbird;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.ixronex.library_okhttp.okhttpnet.util.SpCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.igexin.sdk.PushManager;

import io.realm.Realm;
import me.welvelor.hummingbird.activity.login.LoginActivity;
import me.welvelor.hummingbird.activity.login.LoginGuide;
import me.welvelor.hummingbird.application.MyApplication;
import me.welvelor.hummingbird.db.HekrProtocolCache;
import me.welvelor.sdk.HekrSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsAtLoginGuideAndLoginOpensLoginActivity() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Built from the launcher intent, so the first screen tested is the one the app really
        // starts with.
        LoginGuide guide = (LoginGuide) Robolectric.buildActivity(LoginGuide.class, launch).setup().get();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.btn_register).getVisibility());

        guide.findViewById(R.id.btn_login).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.et_user_name));
    }

    @Test
    public void protocolTemplatesAreSeededOnFirstStartOnly() throws Exception {
        Realm realm = Realm.getDefaultInstance();
        // firstLogin at 0 marks a first start; after onCreate it must read 1.
        SpCache.putInt("firstLogin", 0);
        clearProtocols(realm);
        RuntimeEnvironment.getApplication().onCreate();
        // waitForProtocols polls until one row exists, so the seeding may finish in the
        // background.
        assertEquals(1, waitForProtocols(1));
        assertEquals(1, SpCache.getInt("firstLogin", 0));

        clearProtocols(realm);
        RuntimeEnvironment.getApplication().onCreate();
        // With firstLogin already 1, no row appears; the poll runs all 100 rounds, about 5
        // seconds, and returns 0.
        assertEquals(0, waitForProtocols(1));
    }

    @Test
    public void savedPidOverridesTheConfigAppId() {
        // The expected pid with no saved override; the saved new_pid_switch value replaces it on
        // the next onCreate.
        assertEquals("01015362077", HekrSDK.getPid());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("new_pid_switch", "01771083097").commit();
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("01771083097", HekrSDK.getPid());
    }

    @Test
    public void pushSwitchOffSkipsPushRegistration() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears that prefs file first, so the null client id reflects only this start and not an
        // earlier one.
        app.getSharedPreferences("getui_stand_in", 0).edit().clear().commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("push_switch", false).commit();
        app.onCreate();
        assertNull(PushManager.getInstance().getClientid(app));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("push_switch", true).commit();
        app.onCreate();
        assertNotNull(PushManager.getInstance().getClientid(app));
    }

    private static void clearProtocols(Realm realm) {
        // Deletes every cached protocol in one transaction, so any row counted later came from the
        // next onCreate.
        realm.executeTransaction(r -> r.where(HekrProtocolCache.class).findAll().deleteAllFromRealm());
    }

    /**
     * Polls up to 100 times, 50 ms apart, idling the main looper each time, and stops once size
     * reaches expected; it returns the last count, which may fall short.
     */
    private static int waitForProtocols(int expected) throws InterruptedException {
        int size = 0;
        for (int i = 0; i < 100 && size < expected; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            size = Realm.getDefaultInstance().where(HekrProtocolCache.class).findAll().size();
        }
        return size;
    }
}

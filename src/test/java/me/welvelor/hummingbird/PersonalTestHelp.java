package me.welvelor.hummingbird;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixronex.library_okhttp.okhttpnet.action.HekrUserActions;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.JWTBean;
import com.ixronex.library_okhttp.okhttpnet.bean.ProfileBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.welvelor.cloud.Accounts;

import static me.welvelor.hummingbird.TestCloud.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accounts, logging in and pressing through screens, for the account and personal-centre tests. */
final class PersonalTestHelp {
    private static int n = new Random().nextInt(100000000);

    static String phone() {
        return "15" + String.format("%09d", ++n);
    }

    static String email() {
        return "me" + (++n) + "@example.com";
    }

    /** Logs in as the app does and loads the profile into the app's cache. */
    static void logIn(String account, String password) throws Exception {
        logInWithoutProfile(account, password);
        loadProfile();
    }

    static void logInWithoutProfile(String account, String password) throws Exception {
        AtomicReference<JWTBean> jwt = new AtomicReference<>();
        HekrUserActions.getInstance(RuntimeEnvironment.getApplication()).login(account, password, new ActionAdapter<JWTBean>() {
            @Override
            public void next(JWTBean bean) {
                jwt.set(bean);
            }
        });
        until(jwt::get);
    }

    static ProfileBean loadProfile() throws Exception {
        AtomicReference<ProfileBean> profile = new AtomicReference<>();
        HekrUserActions.getInstance(null).getProfile(new ActionAdapter<ProfileBean>() {
            @Override
            public void next(ProfileBean bean) {
                profile.set(bean);
            }
        });
        return until(profile::get);
    }

    /** Whether the cloud accepts this account and password. */
    static boolean canLogIn(String account, String password) throws Exception {
        AtomicReference<Boolean> ok = new AtomicReference<>();
        HekrUserActions.getInstance(null).login(account, password, new ActionAdapter<JWTBean>() {
            @Override
            public void next(JWTBean bean) {
                ok.set(true);
            }

            @Override
            public void error(okhttp3.Call call, okhttp3.Response response, Exception e, int code) {
                ok.set(false);
            }
        });
        until(() -> ok.get() != null);
        return ok.get();
    }

    static Intent next(Activity from, Class<? extends Activity> expected) throws Exception {
        Intent next = until(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Presses the view and idles the looper (ButterKnife's clicks stay disabled until it runs). */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A finger's tap on the middle of the view (lists and their rows see touches, not clicks). */
    static void tap(View view) {
        AppStart.tap(view);
    }

    /** Presses the screen's "get code" button and answers as smsCode(Runnable, String) does. */
    static String smsCode(Activity activity, String phone) throws Exception {
        return smsCode(() -> click(activity, R.id.tv_get_code), phone);
    }

    /**
     * Runs the action that shows the captcha dialog, answers the captcha the cloud drew and answers the SMS
     * code the cloud then sent to the phone.
     */
    static String smsCode(Runnable showsCaptcha, String phone) throws Exception {
        String captchaBefore = Accounts.lastSent("captcha");
        String smsBefore = Accounts.lastSent(phone);
        showsCaptcha.run();
        ShadowLooper.idleMainLooper();
        String captcha = until(() -> Accounts.lastSent("captcha") != captchaBefore ? Accounts.lastSent("captcha") : null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_etcode)).setText(captcha);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Matcher code = Pattern.compile("\\d{6}").matcher(until(() -> Accounts.lastSent(phone) != smsBefore ? Accounts.lastSent(phone) : null));
        assertTrue(code.find());
        return code.group();
    }
}

/*
 * Runs the sign-in, register, password-reset and log-out screens under Robolectric against a cloud
 * started once for the class. Tests begin either at LoginGuide through start, as a launcher would,
 * or by building a screen directly. They then type, click, and follow each started activity with
 * next and open. Server answers are awaited with until, shown as toasts or framework alerts, and
 * mailed links are followed over HTTP with link and get. The token tests work on HekrUserActions
 * directly, after the cloud expires or revokes tokens, and check that the session is refreshed or
 * ended.
 */
package me.welvelor.hummingbird;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.support.v7.app.AlertDialog;

import com.ixronex.library_okhttp.okhttpnet.action.HekrUserActions;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.ProfileBean;
import com.ixronex.library_okhttp.okhttpnet.util.SpCache;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import me.welvelor.cloud.Accounts;
import me.welvelor.cloud.CloudStandIn;
import me.welvelor.hummingbird.activity.HomeActivity;
import me.welvelor.hummingbird.activity.UserSettingActivity;
import me.welvelor.hummingbird.activity.WebNewActivity;
import me.welvelor.hummingbird.activity.login.ForgotPwdActivity;
import me.welvelor.hummingbird.activity.login.LoginActivity;
import me.welvelor.hummingbird.activity.login.LoginGuide;
import me.welvelor.hummingbird.activity.login.RegisterActivity;
import me.welvelor.hummingbird.activity.login.RendMailActivity;

import static me.welvelor.hummingbird.PersonalTestHelp.*;
import static me.welvelor.hummingbird.TestCloud.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs (log in, register, reset password, log out) through the screens, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * One cloud for all tests; each test uses its own fresh phone or email, so state left by one
     * test does not affect another.
     */
    private static CloudStandIn cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = TestCloud.start();
    }

    @Test
    public void loginWithPasswordOpensHome() throws Exception {
        String phone = phone();
        String uid = Accounts.addUser(phone, "secret1");
        // A saved uname must be prefilled into the login screen's user field, which the assertion
        // below checks.
        SpCache.putString("uname", phone);
        LoginActivity login = open(next(start(R.id.btn_login), LoginActivity.class));
        assertEquals(phone, text(login, R.id.et_user_name));

        type(login, R.id.et_pwd, "secret1");
        click(login, R.id.btn_login);
        // Reaching HomeActivity is the success condition; the uid check then shows the session
        // belongs to the new user.
        next(login, HomeActivity.class);
        assertEquals(uid, HekrUserActions.getInstance(null).getUserId());
    }

    @Test
    public void loginRefusesEmptyPasswordThenShowsTheServersError() throws Exception {
        String email = email();
        Accounts.addUser(email, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_user_name, email);
        click(login, R.id.btn_login);
        // With no password typed, the screen refuses locally with the input_username toast before
        // any request.
        assertEquals(login.getString(R.string.input_username), ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_pwd, "secret2");
        click(login, R.id.btn_login);
        // A wrong password reaches the cloud, whose error code appears in a toast; the test waits
        // for it because the answer arrives asynchronously.
        until(() -> ShadowToast.getTextOfLatestToast().contains("3400010"));
        // No screen was started, so a failed login stays on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerByPhoneWithTheSmsCodeOpensHome() throws Exception {
        RegisterActivity register = open(next(start(R.id.btn_register), RegisterActivity.class));
        String phone = phone();
        type(register, R.id.et_user_name, phone);
        // This smsCode overload takes the screen and number, so get-code is driven from the
        // register screen itself.
        type(register, R.id.et_code, smsCode(register, phone));
        type(register, R.id.et_pwd, "secret1");
        click(register, R.id.btn_register);
        next(register, HomeActivity.class);
        assertEquals(Accounts.uidOf(phone), HekrUserActions.getInstance(null).getUserId());
    }

    @Test
    public void registerByEmailThenActivateAndLogIn() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String email = email();
        type(register, R.id.et_user_name, email);
        type(register, R.id.et_pwd, "secret1");
        click(register, R.id.btn_register);
        // Email registration shows a success alert rather than opening home, since the account
        // still needs activating.
        assertEquals(register.getString(R.string.email_register_success), alert());
        // Dismissed so the alert does not block the click on tv_login.
        ShadowDialog.getLatestDialog().dismiss();
        click(register, R.id.tv_login);
        LoginActivity login = open(next(register, LoginActivity.class));

        // The activation link must answer 200 before the same email and password reach
        // HomeActivity.
        assertEquals(200, get(link(email)));
        type(login, R.id.et_user_name, email);
        type(login, R.id.et_pwd, "secret1");
        click(login, R.id.btn_login);
        next(login, HomeActivity.class);
    }

    @Test
    public void agreementOpensItsWebPage() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(register, R.id.tv_user_protocol);
        Intent intent = next(register, WebNewActivity.class);
        WebNewActivity web = open(intent);
        WebView view = (WebView) ((ViewGroup) web.findViewById(R.id.fr_container)).getChildAt(0);
        // The WebView is fr_container's first child, and the URL it last loaded must equal the url
        // extra the register screen sent.
        assertEquals(intent.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void resetPasswordByPhoneThenLogInWithTheNewOne() throws Exception {
        String phone = phone();
        Accounts.addUser(phone, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_reset_pwd);
        ForgotPwdActivity forgot = open(next(login, ForgotPwdActivity.class));
        type(forgot, R.id.et_user_name, phone);
        type(forgot, R.id.et_code, smsCode(forgot, phone));
        type(forgot, R.id.et_pwd, "secret2");
        click(forgot, R.id.btn_forgot_pwd);
        // Waiting until the forgot screen finishes shows the reset was accepted; the same login
        // screen is then reused with the new password.
        until(forgot::isFinishing);

        type(login, R.id.et_user_name, phone);
        type(login, R.id.et_pwd, "secret2");
        click(login, R.id.btn_login);
        next(login, HomeActivity.class);
    }

    @Test
    public void resetPasswordByEmailShowsTheMailScreen() throws Exception {
        String email = email();
        Accounts.addUser(email, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_reset_pwd);
        ForgotPwdActivity forgot = open(next(login, ForgotPwdActivity.class));
        type(forgot, R.id.et_user_name, email);
        click(forgot, R.id.btn_forgot_pwd);
        RendMailActivity mail = open(next(forgot, RendMailActivity.class));
        assertEquals(email, text(mail, R.id.tv_email));
        // For an email, the reset goes by mail: a link ending in an empty password parameter is
        // sent and RendMailActivity shows the address.
        assertTrue(link(email).endsWith("&password="));
        click(mail, R.id.btn_reload);
        assertTrue(mail.isFinishing());
    }

    @Test
    public void aCodeThatDoesNotMatchIsRefused() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String phone = phone();
        type(register, R.id.et_user_name, phone);
        String code = smsCode(register, phone);
        // Picks a code that surely differs from the real one: if the real code is 000000, 111111
        // is typed, otherwise 000000.
        type(register, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        type(register, R.id.et_pwd, "secret1");
        click(register, R.id.btn_register);
        assertTrue(alert().contains("3400002"));
        // The refused code leaves no account made for the number.
        assertNull(Accounts.uidOf(phone));
    }

    @Test
    public void anExpiredTokenIsRefreshedOnceAndTheCallRetried() throws Exception {
        String phone = phone();
        String uid = Accounts.addUser(phone, "secret1");
        // The profile is skipped at sign-in, so the getProfile below is the first call made with
        // the token that expireTokens will break.
        logInWithoutProfile(phone, "secret1");
        String before = HekrUserActions.getInstance(null).getJWT_TOKEN();
        cloud.expireTokens();
        AtomicReference<ProfileBean> profile = new AtomicReference<>();
        HekrUserActions.getInstance(null).getProfile(new ActionAdapter<ProfileBean>() {
            @Override
            public void next(ProfileBean bean) {
                profile.set(bean);
            }
        });
        // The profile only arrives if the refresh worked and the call was retried; a new token
        // shows the refresh happened.
        assertEquals(uid, until(profile::get).getUid());
        assertNotEquals(before, HekrUserActions.getInstance(null).getJWT_TOKEN());
    }

    @Test
    public void aFailedRefreshLogsOutToTheLoginGuide() throws Exception {
        String phone = phone();
        String uid = Accounts.addUser(phone, "secret1");
        logInWithoutProfile(phone, "secret1");
        ActivityController<HomeActivity> home = home();
        // Revoking the uid makes the refresh fail too, and the empty adapter ignores the profile
        // result.
        cloud.revoke(uid);
        HekrUserActions.getInstance(null).getProfile(new ActionAdapter<ProfileBean>() {
        });
        // The failure starts HomeActivity; feeding that intent back through newIntent lets the
        // existing home go on to LoginGuide.
        home.newIntent(next(home.get(), HomeActivity.class));
        next(home.get(), LoginGuide.class);
        assertEquals("", HekrUserActions.getInstance(null).getJWT_TOKEN());
        EventBus.getDefault().unregister(home.get());
    }

    @Test
    public void logOutFromSettingsGoesToTheLoginGuide() throws Exception {
        String phone = phone();
        Accounts.addUser(phone, "secret1");
        logInWithoutProfile(phone, "secret1");
        ActivityController<HomeActivity> home = home();
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        click(settings, R.id.bt_user_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the log-out alert finishes settings, then home is sent on to LoginGuide with
        // the token cleared, as in the failed refresh.
        until(settings::isFinishing);
        home.newIntent(next(home.get(), HomeActivity.class));
        next(home.get(), LoginGuide.class);
        assertEquals("", HekrUserActions.getInstance(null).getJWT_TOKEN());
        EventBus.getDefault().unregister(home.get());
    }

    // HomeActivity is only created (its tabs belong to the home screen's own work), so it is not destroyed
    // either: the tests unregister it from EventBus as its onDestroy would.
    private static ActivityController<HomeActivity> home() {
        return Robolectric.buildActivity(HomeActivity.class).create();
    }

    /** LoginGuide, its button pressed. */
    private static Activity start(int button) {
        // The package's launcher intent, so LoginGuide starts exactly as the launcher would open
        // it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity guide = Robolectric.buildActivity(LoginGuide.class, launch).setup().get();
        click(guide, button);
        // Returned so the caller can read the screen it started with next.
        return guide;
    }

    /** The message of the HekrAlert (a framework AlertDialog) shown last. */
    private static String alert() throws Exception {
        // Waits for a framework android.app.AlertDialog, not the support class imported here, and
        // returns its message; String.valueOf turns a null message into "null".
        return until(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                ? String.valueOf(shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage()) : null);
    }

    private static String link(String email) {
        String mail = Accounts.lastSent(email);
        return mail.substring(mail.indexOf("http://"));
    }

    /**
     * Opens the URL and returns only the HTTP status code, such as 200, without reading the body.
     */
    private static int get(String url) throws Exception {
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }
}

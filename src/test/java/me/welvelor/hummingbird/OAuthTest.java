/*
 * Drives the third-party sign-in screens under Robolectric against a cloud that TestCloud starts
 * once for the class, then checks the cloud's own records through Accounts as well as the screens.
 * Each test presses through LoginGuide, ForgotPwdActivity in bind mode, LoginActivity or
 * BindManageActivity, and uses signIn to answer the provider screen the caller started and hand
 * its result back by hand. Cloud replies arrive asynchronously, so every wait goes through until,
 * which polls a supplier and answers its first non-null or true value. bound reads the uid's
 * "thirdAccount" array, so a bind is proven on the cloud's side and not just by a row's text.
 */
package me.welvelor.hummingbird;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.ixronex.library_okhttp.okhttpnet.action.HekrUserActions;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Random;

import me.welvelor.bean.ConfigBean;
import me.welvelor.cloud.Accounts;
import me.welvelor.hekr_moauth.HekrOAuthLoginActivity;
import me.welvelor.hummingbird.activity.BindManageActivity;
import me.welvelor.hummingbird.activity.HomeActivity;
import me.welvelor.hummingbird.activity.UserSettingActivity;
import me.welvelor.hummingbird.activity.login.ForgotPwdActivity;
import me.welvelor.hummingbird.activity.login.LoginActivity;
import me.welvelor.hummingbird.activity.login.LoginGuide;
import me.welvelor.util.HekrMOAuth;

import static me.welvelor.hummingbird.PersonalTestHelp.*;
import static me.welvelor.hummingbird.TestCloud.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Third-party sign-in: log in through a provider, bind it to an account, link and unlink providers. */
@RunWith(RobolectricTestRunner.class)
public class OAuthTest {
    /**
     * Starts at a random value and is incremented before each use, so every provider account name
     * made in one run differs from the others.
     */
    private static int n = new Random().nextInt(100000000);

    @BeforeClass
    public static void startCloud() throws Exception {
        // Runs once before any test in the class; every activity built below talks to this cloud,
        // and Accounts reads and writes its records directly.
        TestCloud.start();
    }

    @Test
    public void firstProviderLoginBindsOnRegisteringThenLogsStraightIn() throws Exception {
        // A provider account the cloud has not seen, so the guide must route to the bind screen
        // rather than straight home.
        String weibo = "weibo" + (++n);
        LoginGuide guide = guide();
        click(guide, R.id.lin_sina);
        signIn(guide, weibo);
        // The bind screen is ForgotPwdActivity, told by the START_TYPE extra to act as TYPE_BIND.
        Intent bindIntent = next(guide, ForgotPwdActivity.class);
        assertEquals(ForgotPwdActivity.TYPE_BIND, bindIntent.getIntExtra(ForgotPwdActivity.START_TYPE, 0));
        ForgotPwdActivity bind = Robolectric.buildActivity(ForgotPwdActivity.class, bindIntent).setup().get();
        String phone = phone();
        type(bind, R.id.et_user_name, phone);
        // smsCode presses "get code", answers the captcha the cloud drew and returns the six-digit
        // SMS code the cloud then sent to this phone.
        type(bind, R.id.et_code, smsCode(bind, phone));
        type(bind, R.id.et_pwd, "secret1");
        click(bind, R.id.btn_forgot_pwd);
        next(bind, HomeActivity.class);
        // Registering creates the user and the bind asynchronously; Accounts.uidOf maps the phone
        // to that new uid, and the poll ends once its thirdAccount list holds "SINA".
        until(() -> bound(Accounts.uidOf(phone)).contains("SINA"));
        // Activities built separately get no results from each other, so the bind screen's result
        // code is fed back to the guide by hand; the guide finishing shows it acted on that
        // result.
        shadowOf(guide).receiveResult(bindIntent, shadowOf(bind).getResultCode(), null);
        assertTrue(guide.isFinishing());

        // Ends the session so the second provider login starts signed out.
        HekrUserActions.getInstance(null).userLogout();
        LoginGuide again = guide();
        click(again, R.id.lin_sina);
        signIn(again, weibo);
        next(again, HomeActivity.class);
        // The same uid proves the provider account now logs straight into the phone account that
        // registered it.
        assertEquals(Accounts.uidOf(phone), HekrUserActions.getInstance(null).getUserId());
    }

    @Test
    public void bindScreenLogsInToAnAccountAlreadyRegisteredAndBinds() throws Exception {
        String phone = phone();
        String uid = Accounts.addUser(phone, "secret1");
        LoginGuide guide = guide();
        click(guide, R.id.lin_sina);
        signIn(guide, "weibo" + (++n));
        // Chains next and buildActivity so the bind screen gets exactly the intent the guide
        // started.
        ForgotPwdActivity bind = Robolectric.buildActivity(ForgotPwdActivity.class, next(guide, ForgotPwdActivity.class)).setup().get();
        type(bind, R.id.et_user_name, phone);
        // captcha returns its own dialog so the following poll can wait for a different dialog to
        // appear.
        AlertDialog captcha = captcha(bind);
        // until answers the non-null value, here the first dialog shown after the captcha dialog,
        // which is the cloud's "already registered" prompt for this phone.
        AlertDialog registered = until(() -> ShadowDialog.getLatestDialog() != captcha ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        assertEquals(bind.getString(R.string.registered), ((TextView) registered.findViewById(android.R.id.message)).getText().toString());
        registered.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the prompt starts LoginActivity with the phone already filled in, as the next
        // assertion checks.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(bind, LoginActivity.class)).setup().get();
        assertEquals(phone, ((TextView) login.findViewById(R.id.et_user_name)).getText().toString());
        type(login, R.id.et_pwd, "secret1");
        click(login, R.id.btn_login);
        next(login, HomeActivity.class);
        assertTrue(bound(uid).contains("SINA"));
    }

    @Test
    public void bindManageListsBindsAndUnbindsAProvider() throws Exception {
        // logIn makes a new account with no provider bound and signs it in.
        String uid = logIn();
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        click(settings, R.id.rl_m_oauth);
        BindManageActivity manage = bindManage(next(settings, BindManageActivity.class));
        // Row 2 is the provider row the tests bind; it starts with the bind_manage_oauth_unbind
        // text for a fresh account.
        assertEquals(manage.getString(R.string.bind_manage_oauth_unbind), row(manage, 2));
        ((ListView) manage.findViewById(R.id.lv_bind_manage)).performItemClick(null, 2, 2);
        // The item click starts the provider screen; signIn answers it and delivers the result to
        // manage.
        signIn(manage, "weibo" + (++n));
        // The row text changes only after the cloud's reply, so it is polled rather than read
        // once.
        until(() -> manage.getString(R.string.bind_manage_oauth_bind).equals(row(manage, 2)));
        assertTrue(bound(uid).contains("SINA"));

        // A new activity reloads the list from the cloud, so its rows show the stored state rather
        // than manage's in-memory change.
        BindManageActivity reopened = bindManage(new Intent(RuntimeEnvironment.getApplication(), BindManageActivity.class));
        assertEquals(manage.getString(R.string.bind_manage_oauth_bind), row(reopened, 2));
        // Row 1 keeps the unbind text, showing that only the clicked provider changed.
        assertEquals(manage.getString(R.string.bind_manage_oauth_unbind), row(reopened, 1));
        ((ListView) reopened.findViewById(R.id.lv_bind_manage)).performItemClick(null, 2, 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clicking a bound row opens a confirmation dialog, accepted just above; the row returns
        // to the unbind text once the cloud has dropped the bind.
        until(() -> manage.getString(R.string.bind_manage_oauth_unbind).equals(row(reopened, 2)));
        assertFalse(bound(uid).contains("SINA"));
    }

    @Test
    public void aProviderAccountBoundToAnotherUserLogsInInsteadOfBinding() throws Exception {
        String weibo = "weibo" + (++n);
        // The first user binds the provider account; that bind stays in the cloud after the
        // session changes below.
        logIn();
        BindManageActivity manage = bindManage(new Intent(RuntimeEnvironment.getApplication(), BindManageActivity.class));
        ((ListView) manage.findViewById(R.id.lv_bind_manage)).performItemClick(null, 2, 2);
        signIn(manage, weibo);
        until(() -> manage.getString(R.string.bind_manage_oauth_bind).equals(row(manage, 2)));

        // A second new user replaces the session; other is its uid.
        String other = logIn();
        BindManageActivity second = bindManage(new Intent(RuntimeEnvironment.getApplication(), BindManageActivity.class));
        ((ListView) second.findViewById(R.id.lv_bind_manage)).performItemClick(null, 2, 2);
        signIn(second, weibo);
        // The bind_manage_bound toast is the signal that the second bind did not happen;
        // afterwards both the row and the cloud must still show other without "SINA".
        until(() -> second.getString(R.string.bind_manage_bound).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(second.getString(R.string.bind_manage_oauth_unbind), row(second, 2));
        assertFalse(bound(other).contains("SINA"));
    }

    @Test
    public void aProviderWithoutAppIdOrClientHasNoButton() throws Exception {
        LoginGuide guide = guide();
        // With no client apps installed and the default config, lin_qq and lin_wechat are hidden
        // while lin_sina shows.
        assertEquals(View.GONE, guide.findViewById(R.id.lin_qq).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.lin_wechat).getVisibility());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.lin_sina).getVisibility());

        // Registers both client packages with Robolectric's package manager so their buttons can
        // show on the next guide.
        for (String installed : new String[]{"com.tencent.mobileqq", "com.tencent.mm"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = installed;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        // Swaps the static weiBoBean by reflection for a different ConfigBean while one guide is
        // built; finally restores the saved value so later tests see the configured provider
        // again.
        Field weibo = HekrMOAuth.class.getDeclaredField("weiBoBean");
        weibo.setAccessible(true);
        Object configured = weibo.get(null);
        weibo.set(null, new ConfigBean("", "key", ""));
        try {
            guide = guide();
        } finally {
            weibo.set(null, configured);
        }
        // With the clients installed the two buttons show, and with the swapped config lin_sina is
        // hidden.
        assertEquals(View.VISIBLE, guide.findViewById(R.id.lin_qq).getVisibility());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.lin_wechat).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.lin_sina).getVisibility());
    }

    private static LoginGuide guide() {
        return Robolectric.buildActivity(LoginGuide.class).setup().get();
    }

    private static BindManageActivity bindManage(Intent intent) throws Exception {
        BindManageActivity manage = Robolectric.buildActivity(BindManageActivity.class, intent).setup().get();
        // The list's adapter is set asynchronously, and row calls getAdapter() without a null
        // check, so callers wait here until it exists.
        until(() -> ((ListView) manage.findViewById(R.id.lv_bind_manage)).getAdapter() != null);
        return manage;
    }

    /** The status text of a row of BindManageActivity's list. */
    private static String row(BindManageActivity manage, int position) {
        ListView list = (ListView) manage.findViewById(R.id.lv_bind_manage);
        // Builds the row through the adapter with no convertView instead of reading an on-screen
        // child, so it works whether or not the list has laid out its rows.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_bind_manage)).getText().toString();
    }

    /** The stand-in provider screen the caller started: types the account, signs in, hands the result back. */
    private static void signIn(Activity caller, String account) throws Exception {
        // next asserts that the caller started HekrOAuthLoginActivity and takes that intent off
        // the caller's queue of started activities.
        Intent intent = next(caller, HekrOAuthLoginActivity.class);
        HekrOAuthLoginActivity screen = Robolectric.buildActivity(HekrOAuthLoginActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(android.R.id.edit)).setText(account);
        screen.findViewById(android.R.id.button1).performClick();
        // The original intent identifies the request, and the screen's result code and intent
        // become the caller's activity result.
        shadowOf(caller).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static JSONArray bound(String uid) {
        JSONArray bound = Accounts.profile(uid).getJSONArray("thirdAccount");
        // A profile without "thirdAccount" yields null, so an empty array lets callers use
        // contains directly.
        return bound == null ? new JSONArray() : bound;
    }

    /** A new account, logged in; answers its uid. */
    private static String logIn() throws Exception {
        String phone = phone();
        String uid = Accounts.addUser(phone, "secret1");
        // Waits only for the login token and skips loading the profile into the app's cache.
        logInWithoutProfile(phone, "secret1");
        return uid;
    }

    /** Presses "get code" and answers the captcha dialog with the captcha the cloud drew. */
    private static AlertDialog captcha(Activity activity) throws Exception {
        // The latest captcha before the press; the poll below compares by reference, so only a
        // newly sent value ends it.
        String before = Accounts.lastSent("captcha");
        click(activity, R.id.tv_get_code);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String captcha = until(() -> Accounts.lastSent("captcha") != before ? Accounts.lastSent("captcha") : null);
        ((EditText) dialog.findViewById(R.id.dialog_etcode)).setText(captcha);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Returned so callers can tell this dialog apart from the one that follows it.
        return dialog;
    }
}

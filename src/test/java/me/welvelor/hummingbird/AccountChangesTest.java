/*
 * Drives account-change flows through the real screens under Robolectric, against a cloud started
 * once for the class: changing the password, moving the login to a new phone, binding a phone or
 * email to a third-party account, resetting a forgotten password, and the security row. Each test
 * makes a fresh user with Accounts, signs in, then types into views, clicks, and follows each
 * started screen with next and open. Asynchronous answers are waited for with until, and alerts
 * are confirmed with pressOk. Results are checked both on screen and through Accounts and
 * canLogIn, so a passing test shows the account changed, not only the UI.
 */
package me.welvelor.hummingbird;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixronex.library_okhttp.okhttpnet.action.HekrUserActions;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;

import me.welvelor.cloud.Accounts;
import me.welvelor.cloud.CloudStandIn;
import me.welvelor.hummingbird.activity.ChangeBindActivity;
import me.welvelor.hummingbird.activity.OAuthBindActivity;
import me.welvelor.hummingbird.activity.PasswordResetActivity;
import me.welvelor.hummingbird.activity.PersonalCenterActivity;
import me.welvelor.hummingbird.activity.ResetPwdActivity;
import me.welvelor.hummingbird.activity.SecurityActivity;
import me.welvelor.hummingbird.activity.UserAccountActivity;
import me.welvelor.hummingbird.activity.UserSettingActivity;
import me.welvelor.hummingbird.link.Ui;

import static me.welvelor.hummingbird.PersonalTestHelp.*;
import static me.welvelor.hummingbird.TestCloud.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 22: changing the password and the phone number, and giving a third-party account a phone or email. */
@RunWith(RobolectricTestRunner.class)
public class AccountChangesTest {
    /**
     * Shared by every test in the class and started once in startCloud; tests stay apart by each
     * using a fresh phone() or email() value.
     */
    private static CloudStandIn cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        // Runs before any test, so the screens' network calls already have a cloud to answer them.
        cloud = TestCloud.start();
    }

    @Test
    public void changedPasswordLogsOutAndIsTheOneToLogInWith() throws Exception {
        String phone = phone();
        Accounts.addUser(phone, "secret1");
        logIn(phone, "secret1");
        ResetPwdActivity screen = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        type(screen, R.id.et_old_name, "secret1");
        type(screen, R.id.et_new_name, "secret2");
        type(screen, R.id.et_new_name_2, "secret2");
        click(screen, R.id.btn_set);
        // pressOk idles the main looper after the click, so finishing is already visible to the
        // next assertion without waiting.
        pressOk();
        assertTrue(screen.isFinishing());
        // An empty JWT token shows the password change also logged the user out, not just closed
        // the screen.
        assertEquals("", HekrUserActions.getInstance(null).getJWT_TOKEN());
        // Checking both passwords proves the cloud swapped them: the old one must fail and the new
        // one must work.
        assertFalse(canLogIn(phone, "secret1"));
        assertTrue(canLogIn(phone, "secret2"));
    }

    @Test
    public void aWrongCurrentPasswordChangesNothing() throws Exception {
        String phone = phone();
        Accounts.addUser(phone, "secret1");
        logIn(phone, "secret1");
        ResetPwdActivity screen = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        // Only the current password is wrong, so any refusal comes from the cloud's check rather
        // than the two new fields disagreeing.
        type(screen, R.id.et_old_name, "secret9");
        type(screen, R.id.et_new_name, "secret2");
        type(screen, R.id.et_new_name_2, "secret2");
        click(screen, R.id.btn_set);
        until(() -> !ShadowDialog.getLatestDialog().isShowing()); // the progress closes on the answer
        // The screen stays open after the refused answer, and the original password still logs in.
        assertFalse(screen.isFinishing());
        assertTrue(canLogIn(phone, "secret1"));
    }

    @Test
    public void theNewPhoneNumberFromSettingsIsTheOneToLogInWith() throws Exception {
        String phone = phone();
        String uid = Accounts.addUser(phone, "secret1");
        logIn(phone, "secret1");
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        click(settings, R.id.rl_user_account);
        UserAccountActivity account = open(next(settings, UserAccountActivity.class));
        click(account, R.id.bt_change_phone);
        // A one-slot array lets the lambda below store the opened screen, because a local it
        // captures must be effectively final.
        ChangeBindActivity[] change = new ChangeBindActivity[1];
        // smsCode takes an action plus a number; here the action opens the change screen, whose
        // opening is what leads to the code for the current phone.
        String oldCode = smsCode(() -> {
            try {
                change[0] = open(next(account, ChangeBindActivity.class));
            } catch (Exception e) {
                // The action cannot throw a checked exception, so a failure to open becomes an
                // AssertionError and fails the test.
                throw new AssertionError(e);
            }
        }, phone);
        type(change[0], R.id.et_code, oldCode);
        click(change[0], R.id.bt_user_account_next);
        // The finish button appears only in the second step, so waiting for it means the old
        // number's code was accepted.
        until(() -> change[0].findViewById(R.id.bt_user_account_finish));
        String newPhone = phone();
        type(change[0], R.id.et_user_name, newPhone);
        // The second code is requested by tapping get-code for the new number, and it is typed
        // into the same et_code field.
        type(change[0], R.id.et_code, smsCode(() -> click(change[0], R.id.tv_get_code), newPhone));
        click(change[0], R.id.bt_user_account_finish);
        until(change[0]::isFinishing);
        ReflectionHelpers.callInstanceMethod(account, "onResume"); // the account screen shows again
        // Waits until the account screen's view tree holds the new number, showing the screen
        // reloaded the profile.
        until(() -> Ui.find(account.getWindow().getDecorView(), newPhone));
        // The uid carries over to the new number and the old number maps to no account, so the
        // login moved rather than a second one being made.
        assertEquals(uid, Accounts.uidOf(newPhone));
        assertNull(Accounts.uidOf(phone));
        assertTrue(canLogIn(newPhone, "secret1"));
    }

    @Test
    public void aThirdPartyAccountGetsAPhoneNumberAndPassword() throws Exception {
        PersonalCenterActivity centre = thirdPartyUserInThePersonalCentre();
        // Taken before binding so it can be compared with the uid the cloud gives the bound phone.
        String uid = HekrUserActions.getInstance(null).getUserId();
        click(centre, R.id.user_center_user_name);
        OAuthBindActivity bind = open(next(centre, OAuthBindActivity.class));
        String phone = phone();
        type(bind, R.id.et_user_name, phone);
        type(bind, R.id.et_pwd, "secret1");
        // The first OK sends number and password; the code is only typed and sent with the second
        // OK.
        click(bind, R.id.btn_ok);
        type(bind, R.id.et_code, smsCode(() -> click(bind, R.id.tv_get_code), phone));
        click(bind, R.id.btn_ok);
        until(bind::isFinishing);
        assertEquals(uid, Accounts.uidOf(phone));
        assertTrue(canLogIn(phone, "secret1"));
    }

    @Test
    public void aThirdPartyAccountGetsAnEmailToActivate() throws Exception {
        PersonalCenterActivity centre = thirdPartyUserInThePersonalCentre();
        click(centre, R.id.user_center_user_name);
        OAuthBindActivity bind = open(next(centre, OAuthBindActivity.class));
        String email = email();
        type(bind, R.id.et_user_name, email);
        type(bind, R.id.et_pwd, "secret1");
        click(bind, R.id.btn_ok);
        pressOk();
        assertTrue(bind.isFinishing());
        // Before the activation link is opened, the email cannot log in yet.
        assertFalse(canLogIn(email, "secret1"));
        String mail = Accounts.lastSent(email);
        assertEquals(200, ((HttpURLConnection) new URL(mail.substring(mail.indexOf("http://"))).openConnection()).getResponseCode());
        assertTrue(canLogIn(email, "secret1"));
    }

    @Test
    public void aForgottenPasswordIsResetWithAnSmsCodeFromSettings() throws Exception {
        String phone = phone();
        Accounts.addUser(phone, "secret1");
        logIn(phone, "secret1");
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        click(settings, R.id.rl_user_password);
        // The reset runs in three steps on one screen: name, then code, then new password. Each
        // step waits for its first view to appear.
        PasswordResetActivity reset = open(next(settings, PasswordResetActivity.class));
        type(reset, R.id.et_user_name, phone);
        click(reset, R.id.btn_next);
        until(() -> reset.findViewById(R.id.tv_get_code));
        type(reset, R.id.et_code, smsCode(() -> click(reset, R.id.tv_get_code), phone));
        click(reset, R.id.btn_ok);
        until(() -> reset.findViewById(R.id.et_pwd_1));
        type(reset, R.id.et_pwd_1, "secret3");
        type(reset, R.id.et_pwd_2, "secret3");
        click(reset, R.id.btn_ok);
        until(reset::isFinishing);
        assertTrue(canLogIn(phone, "secret3"));
    }

    @Test
    public void aForgottenPasswordOfAnEmailAccountGoesByMail() throws Exception {
        String email = email();
        // No logIn here: the reset screen is opened directly, as it would be before signing in.
        Accounts.addUser(email, "secret1");
        PasswordResetActivity reset = Robolectric.buildActivity(PasswordResetActivity.class).setup().get();
        type(reset, R.id.et_user_name, email);
        click(reset, R.id.btn_next);
        until(() -> reset.findViewById(R.id.tv_email));
        assertEquals(email, text(reset, R.id.tv_email));
        // The mailed reset link ends with an empty password parameter.
        assertTrue(Accounts.lastSent(email).endsWith("&password="));
        click(reset, R.id.btn_reload);
        assertTrue(reset.isFinishing());
    }

    @Test
    public void theSecurityRowShowsWhatTheCloudAnswers() throws Exception {
        String phone = phone();
        Accounts.addUser(phone, "secret1");
        logIn(phone, "secret1");
        PersonalCenterActivity centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        // The row fills from the cloud's answer, so the test waits until it reads the unprotected
        // string.
        until(() -> text(centre, R.id.tv_security).equals(centre.getString(R.string.user_center_unprotected)));
        click(centre, R.id.user_center_security);
        SecurityActivity security = open(next(centre, SecurityActivity.class));
        // The security screen's first child in fr_container must end with the same text, so both
        // screens agree on the cloud's answer.
        assertTrue(((TextView) ((ViewGroup) security.findViewById(R.id.fr_container)).getChildAt(0)).getText().toString()
                .endsWith(centre.getString(R.string.user_center_unprotected)));
    }

    /** Presses OK on the alert the screen shows. */
    private static void pressOk() throws Exception {
        // Waits until the newest dialog is a support AlertDialog and yields it, since until ends
        // on a non-null value. That skips a progress dialog still showing.
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null)
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted, so callers can assert on finishing right away.
        ShadowLooper.idleMainLooper();
    }

    /** An account made by a third-party sign-in (no phone number, no email), signed in, in the personal centre. */
    private static PersonalCenterActivity thirdPartyUserInThePersonalCentre() throws Exception {
        // Stores the login for a user made with a third-party type only, then loads its profile,
        // so the personal centre opens as that user.
        TestCloud.storeLogin(cloud, Accounts.addThirdPartyUser("QQ"));
        loadProfile();
        return Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
    }
}

/*
 * A base activity for third-party sign-in. onCreate sets up Twitter through Fabric and Facebook
 * login, and the Google client is built only when loginGoogle runs. Each provider yields a token
 * or certificate, and oauthLogin sends it to the server with a numeric type: 1–3 for the
 * HekrMOAuth flows, 4 Twitter, 5 Facebook, 6 Google. If the server reply carries a bind token,
 * bindMOAuth opens ForgotPwdActivity; otherwise pushAndStart goes to HomeActivity.
 * onActivityResult routes every returning result; subclasses supply the Twitter button through
 * getTwButton.
 */
package me.welvelor.hummingbird.activity.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.litesuits.android.log.Log;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.MOAUTHJWTBean;
import com.ixronex.library_okhttp.okhttpnet.bean.MOAuthBean;
import com.ixronex.library_okhttp.okhttpnet.event.WsSwitchEvent;
import com.ixronex.library_okhttp.okhttpnet.util.SpCache;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.Arrays;

import me.welvelor.hummingbird.activity.HomeActivity;
import me.welvelor.hummingbird.http.BaseViewYZWActivity;
import me.welvelor.hummingbird.ui.TwButton;
import me.welvelor.hummingbird.util.PushTagUtil;
import me.welvelor.util.HekrMOAuth;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements OnConnectionFailedListener because enableAutoManage in initGoogleLogin registers this
 * activity as the Google client's failure listener.
 */
@SuppressWarnings("all")
public abstract class BaseOAuthLoginActivity extends BaseViewYZWActivity implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Extra key under which bindMOAuth passes the server's bind token to ForgotPwdActivity.
     */
    public static final String BIND_TOKEN = "BIND_TOKEN";
    /**
     * Saved under "uname" by pushAndStart; it stays empty unless a subclass assigns it first.
     */
    protected String username = "";
    /**
     * The result code that, returned for request BIND_M_OAUTH, makes onActivityResult finish this
     * screen.
     */
    public static int BIND_M_OAUTH_RESULT = 152;
    public static int BIND_M_OAUTH = 153;
    /**
     * The request code that marks the Google account picker's result in onActivityResult.
     */
    private static final int RC_GET_TOKEN = 9002;//google

    private static final String TAG = "BaseAuthActivity";
    private GoogleApiClient mGoogleApiClient;
    private CallbackManager callbackManager;
    public AccessToken accessToken;
    public ProfileTracker profileTracker;
    private AccessTokenTracker accessTokenTracker;
    /**
     * Kept so that when the consent screen (request 125) returns RESULT_OK, the token fetch can
     * run again for the same account.
     */
    private String googleAccountName;
    /**
     * Starts at 0 and is set to 3 only by loginFaceBook; only with value 3 does onActivityResult
     * forward results to callbackManager.
     */
    private int ssoAuthType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initOAuth();
    }


    private void initOAuth() {
        initTwitter();
        initAuthLogin();
    }

    private void initTwitter() {
        // Key and secret come from HekrMOAuth; Fabric must hold a TwitterCore before any Twitter
        // login can produce the session that loginTwitter reads.
        TwitterAuthConfig authConfig = new TwitterAuthConfig(HekrMOAuth.getTwitterBean().getAppKey(),HekrMOAuth.getTwitterBean().getAppSecurit());
        Fabric.with(this, new TwitterCore(authConfig));
    }

    private void initAuthLogin() {
        initFacebookLogin();
        // Only warns with a log and toast; setup continues even with a bad ID.
        validateServerClientID();
    }

    /**
     * 授权流程
     *
     * @param type        授权类型
     * @param certificate 请求授权返回的凭证
     */
    private void oauthLogin(final int type, final String certificate) {
        // Non-cancellable progress, hidden in after() whether the call succeeds or fails.
        showBaseProgress(false);
        hekrUserActions.OAuthLogin(type, certificate, new ActionAdapter<MOAUTHJWTBean>() {

            @Override
            public void next(MOAUTHJWTBean moauthjwtBean) {
                super.next(moauthjwtBean);
                MOAuthBean moAuthBean = moauthjwtBean.getMoAuth();
                if (moAuthBean != null) {
                    // With a bind token the user must still bind an account, so pushAndStart is
                    // not called here.
                    String bindToken = moAuthBean.getBindToken();//不是空则不用加 pushAndStart,登录成功调用
                    bindMOAuth(bindToken);
                } else {
                    pushAndStart();
                    finish();
                }
            }

            //登录失败
            @Override
            public void error(Call call, Response response, Exception e, int id) {
                super.error(call, response, e, id);
                // A rejected login signs the user out of Google so the Google session does not
                // stay active.
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    googleSignOut();
                }
            }

            @Override
            public void after(Exception e) {
                super.after(e);
                dismissProgress();
            }
        });
    }

    /**
     * Asks the server to create a user for the given bind token, and on success goes on through
     * pushAndStart.
     */
    private void createUserAndBind(int type, String bindToken) {
        hekrUserActions.createUserAndBind(type, bindToken, new ActionAdapter<String>() {

            @Override
            public void next(String s) {
                super.next(s);
                pushAndStart();
            }

            @Override
            public void after(Exception e) {
                super.after(e);
                dismissProgress();
            }
        });
    }

    /**
     * google 用户退出
     */
    private void googleSignOut() {
        try {
            // Sign-out is best effort: the status is ignored and any exception is only printed.
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定别名 发布eventbus backup 后进入HomeActivity
     */
    protected void pushAndStart() {
        //绑定别名 发布eventbus backup 后进入HomeActivity
        SpCache.putString("uname", username);
        // The username must be stored before the push alias is bound and before HomeActivity
        // starts.
        PushTagUtil.bindAlias(TAG, this);

        // Subscribers on the default EventBus receive WsSwitchEvent(2) before HomeActivity opens.
        EventBus.getDefault().post(new WsSwitchEvent(2));
        startActivity(new Intent(this, HomeActivity.class));
        dismissProgress();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both trackers are created in initFacebookLogin; stopping them here ends their updates
        // with this activity.
        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }
        if (profileTracker != null) {
            profileTracker.stopTracking();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any connected Google client is signed out each time the activity stops, not just after a
        // failed login.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            googleSignOut();
        }
    }

    protected void loginQQ() {
        // Uses request code 1; the result returns with a "certificate" extra, which
        // onActivityResult sends on as type 1, and likewise for 2 and 3 below.
        HekrMOAuth.startHekrMOAuth(this, 1);
    }

    protected void loginWechat() {
        HekrMOAuth.startHekrMOAuth(this, 2);
    }

    protected void loginWeibo() {
        HekrMOAuth.startHekrMOAuth(this, 3);
    }

    protected void loginFaceBook() {
        // The result arrives in onActivityResult, goes to callbackManager, and ends in
        // FaceBookListener.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("user_friends", "user_status", "public_profile", "user_about_me"));
        ssoAuthType = 3;
    }

    protected void loginGoogle() {
        // Must come before getIdToken, which needs mGoogleApiClient built.
        initGoogleLogin();
        getIdToken();
    }

    protected void loginTwitter(Result<TwitterSession> result) {
        TwitterAuthToken authToken = result.data.getAuthToken();
        // For example, token "abc" and secret "xyz" give "abc&certificateSecret=xyz", sent as type
        // 4.
        String certificate = authToken.token + "&certificateSecret=" + authToken.secret;
        oauthLogin(4, certificate);
    }



    private void getIdToken() {
        // Show an account picker to let the user choose a Google account from the device.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_GET_TOKEN);
    }

    ///google
    private void initGoogleLogin() {
        // Asks for an ID token and server auth code for the configured app ID, plus email and the
        // drive.appdata scope.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestScopes(
                new Scope("https://www.googleapis.com/auth/drive.appdata")).requestIdToken(HekrMOAuth.getGoogleBean().getAppId()).requestServerAuthCode(HekrMOAuth.getGoogleBean().getAppId()).requestEmail().build();

        // Built only once; enableAutoManage ties connecting and disconnecting to this activity's
        // lifecycle.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
        }
    }

    ///facebook
    private void initFacebookLogin() {
        // The SDK must be initialised before CallbackManager and the trackers are created.
        FacebookSdk.sdkInitialize(getApplicationContext());
        FacebookSdk.setIsDebugEnabled(true);
        callbackManager = CallbackManager.Factory.create();

        // Both trackers have empty handlers; they exist so onDestroy has something to stop.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
            }
        };

        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
            }
        };

        // A snapshot taken once at startup; nothing in this class updates it later.
        accessToken = AccessToken.getCurrentAccessToken();
        LoginManager.getInstance().registerCallback(callbackManager, new FaceBookListener());
    }

    private void validateServerClientID() {
        String serverClientId = HekrMOAuth.getGoogleBean().getAppId();
        String suffix = ".apps.googleusercontent.com";
        // Trimmed first, so "123.apps.googleusercontent.com " passes, while an ID lacking the
        // suffix shows the warning.
        if (!serverClientId.trim().endsWith(suffix)) {
            String message = "Invalid server client ID in strings.xml, must end with " + suffix;
            Log.w(TAG, message);
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Progress is hidden for every result before it is routed.
        dismissProgress();
        //完善信息界面结束，退出
        if (requestCode == BIND_M_OAUTH && resultCode == BIND_M_OAUTH_RESULT) {
            finish();
        }
        // The subclass button gets every result so its own Twitter flow can finish.
        if (getTwButton() != null) {
            getTwButton().onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == RC_GET_TOKEN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
        // 125 is the Google consent screen started from GetAuthToken; after approval the token
        // fetch is retried.
        if (requestCode == 125 && resultCode == RESULT_OK && googleAccountName != null) {
            new GetAuthToken().execute(googleAccountName);
        }
        // Once Facebook login has run, results with any request code reach callbackManager.
        switch (ssoAuthType) {
            case 3:
                if (callbackManager != null) {
                    callbackManager.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
        // Only request codes 1–3 are mapped; for example, code 2 with a non-empty "certificate"
        // calls oauthLogin(2, certificate), and an empty or missing extra is ignored.
        if (data != null) {
            String certificate = data.getStringExtra("certificate");
            if (!TextUtils.isEmpty(certificate)) {
                switch (requestCode) {
                    case 1:
                        oauthLogin(1, certificate);
                        break;
                    case 2:
                        oauthLogin(2, certificate);
                        break;
                    case 3:
                        oauthLogin(3, certificate);
                        break;
                }
            }
        }

    }

    //google分支语句
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.toString());
        // A failed or cancelled sign-in is dropped without a message.
        if (result.isSuccess()) {
            // Signed in successfully, fetch an OAuth token for the account.
            GoogleSignInAccount acct = result.getSignInAccount();
            String email = acct.getEmail();
            googleAccountName = email;
            // The token must be fetched off the main thread, so it runs in GetAuthToken.
            new GetAuthToken().execute(email);
        }
    }

    /**
     * Connection failures are ignored, and the sign-in intent is still launched.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    ///google分支语句
    private class GetAuthToken extends AsyncTask<String, Void, String> {
        public static final String OAUTH_2 = "oauth2:";
        public static final String GOOGLE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";

        protected String doInBackground(String... params) {
            String accountName = params[0];
            String token = null;
            try {
                String oauth2 = OAUTH_2 + GOOGLE_PLUS_LOGIN;
                // getToken blocks on the network, which is why this runs in doInBackground.
                token = GoogleAuthUtil.getToken(BaseOAuthLoginActivity.this, accountName, oauth2);
            } catch (UserRecoverableAuthException e) {
                /**
                 *   在这里判断UserRecoverableAuthException
                 在弹出的授权界面里，用户点击允许后，应用代码会继续执行.
                 */
                e.printStackTrace();
                Intent recover = e.getIntent();
                // Shows the consent screen; its result comes back as request 125, where
                // googleAccountName allows a retry.
                BaseOAuthLoginActivity.this.startActivityForResult(recover, 125);
                // The shared "error -" marker tells onPostExecute to skip the login.
                token = "error -";
            } catch (IOException transientEx) {
                // network or server error, the call is expected to succeed if you try again later.
                // Don't attempt to call again immediately - the request is likely to
                // fail, you'll hit quotas or back-off.
                transientEx.printStackTrace();
                token = "error -";
            } catch (GoogleAuthException authEx) {
                // Failure. The call is not expected to ever succeed so it should not be
                // retried.
                authEx.printStackTrace();
                token = "error -";
            }
            return token;
        }

        protected void onPostExecute(String token) {
            // Logs only whether a token arrived, never the token itself.
            android.util.Log.d(TAG, "onPostExecute: " + (token.startsWith("error -") ? token : "token received"));
            if (!token.startsWith("error -")) {
                // A Google token is sent to the server as type 6.
                oauthLogin(6, token);
            }
        }
    }

    ///FaceBook

    private class FaceBookListener implements FacebookCallback<LoginResult> {
        @Override
        public void onSuccess(LoginResult loginResult) {
            String fbToken = loginResult.getAccessToken().getToken();
            // The Facebook access token string is sent as type 5.
            oauthLogin(5, fbToken);
        }

        @Override
        public void onCancel() {
            // Cancel and error only hide progress; no login call is made.
            dismissProgress();
        }

        @Override
        public void onError(FacebookException exception) {
            dismissProgress();
        }
    }


    ///dialog
    protected void showProgress() {
        // Cancellable by default, unlike the non-cancellable dialog in oauthLogin.
        showProgress(true);
    }

    protected void showProgress(boolean cancel) {
        showBaseProgress(cancel);
    }

    protected void dismissProgress() {
        dismissBaseProgress();
    }


    /**
     * May return null; onActivityResult checks before forwarding.
     */
    protected abstract TwButton getTwButton();


    private void bindMOAuth(String bindToken) {
        Bundle bundle = new Bundle();
        bundle.putString(BIND_TOKEN, bindToken);
        // START_TYPE tells ForgotPwdActivity to open in its bind mode.
        bundle.putInt("START_TYPE", ForgotPwdActivity.TYPE_BIND);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(BaseOAuthLoginActivity.this, ForgotPwdActivity.class);
        // Uses BIND_M_OAUTH, so a BIND_M_OAUTH_RESULT from the bind screen finishes this activity
        // in onActivityResult.
        startActivityForResult(intent, BIND_M_OAUTH);
    }

}

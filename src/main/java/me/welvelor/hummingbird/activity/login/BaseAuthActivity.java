/*
 * Offers third-party sign-in buttons and turns each platform's credential into a call to
 * hekrUserActions.OAuthLogin with a numeric type. The six types are QQ, WeChat and Weibo as 1 to
 * 3, Twitter as 4, Facebook as 5 and Google as 6. onCreate sets the layout, wires the buttons,
 * registers the Facebook callback and configures Twitter. A click starts a platform flow behind a
 * progress dialog, and onActivityResult sends the returned Intent to the Twitter button, the
 * Google sign-in handler, the Facebook callbackManager and the certificate-extra branch. A server
 * reply either binds a new account through createUserAndBind or goes straight to pushAndStart,
 * which opens HomeActivity and finishes. customProgress is shared by every path and is shown and
 * dismissed at several points.
 */
package me.welvelor.hummingbird.activity.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ixronex.library_base.ui.BaseHttpActivity;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.MOAUTHJWTBean;
import com.ixronex.library_okhttp.okhttpnet.bean.MOAuthBean;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.Arrays;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.HomeActivity;
import me.welvelor.hummingbird.ui.CustomProgress;
import me.welvelor.hummingbird.ui.TwButton;
import me.welvelor.hummingbird.util.HekrCommandUtil;
import me.welvelor.hummingbird.util.PushTagUtil;
import me.welvelor.util.HekrMOAuth;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 类描述：提供通过QQ,微信,微博,GooGle+,FaceBook,Twitter进行第三方OAuth登录的功能
 * 并处理各个平台OAuth登录的回调
 */
public class BaseAuthActivity extends BaseHttpActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Also passed as the alias argument to PushTagUtil.bindAlias in pushAndStart, so changing it
     * changes that call too.
     */
    private static final String TAG = "BaseAuthActivity";
    /**
     * Request code for the Google sign-in Intent; it must differ from 1–3 and 125, which
     * onActivityResult handles on other branches.
     */
    private static final int RC_GET_TOKEN = 9002;
    /**
     * 所有第三方平台的入口按钮，是一个布局
     */
    public LinearLayout ll_auth;
    /**
     * 进度条
     */
    private CustomProgress customProgress;
    /**
     * 内容容器
     */
    public FrameLayout fra_container;
    /**
     * Facebook-SDK 相关
     */
    private CallbackManager callbackManager;
    public AccessToken accessToken;
    /**
     * Only the Facebook click sets this, to 3, and nothing resets it, so every later activity
     * result is also passed to callbackManager.
     */
    private int ssoAuthType = 0;
    public ProfileTracker profileTracker;
    private AccessTokenTracker accessTokenTracker;
    /**
     * Email of the last successful Google sign-in, kept so the token fetch can be repeated when
     * the consent screen returns with request code 125.
     */
    private String googleAccountName;
    /**
     * Twitter-SDK相关
     */
    private TwButton img_twitter;

    /**
     * GooGle-SDK相关
     */
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initParentView, because every findViewById there reads
        // from it.
        setContentView(R.layout.activity_baseauth);
        fra_container = (FrameLayout) findViewById(R.id.fra_container);
        initParentView();
        initTwitter();
    }

    /**
     * 初始化Twitter
     */
    private void initTwitter() {
        // Key and secret come from HekrMOAuth's Twitter bean; registering TwitterCore with Fabric
        // gives the TwButton login this configuration.
        TwitterAuthConfig authConfig = new TwitterAuthConfig(HekrMOAuth.getTwitterBean().getAppKey(), HekrMOAuth.getTwitterBean().getAppSecurit());
        Fabric.with(this, new TwitterCore(authConfig));
    }


    private void initParentView() {
        ImageView img_qq = (ImageView) findViewById(R.id.img_qq);
        ImageView img_weChat = (ImageView) findViewById(R.id.img_wechat);
        ImageView img_weiBo = (ImageView) findViewById(R.id.img_weibo);
        ImageView img_facebook = (ImageView) findViewById(R.id.img_facebook);
        ImageView img_google = (ImageView) findViewById(R.id.img_google_plus);
        // Kept as a field because onActivityResult hands every result to this button.
        img_twitter = (TwButton) findViewById(R.id.img_twitter);
        //包含了所有第三方授权登录的入口
        ll_auth = (LinearLayout) findViewById(R.id.ll_auth);
        img_twitter.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                TwitterAuthToken authToken = result.data.getAuthToken();
                // Token and secret travel as one string, e.g. token "abc" and secret "xyz" give
                // "abc&certificateSecret=xyz", sent with type 4.
                String s = authToken.token + "&certificateSecret=" + authToken.secret;
                oauthLogin(4, s);
            }

            @Override
            public void failure(TwitterException exception) {
                // Only logged; the Twitter button is not routed through onClick, so no progress
                // dialog is left open here.
                exception.printStackTrace();
            }
        });
        // QQ and WeChat buttons are hidden when HekrCommandUtil reports their client missing,
        // while Weibo, Google and Facebook stay visible.
        if (!HekrCommandUtil.isQQClientAvailable(this)) {
            img_qq.setVisibility(View.GONE);
        }
        if (!HekrCommandUtil.isWeixinAvailable(this)) {
            img_weChat.setVisibility(View.GONE);
        }
        img_qq.setOnClickListener(this);
        img_weiBo.setOnClickListener(this);
        img_weChat.setOnClickListener(this);
        img_google.setOnClickListener(this);
        img_facebook.setOnClickListener(this);
        //FaceBook初始化
        initAuthLogin();
    }


    /**
     * 初始化登录
     */
    private void initAuthLogin() {
        // Facebook is prepared up front so its callback exists before any click, but the Google
        // client is built only on the first Google click.
        initFacebookLogin();
        validateServerClientID();
    }

    private void oauthLogin(final int type, String certificate) {
        // A new dialog replaces the reference in customProgress, so cancelProgress can only
        // dismiss the most recent one.
        customProgress = CustomProgress.show(this, false, null);
        hekrUserActions.OAuthLogin(type, certificate, new ActionAdapter<MOAUTHJWTBean>() {
            @Override
            public void next(MOAUTHJWTBean bean) {
                super.next(bean);
                MOAuthBean moAuth = bean.getMoAuth();
                // A MOAuthBean in the reply sends its bind token, with the same type, to
                // createUserAndBind. Only success there reaches pushAndStart.
                if (moAuth != null) {
                    String bindToken = moAuth.getBindToken();
                    //当moAuth不为空的时候首先调用创建并绑定账号的接口
                    createUserAndBind(type, bindToken);
                } else {
                    // With no MOAuthBean the user goes straight to the home screen and this
                    // activity closes.
                    pushAndStart();
                    cancelProgress();
                    finish();
                }
            }

            @Override
            public void error(Call call, Response response, Exception e, int id) {
                super.error(call, response, e, id);
                // On a server error a connected Google client is signed out, so the next Google
                // attempt does not reuse that sign-in.
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    googleSignOut();
                }
            }

            @Override
            public void after(Exception e) {
                super.after(e);
                cancelProgress();
            }
        });
    }

    private void createUserAndBind(int type, String bindToken) {
        // There is no error override here, so on failure the user stays on this screen and only
        // after dismisses the dialog.
        hekrUserActions.createUserAndBind(type, bindToken, new ActionAdapter<String>() {
            @Override
            public void next(String s) {
                super.next(s);
                pushAndStart();
            }

            @Override
            public void after(Exception e) {
                super.after(e);
                cancelProgress();
            }
        });
    }

    private void googleSignOut() {
        try {
            // The result callback is empty, and any exception from signOut is printed rather than
            // rethrown.
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(@NonNull Status status) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳到指定Activity
     *
     * @param cls
     */
    public void skipActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // A null bundle starts the target with no extras, and this activity is not finished.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }


    /**
     * 用户登录之后的配置
     */
    private void pushAndStart() {
        // The push alias is bound before HomeActivity starts, and finish removes the login screen
        // from the back stack.
        PushTagUtil.bindAlias(TAG, this);
        startActivity(new Intent(this, HomeActivity.class));
        cancelProgress();
        finish();
    }

    /**
     * 生命周期方法，跟Google有关
     */
    @Override
    public void onStop() {
        super.onStop();
        // Each stop while the Google client is connected clears its Google sign-in.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            googleSignOut();
        }
    }

    @Override
    protected void onDestroy() {
        // Both trackers are null-checked and stopped before super.onDestroy.
        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }
        if (profileTracker != null) {
            profileTracker.stopTracking();
        }
        super.onDestroy();
    }

    /**
     * 所有第三方登录的入口方法
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // The dialog is shown before the switch, so any click shows it. It is dismissed in
        // onActivityResult, in the Facebook cancel and error callbacks, or by a later oauthLogin
        // path.
        customProgress = CustomProgress.show(this, false, null);
        switch (view.getId()) {
            case R.id.img_qq://QQ
                // The number passed here comes back as requestCode, and onActivityResult uses it
                // unchanged as the oauthLogin type.
                HekrMOAuth.startHekrMOAuth(this, 1);
                break;
            case R.id.img_wechat://微信
                HekrMOAuth.startHekrMOAuth(this, 2);
                break;
            case R.id.img_weibo://微博
                HekrMOAuth.startHekrMOAuth(this, 3);
                break;
            case R.id.img_facebook://脸书
                // The Facebook result reaches FaceBookListener only through callbackManager in
                // onActivityResult, which is gated by the ssoAuthType set next.
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("user_friends", "user_status", "public_profile", "user_about_me"));
                ssoAuthType = 3;
                break;
            case R.id.img_google_plus://google
                // initGoogleLogin must run first: getIdToken needs a non-null mGoogleApiClient.
                initGoogleLogin();
                getIdToken();
                break;
        }
    }


    private void getIdToken() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_GET_TOKEN);
    }

    private void initGoogleLogin() {
        // Configure sign-in to request the user's ID, email address, and basic profile. ID and
        // basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
                .requestIdToken(HekrMOAuth.getGoogleBean().getAppId())
                .requestServerAuthCode(HekrMOAuth.getGoogleBean().getAppId())
                .requestEmail()
                .build();

        // The client is built once. enableAutoManage ties its connection to this activity and
        // sends failures to onConnectionFailed, which does nothing.
        if (null == mGoogleApiClient) {
            // Build a GoogleApiClient with access to the Google Sign-In API and the
            // options specified by gso.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this /* FragmentActivity */, this /* OnConnectionFailedListener */)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }
    }

    /**
     * 初始化FaceBook数据
     */
    private void initFacebookLogin() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        FacebookSdk.setIsDebugEnabled(true);
        callbackManager = CallbackManager.Factory.create();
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
        // Read once at set-up; the trackers' callbacks are empty, so this field is not updated
        // when the token changes.
        accessToken = AccessToken.getCurrentAccessToken();
        LoginManager.getInstance().registerCallback(callbackManager, new FaceBookListener());
    }

    /**
     * 验证Google服务器客户端ID
     * 必须以.apps.googleusercontent.com结尾，否则给出提示
     */
    private void validateServerClientID() {
        String serverClientId = HekrMOAuth.getGoogleBean().getAppId();
        String suffix = ".apps.googleusercontent.com";
        // trim lets surrounding whitespace pass the suffix check; a bad id only logs and toasts,
        // and set-up continues.
        if (!serverClientId.trim().endsWith(suffix)) {
            String message = "Invalid server client ID in strings.xml, must end with " + suffix;

            Log.w(TAG, message);
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //关闭进度条
        cancelProgress();
        // Called for every request code, not just Twitter's.
        img_twitter.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_GET_TOKEN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
        // 125 is the code GetAuthToken uses for the consent screen. The fetch is repeated only on
        // RESULT_OK with a remembered account name.
        if (requestCode == 125 && resultCode == RESULT_OK && googleAccountName != null) {
            new GetAuthToken().execute(googleAccountName);
        }

        switch (ssoAuthType) {
            case 3:
                if (null != callbackManager) {
                    callbackManager.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
        // Flows started by HekrMOAuth return a "certificate" extra. E.g. WeChat uses request 2,
        // and certificate "c" leads to oauthLogin(2, "c"). An empty certificate or any other
        // request code is ignored.
        if (data != null) {
            //第三方登录成功后的认证码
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

    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.toString());
        // A failed result is only logged; the dialog was already dismissed in onActivityResult.
        if (result.isSuccess()) {
            // 登录成功后用账号邮箱获取token
            GoogleSignInAccount acct = result.getSignInAccount();
            String personName = acct.getEmail();
            googleAccountName = personName;
            // GoogleAuthUtil.getToken blocks, so the fetch runs in an AsyncTask off the main
            // thread.
            new GetAuthToken().execute(personName);
        }
    }

    /**
     * Facebook登录回调监听
     */
    class FaceBookListener implements FacebookCallback<LoginResult> {

        @Override
        public void onSuccess(LoginResult loginResult) {
            /**
             * Facebook使用accessToken认证
             */
            oauthLogin(5, loginResult.getAccessToken().getToken());
        }

        @Override
        public void onCancel() {
            // Cancel and error only dismiss the dialog; the user stays on this screen.
            cancelProgress();
        }

        @Override
        public void onError(FacebookException e) {
            cancelProgress();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    private void cancelProgress() {
        if (null != customProgress) {
            customProgress.dismiss();
        }
    }

    /**
     * doInBackground returns either the token or the sentinel "error -", and onPostExecute, on the
     * main thread, calls oauthLogin with type 6 only for a real token.
     */
    private class GetAuthToken extends AsyncTask<String, Void, String> {
        /**
         * Executed on a background thread.
         */
        @Override
        protected String doInBackground(String... accountName) {
            String token = "";
            try {
                //Get the bearer token
                token = GoogleAuthUtil.getToken(BaseAuthActivity.this, accountName[0], "oauth2:https://www.googleapis.com/auth/plus.login");
            } catch (UserRecoverableAuthException e) {
                e.printStackTrace();
                Intent recover = e.getIntent();
                // Returning from the recovery screen with consent (request code 125) restarts the
                // token fetch in onActivityResult.
                startActivityForResult(recover, 125);
                token = "error -";
            } catch (IOException | GoogleAuthException e) {
                e.printStackTrace();
                token = "error -";
            }
            return token;
        }

        @Override
        protected void onPostExecute(String token) {
            // Logs only whether a token arrived, never the token itself.
            android.util.Log.d(TAG, "onPostExecute: " + (token.startsWith("error -") ? "error" : "token received"));
            if (!token.startsWith("error -")) {
                oauthLogin(6, token);
            }
        }
    }
}

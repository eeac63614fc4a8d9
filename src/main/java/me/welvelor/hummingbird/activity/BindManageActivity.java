/*
 * Shows the user's third-party accounts as a list and lets the user bind or unbind each one
 * against the server profile. initStart registers the Twitter callback and calls initData, which
 * seeds rows, fetches the profile, marks bound providers and only then builds the adapter. Tapping
 * an unbound row starts that provider's sign-in. The result comes back through onActivityResult,
 * the Twitter callback, FaceBookListener or GetAuthToken, and each of these ends in oauthLogin,
 * which trades the provider certificate for a bind token that bind then records. Throughout, the
 * numeric account type is the row index plus one.
 */
package me.welvelor.hummingbird.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.facebook.AccessToken;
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
import com.google.android.gms.common.api.Scope;
import com.ixronex.library_base.ui.BaseTitleActivity;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.MOAUTHJWTBean;
import com.ixronex.library_okhttp.okhttpnet.bean.MOAuthBean;
import com.ixronex.library_okhttp.okhttpnet.bean.ProfileBean;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.abslistview.CommonAdapter;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.services.common.CommonUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.bean.BindManageBean;
import me.welvelor.hummingbird.util.HekrCommandUtil;
import me.welvelor.util.HekrMOAuth;

import okhttp3.Call;
import okhttp3.Response;

public class BindManageActivity extends BaseTitleActivity implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code that marks the Google sign-in result in onActivityResult; it is above 3, so it
     * never falls into the branch that treats small request codes as account types.
     */
    private static final int RC_GET_TOKEN = 9002;
    /**
     * Set in initTwitter and read in twLogin, so twLogin depends on initTwitter having run first.
     */
    private WeakReference<Activity> activityRef;
    //Twitter
    private TwitterAuthClient authClient;
    private ListView listView;
    private CommonAdapter adapter;
    /**
     * Row models; a row's index, its logo id and its account type minus one are the same number,
     * which bind and unbind rely on when replacing rows.
     */
    private List<BindManageBean> lists;
    /**
     * Assigned once in initStart through setCallback; twLogin checks it before authorizing.
     */
    private com.twitter.sdk.android.core.Callback<TwitterSession> callback;
    //Facebook
    private CallbackManager callbackManager;
    public ProfileTracker profileTracker;
    public AccessToken accessToken;
    //GooGle
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected int setContentId() {
        return R.layout.activity_bind_manage;
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {
        setTv_tile(getString(R.string.account_bind));
        listView = (ListView) findViewById(R.id.lv_bind_manage);
        // On success the Twitter token and secret are joined into one certificate and sent as type
        // 4, so bind later marks row index 3; failure only prints the stack trace and leaves the
        // progress dialog to other paths.
        setCallback(new com.twitter.sdk.android.core.Callback<TwitterSession>() {
            @Override
            public void success(com.twitter.sdk.android.core.Result<TwitterSession> result) {
                TwitterAuthToken authToken = result.data.getAuthToken();
                // Example: token "abc" and secret "xyz" give the certificate
                // "abc&certificateSecret=xyz".
                String certificate = authToken.token + "&certificateSecret=" + authToken.secret;
                oauthLogin(4, certificate);
            }

            @Override
            public void failure(TwitterException e) {
                e.printStackTrace();
            }
        });
        initData();
    }

    @Override
    protected void getData(Bundle savedInstanceState) {

    }

    /**
     * Seeds three unbound rows (logo ids 0, 1, 2), then asks the server for the profile and flips
     * the rows of bound providers before the adapter is built.
     */
    private void initData() {
        lists = new ArrayList<>();
        lists.add(new BindManageBean(0, false));
        lists.add(new BindManageBean(1, false));
        lists.add(new BindManageBean(2, false));
        // The progress shown here is dismissed in after, which is also where the adapter is bound,
        // so the list appears only once the profile request completes.
        showProgress();
        hekrUserActions.getProfile(new ActionAdapter<ProfileBean>() {
            @Override
            public void next(ProfileBean profileBean) {
                super.next(profileBean);
                // Provider names such as "QQ" or "WECHAT" are mapped to rows by setBindLists; an
                // empty list returns early and leaves every seeded row unbound.
                List<String> lists = profileBean.getThirdAccount();
                if (lists.isEmpty()) {
                    return;
                }
                for (String s : lists) {
                    setBindLists(s);
                }
            }

            @Override
            public void after(Exception e) {
                super.after(e);
                // The adapter is created only here; the notifyDataSetChanged calls in bind and in
                // the unbind handler depend on this having run.
                bindAdapter();
                cancelProgress();
            }
        });
    }

    /**
     * Builds the list adapter, which draws each row's logo, name and bound or unbound label, and
     * installs the click handler that either unbinds a bound row or starts sign-in for an unbound
     * one.
     */
    private void bindAdapter() {
        adapter = new CommonAdapter<BindManageBean>(this, R.layout.layout_item_bind_manage, lists) {
            @Override
            public void convert(ViewHolder viewHolder, BindManageBean bindManageBean) {
                setLogo(viewHolder, bindManageBean);
                // Bound rows get the bound label and colour, unbound rows the unbound ones, so
                // replacing a bean and notifying the adapter is enough to redraw a row.
                if (bindManageBean.isBind()) {
                    viewHolder.setText(R.id.tv_bind_manage, getString(R.string.bind_manage_oauth_bind));
                    viewHolder.setTextColor(R.id.tv_bind_manage, ContextCompat.getColor(BindManageActivity.this, R.color.bind_true));
                } else {
                    viewHolder.setText(R.id.tv_bind_manage, getString(R.string.bind_manage_oauth_unbind));
                    viewHolder.setTextColor(R.id.tv_bind_manage, ContextCompat.getColor(BindManageActivity.this, R.color.bind_false));
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Binding and unbinding both require a phone number or an email on the cached
                // profile; without either, a tip is shown and nothing else happens, and no
                // progress dialog is opened.
                ProfileBean profileBean = hekrUserActions.getUserCache();
                if (TextUtils.isEmpty(profileBean.getPhoneNumber()) && TextUtils.isEmpty(profileBean.getEmail())) {
                    showToaster(getString(R.string.bind_manage_please_bind_tips));
                    return;
                }
                BindManageBean bindManageBean = lists.get(position);
                if (bindManageBean.isBind()) {
                    new AlertDialog.Builder(BindManageActivity.this).setTitle(R.string.app_name).setMessage(R.string.bind_manage_unbind)
                            .setPositiveButton(R.string.positive_button, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showProgress();
                                    // The unbind request uses position + 1 as the type; for
                                    // example, tapping row 1 sends type 2.
                                    hekrUserActions.unbindOAuth(position + 1, new ActionAdapter<String>() {
                                        @Override
                                        public void next(String s) {
                                            super.next(s);
                                            showToaster("解绑成功！");
                                            // A fresh unbound bean with the same logo id replaces
                                            // the row, and the adapter redraws it with the unbound
                                            // icon and label.
                                            lists.set(position, new BindManageBean(position, false));
                                            adapter.notifyDataSetChanged();
                                            cancelProgress();
                                            // Re-reads the profile after the change.
                                            updateUserInfo();
                                        }

                                        @Override
                                        public void after(Exception e) {
                                            super.after(e);
                                            cancelProgress();
                                        }
                                    });
                                }
                            }).setNegativeButton(R.string.negative_button, null).create().show();
                } else {
                    // Progress is shown before the switch; only the missing-QQ path cancels it
                    // here, and every other path relies on onActivityResult or a provider callback
                    // to dismiss it.
                    showProgress();
                    switch (position) {
                        case 0:
                            // QQ sign-in needs the QQ client on the device, so without it the
                            // attempt stops with a toast.
                            if (!HekrCommandUtil.isQQClientAvailable(BindManageActivity.this)) {
                                showToaster("未安装QQ");
                                cancelProgress();
                                return;
                            }
                            // Passes position + 1 as the type, so QQ is type 1.
                            HekrMOAuth.startHekrMOAuth(BindManageActivity.this, position + 1);
                            break;
                        case 1:
                        case 2:
                            HekrMOAuth.startHekrMOAuth(BindManageActivity.this, position + 1);
                            break;
                        case 3:
                            // Twitter config, Fabric and the auth client must be set up before
                            // twLogin can authorize.
                            initTwitter();
                            twLogin();
                            break;
                        case 4:
                            // Creates the Facebook callback manager that onActivityResult forwards
                            // to, so it has to run before the login screen is launched.
                            initFacebookLogin();
                            validateServerClientID();
                            LoginManager.getInstance().logInWithReadPermissions(BindManageActivity.this,
                                    Arrays.asList("user_friends", "user_status", "public_profile", "user_about_me"));
                            break;
                        case 5:
                            // initGoogleLogin builds mGoogleApiClient, which getIdToken needs for
                            // the sign-in intent.
                            initGoogleLogin();
                            getIdToken();
                            break;

                        default:
                            break;
                    }

                }

            }
        });
    }

    /**
     * Picks the icon from the logo id and the bound flag and sets the provider name; an unknown id
     * leaves both the name and the image as they were.
     */
    private void setLogo(ViewHolder viewHolder, BindManageBean bindManageBean) {
        Drawable drawable = null;
        switch (bindManageBean.getLogoId()) {
            case 0:
                if (bindManageBean.isBind()) {
                    drawable = ContextCompat.getDrawable(BindManageActivity.this, R.drawable.ic_qq_true);
                } else {
                    drawable = ContextCompat.getDrawable(BindManageActivity.this, R.drawable.ic_qq_false);
                }
                viewHolder.setText(R.id.tv_name, "QQ");
                break;
            case 1:
                if (bindManageBean.isBind()) {
                    drawable = ContextCompat.getDrawable(BindManageActivity.this, R.drawable.ic_wechat_true);
                } else {
                    drawable = ContextCompat.getDrawable(BindManageActivity.this, R.drawable.ic_wechat_false);
                }
                viewHolder.setText(R.id.tv_name, getString(R.string.oauth_wechat));
                break;
            case 2:
                if (bindManageBean.isBind()) {
                    drawable = ContextCompat.getDrawable(BindManageActivity.this, R.drawable.ic_sina_true);
                } else {
                    drawable = ContextCompat.getDrawable(BindManageActivity.this, R.drawable.ic_sina_false);
                }
                viewHolder.setText(R.id.tv_name, getString(R.string.oauth_weibo));
                break;
            case 3:
                if (bindManageBean.isBind()) {
                    drawable = ContextCompat.getDrawable(BindManageActivity.this, R.mipmap.ic_user_center_twitter_focus);
                } else {
                    drawable = ContextCompat.getDrawable(BindManageActivity.this, R.mipmap.ic_user_center_twitter);
                }
                viewHolder.setText(R.id.tv_name, "Twitter");
                break;
            case 4:
                if (bindManageBean.isBind()) {
                    drawable = ContextCompat.getDrawable(BindManageActivity.this, R.mipmap.ic_user_center_facebook_focus);
                } else {
                    drawable = ContextCompat.getDrawable(BindManageActivity.this, R.mipmap.ic_user_center_facebook);
                }
                viewHolder.setText(R.id.tv_name, "Facebook");
                break;
            case 5:
                if (bindManageBean.isBind()) {
                    drawable = ContextCompat.getDrawable(BindManageActivity.this, R.mipmap.ic_user_center_google_focus);
                } else {
                    drawable = ContextCompat.getDrawable(BindManageActivity.this, R.mipmap.ic_user_center_google);
                }
                viewHolder.setText(R.id.tv_name, "Google");
                break;
            default:
                break;
        }
        // drawable stays null for unknown logo ids, and the check keeps the existing image instead
        // of setting a null one.
        if (drawable != null) {
            viewHolder.setImageDrawable(R.id.img_icon, drawable);
        }
    }

    /**
     * Marks the row for a server provider name as bound; unrecognised names are ignored, and a
     * repeated name just rewrites the same row.
     */
    private void setBindLists(String bindName) {
        switch (bindName) {
            case "QQ":
                lists.set(0, new BindManageBean(0, true));
                break;
            case "WECHAT":
                lists.set(1, new BindManageBean(1, true));
                break;
            case "SINA":
                lists.set(2, new BindManageBean(2, true));
                break;
            case "TWITTER":
                lists.set(3, new BindManageBean(3, true));
                break;
            case "FACEBOOK":
                lists.set(4, new BindManageBean(4, true));
                break;
            case "GOOGLE":
                lists.set(5, new BindManageBean(5, true));
                break;
        }
    }

    /**
     * Hands every returned activity result to the matching login path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dismisses progress first for every result, including cancelled ones, because several
        // paths below return without touching the dialog.
        cancelProgress();
        // Request codes up to 3 are treated as the account type itself; a missing intent or an
        // empty "certificate" extra ends the attempt silently, and the row stays unbound.
        if (requestCode <= 3) {
            if (data != null) {
                String certificate = data.getStringExtra("certificate");
                if (!TextUtils.isEmpty(certificate)) {
                    oauthLogin(requestCode, certificate);
                }
            }
        } else if (requestCode == RC_GET_TOKEN) {
            // Reads the Google sign-in result from the returned intent and passes it to
            // handleSignInResult.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else if (requestCode == getTwitterAuthClient().getRequestCode()) {
            getTwitterAuthClient().onActivityResult(requestCode, resultCode, data);
        } else {
            // callbackManager is null until initFacebookLogin runs, hence the guard before
            // forwarding.
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    /**
     * Sends the provider certificate to the server. A response carrying an MOAuth part yields a
     * bind token that is passed to bind, while a response without one shows the bind_manage_bound
     * message. An error code is turned into a message by errorCode2Msg.
     */
    private void oauthLogin(final int type, String certificate) {
        showProgress();
        hekrUserActions.OAuthLogin(type, certificate, false, new ActionAdapter<MOAUTHJWTBean>() {
            @Override
            public void next(MOAUTHJWTBean moauthjwtBean) {
                super.next(moauthjwtBean);
                MOAuthBean moAuthBean = moauthjwtBean.getMoAuth();
                if (moAuthBean != null) {
                    // after cancels progress for this request, and bind's own after cancels it
                    // again when the bind request ends.
                    bind(type, moAuthBean.getBindToken());
                } else {
                    showToaster(getString(R.string.bind_manage_bound));
                }
            }

            @Override
            public void error(Call call, Response response, Exception e, int code) {
                super.error(call, response, e, code);
                showToaster(HekrCommandUtil.errorCode2Msg(code));
            }

            @Override
            public void after(Exception e) {
                super.after(e);
                cancelProgress();
            }
        });
    }

    /**
     * Sends the bind token to the server and, on success, marks row type - 1 as bound; for
     * example, type 5 from Facebook updates index 4.
     */
    private void bind(final int type, String bindToken) {
        hekrUserActions.bindOAuth(bindToken, new ActionAdapter<String>() {
            @Override
            public void next(String s) {
                super.next(s);
                lists.set(type - 1, new BindManageBean(type - 1, true));
                // Redraws the list with the new bound bean before showing the success toast and
                // refreshing the profile.
                adapter.notifyDataSetChanged();
                showToaster(getString(R.string.bind_success));
                updateUserInfo();
            }

            @Override
            public void after(Exception e) {
                super.after(e);
                cancelProgress();
            }
        });
    }

    /**
     * GooGle
     */
    private void initGoogleLogin() {
        // Uses the Google app id from HekrMOAuth as the client id for both the ID token and the
        // server auth code, and also asks for the email and the drive.appdata scope.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
                .requestIdToken(HekrMOAuth.getGoogleBean().getAppId())
                .requestServerAuthCode(HekrMOAuth.getGoogleBean().getAppId())
                .requestEmail()
                .build();
        // The client is built only once; enableAutoManage ties it to this activity's lifecycle and
        // routes connection failures to onConnectionFailed.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }
    }

    /**
     * Only warns: if the trimmed Google app id does not end with the googleusercontent suffix, a
     * toast is shown and the calling flow carries on. For example,
     * "123-abc.apps.googleusercontent.com " still passes because of the trim.
     */
    private void validateServerClientID() {
        String serverClientId = HekrMOAuth.getGoogleBean().getAppId();
        String suffix = ".apps.googleusercontent.com";
        if (!serverClientId.trim().endsWith(suffix)) {
            String message = "Invalid server client ID in strings.xml, must end with " + suffix;
            showToaster(message);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failed Google connection only hides the progress dialog; nothing is bound.
        cancelProgress();
    }

    private void getIdToken() {
        // Show an account picker to let the user choose a Google account from the device.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // The picked account comes back in onActivityResult under RC_GET_TOKEN.
        startActivityForResult(signInIntent, RC_GET_TOKEN);
    }

    private void handleSignInResult(GoogleSignInResult result) {
        // A failed or cancelled sign-in does nothing more, since onActivityResult has already
        // dismissed progress.
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            String email = acct.getEmail();
            // Fetching the OAuth token does network work, so it runs in an AsyncTask with the
            // account email as its only parameter.
            new GetAuthToken().execute(email);
        }
    }

    /**
     * Turns a Google account email into an access token off the main thread, then passes it to
     * oauthLogin on completion.
     */
    private class GetAuthToken extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String token;
            try {
                // Asks GoogleAuthUtil for a token with the plus.login scope for the given account.
                token = GoogleAuthUtil.getToken(BindManageActivity.this, params[0],
                        "oauth2:https://www.googleapis.com/auth/plus.login");
            } catch (UserRecoverableAuthException e) {
                e.printStackTrace();
                Intent recover = e.getIntent();
                // When the user must grant consent first, the recovery intent is launched with
                // request code 125.
                startActivityForResult(recover, 125);
                cancelProgress();
                // "error -" is a marker string that onPostExecute checks, so a failed fetch never
                // reaches oauthLogin.
                token = "error -";
            } catch (IOException | GoogleAuthException e) {
                e.printStackTrace();
                cancelProgress();
                token = "error -";
            }
            return token;
        }

        @Override
        protected void onPostExecute(String s) {
            if (!s.startsWith("error -")) {
                // Google tokens are sent as type 6, so a successful bind marks row index 5.
                oauthLogin(6, s);
            }
        }
    }

    /**
     * Facebook
     */
    private void initFacebookLogin() {
        // Runs on every tap of the Facebook row, creating a new callback manager each time, which
        // replaces the previous one used by onActivityResult.
        FacebookSdk.sdkInitialize(getApplicationContext());
        FacebookSdk.setIsDebugEnabled(true);

        callbackManager = CallbackManager.Factory.create();

        // The tracker's change handler is empty, so profile changes have no effect here.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {

            }
        };
        // Stores the current Facebook access token in a public field.
        accessToken = AccessToken.getCurrentAccessToken();
        // Registers FaceBookListener so results that onActivityResult forwards to callbackManager
        // reach onSuccess, onCancel or onError.
        LoginManager.getInstance().registerCallback(callbackManager, new FaceBookListener());

    }

    /*********************************
     * TWITTER
     ***************************************/
    private void initTwitter() {
        // Builds the Twitter config from the app key and secret held by HekrMOAuth.
        TwitterAuthConfig authConfig = new TwitterAuthConfig
                (HekrMOAuth.getTwitterBean().getAppKey(),
                        HekrMOAuth.getTwitterBean().getAppSecurit());
        // Registers TwitterCore with Fabric before the checks below call TwitterCore.getInstance.
        Fabric.with(this, new TwitterCore(authConfig));
        // twLogin reads the activity through this weak reference.
        activityRef = new WeakReference<Activity>(this);
        checkTwitterCoreAndEnable();
        getTwitterAuthClient();
    }

    /**
     * Creates the Twitter auth client on first use behind a class-level lock and returns the same
     * instance afterwards; both onActivityResult and twLogin go through it.
     */
    private TwitterAuthClient getTwitterAuthClient() {
        if (this.authClient == null) {
            synchronized (BindManageActivity.class) {
                if (this.authClient == null) {
                    this.authClient = new TwitterAuthClient();
                }
            }
        }
        return this.authClient;
    }

    /**
     * Probes TwitterCore.getInstance; an IllegalStateException is only logged through Fabric's
     * logger and not rethrown.
     */
    private void checkTwitterCoreAndEnable() {
        try {
            TwitterCore.getInstance();
        } catch (IllegalStateException e) {
            Fabric.getLogger().e("Twitter", e.getMessage());
        }
    }

    /**
     * Validates the callback and activity, then starts Twitter authorization; the result returns
     * through onActivityResult to the auth client and then to the callback set in initStart.
     */
    private void twLogin() {
        this.checkCallback(this.callback);
        this.checkActivity(activityRef.get());
        this.getTwitterAuthClient().authorize(activityRef.get(), this.callback);
    }

    /**
     * Reports a null callback through CommonUtils.logOrThrowIllegalStateException.
     */
    private void checkCallback(com.twitter.sdk.android.core.Callback callback) {
        if (callback == null) {
            CommonUtils.logOrThrowIllegalStateException("Twitter", "Callback must not be null, did you call setCallback?");
        }

    }

    /**
     * Reports a missing or finishing activity the same way before authorize is called.
     */
    private void checkActivity(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            CommonUtils.logOrThrowIllegalStateException("Twitter", "TwitterLoginButton requires an activity. Override getActivity to provide the activity for this button.");
        }

    }

    /**
     * Sets the callback that receives the TwitterSession when the Twitter login succeeds,
     * or a {@link com.twitter.sdk.android.core.TwitterException} when it fails.
     *
     * @param callback the login callback, must not be null
     */
    public void setCallback(com.twitter.sdk.android.core.Callback<TwitterSession> callback) {
        // A null callback is rejected with IllegalArgumentException, so the field is never
        // replaced with null through this setter.
        if (callback == null) {
            throw new IllegalArgumentException("Callback cannot be null");
        } else {
            this.callback = callback;
        }
    }

    /**
     * Every progress dismissal in this activity goes through here.
     */
    private void cancelProgress() {
        dismissBaseProgress();
    }

    /**
     * Shows the base progress dialog, passing true to showBaseProgress.
     */
    private void showProgress() {
        showBaseProgress(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides progress when the activity stops, for example while another app's sign-in screen
        // is in front.
        cancelProgress();
    }

    /**
     * Requests the profile again after a bind or unbind; next only calls super, so any effect
     * comes from the request and the base adapter.
     */
    private void updateUserInfo() {
        hekrUserActions.getProfile(new ActionAdapter<ProfileBean>() {
            @Override
            public void next(ProfileBean profileBean) {
                super.next(profileBean);
            }
        });
    }

    /**
     * Receives the Facebook login result: a success sends the access token as type 5, so a
     * successful bind marks row index 4, while cancel and error only hide the progress dialog.
     */
    class FaceBookListener implements FacebookCallback<LoginResult> {

        @Override
        public void onSuccess(LoginResult loginResult) {
            oauthLogin(5, loginResult.getAccessToken().getToken());
        }

        @Override
        public void onCancel() {
            cancelProgress();
        }

        @Override
        public void onError(FacebookException error) {
            cancelProgress();
        }
    }
}

/*
 * Shows the signed-in user's profile and account options, and handles logout. initView binds the
 * views, registers for events, shows the stored city and applies the skin backgrounds. initData
 * wires the click listeners and draws the cached profile. getUserInfo then fetches a fresh profile
 * on every onResume and on a RefreshEvent with tag 2. Each profile goes through updateUI and, when
 * a phone number exists, through isSecurityAccount. That second call fills in the security row and
 * sets the flag that onClick reads when opening SecurityActivity. Logout confirms in a dialog,
 * tries a push-tag unbind when the ROM check passes, and ends in exit.
 */
package me.welvelor.hummingbird.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.litesuits.common.assist.Toastor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.Global;
import com.ixronex.library_okhttp.okhttpnet.bean.IsSetSafe;
import com.ixronex.library_okhttp.okhttpnet.bean.ProfileBean;
import com.ixronex.library_okhttp.okhttpnet.event.LogoutEvent;
import com.ixronex.library_okhttp.okhttpnet.util.HekrCodeUtil;
import com.ixronex.library_okhttp.okhttpnet.util.SpCache;

import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.application.BaseActivity;
import me.welvelor.hummingbird.application.MyApplication;
import me.welvelor.hummingbird.event.DeviceAlertEvent;
import me.welvelor.hummingbird.event.IntentEvent;
import me.welvelor.hummingbird.event.RefreshEvent;
import me.welvelor.hummingbird.ui.CircleImageView;
import me.welvelor.hummingbird.util.DealPushNotify;
import me.welvelor.hummingbird.util.PushAgent;
import me.welvelor.hummingbird.util.PushTagUtil;
import me.welvelor.hummingbird.util.RomUtil;
import me.welvelor.hummingbird.util.SkinHelper;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "PersonalCenterActivity";
    @BindView(R.id.img_bind_qq)
    ImageView img_bind_qq;
    @BindView(R.id.img_bind_wechat)
    ImageView img_bind_wechat;
    @BindView(R.id.img_bind_sina)
    ImageView img_bind_sina;
    @BindView(R.id.img_bind_twitter)
    ImageView img_bind_twitter;
    @BindView(R.id.img_bind_google)
    ImageView img_bind_google;
    @BindView(R.id.img_bind_facebook)
    ImageView img_bind_facebook;
    @BindView(R.id.tv_security)
    TextView tv_security;
    @BindView(R.id.tv_status)
    TextView tv_status;
    @BindView(R.id.tv_user_location)
    TextView tv_user_location;

    @BindView(R.id.title)
    AppBarLayout appBarLayout;

    private CircleImageView circleImageView;
    private TextView tv_user_name;
    private TextView tv_user_age;
    private ImageView img_user_sex;
    private TextView tv_user_account;
    private Button tv_logout;
    private Toastor toastor;
    private RelativeLayout user_security;
    private RelativeLayout user_status;
    private RelativeLayout user_name;
    private RelativeLayout user_bind;
    private DisplayImageOptions options;
    private ProfileBean profileBean;
    //默認不是安全賬號
    private boolean isSecurityAccount = false;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
    }

    @Override
    protected void initData() {
        // Uses the toolbar found in initView, so initView must run before this method.
        toolbar.setNavigationIcon(R.drawable.ic_left_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 21 and later, finishAfterTransition lets the avatar and name
                // shared-element transition run backwards on return.
                if (android.os.Build.VERSION.SDK_INT >= 21) {
                    finishAfterTransition();
                } else {
                    finish();
                }
            }
        });
        //完善用户中心页面
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageForEmptyUri(R.mipmap.user)
                .showImageOnFail(R.mipmap.user).bitmapConfig(Bitmap.Config.RGB_565).build();
        user_name.setOnClickListener(this);
        user_security.setOnClickListener(this);
        user_status.setOnClickListener(this);
        user_bind.setOnClickListener(this);
        circleImageView.setOnClickListener(this);
        tv_logout.setOnClickListener(this);
        tv_user_name.setOnClickListener(this);

        toastor = new Toastor(this);
        // Draws the cached profile straight away, so the screen is filled before getUserInfo
        // returns from onResume.
        profileBean = hekrUserActions.getUserCache();
        String userPhone = profileBean.getPhoneNumber();
        // With no phone number the security row is hidden, because the protection check is keyed
        // by phone number.
        if (TextUtils.isEmpty(userPhone)) {
            user_security.setVisibility(View.GONE);
        } else {
            isSecurityAccount(userPhone);
        }
        updateUI(profileBean);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        user_security = (RelativeLayout) findViewById(R.id.user_center_security);
        user_status = (RelativeLayout) findViewById(R.id.user_center_status);
        user_name = (RelativeLayout) findViewById(R.id.user_center_user_name);
        user_bind = (RelativeLayout) findViewById(R.id.user_center_bind);

        circleImageView = (CircleImageView) findViewById(R.id.img_user_icon);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_age = (TextView) findViewById(R.id.tv_user_age);
        img_user_sex = (ImageView) findViewById(R.id.img_user_sex);
        tv_user_account = (TextView) findViewById(R.id.tv_user_account);
        tv_logout = (Button) findViewById(R.id.tv_logout);

        // Falls back to one of two default city names, chosen by whether getLanguage returns 1,
        // when no city is stored under "Hekr_city".
        tv_user_location.setText(SpCache.getString("Hekr_city", HekrCodeUtil.getLanguage(this) == 1 ? "北京" : "New York"));

        setBackground();
    }

    @OnClick({R.id.tv_user_age, R.id.tv_user_location, R.id.tv_user_name})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_center_user_name:
                // A profile with neither phone nor email is treated as signed in only through a
                // third-party account, so it goes to OAuthBindActivity instead of
                // ChangeBindActivity.
                if (TextUtils.isEmpty(profileBean.getPhoneNumber()) && TextUtils.isEmpty(profileBean.getEmail())) {
                    start(OAuthBindActivity.class);
                } else {
                    start(ChangeBindActivity.class);
                }
                break;
            case R.id.user_center_status:
                // Resetting the password needs a phone or email, so without either the user only
                // sees a toast.
                if (TextUtils.isEmpty(profileBean.getPhoneNumber()) && TextUtils.isEmpty(profileBean.getEmail())) {
                    toastor.showSingletonToast(getString(R.string.bind_manage_please_bind_tips));
                } else {
                    start(ResetPwdActivity.class);
                }
                break;
            case R.id.user_center_security:
                Intent intent1 = new Intent(this, SecurityActivity.class);
                // Extra "security_type" is 1 when the account is protected and 2 otherwise.
                if (isSecurityAccount) {
                    intent1.putExtra("security_type", 1);
                } else {
                    intent1.putExtra("security_type", 2);
                }
                startActivity(intent1);
                break;
            case R.id.user_center_bind:
                start(BindManageActivity.class);
                break;
            case R.id.tv_logout:
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(getString(R.string.app_name));
                alert.setMessage(getString(R.string.logout));
                alert.setPositiveButton(getString(R.string.positive_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (RomUtil.isEmui()) {
                            // Prefers the token saved in SpCache and falls back to
                            // Global.huaWeiToken when the saved one is empty.
                            String token = SpCache.getString("huaWeiToken", "");
                            if (TextUtils.isEmpty(token))
                                token = Global.huaWeiToken;
                            if (!TextUtils.isEmpty(token)) {
                                // Both the success and the error callbacks call exit(), so a
                                // failed unbind never blocks logout.
                                hekrUserActions.unPushTagBind(token, new ActionAdapter<String>() {
                                    @Override
                                    public void next(String entity) {
                                        super.next(entity);
                                        Log.i(TAG, "华为解绑别名(alias-uid)成功:" + hekrUserActions.getUserId());
                                        exit();
                                    }

                                    @Override
                                    public void error(Call call, Response response, Exception e, int i) {
                                        super.error(call, response, e, i);
                                        Log.i(TAG, "华为解绑别名(alias-uid)失败:" + hekrUserActions.getUserId());
                                        exit();
                                    }
                                });
                            } else {
                                Log.i(TAG, "华为解绑别名失败:huaWeiToken is null");
                                exit();
                            }
                        } else {
                            exit();
                        }
                    }
                });
                alert.setNegativeButton(getString(R.string.negative_button), null).create().show();
                break;
            case R.id.img_user_icon:
            case R.id.tv_user_name:
            case R.id.tv_user_age:
            case R.id.tv_user_location:
                Intent intent = new Intent(this, UserInformationActivity.class);
				// The avatar and name views are paired with the transition names "user_logo" and
				// "user_name" for the shared-element animation into UserInformationActivity.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
							Pair.create((View)circleImageView, "user_logo"), Pair.create((View)tv_user_name, "user_name"));
					startActivity(intent, options.toBundle());
				}else{
					startActivity(intent);
				}
                break;
        }
    }

    /**
     * Tears the session down in order: unbinds the push alias and stops push first, then logs out
     * and posts LogoutEvent(true). After that it clears notifications and the sticky alert and
     * intent events, resets the skin to 0 and finishes.
     */
    public void exit() {
        //取消PUSH TAG，停止推送
        PushTagUtil.unBindAlias(TAG, PersonalCenterActivity.this);
        // Clearing this static flag marks the push tag as unbound for any later check of it.
        PushTagUtil.isPushTag = false;
        PushAgent.closePush(this);
        hekrUserActions.userLogout();
        EventBus.getDefault().post(new LogoutEvent(true));
        //清除所有通知
        DealPushNotify.clearAllNotify(MyApplication.context);
        //清除告警、气泡粘性事件
        EventBus.getDefault().removeStickyEvent(DeviceAlertEvent.class);
        EventBus.getDefault().removeStickyEvent(IntentEvent.class);
        SkinHelper.setSkin(0);
        finish();
    }

    /**
     * Starts the given activity with a plain intent, without extras or transition options.
     */
    private void start(Class o) {
        Intent intent = new Intent(this, o);
        startActivity(intent);
    }

    /**
     * Asks the server for the profile. On success it replaces the profileBean field that onClick
     * reads, redraws the screen and refreshes the security row. No error override is given, so on
     * failure the screen keeps the previous profile.
     */
    private void getUserInfo() {
        hekrUserActions.getProfile(new ActionAdapter<ProfileBean>() {
            @Override
            public void next(ProfileBean profileBean) {
                super.next(profileBean);
                PersonalCenterActivity.this.profileBean = profileBean;
                updateUI(profileBean);
                String userPhone = profileBean.getPhoneNumber();
                if (!TextUtils.isEmpty(userPhone)) {
                    isSecurityAccount(userPhone);
                }
            }
        });
    }

    @Subscribe
    public void onEvent(RefreshEvent event) {
        // Only tag 2 triggers a profile reload; every other tag is ignored.
        switch (event.getRefreshTag()) {
            case 2:
                getUserInfo();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in initView, so the event bus stops delivering to this
        // finished screen.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Redraws every profile-dependent view from the given bean. It resets all six bind icons to
     * their plain images before highlighting the bound ones. Without that reset, an account
     * unbound since the last draw would keep its highlighted icon.
     */
    private void updateUI(ProfileBean profileBean) {
        String img_logo = profileBean.avatarUrl();
        // With an empty avatar URL the image view keeps whatever it already shows.
        if (!TextUtils.isEmpty(img_logo)) {
            ImageLoader.getInstance().displayImage(img_logo, circleImageView, options);
        }
        img_bind_qq.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_user_center_qq));
        img_bind_wechat.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_user_center_wechat));
        img_bind_sina.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_user_center_weibo));
        img_bind_twitter.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_user_center_twitter));
        img_bind_google.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_user_center_google));
        img_bind_facebook.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_user_center_facebook));
        if (!TextUtils.isEmpty(profileBean.getLastName())) {
            tv_user_name.setText(profileBean.getLastName());
        }
        // Shows "21" when the profile has no age.
        tv_user_age.setText(getString(R.string.user_age, TextUtils.isEmpty(profileBean.getAge()) ? "21" : profileBean.getAge()));
        // Only the exact string "MAN" picks the male icon; any other gender value, or none, shows
        // the female icon.
        img_user_sex.setImageDrawable(TextUtils.equals("MAN", profileBean.getGender())
                ? ContextCompat.getDrawable(this, R.mipmap.ic_user_center_man)
                : ContextCompat.getDrawable(this, R.mipmap.ic_user_center_woman));
        if (TextUtils.isEmpty(profileBean.getPhoneNumber()) && TextUtils.isEmpty(profileBean.getEmail())) {
            tv_status.setText(R.string.user_center_unset);
            tv_user_account.setText(R.string.user_center_unset);
        } else {
            // Shows the phone number when there is one and the email otherwise.
            tv_user_account.setText(TextUtils.isEmpty(profileBean.getPhoneNumber()) ? profileBean.getEmail() : profileBean.getPhoneNumber());
        }

        List<String> lists = profileBean.getThirdAccount();
        if (!lists.isEmpty()) {
            for (String platform : lists) {
                // Each name in the third-account list switches its icon to the highlighted
                // version; names outside these six are ignored.
                switch (platform) {
                    case "QQ":
                        img_bind_qq.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_user_center_qq_focus));
                        break;
                    case "WECHAT":
                        img_bind_wechat.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_user_center_wechat_focus));
                        break;
                    case "SINA":
                        img_bind_sina.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_user_center_weibo_focus));
                        break;
                    case "TWITTER":
                        img_bind_twitter.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_user_center_twitter_focus));
                        break;
                    case "GOOGLE":
                        img_bind_google.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_user_center_google_focus));
                        break;
                    case "FACEBOOK":
                        img_bind_facebook.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_user_center_facebook_focus));
                        break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here also catches changes made in screens opened from this page, such as
        // binding or editing the profile.
        getUserInfo();
    }

    private void setBackground() {
        SkinHelper.setUserCenterBg(this, appBarLayout);
        // Each row looks up the pressed-state background for the current skin, so the rows follow
        // skin changes made elsewhere.
        tv_logout.setBackgroundResource(SkinHelper.getLayoutPressBg(this));
        user_security.setBackgroundResource(SkinHelper.getLayoutPressBg(this));
        user_status.setBackgroundResource(SkinHelper.getLayoutPressBg(this));
        user_name.setBackgroundResource(SkinHelper.getLayoutPressBg(this));
        user_bind.setBackgroundResource(SkinHelper.getLayoutPressBg(this));
    }

    private void isSecurityAccount(String phoneNumber) {
        // The callback records the server's answer in isSecurityAccount and redraws the security
        // row.
        hekrUserActions.isSecurityAccount(phoneNumber, new ActionAdapter<IsSetSafe>() {
            @Override
            public void next(IsSetSafe isSetSafe) {
                super.next(isSetSafe);
                isSecurityAccount = isSetSafe.isResult();
                Drawable drawable2 = ContextCompat.getDrawable(PersonalCenterActivity.this, R.drawable.ic_right);
                // setCompoundDrawables draws nothing for a drawable without bounds, so each icon
                // is sized to its minimum dimensions first.
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                if (isSetSafe.isResult()) {
                    tv_security.setText(R.string.user_center_protected);
                    tv_security.setCompoundDrawables(null, null, drawable2, null);
                } else {
                    // Unprotected accounts get accent-coloured text and an error icon on the left,
                    // besides the arrow on the right.
                    tv_security.setText(R.string.user_center_unprotected);
                    tv_security.setTextColor(ContextCompat.getColor(PersonalCenterActivity.this, R.color.colorAccent));
                    Drawable drawable = ContextCompat.getDrawable(PersonalCenterActivity.this, R.drawable.ic_error);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_security.setCompoundDrawables(drawable, null, drawable2, null);
                }
            }
        });
    }
}

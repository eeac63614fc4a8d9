/*
 * Shows the signed-in user's account screen: the account name, three third-party binding icons,
 * the LAN control state, links to the account, password, LAN and binding screens, and a logout
 * button. initStart registers the click listeners and paints the views from
 * hekrUserActions.getUserCache(). onResume reloads that cache and repaints, and onStart refreshes
 * the LAN label from Global.isUDPOpen. Every click goes through one onClick switch: rl_m_oauth
 * reaches it through the @OnClick binding, and the other views are registered by hand in
 * initStart. Logout asks for confirmation, may first unbind a push token over the network, then
 * calls exit() to clear push, session, notifications and events.
 */
package me.welvelor.hummingbird.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixronex.library_base.ui.BaseTitleActivity;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.Global;
import com.ixronex.library_okhttp.okhttpnet.bean.ProfileBean;
import com.ixronex.library_okhttp.okhttpnet.event.LogoutEvent;
import com.ixronex.library_okhttp.okhttpnet.util.SpCache;

import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.application.MyApplication;
import me.welvelor.hummingbird.event.DeviceAlertEvent;
import me.welvelor.hummingbird.event.IntentEvent;
import me.welvelor.hummingbird.util.DealPushNotify;
import me.welvelor.hummingbird.util.PushAgent;
import me.welvelor.hummingbird.util.PushTagUtil;
import me.welvelor.hummingbird.util.RomUtil;
import me.welvelor.hummingbird.util.SkinHelper;
import me.welvelor.support.utils.Log;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人中心->个人信息
 */
public class UserSettingActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Used as the log tag and also passed to PushTagUtil.unBindAlias as the caller label.
     */
    private static final String TAG = "UserSettingActivity";

    @BindView(R.id.img_bind_qq)
    ImageView img_bind_qq;
    @BindView(R.id.img_bind_wechat)
    ImageView img_bind_wechat;
    @BindView(R.id.img_bind_sina)
    ImageView img_bind_sina;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_user_account)
    TextView tv_user_account;
    //局域网控制
    @BindView(R.id.tv_user_lan_setting)
    TextView tv_user_lan_setting;
    //账号
    @BindView(R.id.rl_user_account)
    RelativeLayout rl_user_account;
    //密码
    @BindView(R.id.rl_user_password)
    RelativeLayout rl_user_password;
    //局域网控制
    @BindView(R.id.rl_user_lan)
    RelativeLayout rl_user_lan;
    //退出登陆
    @BindView(R.id.bt_user_logout)
    Button bt_user_logout;
    @BindView(R.id.rl_m_oauth)
    RelativeLayout rl_m_oauth;

    /**
     * Profile snapshot taken in initStart and again in each onResume; the account and password
     * branches of onClick read it to decide whether the user has a phone or email bound.
     */
    private ProfileBean mProfileBean;

    /**
     * One dispatcher for every clickable view on this screen, keyed by view id.
     */
    @Override
    @OnClick(R.id.rl_m_oauth)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_m_oauth:
                skipActivity(BindManageActivity.class, null);
                break;
            case R.id.rl_user_lan:
                Intent intent = new Intent(this, UdpActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_user_account:
                // The account screen opens only when a phone number or an email is present; for
                // example, a phone of "" and an email of null both count as empty, so the user
                // gets the bind-first toast instead.
                if (TextUtils.isEmpty(mProfileBean.getPhoneNumber()) && (TextUtils.isEmpty(mProfileBean.getEmail()))) {
                    showToaster(getString(R.string.bind_manage_please_bind_tips));
                } else {
                    Intent intent1 = new Intent(this, UserAccountActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.rl_user_password:
                // Same gate as the account row: resetting a password needs a bound phone number or
                // email.
                if (TextUtils.isEmpty(mProfileBean.getPhoneNumber()) && (TextUtils.isEmpty(mProfileBean.getEmail()))) {
                    showToaster(getString(R.string.bind_manage_please_bind_tips));
                } else {
                    Intent intent2 = new Intent(this, PasswordResetActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.bt_user_logout:
                // The negative button has a null listener, so it only dismisses the dialog and
                // nothing is logged out.
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(getString(R.string.app_name));
                alert.setMessage(getString(R.string.tip_user_logout));
                alert.setPositiveButton(getString(R.string.positive_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The progress indicator stays up while the async unbind runs; it is not
                        // hidden here because exit() finishes the activity.
                        showBaseProgress(true);
                        // 如果是华为手机解绑定别名
                        if (RomUtil.isEmui()) {
                            // The persisted token is preferred, and Global.huaWeiToken is used
                            // only when the stored value is empty.
                            String huaWeiToken = SpCache.getString("huaWeiToken", "");
                            if (TextUtils.isEmpty(huaWeiToken)) {
                                huaWeiToken = Global.huaWeiToken;
                            }
                                if (!TextUtils.isEmpty(huaWeiToken)){
                                    // Both next and error call exit(), so logout always completes
                                    // whether the unbind succeeds or fails.
                                    hekrUserActions.unPushTagBind(huaWeiToken, new ActionAdapter<String>() {
                                        @Override
                                        public void next(String String) {
                                            super.next(String);
                                            Log.i(TAG, TextUtils.concat("华为解绑别名(alias-uid)成功:", hekrUserActions.getUserId()).toString());
                                            exit();
                                        }

                                        @Override
                                        public void error(Call call, Response response, Exception e, int errorCode) {
                                            super.error(call, response, e, errorCode);
                                            Log.i(TAG, TextUtils.concat("华为解绑别名(alias-uid)失败:", hekrUserActions.getUserId()).toString());
                                            exit();
                                        }
                                    });
                                }else{
                                    // With no token there is nothing to unbind remotely, so logout
                                    // proceeds straight to exit().
                                    Log.i(TAG, "华为解绑别名失败:" + "huaWeiToken is null");
                                    exit();
                                }


                        } else {
                            // When RomUtil.isEmui() is false, no token unbind is attempted.
                            exit();
                        }

                    }
                });
                alert.setNegativeButton(getString(R.string.negative_button), null).create().show();
                break;
        }
    }

    /**
     * Tears down the session in this order: unbind the push alias, clear the isPushTag flag, close
     * push, log the user out, post LogoutEvent for other subscribers, clear notifications, drop
     * sticky events, reset the skin to 0, then finish this screen.
     */
    public void exit() {
        PushTagUtil.unBindAlias(TAG, UserSettingActivity.this);
        //清除标记
        PushTagUtil.isPushTag = false;
        PushAgent.closePush(UserSettingActivity.this);
        hekrUserActions.userLogout();
        EventBus.getDefault().post(new LogoutEvent(true));
        DealPushNotify.clearAllNotify(MyApplication.context);
        // Sticky events would otherwise be delivered to the next subscriber that registers, such
        // as screens opened after a later login.
        EventBus.getDefault().removeStickyEvent(DeviceAlertEvent.class);
        EventBus.getDefault().removeStickyEvent(IntentEvent.class);
        SkinHelper.setSkin(0);
        UserSettingActivity.this.finish();
    }

    /**
     * Repaints from a profile, and does nothing when it is null. The emptiness check uses the
     * argument, but the text is read from a fresh hekrUserActions.getUserCache(); the phone number
     * wins over the email. If both are empty, the account text keeps its previous value.
     */
    private void update(ProfileBean profileBean) {
        if (profileBean != null) {
            if (!TextUtils.isEmpty(profileBean.getPhoneNumber())) {
                tv_user_account.setText(hekrUserActions.getUserCache().getPhoneNumber());
            } else if (!TextUtils.isEmpty(profileBean.getEmail())) {
                tv_user_account.setText(hekrUserActions.getUserCache().getEmail());
            }
            // All three icons are reset to the unbound drawable first, so an account unbound since
            // the last paint goes back to false before the list below marks the bound ones.
            img_bind_qq.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_qq_false));
            img_bind_wechat.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_wechat_false));
            img_bind_sina.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_sina_false));
            //oauth开关
            try {
                // The binding row shows only when the app's "has_oauth" meta-data is exactly "on";
                // any other value, or none, hides it. A NameNotFoundException is only printed and
                // leaves the visibility as it was.
                ApplicationInfo appInfo = getPackageManager()
                        .getApplicationInfo(getPackageName(),
                                PackageManager.GET_META_DATA);
                String msg = appInfo.metaData.getString("has_oauth");
                if (msg != null && TextUtils.equals("on", msg)) {
                    rl_m_oauth.setVisibility(View.VISIBLE);
                } else {
                    rl_m_oauth.setVisibility(View.GONE);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Entries are matched exactly and case-sensitively; for example, ["WECHAT", "OTHER"]
            // turns on only the WeChat icon, and repeated entries just set the same drawable
            // again.
            List<String> lists = profileBean.getThirdAccount();
            if (!lists.isEmpty()) {
                for (String s : lists) {
                    switch (s) {
                        case "QQ":
                            img_bind_qq.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_qq_true));
                            break;
                        case "WECHAT":
                            img_bind_wechat.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_wechat_true));
                            break;
                        case "SINA":
                            img_bind_sina.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_sina_true));
                            break;
                    }

                }
            }
        }
    }

    /**
     * Label reflects the shared Global.isUDPOpen flag, which UdpActivity's screen can change.
     */
    private void updateLan() {
        if (Global.isUDPOpen) {
            tv_user_lan_setting.setText(R.string.text_lan_on);
        } else {
            tv_user_lan_setting.setText(R.string.text_lan_off);
        }
    }

    private void getUserInfo() {
    }

    @Override
    protected int setContentId() {
        return R.layout.activity_user_setting;
    }

    @Override
    protected void initStart(Bundle saveBundle) {
        setTv_tile(getString(R.string.title_user_setting));
        iv_back.setOnClickListener(this);
        rl_user_account.setOnClickListener(this);
        rl_user_password.setOnClickListener(this);
        bt_user_logout.setOnClickListener(this);
        rl_user_lan.setOnClickListener(this);

        // Reads the cached profile and paints it on first creation; onResume repeats this on every
        // return to the screen.
        mProfileBean = hekrUserActions.getUserCache();
        update(mProfileBean);
    }

    @Override
    protected void getData(Bundle savedInstanceState) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, so the label updates after coming back from
        // UdpActivity.
        updateLan();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here picks up changes made on the binding, account or password screens; on
        // first launch it repeats the paint from initStart.
        mProfileBean = hekrUserActions.getUserCache();
        update(mProfileBean);
    }
}

/*
 * Entry screen offering account login, registration, and third-party sign-in through WeChat, Weibo
 * and QQ; the sign-in work is delegated to the inherited loginWechat, loginWeibo and loginQQ.
 * initStart decides which sign-in options are visible, based on a manifest meta-data flag,
 * installed client apps and configured app ids.
 */
package me.welvelor.hummingbird.activity.login;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.ui.TwButton;
import me.welvelor.hummingbird.util.HekrCommandUtil;
import me.welvelor.util.HekrMOAuth;

public class LoginGuide extends BaseOAuthLoginActivity {
    @BindView(R.id.lin_wechat)
    LinearLayout linWechat;
    @BindView(R.id.lin_sina)
    LinearLayout linSina;
    @BindView(R.id.lin_qq)
    LinearLayout linQQ;
    @BindView(R.id.ll_auth)
    LinearLayout ll_auth;

    @Override
    protected int getContentId() {
        return R.layout.activity_login_guide;
    }

    @Override
    protected void initStart(Bundle saveBundle) {
        ApplicationInfo appInfo;
        try {
            // The "has_oauth" meta-data entry must equal "on" to show the third-party block. Any
            // other value, or no value, makes the block INVISIBLE, which still reserves its space.
            // If the package lookup throws, the stack trace is printed and the block keeps its
            // inflated visibility.
            appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String msg = appInfo.metaData.getString("has_oauth");
            if (msg != null && TextUtils.equals("on", msg)) {
                ll_auth.setVisibility(View.VISIBLE);
            } else {
                ll_auth.setVisibility(View.INVISIBLE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // QQ and WeChat are removed with GONE when their client app is not installed or no app id
        // is configured. Weibo is removed only when its app id is missing.
        if (!HekrCommandUtil.isQQClientAvailable(this) || TextUtils.isEmpty(HekrMOAuth.getQqBean().getAppId())) {
            linQQ.setVisibility(View.GONE);
        }
        if (!HekrCommandUtil.isWeixinAvailable(this) || TextUtils.isEmpty(HekrMOAuth.getWeiXinBean().getAppId())) {
            linWechat.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(HekrMOAuth.getWeiBoBean().getAppId())) {
            linSina.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData(Bundle saveBundle) {

    }

    @OnClick({R.id.btn_login, R.id.lin_wechat, R.id.lin_sina, R.id.lin_qq, R.id.btn_register})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login: {
                // Type 1 makes LoginActivity prefill the saved account. This guide screen is
                // finished on both the login and the register route.
                skipActivity(LoginActivity.class, setBundle("type", 1));
                finish();
            }
            break;
            case R.id.btn_register: {
                skipActivity(RegisterActivity.class, null);
                finish();
            }
            break;
            case R.id.lin_wechat: {
                loginWechat();
            }
            break;
            case R.id.lin_sina: {
                loginWeibo();
            }
            break;
            case R.id.lin_qq: {
                loginQQ();
            }
            break;
        }
    }

    @Override
    protected TwButton getTwButton() {
        return null;
    }
}

/*
 * An abstract login screen whose shared layout hosts a subclass's content view, given by
 * getContentId, and an optional background from getBg. initStart builds the whole screen: it
 * attaches the content, binds views, shows or hides the third-party buttons from manifest
 * meta-data and configured app ids, and wires the click listeners. A button click shows progress
 * and then calls the matching login method from BaseOAuthLoginActivity, and Twitter success goes
 * to loginTwitter. Rapid taps on the logo open a hidden bottom-sheet menu that leads to a log
 * screen and a network check.
 */
package me.welvelor.hummingbird.activity.login;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.abslistview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.LogActivity;
import me.welvelor.hummingbird.activity.NetWorkCheckActivity;
import me.welvelor.hummingbird.bean.BottomBean;
import me.welvelor.hummingbird.ui.TwButton;
import me.welvelor.hummingbird.util.HekrCommandUtil;
import me.welvelor.util.HekrMOAuth;

/**
 * 类描述：定义了两个抽象方法来指定子类View的布局id和背景id
 * 第三方登录方法的调用继承自BaseOAuthLoginActivity
 */
public abstract class BaseLoginActivity extends BaseOAuthLoginActivity implements View.OnClickListener {
    /**
     * Time in ms that starts the current logo tap sequence; at 0 the first tap always starts a new
     * sequence, since now minus 0 exceeds 2000.
     */
    private long firsTime = 0;
    /**
     * Counts logo taps after the first one that fall within 2 seconds of firsTime.
     */
    private int pressNumber = 0;
    private TwButton img_twitter;
    /**
     * Menu entries whose order must match the positions handled in dialog's item listener.
     */
    private List<BottomBean> lists;

    @Override
    protected void initStart(Bundle saveBundle) {
        setContentView(R.layout.layout_base_login);

        //子类内容容器
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.container_login);
        LinearLayout layoutBg = (LinearLayout) findViewById(R.id.bg);
        //是否设置了背景图片
        if (0 != getBg()) {
            layoutBg.setBackgroundResource(getBg());
        }
        ImageView img_qq = (ImageView) findViewById(R.id.img_qq);
        ImageView img_weChat = (ImageView) findViewById(R.id.img_wechat);
        ImageView img_weiBo = (ImageView) findViewById(R.id.img_weibo);
        ImageView img_facebook = (ImageView) findViewById(R.id.img_facebook);
        ImageView img_google = (ImageView) findViewById(R.id.img_google_plus);
        ImageView img_logo = (ImageView) findViewById(R.id.img_logo);
        //所有第三方授权登录的入口，根据has_oauth配置决定是否可见
        LinearLayout ll_auth_login = (LinearLayout) findViewById(R.id.ll_auth_login);
        img_twitter = (TwButton) findViewById(R.id.img_twitter);
        View view = getLayoutView(getContentId());
        // The subclass view is attached before ButterKnife.bind, so its annotated views can be
        // found in the activity's hierarchy.
        frameLayout.addView(view);
        ButterKnife.bind(this);
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String msg = appInfo.metaData.getString("has_oauth");
            // The auth row is shown only when the has_oauth meta-data equals "on"; a missing or
            // other value makes it INVISIBLE, which keeps its space.
            if (msg != null && TextUtils.equals("on", msg)) {
                ll_auth_login.setVisibility(View.VISIBLE);
            } else {
                ll_auth_login.setVisibility(View.INVISIBLE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        img_qq.setOnClickListener(this);
        img_weiBo.setOnClickListener(this);
        img_weChat.setOnClickListener(this);
        img_google.setOnClickListener(this);
        img_facebook.setOnClickListener(this);
        img_logo.setOnClickListener(this);
        img_twitter.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                // Twitter success goes to loginTwitter; getTwButton gives the base class this same
                // button.
                loginTwitter(result);
            }

            @Override
            public void failure(TwitterException exception) {
                exception.printStackTrace();
            }
        });
        // QQ is hidden when its client is missing or no app id is configured. WeChat follows the
        // same rule, Weibo depends only on its app id, and Google and Facebook always show.
        if (!HekrCommandUtil.isQQClientAvailable(this) || TextUtils.isEmpty(HekrMOAuth.getQqBean().getAppId())) {
            img_qq.setVisibility(View.GONE);
        }
        if (!HekrCommandUtil.isWeixinAvailable(this) || TextUtils.isEmpty(HekrMOAuth.getWeiXinBean().getAppId())) {
            img_weChat.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(HekrMOAuth.getWeiBoBean().getAppId())) {
            img_weiBo.setVisibility(View.GONE);
        }
        lists = new ArrayList<>();
        lists.add(new BottomBean(R.drawable.ic_perm_device_information_black_24dp, "设置"));
        lists.add(new BottomBean(R.drawable.ic_autorenew_black_24dp, "网络诊断"));
    }

    @Override
    protected void initData(Bundle saveBundle) {

    }

    /**
     * 返回一个指定布局的id
     *
     * @return
     */
    @Override
    protected abstract int getContentId();

    /**
     * 指定背景图片的id
     * 可选
     *
     * @return
     */
    protected abstract int getBg();

    @Override
    protected TwButton getTwButton() {
        // Returns null if called before initStart has run.
        return img_twitter;
    }

    /**
     * 点击事件
     * 处理第三方登录的入口，
     * 以及连续点击logo打开调试菜单
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_qq://QQ
                showProgress(false);
                loginQQ();
                break;
            case R.id.img_wechat://微信
                showProgress(false);
                loginWechat();
                break;
            case R.id.img_weibo://微博
                showProgress(false);
                loginWeibo();
                break;
            case R.id.img_facebook://脸书
                showProgress(false);
                loginFaceBook();
                break;
            case R.id.img_google_plus://google
                showProgress(false);
                loginGoogle();
                break;
            case R.id.img_logo:
                // Trace: tap 1 starts a sequence; taps 2–5 within 2 seconds of tap 1 raise
                // pressNumber to 1–4, toasting "3", "2" and "1" at 2–4. Tap 6 reaches 5 and opens
                // the menu, so six taps are needed.
                long secondTime = System.currentTimeMillis();
                if (secondTime - firsTime > 2000) {                     //如果两次点击间隔大于2秒，则重新计数
                    pressNumber = 0;
                    // firsTime moves only when a sequence restarts, so every tap must fall within
                    // 2 seconds of the first tap, not of the previous tap.
                    firsTime = System.currentTimeMillis();
                } else {
                    pressNumber++;
                    if (pressNumber >= 2 && pressNumber < 5) {
                        showToaster(String.valueOf(5 - pressNumber));
                    }
                }
                if (pressNumber > 4) {
                    // Reset so the next sequence counts from zero again.
                    pressNumber = 0;
                    dialog();
                }
                break;
        }
    }

    private void dialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_bottom_sheet, null);
        ListView listView = (ListView) view.findViewById(R.id.lv_bottom);
        listView.setAdapter(new CommonAdapter<BottomBean>(this, R.layout.layout_bottom_sheet_item, lists) {
            @Override
            public void convert(ViewHolder holder, BottomBean o) {
                holder.setText(R.id.tv_text, o.getString());
            }
        });
        dialog.setContentView(view);
        dialog.setTitle(getString(R.string.app_name));
        dialog.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 opens LogActivity and 1 opens NetWorkCheckActivity, matching the
                // order of lists.
                switch (i) {
                    case 0:
                        startActivity(new Intent(BaseLoginActivity.this, LogActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(BaseLoginActivity.this, NetWorkCheckActivity.class));
                        break;
                }
            }
        });
    }

}

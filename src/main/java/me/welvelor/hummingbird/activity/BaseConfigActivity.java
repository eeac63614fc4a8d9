/*
 * Hosts the dialog-style network-pairing screen that subclasses extend to pair ordinary devices,
 * gateways or gateway sub-devices. initView binds the views and adapter, and initData reads the
 * Wi-Fi and gateway extras from the intent and calls initConfig. initConfig picks an SDK config
 * and starts the progress animation, and a delayed runnable later switches the screen to its
 * result state. The success and failure lists are filled by subclasses during pairing; btnSwitch
 * and widgetStateSet turn them into which buttons are shown. The back actions call the cancel
 * hooks, and onDestroy unregisters EventBus and removes the pending runnable.
 */
package me.welvelor.hummingbird.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.litesuits.android.log.Log;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.ixronex.library_okhttp.okhttpnet.util.ViewWindow;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.adapter.GalleryAdapter;
import me.welvelor.hummingbird.application.BaseActivity;
import me.welvelor.hummingbird.bean.CategoryProductBean;
import me.welvelor.hummingbird.ui.ConfirmView;
import me.welvelor.hummingbird.ui.MyRecyclerView;
import me.welvelor.sdk.ConfigType;
import me.welvelor.sdk.Hekr;
import me.welvelor.sdk.IConfig;

import org.greenrobot.eventbus.EventBus;

/**
 * Subclasses must implement devType, eventBusRegister and config; cancelConfig and
 * cancelCheckDevice are empty hooks they may override.
 */
public abstract class BaseConfigActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "BaseConfigActivity";

    @BindView(R.id.config_dialog_back)
    ImageView config_back_dialog_img;//配网界面返回图标
    @BindView(R.id.config_tip_tv)
    TextView config_tip_tv;//配网界面顶部提示
    @BindView(R.id.config_fail_click_here_tv)
    Button forceCheckBtn;//暂不添加按钮
    @BindView(R.id.config_discover_all_fail_click_here_tv)
    TextView discover_fail_click_here_tv;//添加失败点这里
    @BindView(R.id.back_to_home)
    Button backToHome;//返回首页按钮
    @BindView(R.id.again)
    Button again;//再来一个按钮
    @BindView(R.id.recyclerview_horizontal)
    MyRecyclerView mRecyclerView;

    protected GalleryAdapter mAdapter;  //RecycleView适配器
    /**
     * The same list object is handed to GalleryAdapter, so clearing or filling it changes what the
     * horizontal list shows.
     */
    protected List<CommonDeviceBean> m_Data = new CopyOnWriteArrayList<>();//RecycleView数据集合
    protected WeakReference<ConfirmView> confirmView;//配网进度动画

    protected CommonDeviceBean gateWayDevice;// 网关设备
    protected CategoryProductBean.ProductsBean product;//当前要配网的子设备
    protected String ssid, pwd, devTid, bindKey;//配网需要用到的Wifi信息 和 网关devTid 网关bindKey
    protected int devType;//配网设备类型
    protected HashMap<String, Object> hashMap;//App列表数据Map
    protected HashMap<String, String> configParam;//App配网参数Map

    protected List<CommonDeviceBean> successConfigDevice = new CopyOnWriteArrayList<>();//配网成功设备集合
    /**
     * A plain ArrayList, unlike the copy-on-write lists beside it; it is cleared only on a full
     * restart (startConfigUI(true)), so failures from an earlier round can carry over.
     */
    protected List<CommonDeviceBean> failConfigDevice = new ArrayList<>();//配网失败设备集合
    protected List<String> devBindDeviceList = new CopyOnWriteArrayList<>();//网关从设备列表

    /**
     * Never changed in this class; stopAnimation reads it to choose between the success and
     * failure result.
     */
    protected int connectSuccessDeviceCount = 0;//配网成功数量
    /**
     * Acts as a stop flag for startRunnable: startConfigUI resets it to false, and tapping "back
     * to home" sets it true so a pending timeout no longer overwrites the screen.
     */
    protected AtomicBoolean isShowAnimation = new AtomicBoolean(false); //是否显示配网动画
    protected IConfig iConfig;

    /**
     * btnSwitch handles only these two values; any other value falls through and changes nothing.
     */
    protected static final int UI_STATUS_DEFAULT = 0;//默认状态 啥也没有显示
    protected static final int UI_STATUS_BACK_TO_HOME_VISIBLE = 2;//返回首页按钮有 再来一个按钮有

    /**
     * All the *_VISIBLE constants are 1 and all the *_GONE constants are 0, so widgetStateSet
     * compares only these values, not which constant name was passed.
     */
    protected static final int BACK_TO_HOME_BUTTON_VISIBLE = 1;//返回首页按钮有
    protected static final int AGAIN_BUTTON_VISIBLE = 1;//再来一个按钮有
    protected static final int FORCE_BIND_BUTTON_VISIBLE = 1;//强制绑定按钮有
    protected static final int FAQ_TV_VISIBLE = 1;//常见问题TextView有


    protected static final int BACK_TO_HOME_BUTTON_GONE = 0;//返回首页按钮没有
    protected static final int AGAIN_BUTTON_GONE = 0;//再来一个按钮没有
    protected static final int FORCE_BIND_BUTTON_GONE = 0;//强制绑定按钮没有
    protected static final int FAQ_TV_GONE = 0;//常见问题TextView没有

    /**
     * devType is set to one of these by the subclass's devType(); the same value chooses the SDK
     * config type, the timeout delay and the FAQ number.
     */
    protected static final int COMMON_DEV = 4;//常规设备配网
    protected static final int GATEWAY_DEV = 5;//网关设备配网
    protected static final int GATEWAY_SUBDEV = 6;//网关子设备配网
    /**
     * Static, so a single Handler is shared by every instance; callbacks posted by one screen stay
     * queued after it closes unless they are removed.
     */
    static Handler handler = new Handler();
    /**
     * Held per instance. Each initConfig call replaces it, and onDestroy removes whichever
     * one is stored here.
     */
    Runnable startRunnable;

    /**
     * Subclasses may set this to false in eventBusRegister(); it is read both when registering in
     * initView and when unregistering in onDestroy, so the two always match.
     */
    protected boolean eventBusRegister = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android refuses window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_link);

        //Dialog设置部分宽高，背景透明
        Display display = getWindowManager().getDefaultDisplay();
        // Sizes the window relative to the screen, e.g. a 1080x1920 display gives a 972 px wide by
        // 1536 px high dialog at 0.9 alpha.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Point outSize = new Point();
        display.getSize(outSize);
        lp.height = (int) (outSize.y * 0.8);//设置高度
        lp.width = (int) (outSize.x * 0.9);//设置宽度
        lp.alpha = 0.9f;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initView() {
        // Both abstract hooks run first so that eventBusRegister and devType already hold the
        // subclass's values when they are read below and later in initConfig.
        eventBusRegister();
        devType();
        // Binding must come before the listener calls below, since the @BindView fields are null
        // until then.
        ButterKnife.bind(this);
        if (eventBusRegister) {
            EventBus.getDefault().register(this);
        }
        config_back_dialog_img.setOnClickListener(this);
        backToHome.setOnClickListener(this);
        again.setOnClickListener(this);
        forceCheckBtn.setOnClickListener(this);
        discover_fail_click_here_tv.setOnClickListener(this);
        ConfirmView confirm = (ConfirmView) findViewById(R.id.confirmView);
        // Only a weak reference is kept, so get() can return null; stopAnimation checks for this,
        // startConfigUI does not.
        confirmView = new WeakReference<>(confirm);
        // 使用线性布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new GalleryAdapter(this, m_Data);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Any missing extra leaves its field null; initConfig then checks only the fields that the
        // current devType needs.
        gateWayDevice = (CommonDeviceBean) intent.getSerializableExtra("gateWayDevice");
        product = (CategoryProductBean.ProductsBean) intent.getSerializableExtra("subDevice");
        ssid = intent.getStringExtra("ssid");
        pwd = intent.getStringExtra("pwd");
        devTid = intent.getStringExtra("devTid");
        bindKey = intent.getStringExtra("bindKey");
        hashMap = new HashMap<>();
        configParam = new HashMap<>();
        // initConfig uses config_tip_tv and confirmView, so it relies on initView having already
        // bound the views.
        initConfig();
    }

    /**
     * With UI_STATUS_BACK_TO_HOME_VISIBLE, the four ifs cover every empty/non-empty combination of
     * the success and failure lists, so exactly one applies. isRunning matters only when there are
     * no successes, where it hides the "again" button while pairing is still running.
     */
    protected void btnSwitch(int type, boolean isRunning) {
        switch (type) {
            case UI_STATUS_DEFAULT://默认状态
                Log.i(TAG, "UI_STATUS_DEFAULT");
                widgetStateSet(BACK_TO_HOME_BUTTON_GONE, AGAIN_BUTTON_GONE, FAQ_TV_GONE, FORCE_BIND_BUTTON_GONE);
                mRecyclerView.setVisibility(View.GONE);
                break;
            case UI_STATUS_BACK_TO_HOME_VISIBLE://配网结果状态
                Log.i(TAG, "UI_STATUS_BACK_TO_HOME_VISIBLE");
                //只有成功设备：返回首页按钮可见
                if (!successConfigDevice.isEmpty() && failConfigDevice.isEmpty()) {
                    widgetStateSet(BACK_TO_HOME_BUTTON_VISIBLE, AGAIN_BUTTON_GONE, FAQ_TV_GONE, FORCE_BIND_BUTTON_GONE);
                }
                //有成功设备也有失败设备：返回首页按钮可见，强制绑定按钮可见
                if (!successConfigDevice.isEmpty() && !failConfigDevice.isEmpty()) {
                    widgetStateSet(BACK_TO_HOME_BUTTON_VISIBLE, AGAIN_BUTTON_GONE, FAQ_TV_GONE, FORCE_BIND_BUTTON_VISIBLE);
                }
                //无成功设备，有失败设备：强制绑定按钮可见
                if (successConfigDevice.isEmpty() && !failConfigDevice.isEmpty()) {
                    if (isRunning) {//配网过程中再来一个按钮隐藏；配网结束再来一个按钮可见
                        widgetStateSet(AGAIN_BUTTON_GONE, AGAIN_BUTTON_GONE, FAQ_TV_GONE, FORCE_BIND_BUTTON_VISIBLE);
                    } else {
                        widgetStateSet(AGAIN_BUTTON_GONE, AGAIN_BUTTON_VISIBLE, FAQ_TV_GONE, FORCE_BIND_BUTTON_VISIBLE);
                    }
                }
                //无成功设备，无失败设备：常见问题TextView可见
                if (successConfigDevice.isEmpty() && failConfigDevice.isEmpty()) {
                    if (isRunning) {//配网过程中再来一个按钮隐藏；配网结束再来一个按钮可见
                        widgetStateSet(AGAIN_BUTTON_GONE, AGAIN_BUTTON_GONE, FAQ_TV_VISIBLE, FORCE_BIND_BUTTON_GONE);
                    } else {
                        widgetStateSet(AGAIN_BUTTON_GONE, AGAIN_BUTTON_VISIBLE, FAQ_TV_VISIBLE, FORCE_BIND_BUTTON_GONE);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each argument is compared to the visible value 1; anything else hides that widget. Only the
     * two buttons also have their clickable state switched.
     */
    protected void widgetStateSet(int backToHomeStatus, int againStatus, int discoverAllFailTextViewState, int configFailBtnState) {
        //返回首页按钮
        if (BACK_TO_HOME_BUTTON_VISIBLE == backToHomeStatus) {
            backToHome.setVisibility(View.VISIBLE);
            backToHome.setClickable(true);
        } else {
            backToHome.setVisibility(View.GONE);
            backToHome.setClickable(false);
        }
        //再来一个按钮
        if (AGAIN_BUTTON_VISIBLE == againStatus) {
            again.setVisibility(View.VISIBLE);
            again.setClickable(true);
        } else {
            again.setVisibility(View.GONE);
            again.setClickable(false);
        }
        //所有设备搜索失败，点击这里
        if (FAQ_TV_VISIBLE == discoverAllFailTextViewState) {
            discover_fail_click_here_tv.setVisibility(View.VISIBLE);
        } else {
            discover_fail_click_here_tv.setVisibility(View.GONE);
        }
        //强制绑定按钮
        if (FORCE_BIND_BUTTON_VISIBLE == configFailBtnState) {
            forceCheckBtn.setVisibility(View.VISIBLE);
        } else {
            forceCheckBtn.setVisibility(View.GONE);
        }
    }

    protected void initConfig() {
        // A new runnable is made on each call and stored in the field that onDestroy removes.
        startRunnable = new Runnable() {
            @Override
            public void run() {
                Log.i("animation", "执行停止动画startRunnable");
                // Skipped once the user has tapped "back to home", so the result screen and search
                // cancel are not applied after the user has left.
                if (!isShowAnimation.get()) {
                    stopAnimation();//停止启动动画，在显示配网结果动画
                    cancelCheckDevice();//停止搜索设备
                }
            }
        };
        // If devType matches no case, no config object is created, config() is not called and no
        // timeout is posted.
        switch (devType) {
            case COMMON_DEV://配网常规设备
                iConfig = Hekr.getHekrConfig().getConfig(ConfigType.COMMON_DEV);
                if (!TextUtils.isEmpty(ssid)) {
                    startConfigUI(true);
                    config();
                } else {
                    // Without an SSID the screen closes at once with no exit animation; the
                    // gateway-sub-device branch reuses this same SSID message.
                    Snackbar.make(config_tip_tv, R.string.activity_device_link_ssid_null_tip, Snackbar.LENGTH_LONG).show();
                    finish();
                    overridePendingTransition(0, 0);
                }
                break;
            case GATEWAY_DEV://网关
                iConfig = Hekr.getHekrConfig().getConfig(ConfigType.GATEWAY_DEV);
                if (!TextUtils.isEmpty(devTid) && !TextUtils.isEmpty(bindKey)) {
                    startConfigUI(true);
                    config();
                } else {
                    Snackbar.make(config_tip_tv, "devTid or bindKey is null", Snackbar.LENGTH_LONG).show();
                    finish();
                    overridePendingTransition(0, 0);
                }
                break;
            case GATEWAY_SUBDEV://网关子设备
                iConfig = Hekr.getHekrConfig().getConfig(ConfigType.GATEWAY_SUB_DEV);
                if (gateWayDevice != null && product != null) {
                    startConfigUI(true);
                    config();
                } else {
                    Snackbar.make(config_tip_tv, R.string.activity_device_link_ssid_null_tip, Snackbar.LENGTH_LONG).show();
                    finish();
                    overridePendingTransition(0, 0);
                }
                break;
        }
    }

    /**
     * 配网类型
     */
    protected abstract void devType();

    /**
     * 注册EventBus
     */
    protected abstract void eventBusRegister();

    /**
     * Resets shared state for a new round. isClear true also empties the device list and the
     * failures and hides everything; isClear false keeps the previous failures and found devices
     * on screen.
     */
    protected void startConfigUI(boolean isClear) {
        Log.i("animation", "开启延时动画startRunnable");
        isShowAnimation.set(false);
        confirmView.get().animatedWithState(ConfirmView.State.Progressing);
        config_tip_tv.setText(getResources().getString(R.string.activity_config_connecting));
        devBindDeviceList.clear();//清公有数据
        successConfigDevice.clear();
        if (isClear) {
            m_Data.clear();
            failConfigDevice.clear();
            btnSwitch(UI_STATUS_DEFAULT, false);
        } else {//保留上次配网的失败设备和已搜索到的设备
            widgetStateSet(BACK_TO_HOME_BUTTON_GONE, AGAIN_BUTTON_GONE, FAQ_TV_GONE, FORCE_BIND_BUTTON_GONE);
        }
        //延时停止动画
        switch (devType) {
            case COMMON_DEV:
            case GATEWAY_SUBDEV:
                // Earlier posts of a previous runnable are not removed here, so a restart only
                // adds another timeout.
                handler.postDelayed(startRunnable, 85000);
                break;
            case GATEWAY_DEV:
                handler.postDelayed(startRunnable, 3000);
                break;
            default:
                break;
        }
    }

    protected abstract void config();

    /**
     * Called from startRunnable when the timeout fires; it shows the result buttons as not
     * running, then the failure or success text and animation.
     */
    protected void stopAnimation() {
        //配网结束，显示配网结果
        btnSwitch(UI_STATUS_BACK_TO_HOME_VISIBLE, false);
        if (connectSuccessDeviceCount <= 0) {//配网失败
            config_tip_tv.setText(R.string.activity_scan_add_device_error_tip);
            if (confirmView.get() != null) {
                confirmView.get().animatedWithState(ConfirmView.State.Fail);
            }
        } else {//配网成功
            // The count is prefixed to the string resource, e.g. 3 gives "3" followed by that
            // text.
            config_tip_tv.setText(connectSuccessDeviceCount + getString(R.string.activity_device_link_connect_device_number_tip));
            if (confirmView.get() != null) {
                confirmView.get().animatedWithState(ConfirmView.State.Success);
            }
        }
    }

    /**
     * 退出配网
     */
    protected void cancelConfig() {
    }

    /**
     * 退出配网监听网关搜索的设备
     */
    protected void cancelCheckDevice() {
    }


    /**
     * Hands the message to ViewWindow.showView for display.
     */
    protected void debugView(String msg) {
        ViewWindow.showView(msg);
    }

    /**
     * Maps a code such as "E002..." to a message. Codes shorter than 4 characters, or with no
     * "E00" anywhere, give the unknown-reason text. The title is always the first four characters,
     * so "XE002" yields "XE00" and also falls to default.
     */
    protected String getErrorInformation(String errorCode) {
        String errorInformation;
        boolean isCode = false;
        if (!TextUtils.isEmpty(errorCode) && errorCode.length() >= 4) {
            if (errorCode.contains("E00")) {
                isCode = true;
            }
        }
        if (isCode) {
            String title = errorCode.substring(0, 4);
            switch (title) {
                case "E001":
                    String content = errorCode.length() > 5 ? errorCode.substring(5, errorCode.length()) : "";
                    if (errorCode.contains("@")) {
                        if (!TextUtils.isEmpty(content) && content.length() > 4) {
                            //隐藏账号@前第4位之后的部分
                            int atIndex = content.lastIndexOf("@");
                            // With that content, atIndex is 6, so "ef" (index 4 up to the @) is
                            // replaced and content becomes "abcd*****@mail.com". An @ at index 4
                            // or less leaves it unmasked.
                            if (atIndex > 4) {
                                String masked = content.substring(4, atIndex);
                                content = content.replace(masked, "*****");
                            }
                        }
                    }
                    errorInformation = TextUtils.concat(getString(R.string.activity_question_solve_by_tip), content, getString(R.string.activity_question_solve_bound_tip)).toString();
                    // Runs on the whole message: any 11-digit run keeps its first 3 and last 4
                    // digits, e.g. 13812345678 becomes 138****5678.
                    errorInformation = errorInformation.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                    break;
                case "E002":
                    errorInformation = getString(R.string.activity_question_solve_time_out);
                    break;
                case "E003":
                    errorInformation = getString(R.string.activity_question_solve_not_support_bind);
                    break;
                case "E004":
                    errorInformation = getString(R.string.activity_question_solve_bind_this_account);
                    break;
                default:
                    errorInformation = getString(R.string.activity_question_solve_unknown_reason);
                    break;
            }
        } else {
            errorInformation = getString(R.string.activity_question_solve_unknown_reason);
        }
        return errorInformation;
    }

    @Override
    public void onClick(View v) {
        // Ids come from the bound views above; "back to home" is the only action that does not end
        // or leave the screen directly, as it starts AfterConfigEditActivity with the successes.
        switch (v.getId()) {
            case R.id.back_to_home://返回首页
                cancelConfig();//退出配网
                cancelCheckDevice();//停止搜索设备
                // Set after the cancels so a timeout still pending will skip stopAnimation and
                // cancelCheckDevice.
                isShowAnimation.set(true);
                //点击返回首页，跳转到变更信息界面，用户最后提交信息后再返回到首页
                AfterConfigEditActivity.startMore(BaseConfigActivity.this, AfterConfigEditActivity.StartType.CONFIG, successConfigDevice);
                break;
            case R.id.config_fail_click_here_tv://搜索部分设备失败，点击这里 跳转到强制绑定列表页面；
                Intent intent = new Intent(this, QuestionSolveActivity.class);
                // The list is passed as a Serializable extra; an ArrayList satisfies that cast.
                intent.putExtra("discover_list", (Serializable) failConfigDevice);
                startActivity(intent);
                break;
            case R.id.config_discover_all_fail_click_here_tv://搜索所有设备失败，点击这里 跳转到常见问题列表页面；
                Intent answerIntent = new Intent(this, AnswerActivity.class);
                // Each pairing type sends its own "number" extra; an unknown devType sends none.
                switch (devType) {
                    case COMMON_DEV:
                        answerIntent.putExtra("number", 3);
                        break;
                    case GATEWAY_SUBDEV:
                        answerIntent.putExtra("number", 6);
                        break;
                    case GATEWAY_DEV:
                        answerIntent.putExtra("number", 7);
                        break;
                    default:
                        break;
                }
                startActivity(answerIntent);
                break;
            case R.id.config_dialog_back://配网界面返回图标
                cancelConfig();//退出配网
                cancelCheckDevice();//停止搜索设备
                finish();
                overridePendingTransition(0, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("BaseConfigActivity", "配网-onStop");
    }

    @Override
    public void onBackPressed() {
        Log.i("BaseConfigActivity", "点击返回键");
        // Same shutdown as the back icon in onClick: cancel both hooks, then close with no
        // transition.
        cancelConfig();//退出配网
        cancelCheckDevice();//停止搜索设备
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        Log.i("animation", "取消结束延时动画runnable");
        if (eventBusRegister) {
            EventBus.getDefault().unregister(this);
        }
        // Needed because the handler is static; without this a pending timeout would run against
        // the destroyed screen's views. It removes only the runnable currently stored in
        // startRunnable.
        handler.removeCallbacks(startRunnable);
        super.onDestroy();
    }
}

/*
 * Builds the home screen as a single list. Its first three rows are a scene title, a row of the
 * scenes whose show type is MAIN, and an add-common-device title; one row per common device
 * follows them. refreshHomeUI fetches scenes and then devices and rebuilds the whole list.
 * getDevices and getScenes redraw only their own part, fall back to local cache on some errors,
 * and are skipped while the gettingData flag marks a full rebuild in flight. Device rows can be
 * dragged, and the new order is uploaded on release, or swiped to remove the device on the server.
 * Incoming device messages and LAN status changes redraw rows in place, the toolbar fades as the
 * app bar collapses, a spring pull triggers a refresh, and scan results go to auth or binding
 * flows.
 */
package me.welvelor.hummingbird.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.AppBarLayoutSpringBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.litesuits.common.assist.Toastor;
import com.litesuits.common.utils.VibrateUtil;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.ixronex.library_okhttp.okhttpnet.util.ConstantsUtil;
import com.umeng.analytics.AnalyticsConfig;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMovementListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import ezy.boost.update.IUpdateParser;
import ezy.boost.update.OnFailureListener;
import ezy.boost.update.UpdateError;
import ezy.boost.update.UpdateInfo;
import ezy.boost.update.UpdateManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.AddCategoryListActivity;
import me.welvelor.hummingbird.activity.CaptureActivity;
import me.welvelor.hummingbird.activity.ScanAddDeviceActivity;
import me.welvelor.hummingbird.activity.house.AddComDevActivity;
import me.welvelor.hummingbird.activity.scene.SceneAllActivity;
import me.welvelor.hummingbird.activity.scene.bean.SceneBean;
import me.welvelor.hummingbird.activity.scene.event.SceneEvent;
import me.welvelor.hummingbird.adapter.DeviceDragAdapter;
import me.welvelor.hummingbird.bean.AppUpdateInfoBean;
import me.welvelor.hummingbird.bean.HomeUIBean;
import me.welvelor.hummingbird.bean.scene.HomeSceneBean;
import me.welvelor.hummingbird.dbhelper.AbstractCacheUtil;
import me.welvelor.hummingbird.dbhelper.CommonDeviceCacheUtil;
import me.welvelor.hummingbird.dbhelper.NewDeviceCacheUtil;
import me.welvelor.hummingbird.dbhelper.SceneCacheUtil;
import me.welvelor.hummingbird.event.RefreshEvent;
import me.welvelor.hummingbird.http.BaseYZWFragment;
import me.welvelor.hummingbird.http.HekrHttpActions;
import me.welvelor.hummingbird.ui.WrapContentLinearLayoutManager;
import me.welvelor.hummingbird.util.CommonHelper;
import me.welvelor.hummingbird.util.HekrCommandUtil;
import me.welvelor.hummingbird.util.QuickCtrl;
import me.welvelor.hummingbird.util.StringUtil;
import me.welvelor.hummingbird.ys.Ys;
import me.welvelor.sdk.Hekr;
import me.welvelor.sdk.dispatcher.IMessageFilter;
import me.welvelor.sdk.inter.HekrLANStatusListener;
import me.welvelor.sdk.inter.HekrMsgCallback;
import me.welvelor.sdk.utils.ProtocolFilterUtil;
import me.welvelor.ys7.YsUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends BaseYZWFragment implements DeviceDragAdapter.ShowAllSceneListener,
        DeviceDragAdapter.AddCommonListener, AppBarLayout.OnOffsetChangedListener {

    /**
     * Log tag for every Log call in this fragment.
     */
    private static final String TAG = "MainFragment";
    @BindView(R.id.bottom_recycle_view)
    SwipeMenuRecyclerView deviceRecyclerView;
    @BindView(R.id.progress)
    ProgressBar progressBar;
    @BindView(R.id.img_left)
    ImageView img_left;
    @BindView(R.id.img_right)
    ImageView img_right;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    AppCompatTextView tv_title;
    @BindView(R.id.home_virtual_devices)
    NestedScrollView nestedScrollView;
    @BindView(R.id.home_appbar)
    AppBarLayout appBarLayout;
    /**
     * Clickable area inside the empty-device placeholder. Its click handler is set in
     * utilHelperInit.
     */
    @BindView(R.id.empty_device_ly)
    LinearLayout linearLayout;
    /**
     * Parallel to customSceneLogoId: getHomeScene uses one index to pick a corner logo from this
     * array and a full logo from that one. Both arrays must keep the same length of four, to match
     * the modulo 4 there.
     */
    final int[] customHomeSceneLogoId = {
            R.mipmap.img_home_sence_sleep_corner,
            R.mipmap.img_home_sence_goout_corner,
            R.mipmap.img_home_sence_home_corner,
            R.mipmap.img_home_sence_morning_corner};
    final int[] customSceneLogoId = {
            R.mipmap.img_sence_sleep,
            R.mipmap.img_sence_goout,
            R.mipmap.img_sence_home,
            R.mipmap.img_sence_morning};
    private int versionCode;
    /**
     * Request code for the scanner started by the left toolbar icon. onActivityResult also
     * restarts the scanner with it.
     */
    private static final int SCAN_AUTH_WHAT = 10002;
    /**
     * Request code for ScanAddDeviceActivity. When that activity returns RESULT_OK,
     * onActivityResult opens the scanner again.
     */
    private static final int GATE_CONFIG_WHAT = 10003;
    protected HekrHttpActions hekrHttpActions;
    /**
     * Created with the fragment, unlike the other cache helpers, which are built in
     * utilHelperInit.
     */
    private NewDeviceCacheUtil devUtil = new NewDeviceCacheUtil();
    private SceneCacheUtil sceneCacheUtil;
    private CommonDeviceCacheUtil commonDeviceCacheUtil;
    private Toastor toastor;
    /**
     * Rows behind deviceAdapter. Indices 0 to 2 hold the header rows built by getSceneData, and
     * index 3 onward holds device rows. Drag, swipe, move and the size checks of 3 and 13 all rely
     * on this layout.
     */
    private ArrayList<HomeUIBean> allDeviceList;
    /**
     * Scenes shown in header row 1. getHomeScene clears and refills it, and that row holds this
     * list object.
     */
    private ArrayList<HomeSceneBean> allSceneList;
    private DeviceDragAdapter deviceAdapter;
    private OnFragmentInteractionListener mListener;
    private String channelName;
    /**
     * True when no spring-pull refresh is pending. springCallback sets it to false, and
     * cancelProgress sets it back to true, so one pull starts only one refresh.
     */
    private boolean fresh = true;
    /**
     * Updated by the root view's touch listener. It is true only when the last touch event was
     * ACTION_UP, so a pull refreshes only after the finger is lifted.
     */
    private boolean pressUp = true;
    /**
     * Set while refreshHomeUI's two chained requests run. onRefresh, getDevices and getScenes
     * check it so they do not start while the list is being rebuilt.
     */
    private boolean gettingData = false;
    /**
     * Kept in a field so onDestroy can unregister the same instance. It stays null when LAN
     * control is off.
     */
    private HekrLANStatusListener listener;

    /**
     * Kept in a field so onDestroy can pass the same filter to deceiveMessage.
     */
    private IMessageFilter iMessageFilter;
    private WeatherFragment weatherFragment;

    /**
     * Registers for bus events and LAN status early, before the view exists. This is why the event
     * and LAN handlers check for null state.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        lanDevice();
    }

    @Override
    protected boolean isBind() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initSaveBundle(View view_content, Bundle saveBundle) {
        toastor = new Toastor(getActivity());
        utilHelperInit();
        checkUpdate();
        deviceInit();
        weatherInit();
        sceneInit();
        // Passes false for both fetch flags on the first load, while a user refresh passes true.
        refreshHomeUI(false, false); // init the home ui.
        view_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pressUp = (event.getAction() == MotionEvent.ACTION_UP);
                return false;
            }
        });
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void setTv_res(TextView tv_res, int id, int drawable_type) {
        Drawable drawable = ContextCompat.getDrawable(getActivity(), id);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set,
        // here to the minimum size. Without this the icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        Drawable drawableLeft = null;
        Drawable drawableTop = null;
        Drawable drawableRight = null;
        Drawable drawableBottom = null;

        if (drawable_type == Gravity.START)
            drawableLeft = drawable;
        else if (drawable_type == Gravity.TOP)
            drawableTop = drawable;
        else if (drawable_type == Gravity.END)
            drawableRight = drawable;
        else if (drawable_type == Gravity.BOTTOM)
            drawableBottom = drawable;

        tv_res.setCompoundDrawables(drawableLeft, drawableTop, drawableRight,
                drawableBottom);
    }

    /**
     * Registers a LAN status listener only when LAN control is enabled. When it is disabled,
     * listener stays null and device status changes do not redraw the list.
     */
    private void lanDevice() {
        if (Hekr.getHekrLANControl().isLANControlEnabled()) {
            listener = new HekrLANStatusListener() {
                @Override
                public void onStatusChanged(boolean enable) {

                }

                @Override
                public void onDeviceStatusChanged(String devTid) {
                    // Posts the redraw to the main thread, because adapter notifications must run
                    // on the UI thread whatever thread calls this. The adapter null check covers a
                    // callback arriving before deviceInit.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (deviceAdapter != null) {
                                Log.d(TAG, "onDeviceStatusChanged");
                                deviceAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }

                @Override
                public void onDeviceStatusError(String devTid, int errorCode, String errorMsg) {

                }
            };
            Hekr.getHekrLANControl().addLANStatusChangeListener(listener);
        }
    }

    /**
     * Creates the network and cache helpers. It also wires the placeholder click, which goes to
     * the category list when no device cache exists or to AddComDevActivity otherwise, and starts
     * listening for device messages.
     */
    private void utilHelperInit() {
        hekrHttpActions = HekrHttpActions.getInstance(getActivity());
        sceneCacheUtil = new SceneCacheUtil();
        commonDeviceCacheUtil = new CommonDeviceCacheUtil();
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                devUtil.hasCache(new AbstractCacheUtil.HasCache() {
                    private static final long serialVersionUID = -3877618383262631099L;

                    @Override
                    public void onResult(boolean has) {
                        if (has) {
                            // Same limit as addCommonClick. Three header rows plus ten devices
                            // gives 13, so the check blocks adding once ten common devices are
                            // listed.
                            if (allDeviceList.size() >= 13) {
                                new Toastor(getActivity()).showLongToast("常用设备数量已达上限");
                            } else {
                                AddComDevActivity.startComDevAndShare(getActivity(), true);
                            }
                        } else {
                            getActivity().startActivity(new Intent(getActivity(), AddCategoryListActivity.class));
                        }
                    }
                });
            }
        });
        iMessageFilter = new IMessageFilter() {

            @Override
            public boolean doFilter(String mDevTid) {

                JSONObject mRule = new JSONObject();
                if (!TextUtils.isEmpty(mDevTid)) {
                    try {
                        mRule.put("action", "devSend");
                        JSONObject object = new JSONObject(mDevTid);
                        return ProtocolFilterUtil.dictMatch(mRule, object);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }

        };
        Hekr.getHekrClient().receiveMessage(iMessageFilter, new HekrMsgCallback() {
            @Override
            public void onReceived(String msg) {
                // QuickCtrl.receiveData applies the message to the matching row in allDeviceList
                // and reports its position. Only that single row is then redrawn.
                QuickCtrl.receiveData(msg, allDeviceList, new QuickCtrl.HomeReceiveData() {
                    @Override
                    public void onSuccess(List<HomeUIBean> list, int position) {
                        if (deviceAdapter != null)
                            deviceAdapter.notifyItemRangeChanged(position, 1);
                    }
                }, "home");
            }

            @Override
            public void onTimeout() {

            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    @OnClick({R.id.img_right, R.id.img_left})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_right:
                getActivity().startActivity(new Intent(getActivity(), AddCategoryListActivity.class));
                break;
            case R.id.img_left:
                startActivityForResult(new Intent(getActivity(), CaptureActivity.class), SCAN_AUTH_WHAT);
                break;
        }
    }

    /**
     * Reads the install channel and version code, fetches the published update list, and starts an
     * update check for the first matching entry. An entry matches when it has the same package
     * name and channel and a higher version code.
     */
    private void checkUpdate() {
        UpdateManager.setDebuggable(true);
        channelName = AnalyticsConfig.getChannel(getActivity());
        UpdateManager.setUrl(ConstantsUtil.UrlUtil.APP_UPDATE_URL, channelName);
        final String packageName = getActivity().getPackageName();
        try {
            PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
             // If the package lookup fails, versionCode stays 0, so any listed entry with a
             // positive version code passes the version filter.
             versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        hekrHttpActions.getAppUpdateInfo(new ActionAdapter<List<AppUpdateInfoBean>>() {
            @Override
            public void next(List<AppUpdateInfoBean> list) {
                super.next(list);
                for (int i = 0; i < list.size(); i++) {
                    final AppUpdateInfoBean appUpdateInfoBean = list.get(i);
                    if (!packageName.equals(appUpdateInfoBean.getPackageName())) {
                        continue;
                    }
                    // Skips entries that are not newer. For example, with 12 installed, an entry
                    // with 12 is skipped and one with 15 goes on to the channel check.
                    if (versionCode >= appUpdateInfoBean.getVersionCode()) {
                        continue;
                    }
                    if (!channelName.equals(appUpdateInfoBean.getChannel())) {
                        continue;
                    }
                    try {
                        UpdateManager.create(getActivity()).setWifiOnly(true)
                                .setManual(true)
                                .setNotifyId(998)
                                .setParser(new IUpdateParser() {
                                    @Override
                                    public UpdateInfo parse(String source) throws Exception {
                                        UpdateInfo info = new UpdateInfo();
                                        info.hasUpdate = true;
                                        info.updateContent = appUpdateInfoBean.getUpdateContent();
                                        info.versionCode = appUpdateInfoBean.getVersionCode();
                                        info.versionName = appUpdateInfoBean.getVersionName();
                                        info.url = appUpdateInfoBean.getUrl();
                                        info.md5 = appUpdateInfoBean.getMd5();
                                        info.size = appUpdateInfoBean.getSize();
                                        info.isForce = appUpdateInfoBean.isIsForce();
                                        info.isIgnorable = appUpdateInfoBean.isIsIgnorable();
                                        info.isSilent = appUpdateInfoBean.isIsSilent();
                                        return info;
                                    }
                                })
                                .setOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(UpdateError error) {

                                    }
                                })
                                .check();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Stops after the first entry that passes all three filters, even if later
                    // entries have a higher version.
                    break;
                }
            }
        });
    }

    private void deviceInit() {
        // Starts with room for 30 rows. The list grows as needed.
        allDeviceList = new ArrayList<>(30);
        deviceRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));// 布局管理器。
        deviceRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        deviceRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener); // 菜单点击监听。
        deviceAdapter = new DeviceDragAdapter(getActivity(), allDeviceList);
        deviceAdapter.addShowAllSceneListener(this);
        deviceAdapter.addCommonClickListener(this);
        deviceRecyclerView.setAdapter(deviceAdapter);
        deviceRecyclerView.setLongPressDragEnabled(true); // 长按拖拽
        deviceRecyclerView.setOnItemMovementListener(onItemMovementListener); // 监听拖拽，更新UI。
        deviceRecyclerView.setOnItemMoveListener(onItemMoveListener);// 监听拖拽，更新UI。
        deviceRecyclerView.setOnItemStateChangedListener(mOnItemStateChangedListener);

        // Reads the app bar's CoordinatorLayout behavior and casts it to the spring behavior. When
        // the layout sets no behavior, getBehavior returns null and no pull-to-refresh is wired.
        AppBarLayoutSpringBehavior appBarLayoutSpringBehavior = (AppBarLayoutSpringBehavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        if (appBarLayoutSpringBehavior != null)
            appBarLayoutSpringBehavior.setSpringOffsetCallback(new AppBarLayoutSpringBehavior.SpringOffsetCallback() {
                @Override
                public void springCallback(int scrollY) {
                    // Refreshes only when the pull exceeds 100, the finger is up, and no pull
                    // refresh is pending. Clearing fresh here blocks repeat triggers until
                    // cancelProgress runs.
                    if (scrollY > 100 && pressUp && fresh) {
                        fresh = false;
                        progressBar.setVisibility(View.VISIBLE);
                        onRefresh();
                    }
                }
            });
    }

    private void weatherInit() {
        // A new WeatherFragment replaces whatever is in layout_weather. onRefresh asks it to
        // reload.
        weatherFragment = new WeatherFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.layout_weather, weatherFragment).commit();
    }

    private void sceneInit() {
        allSceneList = new ArrayList<>();
    }


    /**
     * Skips the list rebuild when one is already running, but the weather and push refreshes still
     * run. When refreshHomeUI is skipped, the running rebuild's cancelProgress clears the progress
     * bar.
     */
    public void onRefresh() {
        if (!gettingData) refreshHomeUI(true, true);
        if (weatherFragment != null) {
            weatherFragment.getWeather();
        }
        if (mListener != null)
            mListener.refreshPush();
    }

    /**
     * Sticky, so a RefreshEvent posted earlier is delivered as soon as onCreate registers. That
     * can happen before initSaveBundle has created hekrHttpActions and the list, which is what the
     * null guard covers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        if (hekrHttpActions == null || allDeviceList == null)
            return;
        // Only tag 1 is handled, and it reloads the device rows. Other tags are ignored.
        switch (event.getRefreshTag()) {
            case 1:
                getDevices(true); // 接受到参数后，只刷新设备
                break;
        }
    }


    /**
     * 场景变化后刷新首页场景
     *
     * @param event 场景事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SceneEvent event) {
        Log.i(TAG, event.toString());
        getScenes(true);
    }

    /**
     * Reloads only the device rows, passing fresh to getAllCDev. An error with id 0 falls back to
     * the cached common devices, while other errors leave the list unchanged.
     */
    private void getDevices(boolean fresh) {
        if (!gettingData) {
            hekrHttpActions.getAllCDev(fresh, new ActionAdapter<List<CommonDeviceBean>>() {
                @Override
                public void next(List<CommonDeviceBean> list) {
                    super.next(list);
                    onlyFreshDevice(list);
                }

                @Override
                public void error(Call call, Response response, Exception e, int id) {
                    super.error(call, response, e, id);
                    if (id == 0) {
                        commonDeviceCacheUtil.queryAllDevice(new CommonDeviceCacheUtil.GetCommonDevice() {
                            @Override
                            public void getCommonDevice(CommonDeviceBean device) {

                            }

                            @Override
                            public void getCommonDeviceList(List<CommonDeviceBean> targets) {
                                onlyFreshDevice(targets);
                            }

                            @Override
                            public void getFail(Throwable e) {

                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Replaces device rows while keeping the three header rows. It returns early for a null or
     * empty list, leaving the current devices shown, and also before the headers exist.
     */
    private void onlyFreshDevice(List<CommonDeviceBean> list) {
        if (list == null || list.isEmpty() || allDeviceList.size() < 3)
            return;
        // Removes from the end down to index 3, so removals do not shift the indices still to be
        // visited. Rows 0 to 2 survive.
        for (int j = allDeviceList.size() - 1; j > 2; j--) {
            allDeviceList.remove(j);
        }

        // Inserts the devices in order after the headers. For example, four devices end up at
        // indices 3 to 6.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null)
                allDeviceList.add(i + 3, new HomeUIBean(list.get(i)));
        }

        updateUIRefreshDevice();
        deviceAdapter.notifyDataSetChanged();

    }


    /**
     * Full rebuild: fetches scenes, then devices, and only when both succeed clears and refills
     * allDeviceList. fresh is passed to the scene request and fresh2 to the device request. A
     * failure at either step hides the progress bar and clears gettingData without touching the
     * list.
     */
    private void refreshHomeUI(boolean fresh, final boolean fresh2) {
        gettingData = true;
        hekrHttpActions.getCustomScene(fresh, new ActionAdapter<List<SceneBean>>() {
            @Override
            public void next(final List<SceneBean> list) {
                super.next(list);
                hekrHttpActions.getAllCDev(fresh2, new ActionAdapter<List<CommonDeviceBean>>() {
                    @Override
                    public void next(List<CommonDeviceBean> deviceBeen) {
                        super.next(deviceBeen);
                        // Order matters here. allSceneList must be refilled before getSceneData
                        // wraps it into row 1, and the list must be cleared before the headers are
                        // appended, so they land at indices 0 to 2.
                        getHomeScene(list);
                        allDeviceList.clear();
                        getSceneData();
                        getDeviceData(deviceBeen);
                        updateHomeUI();
                    }

                    @Override
                    public void error(Call call, Response response, Exception e, int id) {
                        super.error(call, response, e, id);
                        cancelProgress();
                        gettingData = false;
                    }
                });
            }

            @Override
            public void error(Call call, Response response, Exception e, int id) {
                super.error(call, response, e, id);
                cancelProgress();
                gettingData = false;
            }
        });
    }

    /**
     * Rebuilds allSceneList from the server scenes, keeping only those whose show type is MAIN.
     * Each scene gets a logo pair picked from its id.
     */
    private void getHomeScene(List<SceneBean> list) {
        allSceneList.clear();
        for (int i = 0; i < list.size(); i++) {
            int cnt = 0;
            SceneBean bean = list.get(i);
            if (!TextUtils.isEmpty(bean.getSceneId())) {
                // The remainder of StringUtil.getIdencityForString modulo 4 indexes both logo
                // arrays. A scene with an empty id keeps index 0.
                cnt = StringUtil.getIdencityForString(bean.getSceneId()) % 4;
            }
            HomeSceneBean sceneBean = new HomeSceneBean(customHomeSceneLogoId[cnt], customSceneLogoId[cnt], list.get(i));
            if (TextUtils.equals("MAIN", sceneBean.getSceneBean().getShowType())) //默认
                allSceneList.add(sceneBean);
        }
    }

    /**
     * Appends the three header rows in the order the rest of the class expects: scene title at 0,
     * the scene row at 1, and the add-common-device title at 2.
     */
    private void getSceneData() {
        HomeUIBean homeSceneTitleBean = new HomeUIBean(); // 智能场景标题
        HomeUIBean homeSceneBean = new HomeUIBean(allSceneList);//智能场景填充数据
        HomeUIBean addCommonDeviceTitleBean = new HomeUIBean("addCommonDevice");// 常用设备标题
        allDeviceList.add(homeSceneTitleBean);
        allDeviceList.add(homeSceneBean);
        allDeviceList.add(addCommonDeviceTitleBean);
    }

    /**
     * Updates only the scene part. If the headers are missing, it adds all three and reports an
     * insert at 0 to 2. Otherwise it swaps row 1's scene list and redraws that row alone.
     */
    private void updateSceneUI(List<SceneBean> list) {
        getHomeScene(list);
        if (allDeviceList.size() < 3) {
            getSceneData();
            deviceAdapter.notifyItemRangeInserted(0, 3);
        } else {
            allDeviceList.get(1).setHomeSceneBean(allSceneList);
            deviceAdapter.notifyItemRangeChanged(1, 1);
        }
    }

    private void getDeviceData(List<CommonDeviceBean> deviceBeen) {
        // Skips null entries, so the row count can be smaller than the input size.
        for (int i = 0; !deviceBeen.isEmpty() && i < deviceBeen.size(); i++) {
            if (deviceBeen.get(i) != null)
                allDeviceList.add(new HomeUIBean(deviceBeen.get(i)));
        }
    }

    /**
     * Final step of a successful refreshHomeUI. It toggles the placeholder, redraws everything,
     * and releases the progress and gettingData flags.
     */
    private void updateHomeUI() {
        updateUIRefreshDevice();
        deviceAdapter.notifyDataSetChanged();
        cancelProgress();
        gettingData = false;
    }

    private void updateUIRefreshDevice() {
        // More than three rows means at least one device is listed, so the empty placeholder is
        // hidden. Exactly the three headers shows it.
        if (allDeviceList.size() > 3) {
            nestedScrollView.setVisibility(View.GONE);
        } else {
            nestedScrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads only the scenes, and skips while a full rebuild runs. An error with id 0 falls back
     * to cached scenes, while other errors leave the scene row as it is.
     */
    private void getScenes(boolean fresh) {
        if (!gettingData)
            hekrHttpActions.getCustomScene(fresh, new ActionAdapter<List<SceneBean>>() {
                @Override
                public void next(List<SceneBean> list) {
                    super.next(list);
                    updateSceneUI(list);
                }

                @Override
                public void error(Call call, Response response, Exception e, int id) {
                    super.error(call, response, e, id);
                    if (id == 0) {
                        sceneCacheUtil.queryAllScene(new SceneCacheUtil.GetScene() {
                            @Override
                            public void getScene(SceneBean sceneBean) {

                            }

                            @Override
                            public void getSceneBeanList(List<SceneBean> list) {
                                updateSceneUI(list);
                            }

                            @Override
                            public void getFail(Throwable e) {

                            }
                        });
                    }
                }
            });
    }

    /**
     * Re-arms the spring pull through fresh and hides the spinner. All paths that end a
     * refreshHomeUI call this.
     */
    private void cancelProgress() {
        fresh = true;
        progressBar.setVisibility(View.GONE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SCAN_AUTH_WHAT results come from the scanner, and GATE_CONFIG_WHAT results come from the
        // binding screen.
        switch (requestCode) {
            case SCAN_AUTH_WHAT:
                // A RESULT_YS result code goes to Ys.inputYsNumber instead of reading a scanned
                // string.
                if (resultCode == YsUtil.RESULT_YS) {
                    Ys.inputYsNumber(getActivity(), false);
                } else if (data != null && resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // The scanned text is read from the "result" extra. It is checked with
                    // YsUtil.isYsDevices first, and otherwise split into query parameters by
                    // CommonHelper.urlSplit.
                    String result = bundle.getString("result");
                    com.litesuits.android.log.Log.i(TAG, "result:" + result);
                    if (YsUtil.isYsDevices(result)) {
                        Ys.getYsTokenAndBind(getActivity(), false, result, false);
                    } else {
                        HashMap<String, String> urlResult = CommonHelper.urlSplit(result);
                        if (urlResult != null && urlResult.containsKey("action")) {
                            switch (urlResult.get("action")) {
                                // "rauth" needs a non-empty token, which is sent to registerAuth.
                                // Success and failure are both reported by toast.
                                case "rauth":
                                    if (!TextUtils.isEmpty(urlResult.get("token"))) {
                                        com.litesuits.android.log.Log.i(TAG, "reallyResult: token received");
                                        hekrUserActions.registerAuth(urlResult.get("token"), new ActionAdapter<String>() {
                                            @Override
                                            public void next(String nil) {
                                                super.next(nil);
                                                toastor.showSingletonToast(getResources().getString(R.string.activity_after_scan_tip));
                                            }

                                            @Override
                                            public void error(Call call, Response response, Exception e, int id) {
                                                super.error(call, response, e, id);
                                                // Error id 6400017 gets its own auth-error string.
                                                // Every other id is turned into text by
                                                // HekrCommandUtil.errorCode2Msg.
                                                if (id == 6400017) {
                                                    toastor.showSingletonToast(R.string.activity_add_device_auth_error);
                                                } else {
                                                    toastor.showSingletonToast(HekrCommandUtil.errorCode2Msg(id));
                                                }
                                            }
                                        });
                                    } else
                                        toastor.showSingletonToast(getResources().getString(R.string.activity_not_support_this_code));
                                    break;
                                case "bind":
                                    // "bind" needs both devTid and bindKey, which are forwarded as
                                    // extras of the same names. Any other action value falls
                                    // through the switch and shows nothing.
                                    if (!TextUtils.isEmpty(urlResult.get("devTid")) && !TextUtils.isEmpty(urlResult.get("bindKey"))) {
                                        Intent intent = new Intent(getActivity(), ScanAddDeviceActivity.class);
                                        intent.putExtra("devTid", urlResult.get("devTid"));
                                        intent.putExtra("bindKey", urlResult.get("bindKey"));
                                        startActivityForResult(intent, GATE_CONFIG_WHAT);
                                        if (getActivity() != null)
                                            getActivity().overridePendingTransition(R.anim.pop_win_content_fade_in, R.anim.pop_win_content_fade_out);
                                    } else
                                        toastor.showSingletonToast(getResources().getString(R.string.activity_not_support_this_code));
                                    break;
                            }
                        } else
                            toastor.showSingletonToast(getResources().getString(R.string.activity_not_support_this_code));
                    }
                }
                break;
            case GATE_CONFIG_WHAT:
                if (resultCode == Activity.RESULT_OK) {
                    // After a successful bind the scanner opens again, ready for the next code.
                    startActivityForResult(new Intent(getActivity(), CaptureActivity.class), SCAN_AUTH_WHAT);
                }
                break;
        }
    }

    /**
     * Builds the swipe menu per view type. Only the right side ever gets an item, a single remove
     * button.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu,
                                 SwipeMenu swipeRightMenu, int viewType) {
            // The menu button is as wide as the item_height dimension.
            int width = getResources().getDimensionPixelSize(R.dimen.item_height);
            // 添加右侧的，如果不添加，则右侧不会出现菜单。
            if ((viewType & 1) > 0 || (viewType & 0x10) > 0
                    || (viewType & 0x20) > 0 || (viewType & 0x40) > 0
                    || (viewType & 0x80) > 0) {
                int height = ViewGroup.LayoutParams.MATCH_PARENT;
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                        .setBackgroundDrawable(R.drawable.shape_item_menu_bg)
                        .setText("移除").setTextColor(Color.RED)
                        .setRightMargin(8).setTopMargin(1).setBottomMargin(1)
                        .setWidth(width).setHeight(height);
                swipeRightMenu.addMenuItem(deleteItem);// 添加一个按钮到右侧侧菜单。
            }
        }
    };

    @Override
    public void click(int pos, TextView tv) {
        startActivity(new Intent(getActivity(), SceneAllActivity.class));
    }

    @Override
    public void addCommonClick(int pos, TextView tv) {
        // 13 rows means three headers plus ten common devices, the most allowed before adding is
        // blocked.
        if (allDeviceList.size() >= 13) {
            new Toastor(getActivity()).showLongToast("常用设备数量已达上限");
        } else {
            AddComDevActivity.startComDevAndShare(getActivity(), true);
        }
    }

    /**
     * Implemented by the host activity, and checked in onAttach. refreshPush is called on every
     * onRefresh.
     */
    public interface OnFragmentInteractionListener {
        void refreshPush();
    }


    /**
     * Limits drag and swipe to device rows (adapter position above 2), so the header rows never
     * move. The directions follow the layout manager's orientation.
     */
    public OnItemMovementListener onItemMovementListener = new OnItemMovementListener() {

        @Override
        public int onDragFlags(RecyclerView recyclerView,
                               RecyclerView.ViewHolder viewHolder) {
            // 只有常用设备可以拖动。
            int dragFlag = 0;
            // Position 3 is the first device row, so positions 0 to 2 get a flag of 0. Layout
            // managers that are not LinearLayoutManager also get 0.
            if (viewHolder.getAdapterPosition() > 2) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                    if (llm.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                        dragFlag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    } else {
                        dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    }
                }
            }
            return dragFlag;
        }

        @Override
        public int onSwipeFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
            int swipeFlag = 0;
            // Swipe runs across the scroll axis, so a vertical list swipes left and right, which
            // reveals the right-side menu.
            if (viewHolder.getAdapterPosition() > 2) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                    if (llm.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                        swipeFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    } else {
                        swipeFlag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    }
                }
            }

            return swipeFlag;
        }
    };

    private OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // A drop target below index 3 is refused without a swap, so devices cannot be moved
            // into the header area.
            if (toPosition >= 3) {
                Collections.swap(allDeviceList, fromPosition, toPosition);//交换相邻的元素位置
                deviceAdapter.notifyItemMoved(fromPosition, toPosition);
            }
            // Returns true even when no swap happened.
            return true;
        }

        @Override
        public void onItemDismiss(int position) {

        }

        @Override
        public boolean shouldMoveItem(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            return true;
        }

        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, int fromPosition, RecyclerView.ViewHolder targetHolder, int toPosition) {

        }
    };

    /**
     * 拖动开始时震动，松手后保存常用设备的顺序。
     */
    private OnItemStateChangedListener mOnItemStateChangedListener = new OnItemStateChangedListener() {
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Vibrates for 100 ms when a drag starts.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {// 开始拖拽时震动。
                VibrateUtil.vibrate(getActivity(), 100L);
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {// 松手后上传新的排序。
                ArrayList<CommonDeviceBean> comDevList = new ArrayList<>();
                for (int i = 0; i < allDeviceList.size(); i++) {
                    HomeUIBean homeUIBean = allDeviceList.get(i);
                    if (homeUIBean.getCommonDeviceBean() != null)
                        comDevList.add(homeUIBean.getCommonDeviceBean());
                }
                hekrHttpActions.updateCDev(comDevList, true, new ActionAdapter<String>() {
                    @Override
                    public void next(String s) {
                        super.next(s);
                    }
                });
            }
        }
    };

    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        /**
         * RecyclerView的Item的Menu点击的监听器。
         *
         * @param closeable       用来关闭菜单。
         * @param adapterPosition Item的位置。
         * @param menuPosition    Menu的位置。
         * @param direction       菜单所在的方向。
         */
        @Override
        public void onItemClick(final Closeable closeable, final int adapterPosition, int menuPosition, int direction) {
            closeable.smoothCloseMenu();// 关闭被点击的菜单。
            Log.i(TAG, "adapterPosition:" + adapterPosition);
            // The row is captured at click time and looked up again when the server confirms, so
            // it is removed locally only then, and a failure only shows a toast.
            final HomeUIBean clickedBean = allDeviceList.get(adapterPosition);
            CommonDeviceBean commonDeviceBean = clickedBean.getCommonDeviceBean();
            hekrHttpActions.removeCDev(commonDeviceBean, new ActionAdapter<String>() {
                @Override
                public void next(String result) {
                    super.next(result);
                    // Looks the row up by identity again, because the list may have been rebuilt
                    // or reordered while the request was in flight. A row that is already gone
                    // (position -1) is not removed twice.
                    int position = allDeviceList.indexOf(clickedBean);
                    if (position >= 0) {
                        allDeviceList.remove(position);
                        deviceAdapter.notifyItemRemoved(position);// 从你的数据中移除这条数据。
                    }
                    // Same placeholder rule as updateUIRefreshDevice: the placeholder shows once
                    // only the three header rows remain.
                    if (allDeviceList.size() > 3) {
                        nestedScrollView.setVisibility(View.GONE);
                    } else {
                        nestedScrollView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void error(Call call, Response response, Exception e, int id) {
                    super.error(call, response, e, id);
                    toastor.showSingletonToast(getString(R.string.common_device_remove_fail_tip));
                }
            });
        }
    };


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        toolbar.setBackgroundColor(changeAlpha(ContextCompat.getColor(getActivity(), R.color.white), Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange()));
        if (Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange() < 0.8) {
            tv_title.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            img_left.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_actionbar_scan));
            img_right.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_actionbar_add));
        } else {
            tv_title.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            img_left.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_actionbar_scan_black));
            img_right.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_actionbar_add_black));
        }
    }

    /**
     * Keeps the RGB channels and scales only the alpha. For example, opaque white with fraction
     * 0.5 gives alpha 255 × 0.5 = 127.5, truncated to 127.
     */
    public int changeAlpha(int color, float fraction) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = (int) (Color.alpha(color) * fraction);
        return Color.argb(alpha, red, green, blue);
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so onRefresh does not call into an activity the fragment has left. onRefresh
        // checks for null.
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hekrHttpActions.cancelTagNet();
        EventBus.getDefault().unregister(this);
        Hekr.getHekrLANControl().removeLANStatusChangeListener(listener);
        Hekr.getHekrClient().deceiveMessage(iMessageFilter);
    }

}

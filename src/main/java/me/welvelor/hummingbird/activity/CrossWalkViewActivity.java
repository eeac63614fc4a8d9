/*
 * Shows a device's control page in a web client. The device comes from saved state or a sticky
 * DeviceEvent, and its protocol is read from a local cache; for a gateway, each child device and
 * child protocol is read as well. The result is packed into a HekrWebBean that hekrWeb either
 * initialises and loads or reloads. Alert events are consumed here and shown as a dialog once per
 * device tid and message; confirming one reloads the page for the pushed device. Back presses,
 * activity results and fingerprint results go to hekrWeb, and page callbacks close the progress
 * dialog, tint the status bar or end the activity.
 */
package me.welvelor.hummingbird.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.jaeger.library.StatusBarUtil;
import com.litesuits.android.log.Log;
import com.litesuits.common.assist.Toastor;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.ixronex.library_okhttp.okhttpnet.event.DeviceEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.application.BaseActivity;
import me.welvelor.hummingbird.db.ProtocolEtagBean;
import me.welvelor.hummingbird.dbhelper.NewDeviceCacheUtil;
import me.welvelor.hummingbird.dbhelper.ProtocolCacheUtil;
import me.welvelor.hummingbird.event.DeviceAlertEvent;
import me.welvelor.hummingbird.fragment.FingerprintAuthenticationDialogFragment;
import me.welvelor.hummingbird.ui.CustomProgress;
import me.welvelor.hummingbird.ui.PushAlertDialog;
import me.welvelor.hummingbird.util.DealPushNotify;
import me.welvelor.sdk.DeviceType;
import me.welvelor.sdk.Hekr;
import me.welvelor.sdk.IHekrWebClient;
import me.welvelor.sdk.entity.HekrWebBean;
import me.welvelor.sdk.inter.HekrWebActionListener;
import me.welvelor.sdk.utils.HekrCommonUtil;
import me.welvelor.sdk.web.HekrWebInterface;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Entrance of webView
 */
public class CrossWalkViewActivity extends BaseActivity implements FingerprintAuthenticationDialogFragment.FingerPrintResultListener, HekrWebInterface {

    private static final String TAG = "CrossWalkActivity";
    /**
     * Bundle key under which onSaveInstanceState stores deviceBean and onCreate reads it back.
     */
    private static final String SAVE_TAG = "device_bean";
    private RelativeLayout layout;
    private IHekrWebClient hekrWeb;

    /**
     * Device whose page is shown. It is replaced by onEvent(DeviceEvent) and by confirming a push
     * dialog, and it must be non-null with a non-empty H5 page or loadWebPage closes the activity.
     */
    private CommonDeviceBean deviceBean;
    private ProtocolCacheUtil protocolCacheUtil;
    private NewDeviceCacheUtil deviceCacheUtil;
    private CustomProgress customProgress;

    /**
     * Read in initData; when empty, loadWebPage only shows a toast and loads nothing.
     */
    private String IMEI;
    /**
     * Last push dialog opened, kept so onStop can cancel it.
     */
    private AlertDialog alertDialog;
    private ArrayList<DeviceAlertEvent> pushList;
    /**
     * Keys of push dialogs now open, each the device tid joined to the message. A key is added
     * when its dialog opens and removed on confirm, decline or cancel, so the same alert cannot
     * stack two dialogs.
     */
    private CopyOnWriteArrayList<String> type = new CopyOnWriteArrayList<>();
    private Toastor toaster;
    /**
     * Holds the start time set in onPageStarted, then is overwritten with the elapsed time in
     * onPageFinished.
     */
    private long mLoadDuration = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crosswalk);
        // The client exists before register() is called, so onEvent(DeviceEvent), which skips
        // enter while hekrWeb is null, always finds it set.
        hekrWeb = Hekr.getHekrWeb().createWebClient();

        protocolCacheUtil = new ProtocolCacheUtil();
        deviceCacheUtil = new NewDeviceCacheUtil();
        // Restores the device after the activity is recreated; a missing key or an object of
        // another type leaves deviceBean null.
        if (savedInstanceState != null) {
            Serializable serializable = savedInstanceState.getSerializable(SAVE_TAG);
            if (serializable != null && serializable instanceof CommonDeviceBean) {
                deviceBean = (CommonDeviceBean) serializable;
            }
        }

        // Optional push payload from the launching intent; null when absent and passed through
        // unchanged to the page.
        String pushJsonMessage = null;
        if (getIntent() != null) {
            pushJsonMessage = getIntent().getStringExtra("pushJsonMessage");
        }

        // This runs before register() and only when no sticky DeviceEvent exists. Registering
        // delivers any sticky DeviceEvent at once on the main thread, which replaces deviceBean
        // and calls enter.
        if (EventBus.getDefault().getStickyEvent(DeviceEvent.class) == null) {
            // When deviceBean is still null here, enter does nothing and the layout stays empty.
            enter(deviceBean, pushJsonMessage, false);
        }

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState");
        // Only saved when set; onCreate's null check covers the case where the key was never
        // written.
        if (deviceBean != null) {
            outState.putSerializable(SAVE_TAG, deviceBean);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d(TAG, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void initView() {
        layout = (RelativeLayout) findViewById(R.id.webView_layout);
        // Cancelling the loading dialog also closes the activity, so leaving the dialog means
        // leaving the page.
        customProgress = CustomProgress.getDialog(this, true, false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (customProgress != null && customProgress.isShowing()) {
                    customProgress.dismiss();
                }
                finish();
            }
        });
        // Status bar starts with the title bar color; onGetBackgroundColor repeats this call with
        // the page's own color.
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.color_title_bar), 50);

    }

    @Override
    protected void initData() {
        toaster = new Toastor(this);
        IMEI = HekrCommonUtil.getHEKRIMEI(this);
    }

    private void initProgressDialog() {
        // The listener is attached before the dialog shows so that onPageFinished can dismiss it.
        // If show() throws, the dialog is dismissed and the activity closed.
        hekrWeb.setWebActionListener(new MyWebViewPageActionListener());
        if (!isFinishing()) {
            try {
                if (customProgress != null) {
                    customProgress.show();
                }
            } catch (Exception e) {
                customProgress.dismiss();
                finish();
            }
        }
    }

    /**
     * Checks run in order. No device, or a device without an H5 page, closes the activity with a
     * toast. An empty IMEI only shows a toast. Otherwise reload=false initialises hekrWeb into
     * layout, shows the progress dialog and loads, while reload=true hands the new bean to the
     * existing client without a dialog.
     */
    private void loadWebPage(String deviceInfo, String protocol, String pushMessage, Map<String, Map<String, String>> extras, boolean reload) {
        if (deviceBean == null) {
            toaster.showSingletonToast(getString(R.string.activity_webView_not_useful_device));
            finish();
            return;
        }
        if (TextUtils.isEmpty(deviceBean.getAndroidH5Page())) {
            toaster.showSingletonToast(getString(R.string.activity_webView_not_control_tip));
            finish();
            return;
        }
        if (TextUtils.isEmpty(IMEI)) {
            toaster.showSingletonToast(getString(R.string.activity_webView_imei_tip));
        } else {

            HekrWebBean hekrWebBean = getHekrWebBean(deviceBean, deviceInfo, protocol, extras);

            if (hekrWeb == null) {
                finish();
                return;
            }
            if (!reload) {
                // init must run before load, with the listener attached between them by
                // initProgressDialog.
                hekrWeb.init(this, layout, hekrWebBean, pushMessage, true);
                initProgressDialog();
                hekrWeb.load();
            } else {
                hekrWeb.reload(hekrWebBean, pushMessage);
            }
        }
    }

    /**
     * 使用DeviceEvent的device加载H5页面
     *
     * @param event DeviceEvent事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        // Delivered at once on register when sticky. The push payload reused here is the one from
        // the launching intent, not from the event.
        deviceBean = event.getCommonDeviceBean();
        if (hekrWeb != null) {
            String pushJsonMessage = null;
            if (getIntent() != null) {
                pushJsonMessage = getIntent().getStringExtra("pushJsonMessage");
            }
            enter(deviceBean, pushJsonMessage, false);
        }
    }

    /**
     * 推送事件
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onEvent(final DeviceAlertEvent event) {
        // Priority 1 on the posting thread lets this subscriber run before lower-priority ones and
        // stop further delivery, which EventBus only permits from the posting thread. The UI work
        // is then moved to the main thread.
        EventBus.getDefault().cancelEventDelivery(event);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.isPushFlag()) {
                    String title = event.getTitle();
                    final String message = event.getMessage();
                    // Dedup key, e.g. tid "A1" with message "low" gives "A1low".
                    String str = TextUtils.concat(event.getDeviceBean().getDevTid(), message).toString();
                    final CommonDeviceBean pushDevice = event.getDeviceBean();
                    // A dialog opens only when no dialog with this key is open and the activity is
                    // not finishing.
                    if (type.isEmpty() || !type.contains(str)) {
                        if (!isFinishing()) {
                            type.add(str);
                            alertDialog = PushAlertDialog.showAlertDialog(CrossWalkViewActivity.this, title, message, new PushAlertDialog.DialogResult() {
                                @Override
                                public void onPositiveClick(DialogInterface dialog, int which) {
                                    // Confirming switches to the pushed device and reloads with
                                    // the push's own JSON message, then clears all notifications.
                                    deviceBean = pushDevice;
                                    enter(pushDevice, event.getPushJsonMessage(), true);
                                    type.remove(str);
                                    DealPushNotify.clearAllNotify(CrossWalkViewActivity.this);
                                }

                                @Override
                                public void onNegativeClick(DialogInterface dialog, int which) {
                                    type.remove(str);
                                }

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    type.remove(str);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Called when a page finishes and from onStop.
     */
    private void cancelProgressDialog() {
        if (customProgress != null) {
            customProgress.dismiss();
        }
    }

    @Override
    public void resultCallback(boolean result) {
        if (hekrWeb != null) {
            hekrWeb.notifyFingerPrintResult(result);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onFinish() {
        finish();
    }

    /**
     * H5 跳转和推送加载的时候需要的数据
     *
     * @param deviceBean 设备信息
     * @param deviceInfo 设备信息的json
     * @param protocol   protocol
     * @param extras     数据集合，subDevices 与 subProtocols 两组以子设备tid为key的数据
     * @return H5 需要的数据
     */
    private HekrWebBean getHekrWebBean(CommonDeviceBean deviceBean, String deviceInfo, String protocol, Map<String, Map<String, String>> extras) {
        // Zip URL, H5 URL, control key, device tid and product key come straight from the device.
        // The protocol may be an empty string when its lookup failed.
        HekrWebBean hekrWebBean = new HekrWebBean();
        hekrWebBean.setH5Zip(deviceBean.getAndroidPageZipURL());
        hekrWebBean.setH5Url(deviceBean.getAndroidH5Page());
        hekrWebBean.setCtrlKey(deviceBean.getReallyCtrlKey());
        hekrWebBean.setDevTid(deviceBean.getReallyDevTid());
        hekrWebBean.setPpk(deviceBean.getProductPublicKey());
        hekrWebBean.setDeviceInfo(deviceInfo);
        hekrWebBean.setProtocol(protocol);

        // A devType of "SUB" gives DEVICE_SUB plus the sub-device tid, "GATEWAY" gives
        // DEVICE_GATE, and any other value, null included, gives DEVICE_INDEPENDENT.
        if ("SUB".equals(deviceBean.getDevType())) {
            hekrWebBean.setType(DeviceType.DEVICE_SUB);
            hekrWebBean.setSubDevTid(deviceBean.getReallySubDevTid());
        } else if ("GATEWAY".equals(deviceBean.getDevType())) {
            hekrWebBean.setType(DeviceType.DEVICE_GATE);
        } else {
            hekrWebBean.setType(DeviceType.DEVICE_INDEPENDENT);
        }
        // extras is null for every path except a gateway whose child list was read.
        hekrWebBean.setExtras(extras);
        return hekrWebBean;
    }

    /**
     * A null device does nothing. A failed protocol lookup loads with an empty protocol and no
     * extras, and a non-gateway loads with its protocol and no extras. A gateway first reads its
     * children, then adds extras with "subDevices" (tid to device JSON) and "subProtocols" (tid to
     * protocol string).
     */
    private void enter(final CommonDeviceBean commonDeviceBean, final String pushMessage, final boolean reload) {
        if (commonDeviceBean != null) {
            protocolCacheUtil.queryProtocolEtagByDevTid(commonDeviceBean.getParentDevTid(), commonDeviceBean.getDevTid(), new ProtocolCacheUtil.GetDeviceProtocol() {
                @Override
                public void getProtocol(final ProtocolEtagBean protocolEtagBean) {
                    //如果是网关需要把子设备和相应的子设备属性沿着json传进去。
                    if (TextUtils.equals(commonDeviceBean.getDevType(), "GATEWAY")) {
                        // Children are found by using the gateway's own tid as parent; a failed
                        // query loads the gateway without extras.
                        deviceCacheUtil.queryByParentDevTid(commonDeviceBean.getDevTid(), new NewDeviceCacheUtil.GetCommonDevice() {
                            @Override
                            public void getCommonDevice(CommonDeviceBean dbDevice) {
                            }

                            @Override
                            public void getCommonDeviceList(final ArrayList<CommonDeviceBean> list) {
                                // Shared by all child callbacks; a child whose protocol lookup
                                // fails gets no entry.
                                final Map<String, String> subProtocols = new HashMap<>();
                                final Map<String, Map<String, String>> extras = new HashMap<>();

                                Map<String, String> subDevices = new HashMap<>();

                                for (CommonDeviceBean bean : list) {
                                    // Each child is stored as JSON under its tid; a repeated tid
                                    // keeps the later child.
                                    subDevices.put(bean.getDevTid(), JSON.toJSONString(bean));
                                }

                                extras.put("subDevices", subDevices);

                                // The page load is started from the callback of the last child
                                // (index size - 1), whether its protocol lookup succeeds or fails.
                                // With an empty child list the load starts here, before the loop.
                                if (list.isEmpty()) {
                                    extras.put("subProtocols", subProtocols);
                                    loadWebPage(JSON.toJSONString(commonDeviceBean), protocolEtagBean.getProtocolStr(), pushMessage, extras, reload);
                                }
                                for (int i = 0; i < list.size(); i++) {
                                    final CommonDeviceBean subDeviceBean = list.get(i);
                                    // Copy of the index for the callback. With three children,
                                    // only the callback for index 2 starts the load.
                                    final int finalI = i;
                                    protocolCacheUtil.queryProtocolEtagByDevTid(subDeviceBean.getParentDevTid(), subDeviceBean.getDevTid(), new ProtocolCacheUtil.GetDeviceProtocol() {
                                        @Override
                                        public void getProtocol(ProtocolEtagBean p) {
                                            // Adds the child's protocol under its tid before the
                                            // last-child check, so the last child's own protocol
                                            // is included.
                                            subProtocols.put(subDeviceBean.getDevTid(), p.getProtocolStr());
                                            if (finalI == list.size() - 1) {
                                                extras.put("subProtocols", subProtocols);
                                                loadWebPage(JSON.toJSONString(commonDeviceBean), protocolEtagBean.getProtocolStr(), pushMessage, extras, reload);
                                            }
                                        }

                                        @Override
                                        public void getProtocolFail() {
                                            if (finalI == list.size() - 1) {
                                                extras.put("subProtocols", subProtocols);
                                                loadWebPage(JSON.toJSONString(commonDeviceBean), protocolEtagBean.getProtocolStr(), pushMessage, extras, reload);
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void getFail(Throwable error) {
                                // The gateway's protocol is still used; only the child data is
                                // left out.
                                loadWebPage(JSON.toJSONString(commonDeviceBean), protocolEtagBean.getProtocolStr(), pushMessage, null, reload);
                            }
                        });
                    } else {
                        loadWebPage(JSON.toJSONString(commonDeviceBean), protocolEtagBean.getProtocolStr(), pushMessage, null, reload);
                    }
                }

                @Override
                public void getProtocolFail() {
                    // Protocol is sent as an empty string rather than null when the lookup fails.
                    loadWebPage(JSON.toJSONString(commonDeviceBean), "", pushMessage, null, reload);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets results of requests started by the page, such as openScan, reach the web client.
        if (hekrWeb != null) {
            hekrWeb.notifyActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled by the web client, which can end the activity through onAllPageClosed or
        // onFinish; without a client the activity closes directly.
        if (hekrWeb != null) {
            hekrWeb.notifyBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public void onStop() {
        // Open push and loading dialogs are closed once the activity is no longer visible.
        if (alertDialog != null) {
            alertDialog.cancel();
        }
        cancelProgressDialog();
        Log.i(TAG, "--WebViewActivity-onStop--");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is destroyed and this subscriber removed so no later event calls enter on a
        // dead activity.
        if (hekrWeb != null) {
            hekrWeb.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives page callbacks from hekrWeb. Progress, errors, fingerprint requests and photo
     * requests are accepted but do nothing here.
     */
    private class MyWebViewPageActionListener implements HekrWebActionListener {

        @Override
        public void onPageStarted(String url) {
            // A page start at this one fixed address opens AddCategoryListActivity and closes this
            // screen; any other start records the start time.
            if ("https://www.welvelor.me/hekrconfig/index.html?openType=push".equals(url)) {
                startActivity(new Intent(CrossWalkViewActivity.this, AddCategoryListActivity.class));
                finish();
            } else {
                mLoadDuration = SystemClock.currentThreadTimeMillis();
            }
        }

        @Override
        public void onProgressChanged(int progressInPercent) {

        }

        @Override
        public void onPageFinished(String url) {
            cancelProgressDialog();
            // Elapsed milliseconds, logged in seconds: 1500 is logged as 1.5s.
            mLoadDuration = SystemClock.currentThreadTimeMillis() - mLoadDuration;
            Log.d(TAG, "The duration to load page is :"
                    + ((float) mLoadDuration / 1000) + "s");
        }

        @Override
        public void onPageError(int errorCode, String description) {

        }

        @Override
        public void onAllPageClosed() {
            finish();
        }


        @Override
        public void openScan(int requestCode) {
            startActivityForResult(new Intent(CrossWalkViewActivity.this, CaptureActivity.class), requestCode);
        }

        @Override
        public void openFingerPrint(int requestCode) {

        }

        @Override
        public void takePhoto(String key) {

        }

        @Override
        public void onGetBackgroundColor(String color) {
            try {
                // An unparsable color string throws IllegalArgumentException, which is caught so
                // the status bar keeps its current color.
                int backgroudColor = Color.parseColor(color);
                StatusBarUtil.setColorForSwipeBack(CrossWalkViewActivity.this, backgroudColor, 50);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

    }

}

/*
 * Runs one round of Wi-Fi device provisioning and shows each device it finds, merged into the
 * inherited m_Data list. config() first fetches a pin code for the chosen SSID, then passes pin
 * code, SSID and password to iConfig.startConfig. Its listener turns each reported device into a
 * CommonDeviceBean and either adds it through updateDevice or updates an entry with the same
 * devTid. Success and failure callbacks, and a failed pin-code request, all end in stopAnimation,
 * which reports the devBind messages that onEvent gathered meanwhile. A successful bind posts a
 * sticky RefreshEvent so other screens can reload.
 */
package me.welvelor.hummingbird.activity;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.litesuits.android.log.Log;
import com.litesuits.common.assist.Toastor;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.ixronex.library_okhttp.okhttpnet.event.ConfigStatusEvent;
import com.ixronex.library_okhttp.okhttpnet.util.ViewWindow;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.event.RefreshEvent;
import me.welvelor.sdk.inter.HekrConfigDeviceListener;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 设备连接界面
 */
public class DeviceLinkActivity extends BaseConfigActivity implements View.OnClickListener {
    private static final String TAG = "DeviceLinkActivity";

    @Override
    protected void eventBusRegister() {
        // Sets the inherited flag to true; onEvent below only receives ConfigStatusEvents while
        // this instance is registered on EventBus.
        eventBusRegister = true;
    }

    @Override
    protected void devType() {
        devType = 4;
    }

    @Override
    protected void stopAnimation() {
        // The base teardown runs first; the rest only reports what onEvent collected in
        // devBindDeviceList during this round, and nothing happens when that list is null.
        super.stopAnimation();
        if (devBindDeviceList != null) {
            if (!devBindDeviceList.isEmpty()) {
                Log.i(TAG, TextUtils.concat("本次配网期间devBind个数为:", devBindDeviceList.size() + "", "---具体详情如下:", "\n", devBindDeviceList.toString()).toString());
                debugView(TextUtils.concat("本次配网期间devBind个数为:", devBindDeviceList.size() + "", "---具体详情如下:", "\n", devBindDeviceList.toString()).toString());
            } else {
                Log.i(TAG, "本次配网内未接收到任何devBind动作");
                ViewWindow.showView("本次配网内未接收到任何devBind动作");
            }
        }
    }

    @Override
    protected void config() {
        // The success count restarts at zero for each round, including a restart from the again
        // button.
        connectSuccessDeviceCount = 0;
        hekrUserActions.getPinCode(ssid, new ActionAdapter<String>() {
            @Override
            public void next(final String pinCode) {
                super.next(pinCode);
                // These three keys are filled only after the pin code arrives, so startConfig
                // never runs without one.
                configParam.put("pinCode", pinCode);
                configParam.put("ssid", ssid);
                configParam.put("password", pwd);
                iConfig.startConfig(DeviceLinkActivity.this, configParam, new HekrConfigDeviceListener() {
                    @Override
                    public void getNewDevice(JSONObject devInfo) {
                        Log.i(TAG, devInfo.toString());
                        final CommonDeviceBean newDeviceBean = JSON.parseObject(devInfo.toString(), CommonDeviceBean.class);
                        // With an empty list there is nothing to match against, so the device is
                        // added directly.
                        if (m_Data.isEmpty()) {
                            updateDevice(newDeviceBean);
                        } else {
                            int count = m_Data.size();
                            // Scans for an entry with the same devTid; only on the last index with
                            // no match is the device added. Example: entries A and B and a new
                            // report C: i=0 and i=1 miss, and at i=1 (count-1) updateDevice(C)
                            // runs.
                            for (int i = 0; i < count; i++) {
                                CommonDeviceBean d = m_Data.get(i);
                                if (TextUtils.equals(newDeviceBean.getDevTid(), d.getDevTid())) {
                                    // An existing entry changes only while its code is 1 (the
                                    // bind-error code updateDevice uses); a report for an entry
                                    // already at 0 changes no data but still refreshes the UI
                                    // below.
                                    if (d.getBindResultCode() == 1) {
                                        d.setBindResultCode(newDeviceBean.getBindResultCode());
                                        d.setBindResultMsg(newDeviceBean.getBindResultMsg());
                                        d.setDeviceName("");
                                        // If the new report says 0, the entry moves from the
                                        // failure list to the success list. Example: B was stored
                                        // with code 1, a new report for B has code 0, so B is
                                        // added to successConfigDevice, removed from
                                        // failConfigDevice, and the count becomes the success
                                        // list's size.
                                        if (d.getBindResultCode() == 0) {
                                            successConfigDevice.add(d);
                                            failConfigDevice.remove(d);
                                            connectSuccessDeviceCount = successConfigDevice.size();
                                            EventBus.getDefault().postSticky(new RefreshEvent(1, 3, hashMap));
                                        }
                                    }
                                    if (connectSuccessDeviceCount > 0) {
                                        config_tip_tv.setText(connectSuccessDeviceCount + getString(R.string.activity_device_link_connect_device_number_tip));
                                    } else {
                                        // Unlike updateDevice, this path hides the tip when no
                                        // device has succeeded yet.
                                        config_tip_tv.setVisibility(View.GONE);
                                    }
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    btnSwitch(2, true);
                                    mAdapter.notifyDataSetChanged();
                                    // Returning here stops the loop once a match has been handled,
                                    // so the last-index check below cannot add a duplicate.
                                    return;
                                }
                                if (i == count - 1) {
                                    updateDevice(newDeviceBean);
                                    return;
                                }
                            }
                        }
                    }

                    @Override
                    public void getDeviceSuccess() {
                        Log.i(TAG, "success");
                        // Both ends of the config run share the same teardown, which also logs the
                        // collected devBind messages.
                        stopAnimation();
                    }

                    @Override
                    public void getDeviceFail(int error, String errorMsg) {
                        Log.i(TAG, "fail");
                        stopAnimation();
                    }
                });
            }

            @Override
            public void error(Call call, Response response, Exception e, int errorCode) {
                super.error(call, response, e, errorCode);
                Log.i(TAG, "pinCode获取失败-结束配网");
                new Toastor(DeviceLinkActivity.this).showLongToast("pinCode获取失败");
                // Without a pin code startConfig is never called, so the round ends here.
                stopAnimation();
            }
        });
    }

    /**
     * Always appends to m_Data, then sorts by bind result: 0 goes to the success list and updates
     * the count, 1 goes to the failure list with a readable reason shown through debugView. Other
     * codes join neither list. The tip text changes only when at least one device has succeeded.
     */
    public void updateDevice(CommonDeviceBean newDeviceBean) {
        m_Data.add(newDeviceBean);
        if (newDeviceBean.getBindResultCode() == 0) {
            successConfigDevice.add(newDeviceBean);
            connectSuccessDeviceCount = successConfigDevice.size();
            // Sticky, so a subscriber that registers after this post still receives the latest
            // event.
            EventBus.getDefault().postSticky(new RefreshEvent(1, 3, hashMap));
        }
        if (newDeviceBean.getBindResultCode() == 1) {//绑定错误
            failConfigDevice.add(newDeviceBean);
            debugView(TextUtils.concat("无法绑定设备>>devTid:", newDeviceBean.getDevTid()
                    , " 无法绑定原因:", getErrorInformation(newDeviceBean.getBindResultMsg())).toString());
        }
        if (connectSuccessDeviceCount > 0) {
            config_tip_tv.setText(connectSuccessDeviceCount + getString(R.string.activity_device_link_connect_device_number_tip));
        }
        mRecyclerView.setVisibility(View.VISIBLE);
        btnSwitch(2, true);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void cancelConfig() {
        // Cancelling config and cancelling device discovery each map to their own iConfig call.
        iConfig.stopConfig();
    }

    @Override
    protected void cancelCheckDevice() {
        iConfig.stopFindDevice();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConfigStatusEvent configStatusEvent) {
        // Runs on the main thread, so it adds to the list on the same thread that stopAnimation
        // reads it from.
        if (configStatusEvent != null && devBindDeviceList != null) {
            devBindDeviceList.add(configStatusEvent.getMsg());
        }
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own buttons first; only the again button is handled here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.again:
                Log.i("animation", "取消结束延时动画runnable");
                // Removing the pending startRunnable first keeps a delayed end-of-animation step
                // from firing during the new round.
                handler.removeCallbacks(startRunnable);
                startConfigUI(false);
                config();
                Log.i(TAG, "重启");
                break;
        }
    }
}

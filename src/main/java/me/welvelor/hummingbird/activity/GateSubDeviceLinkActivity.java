/*
 * Configures sub-devices through a gateway using hooks and fields from BaseConfigActivity. config
 * fills the shared configParam with the gateway's devTid and ctrlKey and the product's mid, then
 * starts iConfig if the client is online. Each gateway reply that matches this gateway and product
 * becomes a CommonDeviceBean added to both the success list and the displayed list. Pressing the
 * again button cancels the base timer and calls config once more.
 */
package me.welvelor.hummingbird.activity;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.litesuits.android.log.Log;
import com.litesuits.common.assist.Toastor;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.ixronex.library_okhttp.okhttpnet.bean.SubDeviceConfigBean;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.event.RefreshEvent;
import me.welvelor.sdk.Hekr;
import me.welvelor.sdk.inter.HekrConfigDeviceListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class GateSubDeviceLinkActivity extends BaseConfigActivity implements View.OnClickListener{

    private static final String TAG = "GateSubDeviceLinkActivity";

    @Override
    protected void eventBusRegister() {
        // Clearing the base-class flag opts this page out of EventBus registration.
        eventBusRegister = false;
    }

    @Override
    protected void devType() {
        devType = 6;
    }

    @Override
    protected void config() {
        // The count is reset on every run but then recomputed from successConfigDevice.size().
        // This method never clears that list, so devices found in earlier runs still count.
        connectSuccessDeviceCount = 0;
        configParam.put("devTid", gateWayDevice.getDevTid());
        configParam.put("ctrlKey", gateWayDevice.getCtrlKey());
        configParam.put("subMid", product.getMid());
        // When the client is offline, the animation stops and a toast appears without any
        // configuration attempt.
        if (Hekr.getHekrClient().isOnline()) {
            iConfig.startConfig(this, configParam, new HekrConfigDeviceListener() {
                /**
                 * 网关返回子设备配网结果时回调
                 */
                @Override
                public void getNewDevice(final JSONObject device) {
                    Log.i(TAG, "子设备配网命令返回值:" + device.toString());
                    final SubDeviceConfigBean subDeviceConfigBean = JSON.parseObject(device.toString(), SubDeviceConfigBean.class);
                    // A reply is accepted only when its subMid equals the product's mid and its
                    // devTid equals the gateway's devTid. Replies for another gateway or product
                    // are dropped.
                    if(subDeviceConfigBean!=null && subDeviceConfigBean.getParams()!=null && !TextUtils.isEmpty(subDeviceConfigBean.getParams().getSubMid())&& !TextUtils.isEmpty(subDeviceConfigBean.getParams().getDevTid())
                            && TextUtils.equals(subDeviceConfigBean.getParams().getSubMid(),product.getMid())&&TextUtils.equals(subDeviceConfigBean.getParams().getDevTid(),gateWayDevice.getDevTid())){
                        // The new bean takes its id from subDevTid and its parent from the
                        // gateway, is marked SUB and online, and takes its name from the Chinese
                        // display name or, failing that, the product name.
                        final CommonDeviceBean newDevice = new CommonDeviceBean();
                        newDevice.setDevTid(subDeviceConfigBean.getParams().getSubDevTid());
                        newDevice.setParentDevTid(subDeviceConfigBean.getParams().getDevTid());
                        newDevice.setParentCtrlKey(gateWayDevice.getCtrlKey());
                        newDevice.setDevType("SUB");
                        newDevice.setOnline(true);
                        if(product != null && product.getAppDisplayName() != null && !TextUtils.isEmpty(product.getAppDisplayName().getZh_CN())){
                            newDevice.setDeviceName(product.getAppDisplayName().getZh_CN());
                        }else{
                            newDevice.setDeviceName(product.getName());
                        }
                        newDevice.setLogo(product.getLogo());
                        newDevice.setBindResultCode(0);
                        // A sticky RefreshEvent is posted for each device, so a subscriber that
                        // registers later still receives the latest one.
                        EventBus.getDefault().postSticky(new RefreshEvent(1, 3, hashMap));
                        successConfigDevice.add(newDevice);
                        connectSuccessDeviceCount = successConfigDevice.size();
                        if (connectSuccessDeviceCount > 0) {
                            // The tip is the count followed by the tip string. For example, two
                            // devices give "2" plus the text.
                            config_tip_tv.setText(new StringBuilder().append(connectSuccessDeviceCount).append(getString(R.string.activity_device_link_connect_device_number_tip)));
                        }
                        m_Data.add(newDevice);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        btnSwitch(2, true);
                        mAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void getDeviceSuccess() {
                    // Success and failure (including timeout) both just stop the animation.
                    // Devices already listed stay on screen.
                    stopAnimation();
                }

                @Override
                public void getDeviceFail(int error, String errorMsg) {
                    Log.i(TAG, "子设备配网命令返回值:超时");
                    stopAnimation();
                }
            });
        } else {
            stopAnimation();
            new Toastor(this).showSingletonToast("当前网络不可用");
        }
    }

    @Override
    protected void cancelConfig() {
        iConfig.stopConfig();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.again:
                //重新开始配网
                Log.i("animation", "取消结束延时动画runnable");
                // The base class's pending end-animation runnable is cancelled before the restart,
                // so the old timer cannot end the new run.
                handler.removeCallbacks(startRunnable);
                startConfigUI(false);
                config();
                Log.i(TAG, "重启");
                break;
        }
    }

}

/*
 * Runs the scan-to-add variant of the base configuration flow. It turns off event-bus
 * registration, sets device type 5 and starts configuration with the devTid and bindKey held by
 * the base class. Each device the listener reports is sorted by bindResultCode into the success or
 * failure list and also appended to m_Data, which backs the shared adapter. The again button
 * cancels the pending start task and returns RESULT_OK.
 */
package me.welvelor.hummingbird.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.litesuits.common.assist.Toastor;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;

import me.welvelor.hummingbird.R;
import me.welvelor.sdk.inter.HekrConfigDeviceListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanAddDeviceActivity extends BaseConfigActivity {

    private static final String TAG = "ScanAddDeviceActivity";

    @Override
    protected void eventBusRegister() {
        eventBusRegister = false;
    }

    @Override
    protected void devType() {
        devType = 5;
    }

    @Override
    protected void config() {
        // The counter is reset before each start so the tip counts only this run.
        connectSuccessDeviceCount = 0;
        configParam.put("devTid", devTid);
        configParam.put("bindKey", bindKey);
        iConfig.startConfig(this, configParam, new HekrConfigDeviceListener() {
            @Override
            public void getNewDevice(JSONObject device) {

                try {
                    // Codes other than 0 and 1 add nothing, but the list is still shown and
                    // refreshed below.
                    switch (device.getInt("bindResultCode")) {
                        case 0:
                            Log.i(TAG, "device:" + device.toString());
                            CommonDeviceBean deviceBean = JSON.parseObject(device.toString(), CommonDeviceBean.class);
                            // The code is also set on the parsed bean, so each list entry carries
                            // its own result.
                            deviceBean.setBindResultCode(0);
                            successConfigDevice.add(deviceBean);
                            // The count follows the success list size, so two successes show "2"
                            // followed by the tip text.
                            connectSuccessDeviceCount = successConfigDevice.size();
                            if (connectSuccessDeviceCount > 0) {
                                config_tip_tv.setText(connectSuccessDeviceCount + getString(R.string.activity_device_link_connect_device_number_tip));
                            }
                            m_Data.add(deviceBean);

                            break;
                        case 1:
                            CommonDeviceBean n = JSON.parseObject(device.toString(), CommonDeviceBean.class);
                            n.setBindResultCode(1);
                            failConfigDevice.add(n);
                            m_Data.add(n);
                            break;
                    }
                    // Runs after every reported device, so the list appears as soon as the first
                    // one arrives.
                    mRecyclerView.setVisibility(View.VISIBLE);
                    btnSwitch(2, true);
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void getDeviceSuccess() {


            }

            @Override
            public void getDeviceFail(int error, String errorMsg) {
                Log.i(TAG, "error:" + error + "errorMsg" + errorMsg);
                // Only this error code shows a toast; every other failure is just logged.
                if (error == 5400044) {
                    new Toastor(ScanAddDeviceActivity.this).showSingletonToast("网关不在线");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for the buttons it handles; this switch adds only the again
        // button.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.again:
                // Removing startRunnable stops a pending start from running after the screen
                // closes.
                handler.removeCallbacks(startRunnable);
                setResult(RESULT_OK, new Intent());
                finish();
                // A zero transition closes the screen without an animation.
                overridePendingTransition(0, 0);
                break;
        }
    }
}

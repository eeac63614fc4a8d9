/*
 * Shows a device's current firmware version, asks the server whether a newer build exists, and
 * lets the user send an upgrade command to the device. It then follows the device's progress
 * messages until success, failure or a one-minute timeout. initStart runs initView before initData
 * because initData's callbacks use the views, loading dialog, toastor and startRunnable that
 * initView creates. The status label's text and the isNeedUpdate flag together hold the page
 * state: switchTextView sets both, onClick reads the flag, and the timeout runnable and both exit
 * paths read the label text. Upgrade reports arrive through a devSend message filter that
 * updateResult registers and onDestroy releases.
 */
package me.welvelor.hummingbird.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.litesuits.common.assist.Toastor;
import com.ixronex.library_base.ui.BaseTitleActivity;
import com.ixronex.library_okhttp.okhttpnet.action.ActionExtraAdapter;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.ixronex.library_okhttp.okhttpnet.bean.DevFirmwareOTARawRuleVObean;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.http.HekrHttpActions;
import me.welvelor.hummingbird.ui.CircleProgress;
import me.welvelor.hummingbird.ui.CustomProgress;
import me.welvelor.sdk.Hekr;
import me.welvelor.sdk.IHekrClient;
import me.welvelor.sdk.dispatcher.IMessageFilter;
import me.welvelor.sdk.inter.HekrMsgCallback;
import me.welvelor.sdk.utils.ProtocolFilterUtil;
import me.welvelor.support.utils.Log;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 设备详情固件更新页
 */
public class FirmwareUpdateActivity extends BaseTitleActivity implements View.OnClickListener {
    public static final String TAG = "FirmwareUpdateActivity";

    private HekrHttpActions hekrHttpActions;
    private TextView now_firmware_version;
    private TextView update_status;
    /**
     * Set to 1 only by switchTextView(NEED_UPDATE_TV_TIP). It is cleared before the upgrade
     * command is sent, so another tap during an upgrade sends nothing.
     */
    private int isNeedUpdate = 0;//默认是否需要更新（0-不需要，1-需要）
    private CircleProgress mPercentageRing;
    /**
     * Latest-firmware rule from the update check. onClick needs it non-null because the devUpgrade
     * params take its URL, md5, type, version and size.
     */
    private DevFirmwareOTARawRuleVObean mFirmwareBean;
    private IHekrClient hekrClient = Hekr.getHekrClient();
    private IMessageFilter iMessageFilter;
    private CommonDeviceBean deviceBean;
    private CustomProgress customProgress;
    /**
     * Mode codes for switchTextView: 1 and 2 restyle the status label, and 3 and 4 hide or show
     * the progress ring.
     */
    private static final int NEED_UPDATE_TV_TIP = 1;
    private static final int NOT_NEED_UPDATE_TV_TIP = 2;
    private static final int CLOSE_CIRCLE_PROGRESS = 3;
    private static final int CLOSE_TV_OPEN_CIRCLE_PROGRESS = 4;
    /**
     * Display string for the latest build, e.g. version "2.1" with type "A" gives "2.1(A)".
     * refreshBinVersion copies it into the version label after a successful upgrade.
     */
    private String newVersion;

    /**
     * Result code sent back to the caller together with the label text, on both the toolbar-back
     * and system-back paths.
     */
    private static final int RESPONSE_CODE_FIRMWARE = 3;

    /**
     * Copied from the intent's bean. updateResult drops every devSend message whose params.devTid
     * differs from it.
     */
    private String devTid;
    private String parentDevTid;

    /**
     * Only the handler is static, so it alone is shared by every instance of this page. Each initView
     * replaces startRunnable. It is posted 60 seconds after the upgrade command is sent. Every
     * exit path and every success path removes it, so a finished upgrade never shows the retry
     * snackbar.
     */
    static Handler handler = new Handler();//点击下载按钮的1分钟倒数计时
    Runnable startRunnable;

    private Toastor toastor;

    @Override
    protected int setContentId() {
        return R.layout.activity_firmware_update;
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {
        initView();
        initData();
    }

    @Override
    protected void getData(Bundle savedInstanceState) {

    }

    protected void initView() {
        setTv_tile(getString(R.string.firmwareUpdate_title));
        hekrHttpActions = HekrHttpActions.getInstance(this);
        now_firmware_version = (TextView) findViewById(R.id.firmware_version_content);
        update_status = (TextView) findViewById(R.id.update_status);
        mPercentageRing = (CircleProgress) findViewById(R.id.circle);
        toastor = new Toastor(this);
        update_status.setOnClickListener(this);
        // The loading dialog covers the update check. Cancelling it closes the page, and every
        // outcome of the check (new build, no build, error, missing fields) dismisses it.
        customProgress = CustomProgress.show(this, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                finish();
            }
        });
        startRunnable = new Runnable() {
            @Override
            public void run() {
                // Comparing the label text skips the retry tip when a success message has already
                // switched the label to the "updated" text. Otherwise the ring is hidden and the
                // tappable update button comes back.
                if (!getString(R.string.activity_firmware_is_updated).equals(update_status.getText())) {
                    switchTextView(CLOSE_CIRCLE_PROGRESS);
                    switchTextView(NEED_UPDATE_TV_TIP);
                    Snackbar.make(update_status, R.string.activity_firmware_update_fail_try_again_tip, Snackbar.LENGTH_LONG).show();
                }
            }
        };
        // Toolbar back does the same as onBackPressed: it cancels the pending timeout, returns the
        // label text to the caller and closes the page.
        setLeftButtonListener(new LeftButtonListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(startRunnable);
                setResult(RESPONSE_CODE_FIRMWARE, new Intent().putExtra("status", update_status.getText()));
                finish();
            }
        });
    }

    /**
     * 消息filter，接收设备信息
     */
    protected void initData() {
        // The filter passes only non-empty JSON that matches the rule action "devSend". Malformed
        // JSON is logged and rejected by returning false.
        iMessageFilter = new IMessageFilter() {
            @Override
            public boolean doFilter(String in) {
                JSONObject mRule = new JSONObject();

                if (!TextUtils.isEmpty(in)) {
                    try {
                        //只匹配 devSend 消息
                        mRule.put("action", "devSend");
                        JSONObject jsonObject = new JSONObject(in);

                        return ProtocolFilterUtil.dictMatch(mRule, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        };
        //接收消息
        updateResult();
        // The extra named "devTid" carries the whole CommonDeviceBean. The device id and parent id
        // read from it feed the message match and the getNewDev request.
        deviceBean = (CommonDeviceBean) getIntent().getSerializableExtra("devTid");
        devTid = deviceBean.getDevTid();
        parentDevTid = deviceBean.getParentDevTid();
        if (deviceBean != null) {
            //设置版本号说明
            if (!TextUtils.isEmpty(deviceBean.getBinVersion())) {
                if (!TextUtils.isEmpty(deviceBean.getBinType())) {
                    now_firmware_version.setText(TextUtils.concat(deviceBean.getBinVersion(), "(", deviceBean.getBinType(), ")"));
                } else {
                    now_firmware_version.setText(deviceBean.getBinVersion());
                }
            }

            //检查固件是否有更新
            if (!TextUtils.isEmpty(deviceBean.getDevTid()) && !TextUtils.isEmpty(deviceBean.getProductPublicKey()) && !TextUtils.isEmpty(deviceBean.getBinType()) && !TextUtils.isEmpty(deviceBean.getBinVersion())) {
                // The update check runs only when all four fields are non-empty. Otherwise the
                // loading dialog is dismissed at once.
                hekrUserActions.checkFirmwareUpdate(deviceBean.getDevTid(), deviceBean.getProductPublicKey(), deviceBean.getBinType(),
                        deviceBean.getBinVersion(), new ActionExtraAdapter<DevFirmwareOTARawRuleVObean>() {
                            @Override
                            public void next(DevFirmwareOTARawRuleVObean devFirmwareOTARawRuleVObean) {
                                super.next(devFirmwareOTARawRuleVObean);
                                Log.i(TAG, devFirmwareOTARawRuleVObean.toString());
                                switchTextView(NEED_UPDATE_TV_TIP);
                                mFirmwareBean = devFirmwareOTARawRuleVObean;
                                customProgress.dismiss();
                                if (!TextUtils.isEmpty(devFirmwareOTARawRuleVObean.getLatestBinType())) {
                                    newVersion = TextUtils.concat(devFirmwareOTARawRuleVObean.getLatestBinVer(), "(", devFirmwareOTARawRuleVObean.getLatestBinType(), ")").toString();
                                } else {
                                    newVersion = devFirmwareOTARawRuleVObean.getLatestBinVer();
                                }
                            }

                            @Override
                            protected void nextExtra() {
                                super.nextExtra();
                                isNeedUpdate = 0;
                                switchTextView(NOT_NEED_UPDATE_TV_TIP);
                                customProgress.dismiss();
                            }

                            @Override
                            public void error(Call call, Response response, Exception e, int errorCode) {
                                super.error(call, response, e, errorCode);
                                customProgress.dismiss();
                                toastor.showSingletonToast(getString(R.string.activity_firmware_get_information_fail));
                            }
                        });
            } else {
                customProgress.dismiss();
            }
        }
        //从服务器获取一下最新的子设备信息
        hekrHttpActions.getNewDev(parentDevTid, devTid, new ActionAdapter<CommonDeviceBean>() {
            @Override
            public void next(CommonDeviceBean deviceBean) {
                super.next(deviceBean);
            }

            @Override
            public void error(Call call, Response response, Exception e, int errorCode) {
                super.error(call, response, e, errorCode);
                // The null check matters because this request runs independently of the update
                // check, which may already have dismissed the dialog.
                if (customProgress != null) {
                    customProgress.dismiss();
                }
            }
        });
    }

    /**
     * Registers the devSend callback. A message counts only if it has params whose devTid equals
     * this page's devTid, and params.data holding upgradeState. Anything else returns early. A
     * missing params.devTid throws JSONException, which the catch below logs.
     */
    public void updateResult() {
        Hekr.getHekrClient().receiveMessage(iMessageFilter, new HekrMsgCallback() {
            @Override
            public void onReceived(String msg) {
                Log.i(TAG, "home-devSend:" + msg);
                JSONObject backDevUpgradeStatus = null;
                try {
                    backDevUpgradeStatus = new JSONObject(msg);
                    JSONObject params = null;
                    if (backDevUpgradeStatus.has("params")) {
                        params = backDevUpgradeStatus.getJSONObject("params");
                    }
                    if (params == null || TextUtils.isEmpty(devTid) || !TextUtils.equals(devTid, params.getString("devTid"))) {
                        return;
                    }
                    if (!params.has("data")) {
                        return;
                    }
                    backDevUpgradeStatus = params.getJSONObject("data");
                    if (!backDevUpgradeStatus.has("upgradeState")) {
                        return;
                    }
                    // State 0 is success, 1 is in progress, and 2 to 4 are failures with their own
                    // toasts. Any other value changes nothing.
                    switch (backDevUpgradeStatus.getInt("upgradeState")) {
                        case 0://固件升级成功
                            // Removing the timeout first keeps the one-minute retry snackbar from
                            // appearing after a success.
                            handler.removeCallbacks(startRunnable);
                            toastor.showLongToast(getString(R.string.messageList_success_executeHint));
                            switchTextView(CLOSE_CIRCLE_PROGRESS);
                            switchTextView(NOT_NEED_UPDATE_TV_TIP);
                            refreshBinVersion();
                            break;
                        case 1://固件升级中
                            // A progress of 100 or more is handled like state 0 but without the
                            // toast. For example, 40 changes nothing and the ring keeps spinning,
                            // while 100 switches the label to "updated".
                            if (backDevUpgradeStatus.has("upgradeProgress") && backDevUpgradeStatus.getInt("upgradeProgress") >= 100) {
                                handler.removeCallbacks(startRunnable);
                                switchTextView(CLOSE_CIRCLE_PROGRESS);
                                switchTextView(NOT_NEED_UPDATE_TV_TIP);
                                refreshBinVersion();
                                break;
                            }
                            break;
                        case 2://固件升级失败，校验失败
                            // Each failure hides the ring and restores the tappable update button,
                            // so the user can send the command again.
                            switchTextView(CLOSE_CIRCLE_PROGRESS);
                            switchTextView(NEED_UPDATE_TV_TIP);
                            toastor.showSingletonToast(getString(R.string.activity_firmware_update_fail_check_fail));
                            break;
                        case 3://固件升级失败，超时
                            switchTextView(CLOSE_CIRCLE_PROGRESS);
                            switchTextView(NEED_UPDATE_TV_TIP);
                            toastor.showSingletonToast(getString(R.string.activity_firmware_update_fail_timeout));
                            break;
                        case 4://固件升级失败，连接失败
                            switchTextView(CLOSE_CIRCLE_PROGRESS);
                            switchTextView(NEED_UPDATE_TV_TIP);
                            toastor.showSingletonToast(getString(R.string.activity_firmware_update_fail_connect_fail));
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTimeout() {

            }

            @Override
            public void onError(int errorCode, String message) {

            }
        });
    }


    /**
     * Modes 1 and 2 restyle the label and modes 3 and 4 toggle the ring, so callers pair 3 with 1
     * or 2 to end an upgrade. Mode 2 does not touch isNeedUpdate.
     */
    private void switchTextView(int type) {
        switch (type) {
            case NEED_UPDATE_TV_TIP:
                isNeedUpdate = 1;
                update_status.setVisibility(View.VISIBLE);
                update_status.setBackgroundResource(R.drawable.firmware_btn_bg_press);
                update_status.setText(getString(R.string.activity_firmware_update));
                update_status.setTextColor(ContextCompat.getColor(FirmwareUpdateActivity.this, R.color.firmware_update_text_color));
                update_status.setClickable(true);
                // An offline device gets the offline background and text colour but stays
                // clickable. onClick then answers with the offline toast.
                if (!deviceBean.isReallyOnline()) {
                    update_status.setBackgroundResource(R.drawable.firmware_btn_bg_offline_press);
                    update_status.setTextColor(ContextCompat.getColor(FirmwareUpdateActivity.this, R.color.img_device_online));
                }
                break;
            case NOT_NEED_UPDATE_TV_TIP:
                update_status.setVisibility(View.VISIBLE);
                update_status.setBackgroundColor(ContextCompat.getColor(FirmwareUpdateActivity.this, R.color.firmware_update_text_color));
                update_status.setTextColor(ContextCompat.getColor(FirmwareUpdateActivity.this, R.color.text_color));
                update_status.setText(getString(R.string.activity_firmware_is_updated));
                update_status.setClickable(false);
                break;
            case CLOSE_CIRCLE_PROGRESS:
                mPercentageRing.stopAnim();
                mPercentageRing.setVisibility(View.GONE);
                break;
            case CLOSE_TV_OPEN_CIRCLE_PROGRESS:
                // The label is hidden and made unclickable while the ring spins. This mode is only
                // used after the device acknowledges the command.
                update_status.setVisibility(View.GONE);
                update_status.setClickable(false);
                mPercentageRing.setVisibility(View.VISIBLE);
                mPercentageRing.startAnim();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_status:
                // Online state comes from the bean received through the intent. An offline device
                // only gets a toast, whatever the flag says.
                if (deviceBean.isReallyOnline()) {
                    if (isNeedUpdate == 1) {//状态为需要更新时，点击触发下载的命令
                        if (deviceBean != null && mFirmwareBean != null) {
                            JSONObject devUpgradeObject = new JSONObject();
                            JSONObject params = new JSONObject();
                            Log.i(TAG, "发送:" + mFirmwareBean.toString());
                            try {
                                // The devUpgrade message combines the device's id and ctrlKey with
                                // the server rule's binUrl, md5, binType, binVer and size.
                                params.put("devTid", deviceBean.getDevTid());
                                params.put("ctrlKey", deviceBean.getCtrlKey());
                                params.put("binUrl", mFirmwareBean.getBinUrl());
                                params.put("md5", mFirmwareBean.getMd5());
                                params.put("binType", mFirmwareBean.getLatestBinType());
                                params.put("binVer", mFirmwareBean.getLatestBinVer());
                                params.put("size", mFirmwareBean.getSize());
                                devUpgradeObject.put("action", "devUpgrade");
                                devUpgradeObject.put("params", params);
                                // Clearing the flag before sending blocks repeat commands. The
                                // runnable posted 60 000 ms later restores the button if no
                                // success report has changed the label by then.
                                isNeedUpdate = 0;
                                sendCommand(devUpgradeObject);
                                handler.postDelayed(startRunnable, 60 * 1000);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    toastor.showSingletonToast(getString(R.string.device_offline));
                }
                break;
        }
    }


    private void sendCommand(JSONObject devUpgradeObject) {
        // The reply is handled on the UI thread. Only a devUpgradeResp whose params devTid and
        // ctrlKey both match the bean switches to the progress ring, and parse errors are logged
        // and ignored. On timeout the label stays visible but inert (flag 0) until the 60-second
        // runnable fires.
        hekrClient.sendMessage(deviceBean.getDevTid(), devUpgradeObject, new HekrMsgCallback() {

            @Override
            public void onReceived(final String msg) {
                Log.i(TAG, "msg:" + msg);
                if (TextUtils.isEmpty(msg)) return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //设备确认升级命令后显示升级进度
                            if (TextUtils.equals(new JSONObject(msg).getString("action"), "devUpgradeResp")) {
                                if (TextUtils.equals(new JSONObject(msg).getJSONObject("params").getString("devTid"), deviceBean.getDevTid()) && TextUtils.equals(new JSONObject(msg).getJSONObject("params").getString("ctrlKey"), deviceBean.getCtrlKey())) {
                                    switchTextView(CLOSE_TV_OPEN_CIRCLE_PROGRESS);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onTimeout() {
                Log.i(TAG, "msg:升级命令超时");
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
    }

    /**
     * newVersion is non-empty only when the update check returned a newer build, so otherwise the
     * old version text stays.
     */
    private void refreshBinVersion() {
        if (!TextUtils.isEmpty(newVersion)) {
            now_firmware_version.setText(newVersion);
        }
    }

    @Override
    public void onBackPressed() {
        handler.removeCallbacks(startRunnable);
        setResult(RESPONSE_CODE_FIRMWARE, new Intent().putExtra("status", update_status.getText()));
        super.onBackPressed();
        finish();
    }

    /**
     * Leaving the page, even briefly, cancels the timeout, so the retry snackbar cannot appear
     * later for this upgrade.
     */
    @Override
    public void onStop() {
        handler.removeCallbacks(startRunnable);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releasing the filter stops devSend messages from reaching this page, and cancelTagNet
        // drops its pending HTTP requests.
        handler.removeCallbacks(startRunnable);
        Hekr.getHekrClient().deceiveMessage(iMessageFilter);
        hekrHttpActions.cancelTagNet();
        super.onDestroy();
    }
}

/*
 * Drives the device detail screen: shows one device's attributes, lets the user rename it, open
 * its control page, manage or share authorization, check firmware, and delete it. The device
 * arrives as a sticky DeviceEvent, is kept in mDeviceBean, and is read by every click handler and
 * request callback. The screen passes the device to the screens it opens by posting it again as a
 * sticky event or in an Intent extra. Each delete path asks the server first; a non-empty reply
 * token means a confirmation dialog, and confirming repeats the request with that token. Changes
 * are broadcast as RefreshEvent before the screen finishes.
 */
package me.welvelor.hummingbird.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.litesuits.common.assist.Toastor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixronex.library_okhttp.okhttpnet.action.ActionExtraAdapter;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.ixronex.library_okhttp.okhttpnet.bean.DevFirmwareOTARawRuleVObean;
import com.ixronex.library_okhttp.okhttpnet.event.DeviceEvent;
import com.ixronex.library_okhttp.okhttpnet.util.SpCache;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.HashMap;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.event.PushEvent;
import me.welvelor.hummingbird.event.RefreshEvent;
import me.welvelor.hummingbird.http.BaseHttpYZWActivity;
import me.welvelor.hummingbird.ui.AuthPushDialog;
import me.welvelor.hummingbird.ui.share_oauth.AuthorizationQRDialog;
import me.welvelor.hummingbird.util.CommandUtil;
import me.welvelor.hummingbird.util.HekrCommandUtil;
import me.welvelor.hummingbird.util.PushTagUtil;
import me.welvelor.hummingbird.ys.Ys;
import me.welvelor.hummingbird.ys.activity.CameraActivity;
import me.welvelor.hummingbird.ys.bean.YsParamsBean;
import me.welvelor.hummingbird.ys.event.YsDevicesEvent;
import me.welvelor.sdk.inter.HekrMsgCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fields annotated with BindView are filled from activity_device_attr; the click listeners for
 * them are attached in initStart.
 */
public class DeviceAttrActivity extends BaseHttpYZWActivity implements View.OnClickListener {
    private static final String TAG = DeviceAttrActivity.class.getSimpleName();
    /**
     * Used as the request code for both the authorization screen and the firmware screen, so
     * onActivityResult tells their replies apart by result code alone.
     */
    private static final int REQUEST_CODE_AUTH = 0x01;
    /**
     * Result code that closes this screen, since the device is no longer listed for this user.
     */
    private static final int RESPONSE_CODE_AUTH_DELETE = 0x02;
    /**
     * Result code whose Intent carries a "status" string shown in the firmware row.
     */
    private static final int RESPONSE_CODE_FIRMWARE = 0x03;
    /**
     * Image options for the device logo; the app logo covers the loading, failed and empty-URI
     * cases, and RGB_565 halves memory per pixel compared with ARGB_8888.
     */
    private DisplayImageOptions mOptions;
    /**
     * Set only by the sticky DeviceEvent handler; every click handler and callback reads it.
     */
    private CommonDeviceBean mDeviceBean;
    /**
     * Created on first use and reused; a push message dismisses it before the push dialog opens.
     */
    private AuthorizationQRDialog mQRCodeDialog;
    private Toastor mToastor;
    @BindView(R.id.v_hekr_device)
    View viewHekrDevices;
    @BindView(R.id.rl_attr_auth_grant)
    RelativeLayout rl_attr_auth_grant;
    @BindView(R.id.rl_attr_auth_manage)
    RelativeLayout rl_attr_auth_manage;
    @BindView(R.id.rl_attr_firmware)
    RelativeLayout rl_attr_firmware;
    @BindView(R.id.rl_attr_router)
    RelativeLayout rl_attr_router;
    @BindView(R.id.rl_attr_control)
    RelativeLayout rl_attr_control;
    @BindView(R.id.rl_attr_mac)
    RelativeLayout rl_attr_mac;
    @BindView(R.id.iv_icon)
    ImageView iv_icon;
    @BindView(R.id.tv_attr_auth_header)
    TextView tv_attr_auth_header;
    @BindView(R.id.tv_attr_router)
    TextView tv_attr_router;
    @BindView(R.id.tv_attr_mac)
    TextView tv_attr_mac;
    @BindView(R.id.tv_attr_mac_header)
    TextView tv_attr_mac_header;
    @BindView(R.id.tv_attr_attr_header)
    TextView tv_attr_attr_header;
    @BindView(R.id.tv_attr_firmware)
    TextView tv_attr_firmware;
    @BindView(R.id.tv_connection_status)
    TextView tv_connection_status;
    @BindView(R.id.tv_dev_name)
    TextView tv_dev_name;
    @BindView(R.id.tv_dev_cid)
    TextView tv_dev_cid;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.pg_attr_firmware_progress)
    ProgressBar pg_attr_firmware_progress;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.iv_rename)
    ImageView iv_rename;

    /**
     * One map for the life of the screen: rename puts newName and devTid, sub-device delete puts
     * devTid, and every delete posts it in its RefreshEvent, so keys put earlier stay in it.
     */
    private HashMap<String, Object> editParams;

    @Override
    protected int getContentId() {
        return R.layout.activity_device_attr;
    }

    @Override
    protected void initStart(Bundle saveBundle) {
        // The DeviceEvent subscriber is sticky, so registering delivers the last posted
        // DeviceEvent to it at once; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        mToastor = new Toastor(this);
        // Loading starts after a 100 ms delay, and the bitmap is cached in memory and on disk.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_hekr_logo)
                .showImageOnFail(R.mipmap.ic_hekr_logo)
                .showImageForEmptyUri(R.mipmap.ic_hekr_logo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(100)
                .build();

        // Every listener is this activity; onClick dispatches on the view id.
        iv_back.setOnClickListener(this);
        iv_rename.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rl_attr_auth_manage.setOnClickListener(this);
        rl_attr_firmware.setOnClickListener(this);
        rl_attr_control.setOnClickListener(this);
        rl_attr_auth_grant.setOnClickListener(this);
        // 右上角按钮与连接状态可见
        tv_right.setVisibility(View.VISIBLE);
        tv_connection_status.setVisibility(View.VISIBLE);

    }

    @Override
    protected void initData(Bundle saveBundle) {
        // The push tag setup runs only while the "pushTag" flag in SpCache is false.
        if (!SpCache.getBoolean("pushTag", false)) {
            PushTagUtil.pushTagHelper(this, TAG);
        }

        // 处理,大概意思是,在退出App的时候,收到了推送,或者在其他界面收到推送,此 Activity 需要处理
        new AuthPushDialog(this).messageHandler(hekrUserActions, -1);
        // Created here rather than at the field so it is a fresh map for each initData run.
        editParams = new HashMap<>();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky delivery means this runs on register with the event posted by the previous screen,
     * and again whenever this screen posts its own sticky DeviceEvent before opening another
     * screen, so updateData must cope with being called repeatedly for the same device.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        if (event.getCommonDeviceBean() != null) {
            mDeviceBean = event.getCommonDeviceBean();
            updateData();
        }
    }

    /**
     * Fills the views from mDeviceBean and hides rows by devType. The devType checks run in
     * sequence and are not exclusive; a later branch can override an earlier one, as GOWILD_ROBOT
     * does to the MAC row. Rows are only ever hidden here, never shown again.
     */
    private void updateData() {
        // 查询				品类
        String cateName = HekrCommandUtil.getCateName(DeviceAttrActivity.this, mDeviceBean);
        // 判断 DevType 是否为空
        if (!TextUtils.isEmpty(mDeviceBean.getDevType())) {
            // The robot type gets a fixed category label; every other non-empty type shows the
            // category name. With an empty devType the category text is not set.
            if ("GOWILD_ROBOT".equals(mDeviceBean.getDevType())) {
                tv_dev_cid.setText("机器人/公子小白");
            } else {
                tv_dev_cid.setText(cateName);
            }
        }

        tv_dev_name.setText(mDeviceBean.getName());
        tv_title.setText(mDeviceBean.getName());


        // Online state decides both the status text and its colour.
        if (mDeviceBean.isReallyOnline()) {
            tv_connection_status.setText(R.string.adapter_online);
            tv_connection_status.setTextColor(ContextCompat.getColor(this, R.color.online_device_img_color));
        } else {
            tv_connection_status.setText(R.string.adapter_offline);
            tv_connection_status.setTextColor(ContextCompat.getColor(this, R.color.offline_device_img_color));
        }
        ImageLoader.getInstance().displayImage(mDeviceBean.getLogo(), iv_icon, mOptions);

        tv_attr_router.setText(mDeviceBean.getSsid());

        // Rename is shown for every type here; only the GOWILD_ROBOT branch below hides it again.
        iv_rename.setVisibility(View.VISIBLE);
        String mac;
        // SUB and GATEWAY devices show their devTid in the MAC row; all others show the MAC,
        // colon-formatted by formatMac.
        if ("SUB".equals(mDeviceBean.getDevType())) {
            mac = mDeviceBean.getDevTid();
        } else if ("GATEWAY".equals(mDeviceBean.getDevType())) {
            mac = mDeviceBean.getDevTid();
        } else {
            mac = formatMac(mDeviceBean.getMac());
        }
        tv_attr_mac.setText(mac);

        // Gateways hide the router row and relabel the MAC header, matching the devTid shown in
        // it.
        if ("GATEWAY".equals(mDeviceBean.getDevType())) {
            rl_attr_router.setVisibility(View.GONE);
            tv_attr_mac_header.setText(R.string.activity_device_attr_mac_header_tip);
        }
        // Sub-devices hide the router, authorization and firmware rows and the authorization
        // header.
        if ("SUB".equals(mDeviceBean.getDevType())) {
            rl_attr_auth_grant.setVisibility(View.GONE);
            rl_attr_router.setVisibility(View.GONE);
            rl_attr_auth_manage.setVisibility(View.GONE);
            rl_attr_firmware.setVisibility(View.GONE);
            tv_attr_auth_header.setVisibility(View.GONE);
            tv_attr_mac_header.setText(R.string.activity_device_attr_mac_header_tip);
            tv_attr_attr_header.setText(getString(R.string.header_attr_sub_attr));
        }
        // 判断 BindKey 是否为空
        if (TextUtils.isEmpty(mDeviceBean.getBindKey())) {
            // Without a bind key the share row is hidden; this is the same condition that sends
            // the authorization manage click to the accept screen rather than the grant screen.
            rl_attr_auth_grant.setVisibility(View.GONE);
        }
        // Every non-SUB type starts a firmware check, including YS_CAMERA and GOWILD_ROBOT, whose
        // firmware row is hidden just below; the spinner stays visible until a check callback
        // hides it.
        if (!"SUB".equals(mDeviceBean.getDevType())) {
            pg_attr_firmware_progress.setVisibility(View.VISIBLE);
            checkFirmwareUpdate();
        }
        // 判断看 DevType
        if ("YS_CAMERA".equals(mDeviceBean.getDevType())) {
            // Camera devices hide the router, MAC and firmware rows and the view bound to
            // v_hekr_device.
            viewHekrDevices.setVisibility(View.GONE);
            rl_attr_router.setVisibility(View.GONE);
            rl_attr_mac.setVisibility(View.GONE);
            rl_attr_firmware.setVisibility(View.GONE);
        }
        // For the robot the MAC row is reused for its serial number, overwriting the text set
        // above.
        if ("GOWILD_ROBOT".equals(mDeviceBean.getDevType())) {
            viewHekrDevices.setVisibility(View.GONE);
            rl_attr_router.setVisibility(View.GONE);
            tv_attr_mac_header.setText("robotSN");
            tv_attr_mac.setText(mDeviceBean.getRobotSN());
            rl_attr_firmware.setVisibility(View.GONE);
            iv_rename.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Every case except back reads mDeviceBean, so these handlers depend on the DeviceEvent
        // having arrived.
        switch (v.getId()) {
            case R.id.iv_back: {
                // 退出
                finish();
                break;
            }
            case R.id.rl_attr_auth_grant: {
                // Only the owner may share the device; the owner check compares user ids as
                // strings.
                if (TextUtils.equals(mDeviceBean.getOwnerUid(), hekrUserActions.getUserId())) {
                    showQRDialog();
                } else {
                    mToastor.showSingletonToast(getString(R.string.activity_device_detail_not_user_tip));
                }
                break;
            }
            case R.id.rl_attr_auth_manage: {
                // 请注意,这里,Activity之间传递数据的方式
                if (TextUtils.isEmpty(mDeviceBean.getBindKey())) {
                    // 通过 EventBus 粘性事件传递 CommonDeviceBean
                    EventBus.getDefault().postSticky(new DeviceEvent(mDeviceBean));
                    // The device reaches the next screen only through the sticky event posted just
                    // before, not through the Intent. The accept screen is started for a result so
                    // a delete can close this screen.
                    startActivityForResult(new Intent(this, AuthAcceptDetailActivity.class), REQUEST_CODE_AUTH);
                } else {
                    // The grant screen is started without a result.
                    EventBus.getDefault().postSticky(new DeviceEvent(mDeviceBean));
                    startActivity(new Intent(this, AuthGrantDetailActivity.class));
                }
                break;
            }
            case R.id.rl_attr_firmware: {
                if (!TextUtils.isEmpty(mDeviceBean.getDevTid())) {
                    // The firmware screen gets the whole bean under the "devTid" key, and its
                    // RESPONSE_CODE_FIRMWARE reply updates the firmware text in onActivityResult.
                    startActivityForResult(new Intent(this, FirmwareUpdateActivity.class)
                                    .putExtra("devTid", mDeviceBean)
                            , REQUEST_CODE_AUTH);
                } else {
                    mToastor.showSingletonToast(getString(R.string.activity_device_detail_devTid_null_tip));
                }
                break;
            }
            case R.id.rl_attr_control: {
                // Camera devices go to the camera screen; every other type goes to the H5 page if
                // it has one.
                if ("YS_CAMERA".equals(mDeviceBean.getDevType())) {

                    // The device params JSON is re-parsed into YsParamsBean, from which the device
                    // and camera objects are built.
                    String devStr = mDeviceBean.getParams().toJSONString();
                    YsParamsBean ysParamsBean = JSON.parseObject(devStr, YsParamsBean.class);
                    EZDeviceInfo ezDeviceInfo = Ys.getYSDevices(ysParamsBean);
                    EZCameraInfo ezCameraInfo = Ys.getYSCamera(ysParamsBean);
                    Intent intent = new Intent(this, CameraActivity.class);
                    // The camera screen receives the device, camera, devTid, ctrlKey and bean
                    // through this sticky event.
                    YsDevicesEvent ysDevicesEvent = new YsDevicesEvent(ezDeviceInfo, ezCameraInfo, mDeviceBean.getDevTid(), mDeviceBean.getCtrlKey(), mDeviceBean);
                    EventBus.getDefault().postSticky(ysDevicesEvent);
                    startActivity(intent);
                } else {
                    // 如果用户,开放了 H5
                    if (!TextUtils.isEmpty(mDeviceBean.getAndroidH5Page())) {
                        // The H5 screen gets the device through the sticky DeviceEvent.
                        EventBus.getDefault().postSticky(new DeviceEvent(mDeviceBean));
                        startActivity(new Intent(this, CrossWalkViewActivity.class));
                    } else {
                        // 提示用户,此设备没有 H5页面
                        mToastor.showSingletonToast(getString(R.string.activity_webView_not_control_tip));
                    }
                }
                break;
            }
            case R.id.iv_rename: {
                // 创建 AlertDialog 界面
                View view = LayoutInflater.from(this).inflate(R.layout.layout_remove_item, null);
                // The dialog edits the displayed name, trimmed; the same text is the hint for when
                // the field is cleared.
                final AppCompatEditText editText = (AppCompatEditText) view.findViewById(R.id.et_folder_name);
                // 展示,设备名称,并是输入框可编辑
                editText.setText(tv_dev_name.getText().toString().trim());
                editText.setHint(tv_dev_name.getText().toString().trim());
                editText.setFocusable(true);

                AlertDialog.Builder renameBuilder = new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.update_device_name))
                        .setView(view)
                        .setPositiveButton(getString(R.string.positive_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // An empty name shows a toast and makes no request; otherwise a
                                // progress indicator is shown and the rename request is sent.
                                if (TextUtils.isEmpty(editText.getText().toString())) {
                                    mToastor.showSingletonToast(R.string.devices_name_null);
                                } else {
                                    showBaseProgress(true);
                                    changeDeviceName(editText);
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.negative_button), null);

                // AlertDialog 弹出
                final AlertDialog dialog = renameBuilder.create();
                // The editor listener is set after show so it can capture the created dialog and
                // dismiss it.
                dialog.show();
                // 界面回车监听
                editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // The Done key dismisses the dialog itself and then runs the same empty
                        // check as the button, but it does not show the progress indicator before
                        // the request.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            if (TextUtils.isEmpty(editText.getText().toString())) {
                                mToastor.showSingletonToast(R.string.devices_name_null);
                            } else {
                                changeDeviceName(editText);
                            }
                        }
                        // Returning true consumes every editor action, not only Done.
                        return true;
                    }
                });
                break;
            }

            case R.id.tv_right: {
                // After confirmation, the delete path is chosen by devType: robot, camera, other
                // non-SUB types, then SUB.
                AlertDialog.Builder alert = new AlertDialog.Builder(this)
                        .setTitle(R.string.app_name)
                        .setMessage(getString(R.string.delete_device_tip))
                        .setPositiveButton(getString(R.string.positive_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showBaseProgress(true);
                                // Non-owners of a normal device only remove their own
                                // authorization; owners delete the device itself.
                                if ("GOWILD_ROBOT".equals(mDeviceBean.getDevType())) {
                                // 删除机器人
                                    deleteRobot();
                                } else if ("YS_CAMERA".equals(mDeviceBean.getDevType())) {
                                    // 删除萤石设备
                                    deleteThirdDevice(mDeviceBean, "");
                                } else if (!"SUB".equals(mDeviceBean.getDevType())) {
                                    // 删除设备
                                    if (mDeviceBean.getOwnerUid().equals(hekrUserActions.getUserId())) {
                                        // 删除设备
                                        deleteDevice("");
                                    } else {
                                        // 取消授权
                                        cancelOAuth("");
                                    }
                                } else { // 删除子设备
                                    // A sub-device is deleted only by its owner and only while its
                                    // parent is reported online; a null parent state counts as
                                    // offline. Both refusals hide the progress indicator shown
                                    // above.
                                    if (mDeviceBean.getOwnerUid().equals(hekrUserActions.getUserId())) {
                                        if (mDeviceBean.getParentOnline() != null && mDeviceBean.getParentOnline()) {
                                            deleteSubDevice();
                                        } else {
                                            showToaster(getString(R.string.delete_sub_offline));
                                            dismissBaseProgress();
                                        }
                                    } else {
                                        dismissBaseProgress();
                                        mToastor.showSingleLongToast(getString(R.string.gate_be_auth_not_allow_delete_tip));
                                    }
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.negative_button), null);
                alert.create().show();
                break;
            }
            default:
                break;
        }
    }

    // 点击修改设备名称后的动作
    private void changeDeviceName(final AppCompatEditText editText) {
        // On success the new name is broadcast, stored in the bean and shown in both name views;
        // on failure only a toast is shown and the views keep the old name.
        hekrHttpActions.renameDevice(mDeviceBean, editText.getText().toString().trim(), null, new ActionAdapter<String>() {
            @Override
            public void next(String s) {
                super.next(s);
                dismissBaseProgress();
                mToastor.showSingletonToast(getString(R.string.success_update));

                // The name is read again from the edit text here, so text changed while the
                // request ran would be what is broadcast and shown.
                editParams.put("newName", editText.getText().toString().trim());
                editParams.put("devTid", mDeviceBean.getDevTid());
                // Other screens get the new name and devTid through this RefreshEvent.
                EventBus.getDefault().post(new RefreshEvent(1, 5, editParams));


                // The bean is updated as well, so a later sticky DeviceEvent posted from this
                // screen carries the new name.
                mDeviceBean.setDeviceName(editText.getText().toString().trim());
                tv_dev_name.setText(editText.getText().toString().trim());
                tv_title.setText(editText.getText().toString().trim());
            }

            @Override
            public void error(Call call, Response response, Exception e, int errorCode) {
                super.error(call, response, e, errorCode);
                dismissBaseProgress();
                mToastor.showSingletonToast(getString(R.string.fail_update));
            }
        });
    }

    // 取消授权
    private void cancelOAuth(final String randomToken) {
        // 展现progress,dialog
        showBaseProgress(false);
        // The request names the owner, the ctrl key, the current user and the device; randomToken
        // is empty on the first call and the server reply on the confirmed retry.
        hekrHttpActions.cancelAuth(mDeviceBean.getOwnerUid(), mDeviceBean.getCtrlKey(), hekrUserActions.getUserId(), mDeviceBean.getDevTid(), randomToken, new ActionAdapter<String>() {
            @Override
            public void next(final String s) {
                super.next(s);
                dismissBaseProgress();
                // Here only null counts as done; an empty string would still open the confirmation
                // dialog, unlike the isEmpty checks in the other delete callbacks.
                if (s != null) {
                    String message;
                    if (TextUtils.equals(mDeviceBean.getDevType(), "GATEWAY")) {
                        message = getString(R.string.delete_dev_sub_in_scene_tips);
                    } else {
                        message = getString(R.string.delete_dev_in_scene_tips);
                    }
                    // Confirming repeats this method with the server's reply as the token;
                    // declining hides the progress indicator through deleteAlert.
                    deleteAlert(message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // cancelOAuth shows the progress indicator again itself, so this extra
                            // call only shows it once more.
                            showBaseProgress(false);
                            cancelOAuth(s);
                        }
                    });

                } else {
                    // Success broadcasts the delete and closes the screen; the parent screen
                    // learns of it from the RefreshEvent, not from a result code.
                    dismissBaseProgress();
                    // 提示用户,删除成功
                    mToastor.showSingletonToast(getString(R.string.success_delete_device));

                    // editParams may still hold keys from a rename done earlier on this screen.
                    EventBus.getDefault().post(new RefreshEvent(1, 4, editParams));
                    finish();
                }
            }

            @Override
            public void error(Call call, Response response, Exception e, int errorCode) {
                super.error(call, response, e, errorCode);
                dismissBaseProgress();
                Log.e(TAG, "解除授权失败" + errorCode);
            }
        });
    }

// 删除设备

    private void deleteDevice(String randomToken) {
        showBaseProgress(false);
        // Deletes by devTid and bind key; the first call passes an empty token.
        hekrHttpActions.deleteDevice(mDeviceBean.getDevTid(), mDeviceBean.getBindKey(), randomToken, new ActionAdapter<String>() {
            @Override
            public void next(final String s) {
                super.next(s);
                dismissBaseProgress();
                // A non-empty reply means the server wants confirmation; the message differs for
                // gateways, and confirming retries with the reply as the token.
                if (!TextUtils.isEmpty(s)) {
                    String message;
                    if (TextUtils.equals(mDeviceBean.getDevType(), "GATEWAY")) {
                        message = getString(R.string.delete_dev_sub_in_scene_tips);
                    } else {
                        message = getString(R.string.delete_dev_in_scene_tips);
                    }
                    deleteAlert(message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // deleteDevice shows the progress indicator again at its start.
                            deleteDevice(s);
                        }
                    });
                } else {
                    // 提示用户,删除成功
                    mToastor.showSingletonToast(getString(R.string.success_delete_device));


                    // An empty or null reply means the device is gone: broadcast and close.
                    EventBus.getDefault().post(new RefreshEvent(1, 4, editParams));
                    finish();
                }
            }

            @Override
            public void error(Call call, Response response, Exception e, int errorCode) {
                super.error(call, response, e, errorCode);
                Log.e(TAG, "Delete device failed");
                dismissBaseProgress();
                mToastor.showSingletonToast(getString(R.string.fail_delete_device));
            }
        });
    }

    /**
     * The parameter has the same name as the field and takes its place here, so the retry in the
     * confirmation dialog reuses the same bean.
     */
    private void deleteThirdDevice(final CommonDeviceBean mDeviceBean, String randomToken) {
        showBaseProgress(true);
        // Third-party devices are deleted by devTid and ctrl key, with the same confirm-and-retry
        // token flow as deleteDevice.
        hekrHttpActions.deleteThirdDevice(mDeviceBean.getDevTid(), mDeviceBean.getCtrlKey(), randomToken, new ActionAdapter<String>() {
            @Override
            public void next(final String s) {
                super.next(s);
                dismissBaseProgress();
                // Any non-empty reply asks for confirmation with the scene message; confirming
                // calls this method again with the reply as the token.
                if (!TextUtils.isEmpty(s)) {
                    deleteAlert(getString(R.string.delete_sub_in_scene), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteThirdDevice(mDeviceBean, s);
                        }
                    });
                } else {
                    // 提示用户,删除成功
                    showToaster(getString(R.string.success_delete_device));
                    EventBus.getDefault().post(new RefreshEvent(1, 4, editParams));
                    finish();
                }
            }

            @Override
            public void error(Call call, Response response, Exception e, int errorCode) {
                super.error(call, response, e, errorCode);
                Log.e(TAG, "Delete device failed");
                dismissBaseProgress();
                mToastor.showSingletonToast(getString(R.string.fail_delete_device));
            }
        });
    }

    // 删除子设备
    private void deleteSubDevice() {
        showBaseProgress(false);
        // The HTTP step uses the parent's devTid and ctrl key; the actual removal is then sent by
        // wsDeleteSubDev.
        hekrHttpActions.deleteSubDevice(mDeviceBean.getParentDevTid(), mDeviceBean.getParentCtrlKey(), mDeviceBean.getDevTid(), new ActionAdapter<String>() {
            @Override
            public void next(final String s) {
                super.next(s);
                dismissBaseProgress();
                // A non-empty reply needs confirmation before the command is sent with it as the
                // token; an empty reply sends the command at once with a null token.
                if (!TextUtils.isEmpty(s)) {
                    deleteAlert(getString(R.string.delete_sub_in_scene), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            wsDeleteSubDev(s);
                        }
                    });
                } else {
                    wsDeleteSubDev(null);
                }
            }

            @Override
            public void error(Call call, Response response, Exception e, int errorCode) {
                super.error(call, response, e, errorCode);
                dismissBaseProgress();
                showToaster("删除失败");
            }
        });
    }

    // 删除机器人
    private void deleteRobot() {
        showBaseProgress(false);
        // The robot is deleted by its serial number in one step, with no confirmation token.
        hekrHttpActions.deleteRobot(mDeviceBean.getRobotSN(), new ActionAdapter<String>() {
            @Override
            public void next(final String s) {
                super.next(s);
                dismissBaseProgress();
                // 提示用户,删除成功
                showToaster(getString(R.string.success_delete_device));

                EventBus.getDefault().post(new RefreshEvent(1, 4, editParams));
                finish();
            }

            @Override
            public void error(Call call, Response response, Exception e, int errorCode) {
                super.error(call, response, e, errorCode);
                dismissBaseProgress();
                showToaster("删除失败");
            }
        });
    }

    // 删除子设备
    private void wsDeleteSubDev(final String randomToken) {
        // The command goes through the parent gateway, so it takes the parent's devTid and ctrl
        // key plus the sub-device's own devTid.
        String devTid = mDeviceBean.getParentDevTid();
        String subDevTid = mDeviceBean.getDevTid();
        String ctrlKey = mDeviceBean.getParentCtrlKey();

        // Every outcome of the command hides the progress indicator; only the "200" reply closes
        // the screen.
        CommandUtil.deleteSubDevice(randomToken, devTid, subDevTid, ctrlKey, new HekrMsgCallback() {
            @Override
            public void onReceived(String msg) {
                dismissBaseProgress();
                switch (msg) {
                    // Success puts devTid into editParams before broadcasting so receivers can
                    // tell which sub-device was removed.
                    case "200": {
                        editParams.put("devTid", mDeviceBean.getDevTid());
                        EventBus.getDefault().post(new RefreshEvent(1, 4, editParams));
                        finish();
                        break;
                    }
                    // For this reply the screen shows the gateway-offline message and stays open.
                    case "1400018": {
                        showToaster("子设备所属网关离线，无法删除");
                        break;
                    }
                    // Any other reply only hides the progress indicator, with no message.
                    default:
                        break;
                }
            }

            @Override
            public void onTimeout() {
                Log.i(TAG, "Time out");
                dismissBaseProgress();
                mToastor.showSingletonToast(getString(R.string.fail_delete_device));
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.i(TAG, "Error: " + errorCode);
                dismissBaseProgress();
                mToastor.showSingletonToast(getString(R.string.fail_delete_device));
            }
        });
    }

    /**
     * Three outcomes: a returned rule means a new version is shown; nextExtra means there is
     * nothing newer; an error only hides the spinner and leaves the firmware text as it was.
     */
    private void checkFirmwareUpdate() {
        hekrUserActions.checkFirmwareUpdate(mDeviceBean.getDevTid(),
                mDeviceBean.getProductPublicKey(),
                mDeviceBean.getBinType(),
                mDeviceBean.getBinVersion(),
                new ActionExtraAdapter<DevFirmwareOTARawRuleVObean>() {
                    @Override
                    public void next(DevFirmwareOTARawRuleVObean devFirmwareOTARawRuleVObean) {
                        super.next(devFirmwareOTARawRuleVObean);
                        pg_attr_firmware_progress.setVisibility(View.GONE);
                        tv_attr_firmware.setText(getString(R.string.hint_attr_new_version));
                    }

                    @Override
                    protected void nextExtra() {
                        super.nextExtra();
                        pg_attr_firmware_progress.setVisibility(View.GONE);
                        tv_attr_firmware.setText(getString(R.string.hint_attr_no_version));
                    }

                    @Override
                    public void error(Call call, Response response, Exception e, int errorCode) {
                        super.error(call, response, e, errorCode);
                        pg_attr_firmware_progress.setVisibility(View.GONE);
                    }
                });
    }

    // 这个是,设备分享到别人手机的二维码
    private void showQRDialog() {
        // The dialog is built once and given the current bean each time, so it always shows the
        // latest device.
        if (mQRCodeDialog == null) {
            mQRCodeDialog = new AuthorizationQRDialog(this);
        }
        mQRCodeDialog.setDevList(mDeviceBean);
        mQRCodeDialog.showQRDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // Only tag 1 is handled; every other tag is ignored.
        switch (event.getRefreshTag()) {
            case 1:
                refreshDevice();
                break;
            default:
                break;
        }
    }

    private void refreshDevice() {

    }

    //格式化mac
    private String formatMac(String mac) {
        // Null becomes an empty string and odd-length input is returned unchanged. Even lengths,
        // including empty, go through the loop.
        if (mac == null) {
            mac = "";
        } else if (mac.length() % 2 == 0) {
            // Places a colon before each even index except 0, so every two characters form a
            // group: "ACCF23A1B2C3" becomes "AC:CF:23:A1:B2:C3". For an even length the last even
            // index is length-2, so the upper bound check never removes a colon.
            StringBuilder builder = new StringBuilder();
            char[] chars = mac.toCharArray();
            for (int i = 0; i < mac.length(); i++) {
                if (i > 0 && i < mac.length() - 1) {
                    if (i % 2 == 0) {
                        builder.append(':');
                    }
                }
                builder.append(chars[i]);
            }
            mac = builder.toString();
        }
        return mac;
    }

    // 这里是其他界面点击之后,处理的动作
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The firmware screen also uses REQUEST_CODE_AUTH, so the result code decides the action.
        if (requestCode == REQUEST_CODE_AUTH) {
            if (resultCode == RESPONSE_CODE_AUTH_DELETE) {
                //收到删除授权成功的回复，应该删除本界面
                finish();
            } else if (resultCode == RESPONSE_CODE_FIRMWARE) {
                // The firmware text is updated only when a device is loaded, it is not a
                // sub-device, and the Intent carries data; a missing "status" extra sets empty
                // text.
                if (mDeviceBean == null || "SUB".equals(mDeviceBean.getDevType()) || data == null) {
                    return;
                }
                String status = data.getStringExtra("status");
                tv_attr_firmware.setText(status);
            }
        }
    }

    /**
     * Shared confirmation dialog for the delete flows; the caller's listener runs on confirm, and
     * cancel only hides the progress indicator left from the request.
     */
    private void deleteAlert(String message, DialogInterface.OnClickListener onClickListener) {
        // 展示一个 AlertDialog
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(R.string.positive_button, onClickListener)
                .setNegativeButton(R.string.negative_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissBaseProgress();
                    }
                })
                .create()
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushEvent event) {
        if (event != null) {
            // Only events marked as push are handled; the QR dialog is closed first so the push
            // dialog is not shown on top of it.
            if (event.isPush()) {
                if (mQRCodeDialog != null) {
                    mQRCodeDialog.dismiss();
                }
                // The event id is passed on here, while initData passes -1 for messages received
                // before this screen opened.
                new AuthPushDialog(this).messageHandler(hekrUserActions, event.getId());
            }
        }
    }
}

/*
 * Shows one device that was shared with the signed-in user and lets the user give the share back.
 * The device arrives through EventBus: registering in initStart delivers the sticky DeviceEvent to
 * onEvent, which stores it in mDeviceBean and fills the views. A cloud call for the grant list may
 * later replace the grantor text with a name. The title bar action asks for confirmation and then
 * runs cancelAuth. cancelAuth may go through a second confirmation when the cloud replies with a
 * token, and on a null reply it posts a sticky device refresh, sets the result code and finishes.
 */
package me.welvelor.hummingbird.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.ixronex.library_okhttp.okhttpnet.bean.OAuthListBean;
import com.ixronex.library_okhttp.okhttpnet.event.DeviceEvent;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.event.RefreshEvent;
import me.welvelor.hummingbird.http.BaseTitleYZWActivity;
import me.welvelor.hummingbird.util.HekrCommandUtil;

/**
 * A device someone shared with the user: its name, kind, state and owner, and the title bar
 * action to remove the share. The device comes as a sticky DeviceEvent. After the share is
 * removed the result code is 0x02, which closes the device screen that opened this one.
 */
public class AuthAcceptDetailActivity extends BaseTitleYZWActivity {
    /**
     * Result code set only when the cloud answers the removal with a null reply, just before the
     * screen finishes.
     */
    private static final int RESPONSE_CODE_AUTH_DELETE = 0x02;

    private ImageView ivIcon;
    private TextView tvConnectionStatus;
    private TextView tvDevName;
    private TextView tvDevCid;
    private TextView tvGrantor;
    /**
     * Set only by onEvent and null until a DeviceEvent carrying a bean arrives. The title action
     * ignores taps while it is null, which keeps cancelAuth from running without a device.
     */
    private CommonDeviceBean mDeviceBean;

    @Override
    protected int setContentId() {
        return R.layout.activity_auth_grant_detail;
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {
        setTv_tile(R.string.device_auth);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        tvConnectionStatus = (TextView) findViewById(R.id.tv_connection_status);
        tvDevName = (TextView) findViewById(R.id.tv_dev_name);
        tvDevCid = (TextView) findViewById(R.id.tv_dev_cid);
        tvGrantor = (TextView) findViewById(R.id.tv_grantor);
        // The layout is shared with the owner's screen; the grantee list is not used here.
        findViewById(R.id.rv_acceptors).setVisibility(View.GONE);
        findViewById(R.id.tv_acceptors_header).setVisibility(View.GONE);
        // The title bar's right text becomes the cancel action, and its confirm dialog's positive
        // button sends the first request.
        setTv_nextClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeviceBean == null) {
                    return;
                }
                new AlertDialog.Builder(AuthAcceptDetailActivity.this)
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.auth_accept_cancel_confirm)
                        .setPositiveButton(R.string.positive_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An empty token marks the first round; only cancelAuth itself
                                // passes a cloud token on later rounds.
                                cancelAuth("");
                            }
                        })
                        .setNegativeButton(R.string.negative_button, null)
                        .show();
            }
        }, getString(R.string.auth_accept_cancel));
        // Registering delivers the pending sticky DeviceEvent at once.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void getData(Bundle savedInstanceState) {
    }

    /**
     * Sticky, so an event posted before this screen existed is still delivered. MAIN thread mode
     * lets updateData touch the views directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        // Events without a bean are ignored, and any device shown earlier stays in place.
        if (event.getCommonDeviceBean() != null) {
            mDeviceBean = event.getCommonDeviceBean();
            updateData();
        }
    }

    private void updateData() {
        // The category name fills the cid view and is also passed into the device-name lookup.
        String cateName = HekrCommandUtil.getCateName(this, mDeviceBean);
        tvDevCid.setText(cateName);
        tvDevName.setText(HekrCommandUtil.getDeviceName(this, cateName, mDeviceBean));
        // The share's record names its owner (the owner's id until it answers).
        tvGrantor.setText(mDeviceBean.getOwnerUid());
        // Asynchronous lookup keyed by owner uid, control key and device tid; the owner id set
        // just above stays on screen until a reply improves on it.
        hekrUserActions.getOAuthList(mDeviceBean.getOwnerUid(), mDeviceBean.getCtrlKey(), mDeviceBean.getDevTid(), new ActionAdapter<List<OAuthListBean>>() {
            @Override
            public void next(List<OAuthListBean> grants) {
                super.next(grants);
                // Only the first grant is read; an empty list or a blank grantor name leaves the
                // owner id in place.
                if (!grants.isEmpty() && !TextUtils.isEmpty(grants.get(0).getGrantorName())) {
                    tvGrantor.setText(grants.get(0).getGrantorName());
                }
            }
        });
        // Each branch sets both the text and the colour, so a later event for the same screen
        // never leaves a stale colour from the other state.
        tvConnectionStatus.setVisibility(View.VISIBLE);
        if (mDeviceBean.isOnline()) {
            tvConnectionStatus.setText(R.string.adapter_online);
            tvConnectionStatus.setTextColor(ContextCompat.getColor(this, R.color.devices_online));
        } else {
            tvConnectionStatus.setText(R.string.adapter_offline);
            tvConnectionStatus.setTextColor(ContextCompat.getColor(this, R.color.devices_offline));
        }
        // The logo URL is loaded asynchronously into the icon by the shared image loader.
        ImageLoader.getInstance().displayImage(mDeviceBean.getLogo(), ivIcon);
    }

    /**
     * Same two steps as revoking on the owner's side: a non-null reply is a token asking for
     * confirmation (the device is used in scenes), and the request is sent again with it.
     */
    private void cancelAuth(String randomToken) {
        // Shown before every round, including the retry with a token; after() hides it again.
        showBaseProgress(false);
        // Arguments in order: owner uid, control key, the signed-in user's id as the grantee,
        // device tid and the token (empty on the first round).
        hekrHttpActions.cancelAuth(mDeviceBean.getOwnerUid(), mDeviceBean.getCtrlKey(), hekrUserActions.getUserId(),
                mDeviceBean.getDevTid(), randomToken, new ActionAdapter<String>() {
                    @Override
                    public void next(final String token) {
                        super.next(token);
                        // A null reply means the share is gone. The refresh is posted sticky so a
                        // device list that subscribes later still gets it, and then the result is
                        // set and the screen closes.
                        if (token == null) {
                            EventBus.getDefault().postSticky(new RefreshEvent(RefreshEvent.REFRESH_DEVICE));
                            setResult(RESPONSE_CODE_AUTH_DELETE);
                            finish();
                            return;
                        }
                        // A device type of exactly "GATEWAY" gets the message about its
                        // sub-devices being used in scenes. Any other type, null included, gets
                        // the plain message, since TextUtils.equals handles null.
                        String message = TextUtils.equals(mDeviceBean.getDevType(), "GATEWAY")
                                ? getString(R.string.cancel_auth_dev_sub_in_scene)
                                : getString(R.string.cancel_auth_dev_in_scene);
                        new AlertDialog.Builder(AuthAcceptDetailActivity.this)
                                .setTitle(R.string.app_name)
                                .setMessage(message)
                                .setPositiveButton(R.string.positive_button, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Resends with the token just received; if that reply is
                                        // again non-null, another dialog follows. Declining only
                                        // closes the dialog and leaves the share untouched.
                                        cancelAuth(token);
                                    }
                                })
                                .setNegativeButton(R.string.negative_button, null)
                                .show();
                    }

                    @Override
                    public void after(Exception e) {
                        super.after(e);
                        dismissBaseProgress();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further sticky DeviceEvents from reaching this finished screen.
        EventBus.getDefault().unregister(this);
    }
}

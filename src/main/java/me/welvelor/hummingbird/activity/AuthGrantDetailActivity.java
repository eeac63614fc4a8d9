/*
 * Shows the sharing details of one device: its name, category, logo and online state, the
 * signed-in user as grantor, and a list of the users it is shared with, each with a revoke
 * control. The device comes from a sticky DeviceEvent that must already be posted: registering
 * with EventBus delivers it at once, which sets mDeviceBean and fills the header through
 * updateData before the rest of initStart runs. updateData ends by requesting the grantee list,
 * and the result replaces mAcceptorList and refreshes the adapter. Revoking goes through
 * cancelOAuth, which may ask for a second confirmation and resend with a token from the server
 * before reloading the list. Leaving with Back posts a sticky RefreshEvent.
 */
package me.welvelor.hummingbird.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixronex.library_base.utils.DividerItemDecoration;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.ixronex.library_okhttp.okhttpnet.bean.OAuthListBean;
import com.ixronex.library_okhttp.okhttpnet.event.DeviceEvent;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.event.RefreshEvent;
import me.welvelor.hummingbird.http.BaseTitleYZWActivity;
import me.welvelor.hummingbird.util.HekrCommandUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AuthGrantDetailActivity extends BaseTitleYZWActivity{

    private static final String TAG = AuthGrantDetailActivity.class.getSimpleName();

    @BindView(R.id.iv_icon)
    ImageView iv_icon;
    @BindView(R.id.tv_connection_status)
    TextView tv_connection_status;
    @BindView(R.id.tv_dev_name)
    TextView tv_dev_name;
    @BindView(R.id.tv_dev_cid)
    TextView tv_dev_cid;
    @BindView(R.id.tv_grantor)
    TextView tv_grantor;
    @BindView(R.id.rv_acceptors)
    RecyclerView rv_acceptors;

    /**
     * Logo image options. The app logo is shown while loading, on failure and for an empty URI.
     * Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
     * pixel and keeps no alpha.
     */
    private DisplayImageOptions mOptions;
    private CommonAdapter mAdapter;
    /**
     * Set only by onEvent. Every other method reads it directly, so the sticky DeviceEvent has to
     * arrive before any of them run.
     */
    private CommonDeviceBean mDeviceBean;
    /**
     * The adapter shares this list. It is changed in place with clear and addAll, so assigning a
     * new list here would leave the adapter showing the old one.
     */
    private List<OAuthListBean> mAcceptorList = new ArrayList<>();

    @Override
    protected int setContentId() {
        return R.layout.activity_auth_grant_detail;
    }

    @Override
    protected void initStart(Bundle saveBundle) {
        EventBus.getDefault().register(this);
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_hekr_logo)
                .showImageOnFail(R.mipmap.ic_hekr_logo)
                .showImageForEmptyUri(R.mipmap.ic_hekr_logo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(100)
                .build();
        // Each row shows the grantee's name, or the "new user" text when the name is empty.
        // Tapping the revoke text asks for confirmation before calling cancelOAuth.
        mAdapter = new CommonAdapter<OAuthListBean>(this, R.layout.item_auth_acceptor, mAcceptorList) {
            @Override
            public void convert(ViewHolder holder, final OAuthListBean oAuthListBean) {
                ImageView view = holder.getView(R.id.iv_sex);
                TextView tv_acceptor = holder.getView(R.id.tv_acceptor);
                TextView tv_deauth = holder.getView(R.id.tv_deauth);
                if (TextUtils.isEmpty(oAuthListBean.getGranteeName())) {
                    tv_acceptor.setText(getString(R.string.text_auth_new_user));
                } else {
                    tv_acceptor.setText(oAuthListBean.getGranteeName());
                }
                tv_deauth.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(AuthGrantDetailActivity.this)
                                .setTitle(R.string.app_name)
                                .setMessage("确定要解除授权?")
                                .setPositiveButton(getString(R.string.positive_button), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Passes the signed-in user's id, the device's ctrlKey and
                                        // devTid, and this row's grantee. The empty token marks
                                        // the first attempt.
                                        cancelOAuth(hekrUserActions.getUserId(), mDeviceBean.getCtrlKey(), oAuthListBean.getGrantee(), mDeviceBean.getDevTid(), "");
                                    }
                                })
                                .setNegativeButton(getString(R.string.negative_button), null);
                        alert.create().show();
                    }
                });
            }
        };

        setTv_tile(getString(R.string.device_auth));
        // This runs after the sticky event has already filled the header, so the colours set here
        // replace the ones updateData chose.
        tv_connection_status.setVisibility(View.VISIBLE);
        if (mDeviceBean.isOnline()) {
            tv_connection_status.setText(R.string.adapter_online);
            tv_connection_status.setTextColor(ContextCompat.getColor(this, R.color.online_device_img_color));
        } else {
            tv_connection_status.setText(R.string.adapter_offline);
            tv_connection_status.setTextColor(ContextCompat.getColor(this, R.color.offline_device_img_color));
        }

        // Vertical list with a gray divider between grantee rows.
        rv_acceptors.addItemDecoration(new DividerItemDecoration(this, R.drawable.gray_line_base, 1));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_acceptors.setLayoutManager(linearLayoutManager);
        rv_acceptors.setAdapter(mAdapter);
    }

    /**
     * Left empty because all loading is driven by the DeviceEvent.
     */
    @Override
    protected void getData(Bundle savedInstanceState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops EventBus from holding on to and calling into the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Because it is sticky, this also receives a DeviceEvent posted before the activity existed.
     * It runs on the main thread, so it can touch views directly. Each non-null bean replaces the
     * current device and reloads the whole screen.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceEvent event) {
        if (event.getCommonDeviceBean() != null) {
            this.mDeviceBean = event.getCommonDeviceBean();
            updateData();
        }
    }

    /**
     * Fills the header from mDeviceBean: the category name goes into tv_dev_cid and is also used
     * to derive the device name. The grantor is the cached user's last name, or the "new user"
     * text when it is empty. It then starts an asynchronous logo load and a list reload.
     */
    private void updateData() {

        String cateName = HekrCommandUtil.getCateName(this, mDeviceBean);
        tv_dev_cid.setText(cateName);
        String devName = HekrCommandUtil.getDeviceName(this, cateName, mDeviceBean);
        tv_dev_name.setText(devName);
        if (TextUtils.isEmpty(hekrUserActions.getUserCache().getLastName())) {
            tv_grantor.setText(getString(R.string.text_auth_new_user));
        } else {
            tv_grantor.setText(hekrUserActions.getUserCache().getLastName());
        }

        if (mDeviceBean.isOnline()) {
            tv_connection_status.setText(R.string.adapter_online);
            tv_connection_status.setTextColor(ContextCompat.getColor(this, R.color.devices_online));
        } else {
            tv_connection_status.setText(R.string.adapter_offline);
            tv_connection_status.setTextColor(ContextCompat.getColor(this, R.color.devices_offline));
        }

        ImageLoader.getInstance().displayImage(mDeviceBean.getLogo(), iv_icon, mOptions);

        getAuthAcceptorList();
    }

    /**
     * Requests the grantees by the owner's uid, ctrlKey and devTid. On success the list contents
     * are swapped in place. after hides the progress dialog; this is also the final step of every
     * successful revoke.
     */
    private void getAuthAcceptorList() {
        hekrUserActions.getOAuthList(mDeviceBean.getOwnerUid(), mDeviceBean.getCtrlKey(), mDeviceBean.getDevTid(), new ActionAdapter<List<OAuthListBean>>() {
            @Override
            public void next(List<OAuthListBean> o) {
                super.next(o);
                mAcceptorList.clear();
                mAcceptorList.addAll(o);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void after(Exception exception) {
                super.after(exception);
                dismissBaseProgress();
            }
        });
    }

    /**
     * super finishes the activity first. The sticky post means a screen that registers later still
     * receives the refresh. postRefresh is called only from here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        postRefresh();
    }

    private void postRefresh() {
        EventBus.getDefault().postSticky(new RefreshEvent(1));
    }

    /**
     * Confirmation dialog with a given message. The negative button has no listener, so it just
     * closes the dialog. Only cancelOAuth uses it.
     */
    private void deleteAlert(String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(R.string.positive_button, onClickListener)
                .setNegativeButton(R.string.negative_button, null);
        alert.create().show();
    }

    /**
     * Revokes a grant in up to two requests. The first sends the given token (empty from the row
     * click). A null reply means the grant is gone, and the list is reloaded. A non-null reply is
     * a token for a device used in a scene: the user confirms, then the same request is resent
     * with that token. Each request shows a progress dialog that its own after hides.
     */
    private void cancelOAuth(final String uid, final String ctrlKey, final String grantee, final String devTid, String randomToken) {
        showBaseProgress(false);
        hekrHttpActions.cancelAuth(uid, ctrlKey, grantee, devTid, randomToken, new ActionAdapter<String>() {
            @Override
            public void next(final String s) {
                super.next(s);
                if (s != null) {
                    //说明在有场景的设备里
                    String message;
                    // GATEWAY devices get a different message resource from other devices.
                    if (TextUtils.equals(mDeviceBean.getDevType(), "GATEWAY")) {
                        message = getString(R.string.cancel_auth_dev_sub_in_scene);
                    } else {
                        message = getString(R.string.cancel_auth_dev_in_scene);
                    }
                    deleteAlert(message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Shown again because the first request's after has already hidden it.
                            showBaseProgress(false);
                            hekrHttpActions.cancelAuth(
                                    uid,
                                    ctrlKey,
                                    grantee,
                                    devTid,
                                    s, new ActionAdapter<String>() {
                                        @Override
                                        public void next(String s) {
                                            super.next(s);
                                            // Reloads the list only on success. On failure the
                                            // list is left as it was.
                                            getAuthAcceptorList();
                                        }

                                        @Override
                                        public void error(Call call, Response response, Exception e, int errorCode) {
                                            super.error(call, response, e, errorCode);
                                            // The failure is only logged with its error code. The
                                            // user sees no message and the list is not reloaded.
                                            Log.e(TAG, "解除授权失败" + errorCode);
                                        }

                                        @Override
                                        public void after(Exception exception) {
                                            super.after(exception);
                                            dismissBaseProgress();
                                        }
                                    });
                        }
                    });
                } else {
                    getAuthAcceptorList();
                }
            }

            @Override
            public void after(Exception exception) {
                super.after(exception);
                dismissBaseProgress();
            }
        });
    }
}

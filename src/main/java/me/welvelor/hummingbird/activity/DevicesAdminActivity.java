/*
 * Device management screen that lists the user's devices and keeps the list current. getDevices
 * loads the main list through hekrHttpActions.getAllNewDev and replaces mDeviceList with it. On a
 * fresh load it also appends camera devices from Ys and robot devices. Pull-to-refresh, tapping
 * the empty-state text and a sticky RefreshEvent with tag 1 all call getDevices(true), while the
 * first load from getData passes false. Tapping a row posts the device as a sticky DeviceEvent and
 * opens DeviceAttrActivity. EventBus registration starts in initStart and ends in onDestroy.
 */
package me.welvelor.hummingbird.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixronex.library_base.utils.DividerItemDecoration;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.ixronex.library_okhttp.okhttpnet.event.DeviceEvent;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.event.RefreshEvent;
import me.welvelor.hummingbird.http.BaseTitleYZWActivity;
import me.welvelor.hummingbird.util.DensityUtils;
import me.welvelor.hummingbird.util.HekrCommandUtil;
import me.welvelor.hummingbird.ys.Ys;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备管理界面
 */

public class DevicesAdminActivity extends BaseTitleYZWActivity {
    @BindView(R.id.rv_devices)
    RecyclerView rv_devices;
    @BindView(R.id.srl_devices)
    SwipeRefreshLayout srl_devices;
    @BindView(R.id.tv_nothing)
    TextView tv_nothing;
    private CommonAdapter mAdapter;
    private DisplayImageOptions mOptions;
    /**
     * The list handed to the adapter; the code changes it in place with clear and addAll and then
     * notifies the adapter.
     */
    private List<CommonDeviceBean> mDeviceList = new ArrayList<>();

    /**
     * Set to true when getDevices starts a request and back to false when that request succeeds or
     * fails.
     */
    private AtomicBoolean deviceGetting = new AtomicBoolean(false);

    @Override

    protected int setContentId() {
        return R.layout.activity_devices_admin;
    }

    @Override

    protected void initStart(Bundle saveBundle) {
        // Registered before the adapter and views are built; if a sticky RefreshEvent is already
        // pending it is delivered here, and getDevices touches srl_devices.
        EventBus.getDefault().register(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // The app logo stands in while an image loads, on a failed load and for an empty URI.
        // Images are cached in memory and on disk, decoded as RGB_565, and loading starts after a
        // 100 ms delay.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_hekr_logo)// 设置图片下载期间显示的图片
                .showImageOnFail(R.mipmap.ic_hekr_logo)// 设置图片加载或解码过程中发生错误显示的图片
                .showImageForEmptyUri(R.mipmap.ic_hekr_logo)// 设置图片Uri为空或是错误的时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(100)
                .build();

        mAdapter = new CommonAdapter<CommonDeviceBean>(this, R.layout.item_device, mDeviceList) {

            @Override

            public void convert(ViewHolder holder, final CommonDeviceBean deviceBean) {
                ImageView iv_icon = holder.getView(R.id.iv_icon);
                TextView tv_dev_name = holder.getView(R.id.tv_dev_name);
                TextView tv_dev_cid = holder.getView(R.id.tv_dev_cid);
                ImageView iv_right = holder.getView(R.id.iv_right);
                TextView tv_connection_status = holder.getView(R.id.tv_connection_status);

                tv_connection_status.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_connection_status.getLayoutParams();
                // Sets a 36 dp right margin, converted to pixels for the screen density, on the
                // status label of each bound row.
                params.rightMargin = DensityUtils.dp2px(getBaseContext(), 36);

                iv_right.setVisibility(View.VISIBLE);
                String cateName = HekrCommandUtil.getCateName(DevicesAdminActivity.this, deviceBean);
                tv_dev_name.setText(HekrCommandUtil.getDeviceName(DevicesAdminActivity.this, cateName, deviceBean));
                // When devType is empty, this text is not set for the row.
                if (!TextUtils.isEmpty(deviceBean.getDevType())) {
                    // Devices of type GOWILD_ROBOT get a fixed label; every other type shows its
                    // category name.
                    if ("GOWILD_ROBOT".equals(deviceBean.getDevType())) {
                        tv_dev_cid.setText("机器人/公子小白");
                    } else {
                        tv_dev_cid.setText(cateName);
                    }
                }

                ImageLoader.getInstance().displayImage(
                        deviceBean.getLogo(),
                        iv_icon,
                        mOptions
                );

                // The status text and its colour both follow isReallyOnline.
                if (deviceBean.isReallyOnline()) {
                    tv_connection_status.setText(R.string.adapter_online);
                    tv_connection_status.setTextColor(ContextCompat.getColor(DevicesAdminActivity.this,
                            R.color.online_device_img_color));
                } else {
                    tv_connection_status.setText(R.string.adapter_offline);
                    tv_connection_status.setTextColor(ContextCompat.getColor(DevicesAdminActivity.this,
                            R.color.offline_device_img_color));
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Posted sticky before the activity starts, so DeviceAttrActivity can
                        // still receive the device after it registers.
                        EventBus.getDefault().postSticky(new DeviceEvent(deviceBean));
                        startActivity(new Intent(DevicesAdminActivity.this, DeviceAttrActivity.class));
                    }
                });
            }
        };

        setTv_tile(getString(R.string.title_device_admin));
        rv_devices.addItemDecoration(new DividerItemDecoration(this, R.drawable.gray_line_base, 1));
        rv_devices.setLayoutManager(linearLayoutManager);
        rv_devices.setAdapter(mAdapter);
        srl_devices.setColorSchemeResources(R.color.colorPrimary);
        srl_devices.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDevices(true);
            }
        });
    }

    @Override

    protected void getData(Bundle savedInstanceState) {
        // The first load shows the blocking progress and passes false, so the Ys camera and robot
        // lists are not appended on this path.
        showBaseProgress(true);
        getDevices(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Only tag 1 refreshes; DeviceLinkActivity posts it (sticky) after a successful bind, so a
     * screen opened after the bind hears it too. Other tags are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent refreshEvent) {
        switch (refreshEvent.getRefreshTag()) {
            case 1:
                // The sticky event is removed before reloading, so it is handled once and not
                // delivered again when a subscriber registers later.
                EventBus.getDefault().removeStickyEvent(refreshEvent);
                getDevices(true);
                break;
            default:
                break;
        }
    }

    private void getDevices(final boolean isFresh) {
        // The refresh spinner turns on for every load, even when the blocking progress from
        // getData is showing.
        srl_devices.setRefreshing(true);
        deviceGetting.set(true);
        hekrHttpActions.getAllNewDev(isFresh, new ActionAdapter<List<CommonDeviceBean>>() {

            @Override
            public void next(List<CommonDeviceBean> list) {
                super.next(list);
                dismissBaseProgress();
                // The list is replaced, not merged; entries from an earlier refresh are dropped
                // before the new result is added.
                mDeviceList.clear();
                mDeviceList.addAll(list);
                mAdapter.notifyDataSetChanged();
                srl_devices.setRefreshing(false);
                setEmptyView(mDeviceList);
                // Cameras and robots are only added after the main list is in place, so their
                // entries come after it. Example: main list 3, cameras 2, robots 1 gives 6 rows;
                // the camera and robot groups appear in whichever order their callbacks arrive.
                if (isFresh) {
                    getCameraList();
                    getRobotList();
                }
                deviceGetting.set(false);
            }

            @Override
            public void error(Call call, Response response, Exception e, int errorCode) {
                super.error(call, response, e, errorCode);
                deviceGetting.set(false);
                // On failure the list is emptied, so the empty-state text replaces the list.
                mDeviceList.clear();
                dismissBaseProgress();
                setEmptyView(mDeviceList);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void fail(int errorCode) {
        if (!isFinishing() && srl_devices != null) {
            dismissBaseProgress();
            srl_devices.setRefreshing(false);
            showToaster(HekrCommandUtil.errorCode2Msg(errorCode));
        }
    }

    /**
     * The parameter has the same name as the field; the visible state always reflects the list
     * passed in.
     */
    private void setEmptyView(List<CommonDeviceBean> mDeviceList) {
        if (mDeviceList.isEmpty()) {
            // INVISIBLE rather than GONE keeps the refresh layout's space in the layout.
            srl_devices.setVisibility(View.INVISIBLE);
            tv_nothing.setVisibility(View.VISIBLE);
        } else {
            srl_devices.setVisibility(View.VISIBLE);
            tv_nothing.setVisibility(View.INVISIBLE);
        }
    }

    private void getCameraList() {
        Ys.getYsDevices(this, new Ys.GetThirdDevicesListener() {
            @Override
            public void getYsDevicesSuccess(List<CommonDeviceBean> result) {
                // Appends to the list that getDevices just filled; this does not clear it first.
                mDeviceList.addAll(result);
                mAdapter.notifyDataSetChanged();
                setEmptyView(mDeviceList);
            }

            @Override
            public void getYSDevicesFail(int errorCode) {
            }
        });
    }

    private void getRobotList() {
        // Only next is overridden, so the ActionAdapter default handles a failed robot request.
        hekrHttpActions.getRobotDevices(new ActionAdapter<ArrayList<CommonDeviceBean>>() {

            @Override
            public void next(ArrayList<CommonDeviceBean> list) {
                super.next(list);
                mDeviceList.addAll(list);
                mAdapter.notifyDataSetChanged();
                setEmptyView(mDeviceList);
            }

        });
    }

    @OnClick(R.id.tv_nothing)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_nothing:
                // Tapping the empty-state text retries with a fresh load, which also appends
                // cameras and robots.
                getDevices(true);
                break;
            default:
                break;
        }
    }
}

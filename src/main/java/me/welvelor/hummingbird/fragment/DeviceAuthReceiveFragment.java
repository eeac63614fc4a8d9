/*
 * Shows a list of devices, supplied from outside through refreshData, in a RecyclerView, and shows
 * an empty-state text instead when there are none. initSaveBundle reads the auth type, builds the
 * image options and creates an adapter bound directly to mDeviceList. Because the adapter and the
 * list are one shared object, refreshData changes the list in place and refreshView only has to
 * notify the adapter. Tapping a row posts that device as a sticky DeviceEvent and opens a grant or
 * accept detail screen, depending on the auth type. onResume always calls refreshView, so data
 * delivered while the fragment was paused appears once it resumes.
 */
package me.welvelor.hummingbird.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixronex.library_base.utils.DividerItemDecoration;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.ixronex.library_okhttp.okhttpnet.event.DeviceEvent;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.AuthAcceptDetailActivity;
import me.welvelor.hummingbird.activity.AuthGrantDetailActivity;
import me.welvelor.hummingbird.util.HekrCommandUtil;

import org.greenrobot.eventbus.EventBus;

public class DeviceAuthReceiveFragment extends com.ixronex.library_base.ui.BaseFragment {

    @BindView(R.id.srl_devices)
    SwipeRefreshLayout srl_devices;

    @BindView(R.id.rv_devices)
    RecyclerView rv_devices;

    @BindView(R.id.tv_nothing)
    TextView tv_nothing;

    /**
     * Created in initSaveBundle; refreshView uses it, so refreshView must not run before
     * initSaveBundle.
     */
    private CommonAdapter mAdapter;

    /**
     * This exact list instance is handed to the adapter, so it is cleared and refilled rather than
     * reassigned; a new list would leave the adapter showing the old one.
     */
    private List<CommonDeviceBean> mDeviceList = new ArrayList<>();

    /**
     * Chooses the screen a row tap opens: 1 opens AuthGrantDetailActivity, 2 opens
     * AuthAcceptDetailActivity, and any other value opens nothing.
     */
    private int mAuthType;

    private DisplayImageOptions mOptions;

    @Override
    protected boolean isBind() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_device_auth_receieve;
    }

    @Override
    protected void initSaveBundle(View view_content, Bundle saveBundle) {
        // Bundle.getInt returns 0 when the "device" key is absent, and 0 matches neither branch of
        // the click handler, so taps would then start no activity.
        mAuthType = saveBundle.getInt("device");
        // The logo drawable stands in while loading, on failure and for an empty URI; RGB_565
        // stores two bytes per pixel instead of four, and images are cached in memory and on disk.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_hekr_logo)
                .showImageOnFail(R.mipmap.ic_hekr_logo)
                .showImageForEmptyUri(R.mipmap.ic_hekr_logo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(100)
                .build();
        mAdapter = new CommonAdapter<CommonDeviceBean>(getActivity(),
                R.layout.item_device, mDeviceList) {
            @Override
            public void convert(ViewHolder holder,
                                final CommonDeviceBean deviceBean) {
                TextView tv_dev_name = holder.getView(R.id.tv_dev_name);
                ImageView iv_icon = holder.getView(R.id.iv_icon);
                ImageView iv_right = holder.getView(R.id.iv_right);
                TextView tv_connection_status = holder
                        .getView(R.id.tv_connection_status);

                iv_right.setVisibility(View.VISIBLE);

                // The category name is computed once and used twice: as the subtitle and as input
                // to the displayed device name.
                String cateName = HekrCommandUtil
                        .getCateName(getActivity(), deviceBean);
                tv_dev_name.setText(
                        HekrCommandUtil.getDeviceName(getActivity(), cateName, deviceBean));
                holder.setText(R.id.tv_dev_cid, cateName);
                ImageLoader.getInstance()
                        .displayImage(deviceBean.getLogo(), iv_icon, mOptions);

                // The online flag alone picks the status string.
                if (deviceBean.isOnline()) {
                    tv_connection_status.setText(R.string.adapter_online);
                    if (Build.VERSION.SDK_INT >= 23) {
                    }
                }
                else {
                    tv_connection_status.setText(R.string.adapter_offline);
                    if (Build.VERSION.SDK_INT >= 23) {
                    }
                }

                // A listener is set on every bind because recycled rows are reused, so the
                // captured deviceBean is always the item now shown in that row.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Posted sticky so the detail activity, which starts after this post, can
                        // still receive the device when it registers with the bus.
                        EventBus.getDefault()
                                .postSticky(new DeviceEvent(deviceBean));
                        if (mAuthType == 1) {
                            startActivity(new Intent(getActivity(),
                                    AuthGrantDetailActivity.class));
                        }
                        else if (mAuthType == 2) {
                            startActivity(new Intent(getActivity(),
                                    AuthAcceptDetailActivity.class));
                        }
                    }
                });
            }
        };
        // Pull-to-refresh is turned off; the layout serves only as the container whose visibility
        // refreshView toggles.
        srl_devices.setEnabled(false);
        rv_devices.addItemDecoration(
                new DividerItemDecoration(getContext(), R.drawable.gray_line_base, 1
                ));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rv_devices.setLayoutManager(linearLayoutManager);
        rv_devices.setAdapter(mAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        refreshView();
    }

    /**
     * Notifies the adapter first, then swaps visibility: an empty list hides the list container
     * and shows tv_nothing, otherwise the reverse.
     */
    private void refreshView() {
        mAdapter.notifyDataSetChanged();
        if (mDeviceList.size() == 0) {
            srl_devices.setVisibility(View.GONE);
            tv_nothing.setVisibility(View.VISIBLE);
        }
        else {
            srl_devices.setVisibility(View.VISIBLE);
            tv_nothing.setVisibility(View.GONE);
        }
    }
    /**
     * Replaces the list contents; when the fragment is not resumed, the visual update is left to
     * onResume, so views are never touched while the fragment is off screen.
     */
    public void refreshData(ArrayList<CommonDeviceBean> deviceList){
        mDeviceList.clear();
        mDeviceList.addAll(deviceList);
        if (isResumed())
            refreshView();
    }
}

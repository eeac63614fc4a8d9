/*
 * Shows one folder's devices as a checkable list. The folder is read from the fragment arguments
 * under BUNDLE_FOLDER, and its device list is sorted with FolderFragment.devSort. The adapter gets
 * the activity's static limit and selection map, so picks made in any such fragment gather in one
 * shared map.
 */
package me.welvelor.hummingbird.activity.house.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;

import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.house.AddComDevActivity;
import me.welvelor.hummingbird.activity.house.adapter.CheckDevicesAdapter;
import me.welvelor.hummingbird.bean.DevInFolderBean;
import me.welvelor.hummingbird.http.BaseYZWFragment;

/**
 * com添加设备界面
 */

public class AddComDevFragment extends BaseYZWFragment {
    public static final String TAG = "FolderFragment";
    public static final String BUNDLE_FOLDER = "bundleFolder";
    @BindView(R.id.recyclerView_devices) SwipeMenuRecyclerView recyclerView;
    private List<CommonDeviceBean> list = new ArrayList<>();
    @Override protected boolean isBind() {
        return false;
    }

    @Override protected int getContentViewId() {
        return R.layout.fragment_add_c_dev;
    }

    /**
     * With no folder in the arguments, the list stays empty and the adapter is still set, so the
     * view shows an empty list.
     */
    @Override protected void initSaveBundle(View view_content, Bundle saveBundle) {
        Bundle bundle = getArguments();
        DevInFolderBean deviceAndFolderBean =
                (DevInFolderBean) bundle.getSerializable(BUNDLE_FOLDER);
        if (deviceAndFolderBean != null) {
            list = deviceAndFolderBean.getDeviceList();
            FolderFragment.devSort(list);
        }
        initAdapter();
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // AddComDevActivity's static cDevNumber and devMap become the adapter's shared limit and
        // selection.
        CheckDevicesAdapter adapter =
                new CheckDevicesAdapter(getActivity(), R.layout.layout_add_house_devices_item, list,
                        AddComDevActivity.cDevNumber, AddComDevActivity.devMap);
        recyclerView.setAdapter(adapter);
    }
}

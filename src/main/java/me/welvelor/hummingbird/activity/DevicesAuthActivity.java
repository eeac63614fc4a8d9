/*
 * Shows two device lists on one screen, switched by a segmented control. One list holds devices
 * with no bind key; the other holds devices that have a bind key and are granted; sub-devices are
 * left out of both. The device list is fetched from the server when data is initialised, and again
 * whenever a RefreshEvent with tag 1 arrives. The response is split into the two lists, which are
 * pushed into whichever list fragments already exist. Each fragment is created the first time its
 * tab is chosen and added to the container once; after that, switching tabs only shows the chosen
 * fragment and hides every other created one.
 */
package me.welvelor.hummingbird.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixronex.library_base.ui.BaseStatusActivity;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.house.AddComDevActivity;
import me.welvelor.hummingbird.event.RefreshEvent;
import me.welvelor.hummingbird.fragment.DeviceAuthReceiveFragment;
import me.welvelor.hummingbird.http.HekrHttpActions;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备授权
 */
public class DevicesAuthActivity extends BaseStatusActivity implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.rb_device_grant)
    RadioButton rb_device_grant;
    @BindView(R.id.rb_device_accept)
    RadioButton rb_device_accept;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.sg_devices)
    SegmentedGroup sg_devices;
    /**
     * Both fragments are the same class, told apart only by the "device" argument (1 or 2) set in
     * changeFragment; each stays null until its tab is first chosen.
     */
    private DeviceAuthReceiveFragment mAuthAcceptFragment;
    private DeviceAuthReceiveFragment mAuthGrantFragment;
    /**
     * 授权设备的标志
     */
    public static final int FRAGMENT_GRANT = 1;
    /**
     * 受让设备的标志
     */
    public static final int FRAGMENT_ACCEPT = 2;
    private FragmentManager mFragmentManager;
    /**
     * Every fragment added to the container so far. showCurrent walks this list to hide all but
     * the chosen one, so a fragment must be added here in the same transaction that adds it to the
     * container.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Filled by sortDevices on each fetch and cleared first, so both lists hold only the latest
     * response.
     */
    private ArrayList<CommonDeviceBean> mAuthGrantList = new ArrayList<>();
    private ArrayList<CommonDeviceBean> mAuthAcceptList = new ArrayList<>();
    private HekrHttpActions hekrHttpActions;

    @Override
    protected int getContentId() {
        return R.layout.activity_device_auth;
    }

    @Override
    protected void initStart(Bundle saveBundle) {
        // Registered here and unregistered in onDestroy, so onEvent receives RefreshEvents only
        // while this activity exists.
        EventBus.getDefault().register(this);
        hekrHttpActions = HekrHttpActions.getInstance(this);
        mFragmentManager = getSupportFragmentManager();
        tv_title.setVisibility(View.GONE);
        sg_devices.setVisibility(View.VISIBLE);
        sg_devices.setOnCheckedChangeListener(this);

        // The grant fragment is created and shown before any data arrives, so it starts empty
        // until refreshFragmentData fills it.
        changeFragment(FRAGMENT_GRANT);
    }

    /**
     * 隐藏当前Fragment，然后显示需要显示的
     *
     * @param which 需要显示的fragment
     */
    private void changeFragment(int which) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        switch (which) {
            case FRAGMENT_GRANT:
                // Created only once; later tab switches only show and hide it, so the fragment and
                // its data survive tab changes.
                if (mAuthGrantFragment == null) {

                    mAuthGrantFragment = (DeviceAuthReceiveFragment) DeviceAuthReceiveFragment.newInstance
                            (DeviceAuthReceiveFragment.class, setBundle("device", 1));
                    transaction.add(R.id.fr_container, mAuthGrantFragment);
                    mFragmentList.add(mAuthGrantFragment);
                    if (mAuthGrantList.size() > 0) {
                        mAuthAcceptFragment.refreshData(mAuthGrantList);
                    }
                }

                showCurrent(transaction, mAuthGrantFragment);
                break;
            case FRAGMENT_ACCEPT:
                if (mAuthAcceptFragment == null) {
                    mAuthAcceptFragment = (DeviceAuthReceiveFragment) DeviceAuthReceiveFragment.newInstance(DeviceAuthReceiveFragment.class, setBundle
                            ("device", 2));
                    transaction.add(R.id.fr_container, mAuthAcceptFragment);
                    mFragmentList.add(mAuthAcceptFragment);
                    // A fetch that finished before this tab was first opened left its list here,
                    // so the new fragment is filled at once; an empty list is not pushed.
                    if (mAuthAcceptList.size() > 0) {
                        mAuthAcceptFragment.refreshData(mAuthAcceptList);
                    }
                }

                showCurrent(transaction, mAuthAcceptFragment);
                break;
        }

        transaction.commit();
    }

    /**
     * 显示当前的fragment
     *
     * @param transaction   事务
     * @param changeFragment 需要显示的fragment
     */
    private void showCurrent(FragmentTransaction transaction, Fragment changeFragment) {
        // Example: with both fragments created and the accept one requested, the grant fragment is
        // hidden and the accept fragment shown within the one transaction.
        for (Fragment fragment : mFragmentList) {
            if (fragment != changeFragment) {
                transaction.hide(fragment);
            } else {
                transaction.show(fragment);
            }
        }
    }

    @Override
    protected void initData(Bundle saveBundle) {
        refreshDevices();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        hekrHttpActions.cancelTagNet();
    }

    /**
     * 按授权状态将非子设备分组，并且刷新fragment
     *
     * @param devicesLists 所有设备
     */
    private void sortDevices(List<CommonDeviceBean> devicesLists) {

        // Clearing both lists first makes a repeated fetch replace the earlier result rather than
        // append to it.
        mAuthAcceptList.clear();
        mAuthGrantList.clear();

        // A device with an empty bind key and a type other than "SUB" goes to the accept list. A
        // device with a bind key, isGranted() true and a type other than "SUB" goes to the grant
        // list. A "SUB" device, or a bound device that is not granted, goes to neither.
        for (CommonDeviceBean device : devicesLists) {
            //自己的设备
            if (TextUtils.isEmpty(device.getBindKey())) {
                if (!TextUtils.equals(device.getDevType(), "SUB")) {
                    mAuthAcceptList.add(device);
                }
            } else {
                //受赠的设备
                if (device.isGranted() && !TextUtils.equals(device.getDevType(), "SUB")) {
                    mAuthGrantList.add(device);
                }
            }
        }


        refreshFragmentData();

    }

    /**
     * 刷新页面数据
     */
    private void refreshFragmentData() {
        // Only fragments that already exist are updated; a fragment created later picks up its
        // list in changeFragment.
        if (mAuthGrantFragment != null) {
            mAuthGrantFragment.refreshData(mAuthGrantList);
        }

        if (mAuthAcceptFragment != null) {
            mAuthAcceptFragment.refreshData(mAuthAcceptList);
        }
    }

    @OnClick({R.id.iv_back, R.id.fab})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.fab:
                AddComDevActivity.startComDevAndShare(this, false);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_device_grant:
                changeFragment(FRAGMENT_GRANT);
                break;
            case R.id.rb_device_accept:
                changeFragment(FRAGMENT_ACCEPT);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // Only tag 1 triggers a refetch; every other tag is ignored.
        switch (event.getRefreshTag()) {
            case 1:
                refreshDevices();
                break;

        }
    }

    /**
     * 刷新设备列表
     */
    private void refreshDevices() {
        // The progress indicator is dismissed on both success and error, so a failed fetch does
        // not leave it showing.
        showBaseProgress(true);
        hekrHttpActions.getAllNewDev(true, new ActionAdapter<List<CommonDeviceBean>>() {
            @Override
            public void next(List<CommonDeviceBean> commonDeviceBeen) {
                super.next(commonDeviceBeen);
                // Sorting runs before the indicator is dismissed, so the lists are already filled
                // when it goes away.
                sortDevices(commonDeviceBeen);
                dismissBaseProgress();
            }

            @Override
            public void error(Call call, Response response, Exception e, int errorCode) {
                super.error(call, response, e, errorCode);
                dismissBaseProgress();
            }
        });
    }


}

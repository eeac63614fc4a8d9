/*
 * Shows the user's device folders as tabs, one page per folder, and lets the user pick devices
 * either to add as common devices or to grant access through a QR code, depending on a boolean
 * intent extra. Folders come from the server, are filtered in place according to the mode, sorted,
 * and then rebuild both folderList and the fragment list that FolderAdapter reads. The selection
 * lives in CheckDevicesAdapter's static check list, which the done button reads and which is
 * released on back. The activity stays registered on EventBus from initStart to onDestroy so push
 * events can replace the QR dialog with an authorization push dialog.
 */
package me.welvelor.hummingbird.activity.house;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.house.adapter.CheckDevicesAdapter;
import me.welvelor.hummingbird.activity.house.fragment.AddComDevFragment;
import me.welvelor.hummingbird.activity.house.fragment.HouseFragment;
import me.welvelor.hummingbird.bean.DevInFolderBean;
import me.welvelor.hummingbird.event.PushEvent;
import me.welvelor.hummingbird.event.RefreshEvent;
import me.welvelor.hummingbird.http.BaseViewYZWActivity;
import me.welvelor.hummingbird.ui.AuthPushDialog;
import me.welvelor.hummingbird.ui.share_oauth.AuthorizationQRDialog;
import me.welvelor.hummingbird.util.HekrCommandUtil;
import me.welvelor.hummingbird.util.ImageUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 添加常用设备 / 批量授权 Activity
 */
public class AddComDevActivity extends BaseViewYZWActivity {
    /**
     * Intent extra key: true, also the default when the extra is absent, selects
     * add-common-devices mode, and false selects batch authorization.
     */
    public static final String TYPE = "ADD_C_DEV";

    public static Map<String, CommonDeviceBean> devMap = new HashMap<>();

    /**
     * 添加常用设备时，剩余可添加的常用设备数量
     */
    public static int cDevNumber = 10;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tab)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.img_right)
    ImageView imgNext;
    @BindView(R.id.img_left)
    ImageView imgLeft;

    /**
     * Folders currently shown, kept in the same order as fragments so that page titles line up
     * with pages.
     */
    private List<DevInFolderBean> folderList = new ArrayList<>();

    private FolderAdapter folderAdapter;

    /**
     * FolderAdapter holds this same list object, so clearing and refilling it here changes what
     * the pager shows once notifyDataSetChanged is called.
     */
    private List<AddComDevFragment> fragments = new ArrayList<>();

    private boolean isAddCDev = true;

    /**
     * Current user's id, compared with each device's owner uid in authorization mode.
     */
    private String uid;

    private AuthorizationQRDialog mQRCodeDialog;

    @Override
    protected int getContentId() {
        return R.layout.activity_add_com_dev;
    }

    @Override
    protected void initStart(Bundle saveBundle) {

        EventBus.getDefault().register(this);

        isAddCDev = getIntent().getBooleanExtra(TYPE, true);
        initTitle();

        tabLayout.setupWithViewPager(viewPager);
        folderAdapter = new FolderAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(folderAdapter);

        // Read before getDevices so the owner filter in initAuthDevice already has the id when the
        // folders arrive.
        uid = hekrUserActions.getUserId();

        getDevices(false);

    }

    @Override
    protected void initData(Bundle saveBundle) {

    }

    @SuppressWarnings("deprecation")
    private void initTitle() {
        setStatusStyle();
        if (isAddCDev) {
            tvTitle.setText("添加常用设备");
        } else {
            tvTitle.setText("批量授权");
        }
        tvTitle.setTextColor(ContextCompat.getColor(this, R.color.black));

        imgNext.setImageDrawable(ImageUtil.getDrawable(this, ContextCompat.getDrawable(this, R.drawable.ic_actionbar_done), R.color.black));
        imgLeft.setImageDrawable(ImageUtil.getDrawable(this, ContextCompat.getDrawable(this, R.drawable.ic_actionbar_cancel), R.color.black));
    }

    /**
     * The flag is stored under TYPE and read back in initStart to choose the mode and title.
     */
    public static void startComDevAndShare(Context context, boolean isAddCDev) {
        Intent intent = new Intent(context, AddComDevActivity.class);
        intent.putExtra(TYPE, isAddCDev);
        context.startActivity(intent);
    }

    /**
     * fresh is passed straight to getDevInFolder: false for the first load, true from
     * reloadDevices.
     */
    private void getDevices(boolean fresh) {
        hekrHttpActions.getDevInFolder(fresh, new ActionAdapter<List<DevInFolderBean>>() {
            @Override
            public void next(List<DevInFolderBean> devInFolderBeen) {
                super.next(devInFolderBeen);

                // The folders can be delivered more than once (reloadDevices, or the camera and
                // robot lookups each deliver them), so each filling below replaces both lists. In
                // add mode they are refilled only after the second request in initDev returns.
                if (isAddCDev) {
                    initDev(devInFolderBeen);
                } else {
                    initAuthDevice(devInFolderBeen);
                }

            }

            @Override
            public void error(Call call, Response response, Exception e, int errorCode) {
                // Nothing beyond the base handling happens, so the pager keeps whatever pages it
                // already had.
                super.error(call, response, e, errorCode);
            }
        });
    }

    /**
     * Removes from each folder's device list, in place, every "YS_CAMERA" or "SUB" device and any
     * device whose owner uid differs from uid, so only the user's own devices can be shared.
     * Walking from the end keeps unvisited indices valid after remove: in [A, B, C], removing C at
     * index 2 leaves A and B at 0 and 1. A folder left empty still gets a page.
     */
    private void initAuthDevice(List<DevInFolderBean> folderDevList) {

        for (DevInFolderBean devInFolderBean : folderDevList) {
            List<CommonDeviceBean> oldList = devInFolderBean.getDeviceList();
            for (int i = oldList.size() - 1; i >= 0; i--) {
                CommonDeviceBean oldBean = oldList.get(i);
                if ("YS_CAMERA".equals(oldBean.getDevType()) || "SUB".equals(oldBean.getDevType())) {
                    oldList.remove(i);
                } else {
                    if (!TextUtils.equals(oldBean.getOwnerUid(), uid)) {
                        oldList.remove(i);
                    }
                }
            }
        }


        // Sorting before the copy makes the tab order follow sortFolder's order.
        HouseFragment.sortFolder(folderDevList);

        folderList.clear();
        fragments.clear();
        folderList.addAll(folderDevList);
        for (DevInFolderBean folderBean : folderList) {

            // Each page receives its folder under the bundle key "bundleFolder".
            fragments.add((AddComDevFragment) AddComDevFragment.newInstance(AddComDevFragment.class, setBundle("bundleFolder", folderBean)));
        }
        if (folderList.size() == fragments.size()) {
            folderAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Fetches the current common devices, then removes from the folders every camera and every
     * device whose devTid already appears among them, so only devices that are not yet common are
     * offered. Unlike authorization mode, "SUB" devices and devices owned by others are kept.
     */
    private void initDev(final List<DevInFolderBean> folderDevList) {

        hekrHttpActions.getAllCDev(false, new ActionAdapter<List<CommonDeviceBean>>() {
            @Override
            public void next(List<CommonDeviceBean> comDevList) {
                super.next(comDevList);
                // Free slots out of 10: for example, 3 existing common devices leave 7.
                cDevNumber = 10 - comDevList.size();

                for (DevInFolderBean devInFolderBean : folderDevList) {
                    List<CommonDeviceBean> oldList = devInFolderBean.getDeviceList();
                    for (int i = oldList.size() - 1; i >= 0; i--) {
                        CommonDeviceBean oldBean = oldList.get(i);
                        boolean isOk = false;
                        // Cameras are dropped at once, and continue skips the devTid scan for
                        // them.
                        if ("YS_CAMERA".equals(oldBean.getDevType())){
                            oldList.remove(i);
                            continue;
                        }else {
                            // Each device is compared with every common device by devTid;
                            // TextUtils.equals also counts two null devTids as a match.
                            for (CommonDeviceBean commonDeviceBean : comDevList) {
                                if (TextUtils.equals(oldBean.getDevTid(), commonDeviceBean.getDevTid())) {
                                    isOk = true;
                                    break;
                                }
                            }
                        }


                        if (isOk) {
                            oldList.remove(i);
                        }
                    }
                }

                HouseFragment.sortFolder(folderDevList);


                folderList.clear();
                fragments.clear();
                folderList.addAll(folderDevList);

                for (DevInFolderBean folderBean : folderList) {

                    fragments.add((AddComDevFragment) AddComDevFragment.newInstance(AddComDevFragment.class, setBundle("bundleFolder", folderBean)));
                }
                if (folderList.size() == fragments.size()) {
                    folderAdapter.notifyDataSetChanged();
                }
            }

        });
    }

    private class FolderAdapter extends FragmentPagerAdapter {

        private List<AddComDevFragment> fragments;

        FolderAdapter(FragmentManager fm, List<AddComDevFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title stays empty while the two lists differ in size.
            String mDeviceName = "";
            if (folderList.size() == fragments.size()) {

                mDeviceName = folderList.get(position).getFolderName();
                // The folder with id "0" is shown under the localized default folder name instead
                // of its own name.
                if (TextUtils.equals(folderList.get(position).getFolderId(), "0")) {
                    mDeviceName = getString(R.string.default_folder_name);
                }
            }
            return mDeviceName;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter tags fragments by item id and reuses one already attached under
            // the same tag. Returning the new fragment's hashCode gives each rebuilt instance a
            // fresh id, so the rebuilt pages are shown instead of cached ones.
            return fragments.get(position).hashCode();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager drop and re-create every page on
            // notifyDataSetChanged, which is needed because the whole fragment list is replaced.
            return POSITION_NONE;
        }
    }

    private void reloadDevices() {
        getDevices(true);
    }


    /**
     * Sends all checked devices in one request, and an empty selection only shows a prompt. On
     * success it posts RefreshEvent(1) for other subscribers and leaves through onBackPressed,
     * which also releases the selection.
     */
    private void addCDev() {
        ArrayList<CommonDeviceBean> lists = CheckDevicesAdapter.getCheckList();
        if (!lists.isEmpty()) {
            hekrHttpActions.addCDevList(lists, new ActionAdapter<String>() {
                @Override
                public void next(String collectSnList) {
                    super.next(collectSnList);
                    showToaster("添加成功");
                    EventBus.getDefault().post(new RefreshEvent(1));
                    onBackPressed();
                }

                @Override
                public void error(Call call, Response response, Exception e, int errorCode) {
                    super.error(call, response, e, errorCode);
                    showToaster(HekrCommandUtil.errorCode2Msg(errorCode));
                }
            });
        } else {
            showToaster("请选择设备");
        }

    }

    @Override
    public void onBackPressed() {
        // CheckDevicesAdapter holds the selection statically, so it is released whenever the
        // screen is left by back, including after a successful add.
        super.onBackPressed();
        CheckDevicesAdapter.release();
    }


    @SuppressWarnings("unused")
    @OnClick({R.id.img_right, R.id.img_left})
    public void onClick(View view) {
        // The done button acts according to the mode; the cancel button behaves like system back.
        switch (view.getId()) {

            case R.id.img_right:
                if (isAddCDev) {
                    addCDev();
                } else {
                    addAuth();
                }

                break;
            case R.id.img_left:
                onBackPressed();
                break;
        }
    }

    /**
     * Runs on the main thread. Null events and events whose isPush is false are ignored. Otherwise
     * any open QR dialog is closed and a new AuthPushDialog handles the message identified by the
     * event id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushEvent event) {
        if (event != null && event.isPush()) {
            if (mQRCodeDialog != null) {
                mQRCodeDialog.dismiss();
            }
            AuthPushDialog authPushDialog = new AuthPushDialog(this);

            authPushDialog.messageHandler(hekrUserActions, event.getId());

        }

    }

    /**
     * In authorization mode the done button opens the QR dialog for the selection, or shows a
     * prompt when nothing is checked.
     */
    private void addAuth() {
        ArrayList<CommonDeviceBean> lists = CheckDevicesAdapter.getCheckList();
        if (!lists.isEmpty()) {
            showQRDialog(lists);

        } else {
            showToaster("请选择设备");
        }

    }

    private void showQRDialog(ArrayList<CommonDeviceBean> lists) {
        // One dialog is created lazily and reused, and its device list is replaced before each
        // show.
        if (mQRCodeDialog == null) {
            mQRCodeDialog = new AuthorizationQRDialog(this);
        }
        mQRCodeDialog.setDevList(lists);
        mQRCodeDialog.showQRDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog is closed when the screen stops; the instance is kept and shown again on the
        // next done press.
        if (mQRCodeDialog != null) {
            mQRCodeDialog.dismiss();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initStart.
        EventBus.getDefault().unregister(this);
    }

}

/*
 * Binds the home screen's list of HomeUIBean rows into a swipeable RecyclerView. The rows are
 * device tiles in several quick-control styles, a horizontal strip of runnable scenes, an
 * add-device tile and a show-all-scenes tile. getItemViewType packs a layout flag and an ownership
 * flag into one int, and onCreateContentView and onCompatCreateViewHolder decode that flag to
 * inflate a layout and build its matching holder; onBindViewHolder then fills the holder from the
 * row. Quick-control taps go through tbChange, which sends a command for the row's device and on
 * some failures rebinds the row. Tapping a device opens its screen through startWebView, while
 * tapping a scene runs executeScene, which plays start, loading and finish animations around the
 * scene request.
 */
package me.welvelor.hummingbird.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.litesuits.common.assist.Network;
import com.litesuits.common.assist.Toastor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixronex.library_okhttp.okhttpnet.action.HekrUserActions;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.ixronex.library_okhttp.okhttpnet.event.DeviceEvent;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.CrossWalkViewActivity;
import me.welvelor.hummingbird.activity.scene.SceneAllActivity;
import me.welvelor.hummingbird.bean.HomeUIBean;
import me.welvelor.hummingbird.bean.scene.HomeSceneBean;
import me.welvelor.hummingbird.ui.WrapContentLinearLayoutManager;
import me.welvelor.hummingbird.util.CommandUtil;
import me.welvelor.hummingbird.util.CommonHelper;
import me.welvelor.hummingbird.util.HekrCommandUtil;
import me.welvelor.hummingbird.util.QuickCtrl;
import me.welvelor.hummingbird.ys.Ys;
import me.welvelor.hummingbird.ys.activity.CameraActivity;
import me.welvelor.hummingbird.ys.bean.YsParamsBean;
import me.welvelor.hummingbird.ys.event.YsDevicesEvent;
import me.welvelor.sdk.inter.HekrMsgCallback;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Keeps the caller's row list by reference, so whoever changes it must call the notify methods
 * afterwards. The nested scene strip has its own list, allSceneList, which is refilled from row 1
 * each time the scene holder is bound.
 */
public class DeviceDragAdapter extends SwipeMenuAdapter<RecyclerView.ViewHolder> {

    /**
     * The values 1 to 128 are single bits that select a row layout, and each view type from
     * getItemViewType has exactly one of them set.
     */
    public static final int TYPE_DEVICE = 1;
    public static final int TYPE_SCENE = 2;
    public static final int TYPE_DEVICE_ADD = 4;
    public static final int TYPE_SCENE_SHOW = 8;
    public static final int TYPE_DEVICE_CURTAIN = 16;
    public static final int TYPE_DEVICE_SHOW = 32;
    public static final int TYPE_DEVICE_SHOW_CONTROL = 64;
    public static final int TYPE_DEVICE_SHOW_CONTROL_OFFLINE = 128;
    /**
     * Bits 256, 512 and 1024 mark who owns the device and never overlap the layout bits, so one
     * flag of each kind can be OR-ed together and both stay readable. getTypeItemLayout and
     * getViewTypeViewHolder ignore these bits. In the shown code their only effect is to keep
     * otherwise equal view types apart, which gives each its own RecyclerView recycling pool.
     */
    public static final int VIEW_TYPE_DEV = 256;
    public static final int VIEW_TYPE_NO_SHARE = 512;
    public static final int VIEW_TYPE_CAMERA = 1024;

    private static final String TAG = "DeviceDragAdapter";
    public static Map<String, Integer> quickDevMap = new HashMap<>();
    private Context context;
    /**
     * Rows as handed in by the caller, indexed by adapter position in every bind and click
     * handler.
     */
    private ArrayList<HomeUIBean> data;
    /**
     * Backing list for sceneAdapter. It is the same object passed to SceneAdapter in the
     * constructor, so it has to be cleared and refilled in place, not replaced by a new list.
     */
    private ArrayList<HomeSceneBean> allSceneList = new ArrayList<>();
    private SceneAdapter sceneAdapter;
    private Toastor toastor;
    private Typeface offlineTypeFace;
    private FragmentActivity fragmentActivity;
    private DisplayImageOptions options;
    private ShowAllSceneListener showAllSceneListener;
    private AddCommonListener addCommonListener;
    /**
     * Id of the signed-in user, compared with each device's owner id in getItemViewType to pick
     * the ownership flag.
     */
    private String uid;

    public DeviceDragAdapter(FragmentActivity fragmentActivity, ArrayList<HomeUIBean> data) {
        uid = HekrUserActions.getInstance(context).getUserId();
        this.data = data;
        this.context = fragmentActivity;
        toastor = new Toastor(context);
        // Shared options for device logos: the logo resource shows while loading and on failure,
        // and results are cached in memory and on disk. RGB_565 stores two bytes per pixel instead
        // of four, and each load waits 100 ms before it starts.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_hekr_logo)
                .showImageOnFail(R.mipmap.ic_hekr_logo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(100)
                .build();
        this.fragmentActivity = fragmentActivity;
        // One SceneAdapter serves every bind of the scene strip, and onBindViewHolder attaches it
        // to the nested RecyclerView only once.
        sceneAdapter = new SceneAdapter(R.layout.layout_new_scene_recycle_item, allSceneList);
        // Loaded from the app's assets once per adapter, not once per row.
        offlineTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Regular.ttf");
    }

    /**
     * Inflates without attaching to parent. The layout picked here must match the holder
     * getViewTypeViewHolder builds for the same viewType, because each holder looks up view ids
     * that exist only in its own layout.
     */
    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(getTypeItemLayout(viewType), parent, false);
    }

    /**
     * Tests the layout bits from the lowest up; since exactly one is set, the order only decides
     * which case gets the final else. Example: an offline switch device owned by the user has type
     * 128 | 256 = 384. The tests 384 & 1 through 384 & 64 are all zero, so it falls to the last
     * branch and gets the offline layout.
     */
    private int getTypeItemLayout(int viewType) {
        int layoutId;
        if ((viewType & TYPE_DEVICE) > 0) {
            layoutId = R.layout.fragment_main_item_devices;
        } else if ((viewType & TYPE_SCENE) > 0) {
            layoutId = R.layout.fragment_main_item_new_scene;
        } else if ((viewType & TYPE_DEVICE_ADD) > 0) {
            layoutId = R.layout.fragment_main_item_add_common_device;
        } else if ((viewType & TYPE_SCENE_SHOW) > 0) {
            layoutId = R.layout.fragment_main_item_show_all_scene;
        } else if ((viewType & TYPE_DEVICE_CURTAIN) > 0) {
            layoutId = R.layout.fragment_main_item_curtain_devices;
        } else if ((viewType & TYPE_DEVICE_SHOW) > 0) {
            layoutId = R.layout.fragment_main_item_show_devices;
        } else if ((viewType & TYPE_DEVICE_SHOW_CONTROL) > 0) {
            layoutId = R.layout.fragment_main_item_show_control_devices;
        } else {
            layoutId = R.layout.fragment_main_item_show_control_offline_devices;
        }
        return layoutId;
    }

    /**
     * Follows getTypeItemLayout branch for branch. A change to one chain has to be made in the
     * other, or a holder would look up views its inflated layout lacks.
     */
    private RecyclerView.ViewHolder getViewTypeViewHolder(View realContentView, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if ((viewType & TYPE_DEVICE) > 0) {
            viewHolder = new DeviceViewHolder(realContentView);
        } else if ((viewType & TYPE_SCENE) > 0) {
            viewHolder = new SceneViewHolder(realContentView);
        } else if ((viewType & TYPE_DEVICE_ADD) > 0) {
            viewHolder = new DeviceAddViewHolder(realContentView);
        } else if ((viewType & TYPE_SCENE_SHOW) > 0) {
            viewHolder = new ShowSceneViewHolder(realContentView);
        } else if ((viewType & TYPE_DEVICE_CURTAIN) > 0) {
            viewHolder = new DeviceCurtainViewHolder(realContentView);
        } else if ((viewType & TYPE_DEVICE_SHOW) > 0) {
            viewHolder = new DeviceShowViewHolder(realContentView);
        } else if ((viewType & TYPE_DEVICE_SHOW_CONTROL) > 0) {
            viewHolder = new DeviceShowControlHolder(realContentView);
        } else {
            viewHolder = new DeviceShowControlOfflineHolder(realContentView);
        }
        return viewHolder;
    }

    /**
     * Gets the view inflated by onCreateContentView for this same viewType.
     */
    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return getViewTypeViewHolder(realContentView, viewType);
    }

    /**
     * Chooses the binding by holder class rather than by view type, which works because each
     * layout flag maps to exactly one holder class. Each device branch loads the logo with the
     * shared options, writes the display name and folder name, and colors the texts by the
     * device's online state.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof DeviceViewHolder) {
            DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
            final CommonDeviceBean deviceBean = data.get(position).getCommonDeviceBean();
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(deviceBean.getLogo(), deviceViewHolder.img_icon, options);
            String reallyName = HekrCommandUtil.getDeviceName(context, deviceBean);
            deviceViewHolder.tv_name.setText(reallyName);
            // Online rows clear the state text, and offline rows show the offline label in the
            // offline color.
            if (deviceBean.isReallyOnline()) {
                deviceViewHolder.tv_folder_name.setTextColor(ContextCompat.getColor(context, R.color.home_tip_online_color));
                deviceViewHolder.tv_name.setTextColor(ContextCompat.getColor(context, R.color.home_tip_online_color));
                deviceViewHolder.tv_state.setTextColor(ContextCompat.getColor(context, R.color.device_online_color));
                deviceViewHolder.tv_state.setText("");
            } else {
                deviceViewHolder.tv_folder_name.setTextColor(ContextCompat.getColor(context, R.color.home_tip_offline_color));
                deviceViewHolder.tv_name.setTextColor(ContextCompat.getColor(context, R.color.home_tip_offline_color));
                deviceViewHolder.tv_state.setTextColor(ContextCompat.getColor(context, R.color.device_offline_color));
                deviceViewHolder.tv_state.setText(context.getText(R.string.adapter_offline));
            }
            deviceViewHolder.tv_folder_name.setText(HekrCommandUtil.getFolderName(deviceBean));
        } else if (holder instanceof DeviceCurtainViewHolder) {
            DeviceCurtainViewHolder deviceViewHolder = (DeviceCurtainViewHolder) holder;
            final CommonDeviceBean deviceBean = data.get(position).getCommonDeviceBean();
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(deviceBean.getLogo(), deviceViewHolder.img_icon, options);
            String reallyName = HekrCommandUtil.getDeviceName(context, deviceBean);
            deviceViewHolder.tv_name.setText(reallyName);
            if (deviceBean.isReallyOnline()) {
                deviceViewHolder.tv_folder_name.setTextColor(ContextCompat.getColor(context, R.color.home_tip_online_color));
                deviceViewHolder.tv_name.setTextColor(ContextCompat.getColor(context, R.color.home_tip_online_color));
                deviceViewHolder.tv_state.setTextColor(ContextCompat.getColor(context, R.color.device_online_color));
                deviceViewHolder.tv_state.setText("");
                deviceViewHolder.open.setEnabled(true);
                deviceViewHolder.stop.setEnabled(true);
                deviceViewHolder.close.setEnabled(true);
            } else {
                deviceViewHolder.tv_folder_name.setTextColor(ContextCompat.getColor(context, R.color.home_tip_offline_color));
                deviceViewHolder.tv_name.setTextColor(ContextCompat.getColor(context, R.color.home_tip_offline_color));
                deviceViewHolder.tv_state.setTextColor(ContextCompat.getColor(context, R.color.device_offline_color));
                deviceViewHolder.tv_state.setText(context.getText(R.string.adapter_offline));
                deviceViewHolder.open.setEnabled(false);
                deviceViewHolder.stop.setEnabled(false);
                deviceViewHolder.close.setEnabled(false);
            }
            deviceViewHolder.tv_folder_name.setText(HekrCommandUtil.getFolderName(deviceBean));
        } else if (holder instanceof DeviceShowViewHolder) {
            DeviceShowViewHolder deviceViewHolder = (DeviceShowViewHolder) holder;
            final CommonDeviceBean deviceBean = data.get(position).getCommonDeviceBean();
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(deviceBean.getLogo(), deviceViewHolder.img_icon, options);
            String reallyName = HekrCommandUtil.getDeviceName(context, deviceBean);
            deviceViewHolder.tv_name.setText(reallyName);
            if (deviceBean.isReallyOnline()) {
                deviceViewHolder.tv_folder_name.setTextColor(ContextCompat.getColor(context, R.color.home_tip_online_color));
                deviceViewHolder.tv_name.setTextColor(ContextCompat.getColor(context, R.color.home_tip_online_color));
                deviceViewHolder.tv_state.setTextColor(ContextCompat.getColor(context, R.color.device_online_color));
                // Online show-style rows put the quick-status description that CommonHelper builds
                // from the device into the state text, instead of leaving it empty.
                deviceViewHolder.tv_state.setText(CommonHelper.getCtrlQuickDesc(deviceBean));
            } else {
                deviceViewHolder.tv_folder_name.setTextColor(ContextCompat.getColor(context, R.color.home_tip_offline_color));
                deviceViewHolder.tv_name.setTextColor(ContextCompat.getColor(context, R.color.home_tip_offline_color));
                deviceViewHolder.tv_state.setTextColor(ContextCompat.getColor(context, R.color.device_offline_color));
                deviceViewHolder.tv_state.setText(context.getText(R.string.adapter_offline));
            }
            deviceViewHolder.tv_folder_name.setText(HekrCommandUtil.getFolderName(deviceBean));
        } else if (holder instanceof DeviceShowControlHolder) {
            final DeviceShowControlHolder deviceViewHolder = (DeviceShowControlHolder) holder;

            RadioGroup switchButton = (RadioGroup) deviceViewHolder.itemView.findViewById(R.id.device_ctrl);
            final CommonDeviceBean deviceBean = data.get(position).getCommonDeviceBean();
            String s = deviceBean.getReallyDevTid() + deviceBean.getReallySubDevTid();

            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(deviceBean.getLogo(), deviceViewHolder.img_icon, options);
            String reallyName = HekrCommandUtil.getDeviceName(context, deviceBean);
            deviceViewHolder.tv_name.setText(reallyName);
            // Stored quick setting; its value decides below which radio button is checked.
            CommonDeviceBean.QuickOperationConfigBean quickOperationConfigBean = CommonHelper.getCtrlQuickBean(deviceBean);

            // Detaches any listener before radioButtonStatus checks a button. Without this, the
            // programmatic check, seen by a listener left over from this holder's previous row,
            // would fire onCheckedChanged and send a command during a plain rebind.
            switchButton.setOnCheckedChangeListener(null);
            if (deviceBean.isReallyOnline()) {
                deviceViewHolder.tv_folder_name.setTextColor(ContextCompat.getColor(context, R.color.home_tip_online_color));
                deviceViewHolder.tv_name.setTextColor(ContextCompat.getColor(context, R.color.home_tip_online_color));
                deviceViewHolder.tv_state.setTextColor(ContextCompat.getColor(context, R.color.device_online_color));
                deviceViewHolder.tv_state.setText("");
            } else {
                deviceViewHolder.tv_folder_name.setTextColor(ContextCompat.getColor(context, R.color.home_tip_offline_color));
                deviceViewHolder.tv_name.setTextColor(ContextCompat.getColor(context, R.color.home_tip_offline_color));
                deviceViewHolder.tv_state.setTextColor(ContextCompat.getColor(context, R.color.device_offline_color));
                deviceViewHolder.tv_state.setText(context.getText(R.string.adapter_offline));
            }

            // Only the exact string "ON" counts as on, and any other value, null included, shows
            // the off text and checks the close button. The text set here overwrites the state
            // text written just above, so only the colors from that block remain.
            if (TextUtils.equals("ON", quickOperationConfigBean.getValue())) {
                deviceViewHolder.tv_state.setText(R.string.switch_on);
                radioButtonStatus(deviceViewHolder, 1);
            } else {
                deviceViewHolder.tv_state.setText(R.string.switch_off);
                radioButtonStatus(deviceViewHolder, 2);
            }

            deviceViewHolder.tv_folder_name.setText(HekrCommandUtil.getFolderName(deviceBean));

            // Attached again only after the radio state has been set, so it reacts to checks made
            // after binding.
            switchButton.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    switch (checkedId) {
                        case R.id.quick_off:
                            Log.i(TAG, "选中关");
                            // Reads the adapter position at the moment of the check rather than
                            // the bound position, so a row that has moved since binding still
                            // sends for the row now shown. Off sends status 2 and on sends status
                            // 0.
                            tbChange(data.get(deviceViewHolder.getAdapterPosition()), deviceViewHolder.getAdapterPosition(), 2);
                            break;
                        case R.id.quick_open:
                            Log.i(TAG, "选中开");
                            tbChange(data.get(deviceViewHolder.getAdapterPosition()), deviceViewHolder.getAdapterPosition(), 0);
                            break;
                    }
                }
            });
        } else if (holder instanceof DeviceShowControlOfflineHolder) {
            // Rows get this holder only when getItemViewType found the device offline, so the
            // offline colors and label are applied without checking the state again.
            DeviceShowControlOfflineHolder deviceViewHolder = (DeviceShowControlOfflineHolder) holder;
            final CommonDeviceBean deviceBean = data.get(position).getCommonDeviceBean();
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(deviceBean.getLogo(), deviceViewHolder.img_icon, options);
            String reallyName = HekrCommandUtil.getDeviceName(context, deviceBean);
            deviceViewHolder.tv_name.setText(reallyName);

            deviceViewHolder.tv_folder_name.setTextColor(ContextCompat.getColor(context, R.color.home_tip_offline_color));
            deviceViewHolder.tv_name.setTextColor(ContextCompat.getColor(context, R.color.home_tip_offline_color));
            deviceViewHolder.tv_state.setTextColor(ContextCompat.getColor(context, R.color.device_offline_color));
            deviceViewHolder.tv_state.setText(context.getText(R.string.adapter_offline));

            deviceViewHolder.tv_folder_name.setText(HekrCommandUtil.getFolderName(deviceBean));
        } else if (holder instanceof SceneViewHolder) {
            final SceneViewHolder sceneViewHolder = (SceneViewHolder) holder;
            if (data != null && data.size() > 1 && data.get(1) != null && data.get(1).getHomeSceneBean() != null) {
                // A recycled holder keeps its layout manager and adapter, so both are set only on
                // first use. Nested scrolling is turned off so the horizontal strip does not join
                // the outer list's nested scroll.
                if (sceneViewHolder.sceneRecyclerView.getLayoutManager() == null) {
                    sceneViewHolder.sceneRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    sceneViewHolder.sceneRecyclerView.setNestedScrollingEnabled(false);
                }
                if (sceneViewHolder.sceneRecyclerView.getAdapter() == null) {
                    sceneViewHolder.sceneRecyclerView.setAdapter(sceneAdapter);
                }
                // The list is refilled in place because sceneAdapter holds this very object, so
                // notifyDataSetChanged shows the new items. An empty source list shows the
                // placeholder instead and still notifies, so tiles from the previous bind
                // disappear.
                allSceneList.clear();
                ArrayList<HomeSceneBean> list = data.get(1).getHomeSceneBean();
                if (list.isEmpty()) {
                    sceneViewHolder.empty_scene_ry.setVisibility(View.VISIBLE);
                    sceneAdapter.notifyDataSetChanged();
                } else {
                    sceneViewHolder.empty_scene_ry.setVisibility(View.GONE);
                    allSceneList.addAll(list);
                    sceneAdapter.notifyDataSetChanged();
                }
            } else {
                //待优化，刷新为空的情况
                Log.i(TAG, "场景数据不符");
                if (allSceneList.isEmpty()) {
                }
            }
        } else if (holder instanceof DeviceAddViewHolder) {
        } else {
        }
    }


    /**
     * Sets the two radio buttons from a status code: 1 checks open, 2 checks close, 3 unchecks and
     * disables both, and any other value enables both and checks close. Inside a RadioGroup,
     * checking one button unchecks the other, so cases 1 and 2 need a single setChecked. Example:
     * a bound value of "ON" passes 1, so open ends checked and both stay enabled.
     */
    public void radioButtonStatus(DeviceShowControlHolder deviceViewHolder, int openStatus) {
        switch (openStatus) {
            case 1:
                deviceViewHolder.open.setEnabled(true);
                deviceViewHolder.close.setEnabled(true);
                deviceViewHolder.open.setChecked(true);
                break;
            case 2:
                deviceViewHolder.open.setEnabled(true);
                deviceViewHolder.close.setEnabled(true);
                deviceViewHolder.close.setChecked(true);
                break;
            case 3:
                deviceViewHolder.open.setChecked(false);
                deviceViewHolder.close.setChecked(false);
                deviceViewHolder.open.setEnabled(false);
                deviceViewHolder.close.setEnabled(false);
                break;
            default:
                deviceViewHolder.open.setEnabled(true);
                deviceViewHolder.close.setEnabled(true);
                deviceViewHolder.open.setChecked(false);
                deviceViewHolder.close.setChecked(true);
                break;
        }
    }

    /**
     * Every row counts, including the scene strip, the add-device tile and the show-all tile,
     * because each maps to its own view type.
     */
    @Override
    public int getItemCount() {
        return data.isEmpty() ? 0 : data.size();
    }

    /**
     * Returns a layout flag OR-ed with an ownership flag. Device rows are tested for control
     * styles in a fixed order, so a device that qualifies for more than one gets the first match:
     * curtain controls, then a status display, then an on/off switch, then the plain tile.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        int typeFolder = VIEW_TYPE_DEV;
        if (data.get(position).getCommonDeviceBean() != null) {
            CommonDeviceBean commonDeviceBean = data.get(position).getCommonDeviceBean();
            if (CommonHelper.hasCtrlQuick(commonDeviceBean)) {
                type = TYPE_DEVICE_CURTAIN;
            } else if (CommonHelper.hasShowQuick(commonDeviceBean)) {
                type = TYPE_DEVICE_SHOW;
            } else if (CommonHelper.hasShowCtrlQuick(commonDeviceBean)) {
                if (commonDeviceBean.isReallyOnline()) {
                    type = TYPE_DEVICE_SHOW_CONTROL;
                } else {
                    type = TYPE_DEVICE_SHOW_CONTROL_OFFLINE;
                }
            } else {
                type = TYPE_DEVICE;
            }
            // Ownership flag: a device of type "YS_CAMERA" is marked as a camera. A non-"SUB"
            // device whose owner id equals uid is marked as the user's own, and every other
            // device, sub-devices included, is marked as not shared. Example: an owned plain tile
            // gives 1 | 256 = 257.
            if (TextUtils.equals("YS_CAMERA", commonDeviceBean.getDevType())) {
                typeFolder = VIEW_TYPE_CAMERA;
            } else if (!"SUB".equals(commonDeviceBean.getDevType()) && TextUtils.equals(commonDeviceBean.getOwnerUid(), uid)) {
                typeFolder = VIEW_TYPE_DEV;
            } else {
                typeFolder = VIEW_TYPE_NO_SHARE;
            }

        } else if (data.get(position).getHomeSceneBean() != null) {
            type = TYPE_SCENE;
        } else if (data.get(position).getAddCommonDevice() != null) {
            type = TYPE_DEVICE_ADD;
        } else {
            type = TYPE_SCENE_SHOW;
        }
        // Example: a camera shown with a status display gives 32 | 1024 = 1056, which
        // getTypeItemLayout maps to the show layout.
        return type | typeFolder;
    }

    /**
     * Sends a quick-control command for the row's device. Status 0 passes code 10004, status 2
     * passes 10005, and any other status, such as 1 from the curtain stop button, passes 10006.
     * Every failure shows the same toast; whether the row is also rebound depends on the status,
     * as noted below. position is captured at call time and used for that rebind.
     */
    public void tbChange(final HomeUIBean homeUIBean, final int position, int status) {
        if (homeUIBean != null && homeUIBean.getCommonDeviceBean() != null) {
            Log.i(TAG, "deviceBean:" + homeUIBean.getCommonDeviceBean().getDevTid() + "position:" + position + "状态:" + status);
            if (status == 0) {
                QuickCtrl.sendCommand(homeUIBean.getCommonDeviceBean(), 10004, new QuickCtrl.CtrlResult() {
                    @Override
                    public void onReceived(String msg) {
                        CommonDeviceBean commonDeviceBean = homeUIBean.getCommonDeviceBean();
                        if (!CommonHelper.hasCtrlQuick(commonDeviceBean)) {
                        }
                    }

                    @Override
                    public void onTimeOut() {
                        // After a failure, only rows without curtain controls, namely the radio
                        // switch rows, are rebound, so their radio state goes back to the stored
                        // quick value. Curtain rows just get the toast.
                        if (!CommonHelper.hasCtrlQuick(homeUIBean.getCommonDeviceBean()))
                            notifyItemRangeChanged(position, 1);
                        toastor.showSingletonToast(context.getString(R.string.device_quick_ctrl_fail_tip));
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        if (!CommonHelper.hasCtrlQuick(homeUIBean.getCommonDeviceBean()))
                            notifyItemRangeChanged(position, 1);
                        toastor.showSingletonToast(context.getString(R.string.device_quick_ctrl_fail_tip));
                    }
                });
            } else if (status == 2) {
                QuickCtrl.sendCommand(homeUIBean.getCommonDeviceBean(), 10005, new QuickCtrl.CtrlResult() {
                    @Override
                    public void onReceived(String msg) {
                        CommonDeviceBean commonDeviceBean = homeUIBean.getCommonDeviceBean();
                        if (!CommonHelper.hasCtrlQuick(commonDeviceBean)) {
                        }
                    }

                    @Override
                    public void onTimeOut() {
                        notifyItemRangeChanged(position, 1);
                        toastor.showSingletonToast(context.getString(R.string.device_quick_ctrl_fail_tip));
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        notifyItemRangeChanged(position, 1);
                        toastor.showSingletonToast(context.getString(R.string.device_quick_ctrl_fail_tip));
                    }
                });
            } else {
                QuickCtrl.sendCommand(homeUIBean.getCommonDeviceBean(), 10006, new QuickCtrl.CtrlResult() {
                    @Override
                    public void onReceived(String msg) {

                    }

                    @Override
                    public void onTimeOut() {
                        toastor.showSingletonToast(context.getString(R.string.device_quick_ctrl_fail_tip));
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        toastor.showSingletonToast(context.getString(R.string.device_quick_ctrl_fail_tip));
                    }
                });
                Log.i(TAG, "deviceBean:" + homeUIBean.getCommonDeviceBean().getDevTid() + "position:" + position + "状态:" + status);
            }
        } else Log.i(TAG, "HomeUIBean is NUll");
    }

    /**
     * Callback shape carrying the row, its position, a radio group, three radio buttons and a
     * status code. The adapter's own tbChange takes only the row, the position and the status.
     */
    public interface TBOpenListener {
        void tbChange(HomeUIBean homeUIBean, int position, RadioGroup group, RadioButton but1, RadioButton but2, RadioButton but3, int status);
    }

    /**
     * Fills the horizontal scene strip from allSceneList, one tile per HomeSceneBean.
     */
    private class SceneAdapter extends BaseQuickAdapter<HomeSceneBean, BaseViewHolder> {
        SceneAdapter(int layoutResId, ArrayList<HomeSceneBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, HomeSceneBean homeSceneBean) {
            baseViewHolder.setText(R.id.scene_name, homeSceneBean.getSceneBean().getSceneName());
            RelativeLayout item = (RelativeLayout) baseViewHolder.itemView.findViewById(R.id.rect);
            item.setBackgroundResource(homeSceneBean.getDrawableId());
            baseViewHolder.itemView.findViewById(R.id.scene_start_icon).setVisibility(View.VISIBLE);
            ImageView view = (ImageView) baseViewHolder.itemView.findViewById(R.id.scene_start_icon);
            GifImageView gifImageView = (GifImageView) baseViewHolder.itemView.findViewById(R.id.animated_gif);
            executeScene(item, homeSceneBean, gifImageView);
        }
    }

    /**
     * Holder for the show-all-scenes tile. Only its text view is registered for clicks, and a tap
     * goes to showAllSceneListener with the current position when a listener is set.
     */
    private class ShowSceneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_show_all_scene;

        public ShowSceneViewHolder(View itemView) {
            super(itemView);
            tv_show_all_scene = (TextView) itemView.findViewById(R.id.show_all_scene);
            tv_show_all_scene.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.show_all_scene:
                    if (showAllSceneListener != null)
                        showAllSceneListener.click(getAdapterPosition(), (TextView) v);
                    break;
                default:
                    onItemClick(data.get(getAdapterPosition()), getAdapterPosition());
                    break;
            }
        }
    }

    /**
     * Holder for curtain rows, with open, stop and close buttons and a tappable info area. Each
     * click reads the current adapter position, so the command goes to the row on screen even
     * after rows have moved.
     */
    public class DeviceCurtainViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout left_item;
        public TextView tv_name;
        public TextView tv_folder_name;
        public TextView tv_state;
        public ImageView img_icon;
        public Button open;
        public Button stop;
        public Button close;

        public DeviceCurtainViewHolder(View itemView) {
            super(itemView);
            left_item = (RelativeLayout) itemView.findViewById(R.id.left_item);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_folder_name = (TextView) itemView.findViewById(R.id.tv_folder_name);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
            img_icon = (ImageView) itemView.findViewById(R.id.img_icon);
            open = (Button) itemView.findViewById(R.id.quick_curtain_open);
            stop = (Button) itemView.findViewById(R.id.quick_stop);
            close = (Button) itemView.findViewById(R.id.quick_off);
            open.setOnClickListener(this);
            stop.setOnClickListener(this);
            close.setOnClickListener(this);
            left_item.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // left_item opens the device screen, and the three buttons send statuses 0, 1 and 2
            // through tbChange.
            switch (v.getId()) {
                case R.id.left_item:
                    onItemClick(data.get(getAdapterPosition()), getAdapterPosition());
                    break;
                case R.id.quick_curtain_open:
                    tbChange(data.get(getAdapterPosition()), getAdapterPosition(), 0);
                    break;
                case R.id.quick_stop:
                    tbChange(data.get(getAdapterPosition()), getAdapterPosition(), 1);
                    break;
                case R.id.quick_off:
                    tbChange(data.get(getAdapterPosition()), getAdapterPosition(), 2);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Holder for rows that show a quick-status description without controls. Only left_item reacts
     * to clicks, and it opens the device screen.
     */
    public class DeviceShowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout left_item;
        public TextView tv_name;
        public TextView tv_folder_name;
        public TextView tv_state;
        public ImageView img_icon;

        public DeviceShowViewHolder(View itemView) {
            super(itemView);
            left_item = (RelativeLayout) itemView.findViewById(R.id.left_item);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_folder_name = (TextView) itemView.findViewById(R.id.tv_folder_name);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
            img_icon = (ImageView) itemView.findViewById(R.id.img_icon);
            left_item.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_item:
                    onItemClick(data.get(getAdapterPosition()), getAdapterPosition());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Holder for online on/off switch rows. The open and close buttons are registered for clicks
     * here, but onClick ignores them; the command comes from the RadioGroup listener that
     * onBindViewHolder sets on each bind.
     */
    public class DeviceShowControlHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout left_item;
        public TextView tv_name;
        public TextView tv_folder_name;
        public TextView tv_state;
        public ImageView img_icon;
        public RadioGroup control_group;
        public RadioButton open;
        public RadioButton close;

        public DeviceShowControlHolder(View itemView) {
            super(itemView);
            left_item = (RelativeLayout) itemView.findViewById(R.id.left_item);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_folder_name = (TextView) itemView.findViewById(R.id.tv_folder_name);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
            img_icon = (ImageView) itemView.findViewById(R.id.img_icon);
            control_group = (RadioGroup) itemView.findViewById(R.id.device_ctrl);
            open = (RadioButton) itemView.findViewById(R.id.quick_open);
            close = (RadioButton) itemView.findViewById(R.id.quick_off);
            open.setOnClickListener(this);
            close.setOnClickListener(this);
            left_item.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_item:
                    onItemClick(data.get(getAdapterPosition()), getAdapterPosition());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Holder for switch rows whose device was offline when the row was typed. It looks up the same
     * ids as the online switch holder, and here too only left_item reacts to clicks.
     */
    public class DeviceShowControlOfflineHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout left_item;
        public TextView tv_name;
        public TextView tv_folder_name;
        public TextView tv_state;
        public ImageView img_icon;
        public RadioGroup control_group;
        public RadioButton open;
        public RadioButton close;

        public DeviceShowControlOfflineHolder(View itemView) {
            super(itemView);
            left_item = (RelativeLayout) itemView.findViewById(R.id.left_item);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_folder_name = (TextView) itemView.findViewById(R.id.tv_folder_name);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
            img_icon = (ImageView) itemView.findViewById(R.id.img_icon);
            control_group = (RadioGroup) itemView.findViewById(R.id.device_ctrl);
            open = (RadioButton) itemView.findViewById(R.id.quick_open);
            close = (RadioButton) itemView.findViewById(R.id.quick_off);
            open.setOnClickListener(this);
            close.setOnClickListener(this);
            left_item.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_item:
                    onItemClick(data.get(getAdapterPosition()), getAdapterPosition());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Holder for the add-device tile. A tap on its text goes to addCommonListener with the current
     * position when a listener is set.
     */
    private class DeviceAddViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView add_common_vt;

        public DeviceAddViewHolder(View itemView) {
            super(itemView);
            add_common_vt = (TextView) itemView.findViewById(R.id.add_common_vt);
            add_common_vt.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.add_common_vt:
                    if (addCommonListener != null)
                        addCommonListener.addCommonClick(getAdapterPosition(), (TextView) v);
                    break;
                default:
                    onItemClick(data.get(getAdapterPosition()), getAdapterPosition());
                    break;
            }
        }
    }

    /**
     * Holder for plain device tiles. Only left_item is clickable, and it opens the device screen.
     */
    public class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout left_item;
        public TextView tv_name;
        public TextView tv_folder_name;
        public TextView tv_state;
        public ImageView img_icon;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            left_item = (RelativeLayout) itemView.findViewById(R.id.left_item);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_folder_name = (TextView) itemView.findViewById(R.id.tv_folder_name);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
            img_icon = (ImageView) itemView.findViewById(R.id.img_icon);
            left_item.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_item:
                    onItemClick(data.get(getAdapterPosition()), getAdapterPosition());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Holder for the scene strip: a nested RecyclerView of scenes, a tip text and an empty
     * placeholder. onBindViewHolder shows the placeholder when the list in row 1 is empty.
     */
    private class SceneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RecyclerView sceneRecyclerView;
        TextView tv_default_tip;
        RelativeLayout empty_scene_ry;

        public SceneViewHolder(View itemView) {
            super(itemView);
            sceneRecyclerView = (RecyclerView) itemView.findViewById(R.id.top_scene_recycle_view);
            tv_default_tip = (TextView) itemView.findViewById(R.id.default_scene_tip);
            empty_scene_ry = (RelativeLayout) itemView.findViewById(R.id.empty_scene_ry);
            // The placeholder opens the full scene screen only when data has more than two rows
            // and the scene list in row 1 is empty. In any other case the tap does nothing.
            empty_scene_ry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转
                    if (data != null && data.size() > 2 && data.get(1).getHomeSceneBean().isEmpty()) {
                        context.startActivity(new Intent(context, SceneAllActivity.class));
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Wires a scene tile's tap to run the scene with animations. The tile stays disabled from the
     * tap until the run settles, so a second tap cannot start the scene again. A 10 second
     * fallback starts at the tap and ends the run with a failure toast unless a result or timeout
     * from the scene request cancels it first.
     */
    private void executeScene(final RelativeLayout item, final HomeSceneBean homeSceneBean, final GifImageView gifImageView) {
        item.setOnClickListener(new
                                        View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Without a network connection, no animation or
                                                // request starts and only a no-network toast is
                                                // shown.
                                                if (context != null) {
                                                    if (Network.isConnected(context)) {
                                                        try {
                                                            // All three GIFs are decoded before any view is
                                                            // changed, so an IOException here leaves the tile
                                                            // visible, enabled and unchanged.
                                                            final GifDrawable startGif = new GifDrawable(context.getResources(), R.drawable.start_click);
                                                            final GifDrawable loadingGif = new GifDrawable(context.getResources(), R.drawable.loading);
                                                            final GifDrawable loadedGif = new GifDrawable(context.getResources(), R.drawable.loaded);
                                                            // The start and finish animations play once, and
                                                            // their durations also time the hand-over steps
                                                            // below.
                                                            loadedGif.setLoopCount(1);
                                                            startGif.setLoopCount(1);
                                                            gifImageView.setVisibility(View.VISIBLE);
                                                            gifImageView.setImageDrawable(startGif);
                                                            item.setEnabled(false);
                                                            // Created in the click handler on the main thread,
                                                            // so its posted runnables run there. The same
                                                            // handler object is needed later to remove the
                                                            // fallback.
                                                            final Handler handler = new Handler();
                                                            // fallback when no result arrives in time
                                                            final Runnable stop = new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if (loadingGif.isRunning())
                                                                        loadingGif.stop();
                                                                    // Waits one finish-animation length plus 100 ms
                                                                    // before hiding the GIF and enabling the tile again,
                                                                    // the same delay used after a result.
                                                                    new Handler().postDelayed(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            gifImageView.setVisibility(View.INVISIBLE);
                                                                            item.setEnabled(true);
                                                                            toastor.showSingletonToast("场景执行失败，请重试");
                                                                        }
                                                                    }, loadedGif.getDuration() + 100);
                                                                }
                                                            };
                                                            // The 10 seconds count from the tap and include the
                                                            // start animation. Example: with an 800 ms start
                                                            // animation, the request goes out at 800 ms and has
                                                            // about 9.2 seconds before the fallback fires.
                                                            handler.postDelayed(stop, 10000);
                                                            // The scene request is sent only after the start
                                                            // animation has run its full length, and the loading
                                                            // animation shows while it waits.
                                                            new Handler().postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    gifImageView.setImageDrawable(loadingGif);
                                                                    CommandUtil.startScene(homeSceneBean.getSceneBean().getSceneId(), homeSceneBean.getSceneBean().getUid(), new HekrMsgCallback() {
                                                                        @Override
                                                                        public void onReceived(String msg) {
                                                                            Log.i(TAG, msg);
                                                                            // Cancels the fallback first, so it cannot later
                                                                            // show a failure toast after a success. The view
                                                                            // work then moves to the UI thread, since the
                                                                            // callback may arrive off the main thread.
                                                                            handler.removeCallbacks(stop);
                                                                            fragmentActivity.runOnUiThread(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    if (loadingGif.isRunning())
                                                                                        loadingGif.stop();
                                                                                    gifImageView.setImageDrawable(loadedGif);
                                                                                    // Leaves the finish animation on screen for its
                                                                                    // length plus 100 ms, then hides it and lets the
                                                                                    // tile be tapped again.
                                                                                    new Handler().postDelayed(new Runnable() {
                                                                                        @Override
                                                                                        public void run() {
                                                                                            gifImageView.setVisibility(View.INVISIBLE);
                                                                                            item.setEnabled(true);
                                                                                        }
                                                                                    }, loadedGif.getDuration() + 100);
                                                                                }
                                                                            });
                                                                        }

                                                                        @Override
                                                                        public void onError(int errorCode, String message) {
                                                                            // An error is also a result: the tile settles the same way as on a timeout.
                                                                            onTimeout();
                                                                        }

                                                                        @Override
                                                                        public void onTimeout() {
                                                                            // Same cancel-then-UI-thread pattern as a success,
                                                                            // but with no finish animation. After the same delay
                                                                            // the tile is enabled again and a failure toast is
                                                                            // shown.
                                                                            handler.removeCallbacks(stop);
                                                                            fragmentActivity.runOnUiThread(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    if (loadingGif.isRunning())
                                                                                        loadingGif.stop();
                                                                                    new Handler().postDelayed(new Runnable() {
                                                                                        @Override
                                                                                        public void run() {
                                                                                            gifImageView.setVisibility(View.INVISIBLE);
                                                                                            item.setEnabled(true);
                                                                                            toastor.showSingletonToast("场景执行失败，请重试");
                                                                                        }
                                                                                    }, loadedGif.getDuration() + 100);
                                                                                }
                                                                            });
                                                                        }
                                                                    });
                                                                }
                                                            }, startGif.getDuration());
                                                        } catch (IOException e) {
                                                            // Only the stack trace is printed; no toast is
                                                            // shown, and the tile keeps its state.
                                                            e.printStackTrace();
                                                        }
                                                    } else
                                                        new

                                                                Toastor(fragmentActivity)
                                                                .

                                                                        showSingletonToast(context.
                                                                                getString(R.
                                                                                        string.activity_webView_not_useful_network));
                                                }
                                            }
                                        }

        );
    }

    /**
     * Receives taps on the show-all-scenes tile, with the tile's position and text view.
     */
    public interface ShowAllSceneListener {
        void click(int position, TextView view);
    }

    /**
     * Receives taps on the add-device tile, with the tile's position and text view.
     */
    public interface AddCommonListener {
        void addCommonClick(int position, TextView view);
    }

    /**
     * Holds one listener at a time, so a later call replaces the earlier one. Until one is set,
     * taps on the show-all tile are ignored.
     */
    public void addShowAllSceneListener(ShowAllSceneListener showAllSceneListener) {
        this.showAllSceneListener = showAllSceneListener;
    }

    public void addCommonClickListener(AddCommonListener addCommonListener) {
        this.addCommonListener = addCommonListener;
    }

    /**
     * Opens the screen for the row's device bean. It is called from the holders' left_item taps.
     */
    public void onItemClick(HomeUIBean homeUIBean, int position) {
        startWebView(homeUIBean.getCommonDeviceBean());
    }

    /**
     * Routes a device to its screen by posting a sticky EventBus event before startActivity, so
     * the new activity finds the device when it subscribes. Cameras go to CameraActivity, and
     * other devices go to CrossWalkViewActivity only if they have a non-empty Android H5 page. For
     * any other device nothing happens.
     */
    private void startWebView(CommonDeviceBean deviceBean) {
        if (TextUtils.equals("YS_CAMERA", deviceBean.getDevType())) {
            // The params JSON is written out and parsed again with fastjson to turn it into a
            // YsParamsBean. That bean is then used to look up the camera's device info and camera
            // info.
            YsParamsBean ysParamsBean = JSON.parseObject(deviceBean.getParams().toJSONString(), YsParamsBean.class);
            EZDeviceInfo ezDeviceInfo = Ys.getYSDevices(ysParamsBean);
            EZCameraInfo ezCameraInfo = Ys.getYSCamera(ysParamsBean);
            Intent intent = new Intent(context, CameraActivity.class);
            YsDevicesEvent ysDevicesEvent =
                    new YsDevicesEvent(ezDeviceInfo, ezCameraInfo, deviceBean.getDevTid(), deviceBean
                            .getCtrlKey(), deviceBean);
            EventBus.getDefault().postSticky(ysDevicesEvent);
            context.startActivity(intent);
        } else if (!TextUtils.isEmpty(deviceBean.getAndroidH5Page()) && context != null) {
            EventBus.getDefault().postSticky(new DeviceEvent(deviceBean));
            context.startActivity(new Intent(context, CrossWalkViewActivity.class));
        }
    }

}

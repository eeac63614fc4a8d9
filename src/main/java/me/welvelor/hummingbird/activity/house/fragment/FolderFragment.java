/*
 * Shows the devices of one folder as a draggable list with a swipe menu, and keeps that list in
 * step with device messages, reordering and deletion. The devices come from the fragment
 * arguments, are sorted by their sort value and are wrapped in HomeUIBean rows held in reallyData.
 * Drag moves, message updates and removals all index reallyData by adapter position and then
 * notify the adapter. A drag that ends uploads the new order. Deleting a device first asks for
 * confirmation, then picks an HTTP or socket delete path by device type and ownership, and each
 * path ends in deleteSuccess.
 */
package me.welvelor.hummingbird.activity.house.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMovementListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.AddCategoryListActivity;
import me.welvelor.hummingbird.activity.AfterConfigEditActivity;
import me.welvelor.hummingbird.adapter.DeviceDragAdapter;
import me.welvelor.hummingbird.bean.DevInFolderBean;
import me.welvelor.hummingbird.bean.HomeUIBean;
import me.welvelor.hummingbird.event.RefreshEvent;
import me.welvelor.hummingbird.http.BaseYZWFragment;
import me.welvelor.hummingbird.ui.share_oauth.AuthorizationQRDialog;
import me.welvelor.hummingbird.util.CommandUtil;
import me.welvelor.hummingbird.util.QuickCtrl;
import me.welvelor.sdk.Hekr;
import me.welvelor.sdk.dispatcher.IMessageFilter;
import me.welvelor.sdk.inter.HekrMsgCallback;
import me.welvelor.sdk.utils.ProtocolFilterUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FolderFragment extends BaseYZWFragment {

    public static final String TAG = "FolderFragment";
    /**
     * Argument key for the folder. initSaveBundle reads a Serializable DevInFolderBean from it,
     * and if nothing is stored the list starts empty.
     */
    public final static String BUNDLE_FOLDER = "bundleFolder";

    @BindView(R.id.recyclerView_devices)
    SwipeMenuRecyclerView recyclerView;
    @BindView(R.id.nest_view)
    NestedScrollView nestedScrollView;

    private DeviceDragAdapter adapter;
    /**
     * The list of rows given to DeviceDragAdapter. Drag swaps, QuickCtrl updates and deleteSuccess
     * all change it by adapter position, so its order must match the order the adapter shows.
     */
    private ArrayList<HomeUIBean> reallyData = new ArrayList<>();
    private AuthorizationQRDialog authorizationQRDialog;
    /**
     * Kept so the same filter instance can be unregistered in msg before it is replaced, and again
     * in onDestroy.
     */
    private IMessageFilter iMessageFilter;

    @Override
    protected boolean isBind() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_folder;
    }

    @Override
    protected void initSaveBundle(View view_content, Bundle saveBundle) {
        // getSerializable returns null if the key is missing, and then reallyData stays empty and
        // the empty view is shown.
        DevInFolderBean deviceAndFolderBean = (DevInFolderBean) getArguments().getSerializable(BUNDLE_FOLDER);
        reallyData.clear();
        if (deviceAndFolderBean != null) {
            List<CommonDeviceBean> devList = deviceAndFolderBean.getDeviceList();
            // Sorts the bean's own list in place, so the folder bean also ends up in display
            // order.
            devSort(devList);
            for(int i = 0;i<devList.size();i++){
                reallyData.add(new HomeUIBean(devList.get(i)));
            }
        }
        // The adapter is set up before msg registers the message listener. The listener also
        // checks for a null adapter before it notifies.
        initAdapter();
        msg();
    }

    private void msg() {
        //监听data消息
        if (iMessageFilter != null) {
            Hekr.getHekrClient().deceiveMessage(iMessageFilter);
        }
        iMessageFilter = new IMessageFilter() {
            @Override
            public boolean doFilter(String in) {
                // The rule object has one key, action = "devSend". dictMatch compares it against
                // the incoming JSON, so only messages with that action reach the callback. Empty
                // or non-JSON input falls through and returns false.
                JSONObject mRule = new JSONObject();
                if (!TextUtils.isEmpty(in)) {
                    try {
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
        Hekr.getHekrClient().receiveMessage(iMessageFilter, new HekrMsgCallback() {
            @Override
            public void onReceived(String msg) {
                // QuickCtrl finds the matching row in reallyData and reports its index. Only that
                // single row is redrawn.
                QuickCtrl.receiveData(msg, reallyData, new QuickCtrl.HomeReceiveData() {
                    @Override
                    public void onSuccess(List<HomeUIBean> data, int position) {
                        Log.d(TAG, "onSuccess: " + position);
                        if (adapter != null) {
                            adapter.notifyItemRangeChanged(position, 1);
                        }
                    }
                });
            }

            @Override
            public void onTimeout() {

            }

            @Override
            public void onError(int errorCode, String message) {

            }
        });

    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is created only once and reused on later calls, so it keeps pointing at the
        // same reallyData instance.
        if (adapter == null)
            adapter = new DeviceDragAdapter(getActivity(), reallyData);
        recyclerView.setAdapter(adapter);
        drag();
        // The empty view is set once here. After that it follows notifyDataSetChanged and
        // item-removal calls, through the observer below.
        setEmpty(adapter.getItemCount() == 0);

        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                setEmpty(adapter.getItemCount() == 0);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                setEmpty(adapter.getItemCount() == 0);
            }
        });
    }

    private void drag() {
        recyclerView.setLongPressDragEnabled(true);
        recyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                // Every menu button has a width of R.dimen.item_height in pixels and fills the row
                // height.
                int width = getResources().getDimensionPixelSize(R.dimen.item_height);
                SwipeMenuItem moreItem = new SwipeMenuItem(getActivity())
                        .setBackgroundDrawable(R.drawable.shape_item_menu_bg)
                        .setRightMargin(8)
                        .setTopMargin(2)
                        .setBottomMargin(2)
                        .setText("更多")
                        .setTextColor(Color.BLACK)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                        .setBackgroundDrawable(R.drawable.shape_item_menu_bg)
                        .setText("解绑")
                        .setTextColor(Color.RED)
                        .setRightMargin(8)
                        .setTopMargin(2)
                        .setBottomMargin(2)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                SwipeMenuItem shareItem = new SwipeMenuItem(getActivity())
                        .setBackgroundDrawable(R.drawable.shape_item_menu_bg)
                        .setText("授权")
                        .setTextColor(Color.BLACK)
                        .setRightMargin(8)
                        .setTopMargin(2)
                        .setBottomMargin(2)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                // The menu is built from the view type bits. With 0x100 set and 0x400 clear it
                // gives more, share, delete at positions 0, 1, 2. A type with only 0x200 gives
                // more, delete at 0, 1. With 0x400 set and 0x100 clear it gives delete alone at 0.
                // The click listener below depends on these positions.
                if ((viewType & 0x400) == 0)
                    swipeRightMenu.addMenuItem(moreItem);
                if ((viewType & 0x100) > 0)
                    swipeRightMenu.addMenuItem(shareItem);
                swipeRightMenu.addMenuItem(deleteItem);
            }
        });

        recyclerView.setOnItemMoveListener(new OnItemMoveListener() {

            @Override
            public boolean shouldMoveItem(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                return true;
            }

            @Override
            public boolean onItemMove(int fromPosition, int toPosition) {
                // Called again each time the dragged row passes another row, so each call swaps
                // two neighbours. If the target row is a YS_CAMERA device, nothing is swapped and
                // the dragged row stays where it is. true is returned in every case.
                if (fromPosition != toPosition) {
                    // cameras keep their position
                    if (!"YS_CAMERA".equals(reallyData.get(toPosition).getCommonDeviceBean().getDevType())) {
                        Collections.swap(reallyData, fromPosition, toPosition);
                        adapter.notifyItemMoved(fromPosition, toPosition);
                    }
                }
                return true;
            }

            @Override
            public void onItemDismiss(int position) {
            }

            @Override
            public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos) {

            }
        });

        recyclerView.setOnItemMovementListener(new OnItemMovementListener() {
            @Override
            public int onDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder targetViewHolder) {
                // Rows whose view type has bit 0x400 set get no drag flags, so they cannot be
                // picked up. All other rows move only up or down.
                return (targetViewHolder.getItemViewType() & 0x400) > 0 ? 0 : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }

            @Override
            public int onSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder targetViewHolder) {
                // No swipe flags are returned, so items are never dismissed by swiping and
                // onItemDismiss is never reached through a swipe.
                return 0;
            }
        });

        recyclerView.setOnItemStateChangedListener(new OnItemStateChangedListener() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // The upload runs each time the touch helper goes back to idle, which happens at
                // the end of a drag, so the order is sent once per drag and not once per swap.
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    Log.d("排序", "设备排序");
                    devicesSort();
                }
            }
        });

        recyclerView.setSwipeMenuItemClickListener(new OnSwipeMenuItemClickListener() {
            @Override
            public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
                // The device is read before the menu closes, using the adapter position the
                // library reports. The menu position is then mapped with the same bit tests used
                // to build the menu.
                CommonDeviceBean deviceBean = reallyData.get(adapterPosition).getCommonDeviceBean();
                closeable.smoothCloseMenu();
                int type = recyclerView.getAdapter().getItemViewType(adapterPosition);
                // The 0x100 test comes first, so a type with both 0x100 and 0x200 set uses the
                // three-button mapping.
                if ((type & 0x100) > 0) {
                    switch (menuPosition) {
                        case 0:
                            more(deviceBean);
                            break;
                        case 1:
                            share(deviceBean);
                            break;
                        case 2:
                            deleteDev(adapterPosition);
                            break;
                        default:
                            break;
                    }
                } else if ((type & 0x200) > 0) {
                    switch (menuPosition) {
                        case 0:
                            more(deviceBean);
                            break;
                        case 1:
                            deleteDev(adapterPosition);
                            break;
                        default:
                            break;
                    }
                } else if ((type & 0x400) > 0) {
                    deleteDev(adapterPosition);
                }
            }
        });
    }

    private void more(CommonDeviceBean deviceBean) {
        // AfterConfigEditActivity.startMore takes a list, so the single device is wrapped in a
        // one-element list and the activity is started in MORE mode.
        List<CommonDeviceBean> lists = new ArrayList<>();
        lists.add(deviceBean);
        AfterConfigEditActivity.startMore(getActivity(), AfterConfigEditActivity.StartType.MORE, lists);
    }
    /**
     * 设备排序
     */
    private void devicesSort() {
        // Builds the list to upload from the current row order, leaving out cameras. With rows
        // [lamp, camera, plug], posList becomes [lamp, plug].
        ArrayList<CommonDeviceBean> posList = new ArrayList<>();
        // An empty list sends no request.
        if (reallyData != null && !reallyData.isEmpty()) {
            for (HomeUIBean c : reallyData) {
                //忽略不参与排序的设备
                if (!"YS_CAMERA".equals(c.getCommonDeviceBean().getDevType())) {
                    posList.add(c.getCommonDeviceBean());
                }
            }
            //发起排序指令
            hekrHttpActions.updateCDev(posList, false, new ActionAdapter<String>() {

                @Override
                public void next(String s) {
                    super.next(s);
                }

                @Override
                public void error(Call call, Response response, Exception e, int errorCode) {
                    super.error(call, response, e, errorCode);
                }
            });
        }
    }
    /**
     * 关于删除设备提示的解绑或者删除
     */
    private void deleteDev(final int position) {
        // The device and the position are taken when the dialog is built. Every delete path passes
        // this same position on to deleteSuccess.
        final CommonDeviceBean mDeviceBean = reallyData.get(position).getCommonDeviceBean();
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.app_name)
                .setMessage(getString(R.string.delete_device_tip))
                .setPositiveButton(getString(R.string.positive_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The progress indicator is shown before the type checks. Any branch that
                        // makes no request must dismiss it itself, as the SUB branches below do.
                        baseActivity.showBaseProgress(true);
                        // THIRD devices are deleted by robot serial number, and YS_CAMERA devices
                        // go through deleteThirdDevice. Any other non-SUB device is deleted if the
                        // current user owns it, or has its authorization cancelled otherwise.
                        if (TextUtils.equals("THIRD", mDeviceBean.getDevType())) {
                            deleteRobotDevice(position, mDeviceBean);
                        } else if (TextUtils.equals("YS_CAMERA", mDeviceBean.getDevType())) {
                            deleteThirdDevice(position, mDeviceBean, "");
                        } else if (!"SUB".equals(mDeviceBean.getDevType())) {
                            if (TextUtils.equals(mDeviceBean.getOwnerUid(), hekrUserActions.getUserId())) {
                                deleteDevice(position, mDeviceBean, "");
                            } else {
                                cancelOAuth(position, mDeviceBean, "");
                            }
                        } else {
                            if (TextUtils.equals(mDeviceBean.getOwnerUid(), hekrUserActions.getUserId())) {
                                // A null parent-online flag counts as offline, so the sub-device
                                // is not deleted.
                                if (mDeviceBean.getParentOnline() == null || !mDeviceBean.getParentOnline()) {//子设备离线，无法删除
                                    showToaster(getString(R.string.delete_sub_offline));
                                    baseActivity.dismissBaseProgress();
                                } else {
                                    deleteSubDevice(position, mDeviceBean);
                                }
                            } else {
                                baseActivity.dismissBaseProgress();
                                showToaster(R.string.gate_be_auth_not_allow_delete_tip);
                            }
                        }
                    }
                })
                .setNegativeButton(getString(R.string.negative_button), null);
        alert.create().show();
    }
    /**
     * 删除设备
     */
    private void deleteDevice(final int position, final CommonDeviceBean mDeviceBean, String randomToken) {
        baseActivity.showBaseProgress(true);
        // The first call passes an empty token. A non-empty response means the server wants
        // confirmation: the user is asked, and deleteDevice is called again with that response as
        // randomToken. An empty response means the device was removed.
        hekrHttpActions.deleteDevice(mDeviceBean.getDevTid(), mDeviceBean.getBindKey(), randomToken, new ActionAdapter<String>() {
            @Override
            public void next(String s) {
                super.next(s);
                baseActivity.dismissBaseProgress();
                if (!TextUtils.isEmpty(s)) {
                    String message;
                    // Gateways get a different confirmation text from other devices.
                    if (TextUtils.equals(mDeviceBean.getDevType(), "GATEWAY")) {
                        message = getString(R.string.delete_dev_sub_in_scene_tips);
                    } else {
                        message = getString(R.string.delete_dev_in_scene_tips);
                    }
                    deleteAlert(message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteDevice(position, mDeviceBean, s);
                        }
                    });

                } else {
                    showToaster(getString(R.string.success_delete_device));
                    deleteSuccess(position);
                }
            }

            @Override
            public void error(Call call, Response response, Exception e, int errorCode) {
                super.error(call, response, e, errorCode);
                Log.e(TAG, "Delete device failed");
                baseActivity.dismissBaseProgress();
                showToaster(getString(R.string.fail_delete_device));

            }
        });

    }
    /**
     * 删除分享的设备
     * */
    private void cancelOAuth(final int position, final CommonDeviceBean mDeviceBean, String randomToken) {
        baseActivity.showBaseProgress(true);
        // Uses the same two-step flow as deleteDevice, but removes the current user's
        // authorization on the owner's device and does not delete the device itself. On error it
        // only logs and clears the progress, with no toast.
        hekrHttpActions.cancelAuth(mDeviceBean.getOwnerUid(), mDeviceBean.getCtrlKey(), hekrUserActions.getUserId(), mDeviceBean.getDevTid(), randomToken, new ActionAdapter<String>() {
            @Override
            public void next(String s) {
                super.next(s);
                baseActivity.dismissBaseProgress();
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
                            // The progress is shown here again because the positive button of
                            // deleteAlert does not do this itself.
                            baseActivity.showBaseProgress(true);
                            cancelOAuth(position, mDeviceBean, s);
                        }
                    });
                } else {
                    showToaster(getString(R.string.success_delete_device));
                    deleteSuccess(position);
                }
            }

            @Override
            public void error(Call call, Response response, Exception e, int errorCode) {
                super.error(call, response, e, errorCode);
                baseActivity.dismissBaseProgress();
                Log.e(TAG, "解除授权失败" + errorCode);
            }
        });

    }
    /**
     * 删除网关下的子设备
     * */
    private void deleteSubDevice(final int position, final CommonDeviceBean mDeviceBean) {
        baseActivity.showBaseProgress(true);
        // The HTTP call uses the parent's devTid and ctrlKey together with the sub-device's
        // devTid. Both outcomes then go on to the socket step. A non-empty response is confirmed
        // first and passed on as the token, while an empty one passes null.
        hekrHttpActions.deleteSubDevice(mDeviceBean.getParentDevTid(), mDeviceBean.getParentCtrlKey(), mDeviceBean.getDevTid(), new ActionAdapter<String>() {
            @Override
            public void next(String s) {
                super.next(s);
                baseActivity.dismissBaseProgress();
                if (!TextUtils.isEmpty(s)) {
                    deleteAlert(getString(R.string.delete_sub_in_scene), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            wsDeleteSubDev(position, mDeviceBean, s);
                        }
                    });

                } else {
                    wsDeleteSubDev(position, mDeviceBean, null);
                }
            }

            @Override
            public void error(Call call, Response response, Exception e, int errorCode) {
                super.error(call, response, e, errorCode);
                baseActivity.dismissBaseProgress();
                showToaster("删除失败");
            }
        });
    }

    private void wsDeleteSubDev(final int position, final CommonDeviceBean mDeviceBean, String randomToken) {
        String devTid = mDeviceBean.getParentDevTid();
        String subDevTid = mDeviceBean.getDevTid();
        String ctrlKey = mDeviceBean.getParentCtrlKey();
        // The socket command targets the parent device with its ctrlKey and names the sub-device
        // by its own devTid. randomToken may be null here.
        CommandUtil.deleteSubDevice(randomToken, devTid, subDevTid, ctrlKey, new HekrMsgCallback() {
            @Override
            public void onReceived(String msg) {
                baseActivity.dismissBaseProgress();
                // The reply is handled as a plain code string. Only "200" removes the row.
                // "1400018" has its own toast, and every other value shows the generic failure
                // text.
                switch (msg) {
                    case "200":
                        deleteSuccess(position);
                        break;
                    case "1400018":
                        showToaster("子设备所属网关离线，无法删除");
                        break;
                    default:
                        showToaster(getString(R.string.fail_delete_device));
                        break;
                }
            }

            @Override
            public void onTimeout() {
                baseActivity.dismissBaseProgress();
                showToaster(getString(R.string.fail_delete_device));
            }

            @Override
            public void onError(int errorCode, String message) {
                baseActivity.dismissBaseProgress();
                showToaster(getString(R.string.fail_delete_device));
            }
        });
    }


    /**
     * Shared confirmation dialog for the token retry steps. The positive button runs the caller's
     * listener, and the negative button only clears the progress indicator left from the earlier
     * request.
     */
    private void deleteAlert(String message, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(getActivity()).setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(R.string.positive_button, onClickListener)
                .setNegativeButton(R.string.negative_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        baseActivity.dismissBaseProgress();
                    }
                })
                .create()
                .show();
    }
    /**
     * 删除成功的回调
     * */
    private void deleteSuccess(int position) {
        // The backing list is shortened and the adapter is then notified at the same index. The
        // position must still point at the deleted device when this runs.
        reallyData.remove(position);
        // The observer registered in initAdapter gets onItemRangeRemoved from this call and shows
        // the empty view once the last row is gone.
        adapter.notifyItemRemoved(position);
        // A RefreshEvent is posted on the default EventBus for any subscribers. Its argument
        // values are passed as they stand.
        RefreshEvent refreshEvent = new RefreshEvent(4, 4, null);
        EventBus.getDefault().post(refreshEvent);
    }
    /**
     * 分享设备
     * */
    private void share(CommonDeviceBean mDeviceBean) {
        // Gateway sub-devices are rejected first. Only the owner gets the QR dialog, and a user
        // who is not the owner gets a notice instead.
        if ("SUB".equals(mDeviceBean.getDevType())) {
            showToaster("网关子设备不能授权");
        } else if (TextUtils.equals(mDeviceBean.getOwnerUid(), hekrUserActions.getUserId())) {
            showQRDialog(mDeviceBean);
        } else {
            showToaster(getString(R.string.activity_device_detail_not_user_tip));
        }
    }

    private void showQRDialog(CommonDeviceBean mDeviceBean) {
        // The dialog is created lazily and reused. The device is set again before each show, so
        // the dialog always reflects the most recent choice.
        if (authorizationQRDialog == null) {
            authorizationQRDialog = new AuthorizationQRDialog(getActivity());
        }
        authorizationQRDialog.setDevList(mDeviceBean);
        authorizationQRDialog.showQRDialog();
    }

    /**
     * Does nothing if no QR dialog has been created yet.
     */
    public void dissmissDialog() {
        if (authorizationQRDialog != null) {
            authorizationQRDialog.dismiss();
        }
    }

    public static void devSort(List<CommonDeviceBean> list) {
        // Sorts in place in ascending order of getDeviceSort. Collections.sort is stable, so
        // devices with equal sort values keep the order they came in.
        Collections.sort(list, new Comparator<CommonDeviceBean>() {
            public int compare(CommonDeviceBean o1, CommonDeviceBean o2) {
                return o1.getDeviceSort().compareTo(o2.getDeviceSort());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the filter that msg set, so the client no longer calls back into this
        // fragment.
        Hekr.getHekrClient().deceiveMessage(iMessageFilter);
    }

    /**
     * 删除三方设备
     **/
    private void deleteThirdDevice(final int position, final CommonDeviceBean mDeviceBean, String randomToken) {
        baseActivity.showBaseProgress(true);
        // Used for YS_CAMERA devices. It sends the devTid and ctrlKey and follows the same token
        // confirmation flow as deleteDevice, with the non-gateway message text.
        hekrHttpActions.deleteThirdDevice(mDeviceBean.getDevTid(), mDeviceBean.getCtrlKey(), randomToken, new ActionAdapter<String>() {
            @Override
            public void next(String s) {
                super.next(s);
                baseActivity.dismissBaseProgress();
                if (!TextUtils.isEmpty(s)) {
                    deleteAlert(getString(R.string.delete_dev_in_scene_tips), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteThirdDevice(position, mDeviceBean, s);
                        }
                    });

                } else {
                    showToaster(getString(R.string.success_delete_device));
                    deleteSuccess(position);
                }
            }

            @Override
            public void error(Call call, Response response, Exception e, int errorCode) {
                super.error(call, response, e, errorCode);
                baseActivity.dismissBaseProgress();
                showToaster("删除失败");
            }
        });
    }
    private void deleteRobotDevice(final int position, final CommonDeviceBean mDeviceBean) {
        baseActivity.showBaseProgress(true);
        // Deletes by robot serial number with no token step. Any successful response is treated as
        // a completed delete and removes the row.
        hekrHttpActions.deleteRobot(mDeviceBean.getRobotSN(), new ActionAdapter<String>() {
            @Override
            public void next(String s) {
                super.next(s);
                baseActivity.dismissBaseProgress();

                showToaster(getString(R.string.success_delete_device));
                deleteSuccess(position);

            }

            @Override
            public void error(Call call, Response response, Exception e, int errorCode) {
                super.error(call, response, e, errorCode);
                baseActivity.dismissBaseProgress();
                showToaster("删除失败");
            }
        });
    }

    private void setEmpty(boolean listIsEmpty) {
        // Exactly one of the two views is visible at a time. nestedScrollView is shown when the
        // list has no rows, and the list is shown otherwise.
        if (listIsEmpty) {
            nestedScrollView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            nestedScrollView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.dev_empty)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dev_empty:
                // Tapping dev_empty opens AddCategoryListActivity.
                getActivity().startActivity(new Intent(getActivity(), AddCategoryListActivity.class));
                break;
        }
    }
}

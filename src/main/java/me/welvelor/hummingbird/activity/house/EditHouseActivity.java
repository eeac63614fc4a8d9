/*
 * Lets the user either pick a room (folder) for one device or manage the list of rooms, depending
 * on whether a device arrives in the launch bundle. The folder list is fetched over the network
 * into deviceAndFolderList, the same list the adapter reads. In pick mode, tapping a row moves the
 * device to that folder and returns its name. In edit mode, rows can be dragged to reorder (the
 * new order is posted when the drag ends), swiped to delete an empty folder, or renamed inline.
 * Folder id "0" is the default folder: it is shown under a resource name, and it can never be
 * deleted or sorted.
 */
package me.welvelor.hummingbird.activity.house;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.house.bean.FolderSort;
import me.welvelor.hummingbird.activity.house.fragment.HouseFragment;
import me.welvelor.hummingbird.bean.DevInFolderBean;
import me.welvelor.hummingbird.http.BaseViewYZWActivity;
import me.welvelor.hummingbird.ui.HekrEditView;

import okhttp3.Call;
import okhttp3.Response;

public class EditHouseActivity extends BaseViewYZWActivity {
    @BindView(R.id.iv_left)
    ImageView imgLeft;
    @BindView(R.id.iv_right)
    ImageView imgNext;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recyclerView_house)
    SwipeMenuRecyclerView rvHouse;
    @BindView(R.id.btn_add_house)
    TextView btnAddHouse;

    /**
     * Launch extras from getBundle(); initStart reads the device under BUNDLE_DEV from here.
     */
    private Bundle bundle;
    /**
     * A non-null value selects pick mode; null selects edit mode.
     */
    private CommonDeviceBean deviceBean;
    /**
     * The adapter holds this exact list, so it must be changed in place (clear, addAll, swap,
     * remove) and never reassigned, or the adapter would keep showing a stale list.
     */
    private List<DevInFolderBean> deviceAndFolderList = new ArrayList<>();
    /**
     * True only in edit mode; besides enabling drag, it turns on inline rename and turns off the
     * row tap that moves a device.
     */
    private boolean supportDrag;
    private EditListAdapter itemDragAdapter;

    /**
     * Used both as the request code for AddHouseActivity and as the result code it must return.
     */
    public static final int ADD_FOLDER_FLAG = 1;
    /**
     * Result code set on every back navigation.
     */
    public static final int REFRESH_FOLDER_FLAG = 150;
    public static final String BUNDLE_DEV = "bundle_dev";

    @Override
    protected void initData(Bundle saveBundle) {}

    @Override
    protected void initStart(Bundle savedInstanceState) {
        // Titles read "select room" in pick mode and "edit room" in edit mode; the left icon
        // becomes cancel or back to match.
        setStatusStyle();
        bundle = getBundle();
        deviceBean = (CommonDeviceBean) bundle.getSerializable(BUNDLE_DEV);
        imgLeft.setVisibility(View.VISIBLE);
        if (deviceBean != null) {
            tvTitle.setText("选择房间");
            imgLeft.setImageDrawable(ContextCompat .getDrawable(this,R.drawable.ic_actionbar_cancel));
            initAdapter(false);
            btnAddHouse.setVisibility(View.GONE);
        } else {
            tvTitle.setText("编辑房间");
            imgLeft.setImageDrawable(ContextCompat .getDrawable(this,R.drawable.ic_actionbar_back_orange));
            initAdapter(true);
            btnAddHouse.setVisibility(View.VISIBLE);
        }

        // The second argument is true only in pick mode, which keeps the default folder "0" in the
        // list so a device can be moved back to it.
        getDevices(false, deviceBean != null);
    }

    /**
     * The adapter must exist before getDevices returns, because the network callback calls
     * notifyDataSetChanged on it.
     */
    private void initAdapter(boolean supportDrag) {
        this.supportDrag = supportDrag;
        rvHouse.setLayoutManager(new LinearLayoutManager(this));
        itemDragAdapter = new EditListAdapter(deviceAndFolderList);
        rvHouse.setAdapter(itemDragAdapter);
        if (supportDrag) {
            drag();
        }
    }

    /**
     * Wires up long-press drag, a right-side swipe delete button, list reordering and the order
     * upload. Called only in edit mode.
     */
    private void drag() {
        rvHouse.setLongPressDragEnabled(supportDrag);
        rvHouse.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                // The delete button is as wide as the item_height dimension and fills the row's
                // height.
                int width = getResources().getDimensionPixelSize(R.dimen.item_height);
                SwipeMenuItem deleteItem = new SwipeMenuItem(EditHouseActivity.this)
                        .setBackgroundDrawable(R.drawable.shape_item_menu_bg)
                        .setText("删除")
                        .setTextColor(Color.RED)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                swipeRightMenu.addMenuItem(deleteItem);
            }
        });
        rvHouse.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(int from, int to) {
                // The list and the view are swapped together so that positions stay in step. The
                // touch helper reports each step as a move between positions, and returning true
                // accepts it.
                Collections.swap(deviceAndFolderList, from, to);
                itemDragAdapter.notifyItemMoved(from, to);
                return true;
            }

            @Override
            public void onItemDismiss(int position) {}

            @Override
            public boolean shouldMoveItem(RecyclerView recyclerView, RecyclerView.ViewHolder src, RecyclerView.ViewHolder target) {
                return true;
            }

            @Override
            public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos) {}
        });
        rvHouse.setOnItemStateChangedListener(new OnItemStateChangedListener() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Idle means the dragged item has been released, so the whole current order is
                // sent once per drag, not once per step.
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    Log.d("排序", "排序");
                    folderSort(deviceAndFolderList);
                }
            }
        });
        rvHouse.setSwipeMenuItemClickListener(new OnSwipeMenuItemClickListener() {
            @Override
            public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
                closeable.smoothCloseMenu();
                // Only a folder whose device list is empty may be deleted; otherwise a toast says
                // the room still has devices.
                if (deviceAndFolderList.get(adapterPosition).getDeviceList().isEmpty()) {
                    deleteFolder(adapterPosition);
                } else {
                    showToaster("该房间有设备存在，无法删除");
                }

            }
        });
    }

    @OnClick({R.id.iv_left, R.id.iv_right, R.id.btn_add_house})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                // The left icon goes through onBackPressed, so it also returns
                // REFRESH_FOLDER_FLAG.
                onBackPressed();
                break;
            case R.id.btn_add_house:
                Intent intent = new Intent(EditHouseActivity.this, AddHouseActivity.class);
                // The outcome is handled in onActivityResult.
                startActivityForResult(intent, ADD_FOLDER_FLAG);
                break;
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_edit_house;
    }

    /**
     * Binds folder rows. Rename is enabled and the row tap is ignored depending on the activity's
     * supportDrag flag, which it reads directly.
     */
    private class EditListAdapter extends SwipeMenuAdapter<EditListAdapter.EditHouseViewHolder> {

        private List<DevInFolderBean> list;
        private LayoutInflater layoutInflater;

        public EditListAdapter(List<DevInFolderBean> list) {
            this.list = list;
            layoutInflater = LayoutInflater.from(EditHouseActivity.this);
        }

        @Override
        public View onCreateContentView(ViewGroup parent, int viewType) {
            return layoutInflater.inflate(R.layout.item_folder, parent, false);
        }

        @Override
        public EditHouseViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
            return new EditHouseViewHolder(realContentView);
        }

        @Override
        public void onBindViewHolder(final EditHouseViewHolder viewHolder, final int position) {
            final DevInFolderBean folderBean = list.get(position);
            // The default folder "0" shows a localized name instead of the name stored on the
            // server.
            String folderName = TextUtils.equals(folderBean.getFolderId(), "0") ? getString(R.string.default_folder_name) : folderBean.getFolderName();
            viewHolder.etFolderName.setText(folderName);
            viewHolder.etFolderName.getEditText().setMaxLines(1);
            if (supportDrag) {
                viewHolder.etFolderName.setEditEnable(true);
                // The edit view reports its finished text when imgRename is used. An empty name
                // restores the stored name and sends no request.
                viewHolder.etFolderName.setDoneView(viewHolder.imgRename, new HekrEditView.EditOverListener() {
                    @Override
                    public void over(String string) {
                        if (TextUtils.isEmpty(string)) {
                            showToaster("房间名称不能为空");
                            viewHolder.etFolderName.setText(folderBean.getFolderName());
                        } else {
                            // getAdapterPosition is read at callback time, so it reflects any
                            // drags made since this row was bound.
                            renameFolder(viewHolder.getAdapterPosition(), folderBean.getFolderName(), string, folderBean.getFolderId());
                        }

                    }
                });
            } else {
                viewHolder.etFolderName.setEditEnable(false);
            }
            // The listener is set in both modes but only acts in pick mode.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!supportDrag) {
                        String folderId = folderBean.getFolderId();
                        // Uses the same naming rule as the displayed text, so the name returned to
                        // the caller matches what the user tapped.
                        String folderName = TextUtils.equals(folderBean.getFolderId(), "0") ? getString(R.string.default_folder_name) : folderBean.getFolderName();
                        changeHouse(folderId, folderName, deviceBean);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class EditHouseViewHolder extends RecyclerView.ViewHolder {

            public HekrEditView etFolderName;
            public ImageView imgRename;

            public EditHouseViewHolder(View itemView) {
                super(itemView);
                etFolderName = (HekrEditView) itemView.findViewById(R.id.et_folder_name);
                imgRename = (ImageView) itemView.findViewById(R.id.img_rename);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code equal to ADD_FOLDER_FLAG closes this screen. It closes through
        // onBackPressed, so the caller gets REFRESH_FOLDER_FLAG and reloads its folders.
        if (requestCode == ADD_FOLDER_FLAG && resultCode == ADD_FOLDER_FLAG) {
            onBackPressed();
        }
    }

    /**
     * Moves the device into the chosen folder. On success it returns folder_name with result code
     * 153 and closes; on error it shows a toast and stays open so the user can retry.
     */
    private void changeHouse(String folderId, final String folderName, CommonDeviceBean deviceBean) {
        showBaseProgress(true);
        hekrHttpActions.devicesPutFolder(folderId, folderName, deviceBean, new ActionAdapter<String>() {
            @Override
            public void next(String s) {
                super.next(s);
                dismissBaseProgress();
                Intent intent = new Intent();
                intent.putExtra("folder_name", folderName);
                setResult(153, intent);
                finish();
            }

            @Override
            public void error(Call call, Response response, Exception e, int rtCode) {
                super.error(call, response, e, rtCode);
                showToaster("设备重命名失败，请重试");
                dismissBaseProgress();
            }
        });
    }

    /**
     * fresh is passed straight to the request. showAddBtn is true in pick mode and decides whether
     * the default folder stays in the list.
     */
    private void getDevices(boolean fresh, final boolean showAddBtn) {
        hekrHttpActions.getDevInFolder(fresh, new ActionAdapter<List<DevInFolderBean>>() {
            @Override
            public void next(List<DevInFolderBean> devBeans) {
                super.next(devBeans);
                // In edit mode the first entry with id "0" is removed. The loop breaks right away,
                // so the index shift after removal is never reached.
                if (!showAddBtn) {
                    for (int i = 0; i < devBeans.size(); i++) {
                        if ("0".equals(devBeans.get(i).getFolderId())) {
                            devBeans.remove(i);
                            break;
                        }
                    }
                }

                // Sorted with HouseFragment's ordering so both screens list folders the same way.
                HouseFragment.sortFolder(devBeans);
                // Refilled in place because the adapter shares this list reference.
                deviceAndFolderList.clear();
                deviceAndFolderList.addAll(devBeans);
                itemDragAdapter.notifyDataSetChanged();
            }

            @Override
            public void error(Call call, Response response, Exception e, int rtCode) {
                super.error(call, response, e, rtCode);
            }
        });
    }

    /**
     * The row is removed from the list and the view only after the server confirms; on error the
     * list is left unchanged.
     */
    private void deleteFolder(final int adapterPosition) {
        DevInFolderBean folderBean = deviceAndFolderList.get(adapterPosition);
        String folderId = folderBean.getFolderId();
        // Repeats the default-folder guard, because deletion here is keyed only on an empty device
        // list.
        if (TextUtils.equals("0", folderId)) {
            showToaster("不能删除根目录");
        } else {
            showBaseProgress(true);
            hekrHttpActions.deleteFolder(folderId, new ActionAdapter<String>() {
                @Override
                public void next(String s) {
                    super.next(s);
                    itemDragAdapter.notifyItemRemoved(adapterPosition);
                    deviceAndFolderList.remove(adapterPosition);
                    dismissBaseProgress();
                }

                @Override
                public void error(Call call, Response response, Exception e, int rtCode) {
                    super.error(call, response, e, rtCode);
                    dismissBaseProgress();
                }
            });
        }
    }

    /**
     * Builds one FolderSort per folder except "0", numbered 0, 1, 2… in list order and skipping
     * the default folder. For example, [A, "0", B] gives (A,0),(B,1). No request is made if only
     * the default folder is present. The parameter hides the field of the same name but is passed
     * that field.
     */
    private void folderSort(List<DevInFolderBean> deviceAndFolderList) {
        List<FolderSort> folderSorts = new ArrayList<>();
        int i = 0;
        for (DevInFolderBean folderBean : deviceAndFolderList) {
            if (!"0".equals(folderBean.getFolderId())) {
                folderSorts.add(new FolderSort(folderBean.getFolderId(), i++));
            }
        }
        if (!folderSorts.isEmpty()) {
            showBaseProgress(true);
            hekrHttpActions.folderSort(folderSorts, new ActionAdapter<String>() {
                @Override
                public void next(String s) {
                    super.next(s);
                    dismissBaseProgress();
                }

                @Override
                public void error(Call call, Response response, Exception e, int rtCode) {
                    super.error(call, response, e, rtCode);
                    dismissBaseProgress();
                }
            });
        }
    }

    private void renameFolder(final int position, final String oldFolderName, final String newFolderName, String folderId) {
        // An unchanged name needs no request; rebinding the row is enough to end the edit state in
        // the view.
        if (TextUtils.equals(oldFolderName, newFolderName)) {
            itemDragAdapter.notifyItemChanged(position);
        } else {
            hekrHttpActions.renameFolder(newFolderName, folderId, new ActionAdapter<String>() {
                @Override
                public void next(String s) {
                    // The stored name is updated only after success, so later rebinds show the
                    // confirmed name.
                    deviceAndFolderList.get(position).setFolderName(newFolderName);
                    itemDragAdapter.notifyItemChanged(position);
                    super.next(s);
                }

                @Override
                public void error(Call call, Response response, Exception e, int rtCode) {
                    super.error(call, response, e, rtCode);
                    // Restores the old name and rebinds, which replaces the text the user typed.
                    deviceAndFolderList.get(position).setFolderName(oldFolderName);
                    itemDragAdapter.notifyItemChanged(position);
                    showToaster("房间重命名失败，请重试");
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Every back exit reports REFRESH_FOLDER_FLAG, whether or not anything changed. The
        // successful pick in changeHouse uses its own result code instead.
        setResult(REFRESH_FOLDER_FLAG);
        finish();
    }
}

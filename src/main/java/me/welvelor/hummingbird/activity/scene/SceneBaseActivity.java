/*
 * An abstract base activity for adding or editing a scene. It shows a name field, a section header
 * and a list of action cards that can be reordered by dragging and deleted by swiping, then sends
 * the scene to the server. Subclasses supply the scene name, the starting cards, the RecyclerView
 * and the finish and result hooks. All of them share one list, postList, which the adapter
 * displays, the touch listeners reorder and the save methods flatten into tasks. Tapping a card
 * opens a popup or SceneDevicesActivity, whose result returns through onActivityResult. Each
 * change sets hasEdited and notifies an optional EditSceneListener.
 */
package me.welvelor.hummingbird.activity.scene;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.github.captain_miao.optroundcardview.OptRoundCardView;
import com.jaeger.library.StatusBarUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixronex.library_base.view.AgeSelectPoup;
import com.ixronex.library_base.view.LinkEnablePop;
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
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMovementListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.scene.bean.ProtocolBean;
import me.welvelor.hummingbird.activity.scene.bean.ProtocolTemplateBean;
import me.welvelor.hummingbird.activity.scene.bean.SceneBean;
import me.welvelor.hummingbird.activity.scene.bean.SceneListBean;
import me.welvelor.hummingbird.activity.scene.event.SceneEvent;
import me.welvelor.hummingbird.application.MyApplication;
import me.welvelor.hummingbird.dbhelper.NewDeviceCacheUtil;
import me.welvelor.hummingbird.http.BaseHttpYZWActivity;
import me.welvelor.hummingbird.ui.CustomProgress;
import me.welvelor.hummingbird.ui.TouchViewHolder;
import me.welvelor.hummingbird.util.HekrCommandUtil;
import me.welvelor.hummingbird.util.ProtocolTemplateUtil;
import me.welvelor.support.utils.Log;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 场景编辑/添加的公共基类
 */
public abstract class SceneBaseActivity extends BaseHttpYZWActivity implements OnItemDragListener {
    private static final String TAG = SceneBaseActivity.class.getSimpleName();

    /**
     * Request codes for SceneDevicesActivity. With ADD, onActivityResult appends a new card; with
     * EDIT, it replaces the card at editViewHolderPosition. startAction passes the literal 2,
     * which equals REQUEST_CODE_EDIT, so card edits come back through the edit branch.
     */
    public static final int REQUEST_CODE_ADD = 1;
    public static final int REQUEST_CODE_EDIT = 2;

    /**
     * Shared display options for every device logo loaded in setIconAndName. They are built in
     * preAdapter, so the field is null until then.
     */
    protected DisplayImageOptions options;

    /**
     * Created on the first device-card bind that is not a camera, and reused for all later cache
     * lookups.
     */
    NewDeviceCacheUtil deviceCacheUtil;

    /**
     * Row types stored in WrapperSceneListBean.type and returned by getItemViewType. Once
     * preAdapter has run, index 0 holds the NAME row and index 1 the HEADER row. After them come
     * the COMMON action cards, or a single BLANK row when there are no actions.
     */
    private final int TYPE_CARD_HEADER_NAME = 1;
    private final int TYPE_CARD_HEADER_HEADER = 2;
    private final int TYPE_CARD_COMMON = 3;
    private final int TYPE_CARD_BLANK = 4;
    /**
     * Backed by postList itself, so each change to postList is followed by a notify call on this
     * adapter.
     */
    private DragTouchAdapter mDragTouchAdapter;

    //recycler插件
    private SwipeMenuRecyclerView menuRecyclerView;

    /**
     * 场景名+场景 包括头部名称的列表
     */
    protected List<WrapperSceneListBean> postList = new ArrayList<>();


    /**
     * 当前要编辑的item的position
     */
    private int editViewHolderPosition = 0;

    /**
     * 场景的父类 是否可以编辑
     */
    protected boolean sceneEditIsEnable = false;

    /**
     * Server id of the scene; saveSceneInner replaces it with the id returned when a new scene is
     * created.
     */
    protected String sceneId = "";

    /**
     * Created on the first showProgress call and reused afterwards.
     */
    protected CustomProgress customProgress;

    /**
     * Set by each add, edit, delete, move, popup change and name change. It is cleared only after
     * a successful save or edit request.
     */
    private boolean hasEdited = false;
    /**
     * Set after a successful save or edit request, or by a subclass through setHasSaved.
     */
    private boolean hasSaved = false;
    /**
     * Marks that at least one swap happened during the current drag, so releasing a card without
     * moving it does not report ACTION_DRAG.
     */
    private boolean hasDragMoved = false;


    /**
     * 侧面删除 点击 方法
     */
    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            closeable.smoothCloseMenu();
            // swipeMenuCreator gives only COMMON rows a menu, and that menu is on the right. A
            // right-side click therefore always means delete. adapterPosition indexes postList
            // directly because the adapter is backed by that list.
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                Log.d(TAG, "list第" + adapterPosition + "; 右侧菜单第" + menuPosition, 0);
                // The row is removed from the list before the adapter is notified, so the
                // adapter's count already matches. The listener then receives the remaining tasks.
                // If this was the last card the list is back to two rows, and shouldShowBlankItem
                // appends the BLANK row.
                postList.remove(adapterPosition);
                mDragTouchAdapter.notifyItemRemoved(adapterPosition);
                editSceneListener(EditSceneListener.ACTION_DELETE);
                hasEdited = true;
                shouldShowBlankItem();
            } else if (direction == SwipeMenuRecyclerView.LEFT_DIRECTION) {
                Log.d(TAG, "list第" + adapterPosition + "; 左侧菜单第" + menuPosition, 0);
            }
        }
    };
    /**
     * item 编辑事件
     */
    private SceneAllActivity.OnItemClickListener onItemClickListener = new SceneAllActivity.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            Log.d(TAG, "我目前是第" + position + "条。" + sceneEditIsEnable);
            // Tapping any row except the name row moves focus onto the list and hides the
            // keyboard, which ends editing of the name field. Tapping the name row leaves the
            // keyboard as it is.
            if (position != 0) {
                menuRecyclerView.requestFocus();
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(menuRecyclerView.getWindowToken(), 0);
            }
            // Only COMMON cards react, and only after a subclass has called setListIsEnable(true).
            // Header and BLANK rows do nothing further.
            if (postList.get(position).getType() == TYPE_CARD_COMMON && sceneEditIsEnable) {
                SceneListBean bean = postList.get(position).getBean();
                switch (bean.getTaskType()) {
                    case TYPE_DEV:
                        // A device card may hold several tasks for one device (see
                        // filterSameDevice). The first task supplies the device identity and the
                        // protocol keys.
                        SceneBean.SceneTaskListBean sceneTaskListBean = bean.getSceneTaskList().get(0);
                        if (sceneTaskListBean != null) {
                            String ppk = sceneTaskListBean.getCustomParam().getDevPpk();
                            String mid = sceneTaskListBean.getCustomParam().getMid();
                            // For a sub-device, devTid holds the parent's id and subDevTid the
                            // device's own id. For a plain device, parentDevTid stays empty and
                            // devTid is used directly. Example: devTid "A" with subDevTid "s1"
                            // gives parentDevTid "A" and devTid "s1".
                            String parentDevTid = "";
                            if (!TextUtils.isEmpty(sceneTaskListBean.getSubDevTid())) {
                                parentDevTid = sceneTaskListBean.getDevTid();
                            }
                            //子设备
                            String devTid = TextUtils.isEmpty(sceneTaskListBean.getSubDevTid())
                                    ? sceneTaskListBean.getDevTid()
                                    : sceneTaskListBean.getSubDevTid();
                            // Tasks whose function contains YS_CAMERA go straight to the device
                            // screen with their raw task list. Every other device first loads its
                            // protocol template, which changeAction needs to convert the tasks
                            // into a command list.
                            if (!TextUtils.isEmpty(sceneTaskListBean.getFunction())
                                    && sceneTaskListBean.getFunction().contains("YS_CAMERA")) {
                                //萤石camera
                                ysChange(position);
                            } else {
                                getProtocolTemplate(parentDevTid, devTid, ppk, mid, position);
                            }
                        }
                        break;
                    case TYPE_TIME:
                        setTimePopupWindow(position);
                        break;
                    case TYPE_IFTTT:
                        setLinkEnablePopupWindow(position);
                        break;
                }
            }
        }
    };

    /**
     * 这里设置菜单
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // Called once per view type. Only COMMON rows get the right-side delete item, so
            // header and BLANK rows have empty menus and cannot be deleted by swiping.
            int width = getResources().getDimensionPixelSize(R.dimen.item_scene_menu_width);
            int height = getResources().getDimensionPixelSize(R.dimen.item_scene_menu_height);
            if (viewType == TYPE_CARD_COMMON) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(SceneBaseActivity.this).setBackgroundDrawable(R.drawable
                        .shape_scene_item_menu_bg).setText("删除").setTextColor(Color.RED).setWidth(width).setHeight
                        (height).setRightMargin(8);
                swipeRightMenu.addMenuItem(deleteItem);
            }
        }
    };

    private OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            Log.d(TAG, "fromPosition: " + fromPosition + ", toPosition: " + toPosition);
            // Returning false refuses the move. Nothing moves while editing is disabled, and no
            // card may land on the name row (0) or the header row (1), which keeps both pinned at
            // the top.
            if (!sceneEditIsEnable || toPosition == 0 || toPosition == 1) {
                return false;
            }
            // 更换数组中的数据
            Collections.swap(postList, fromPosition, toPosition);
            mDragTouchAdapter.notifyItemMoved(fromPosition, toPosition);
            hasEdited = true;
            hasDragMoved = true;
            return true;
        }

        @Override
        public void onItemDismiss(int position) {
        }

        @Override
        public boolean shouldMoveItem(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView
                .ViewHolder targetHolder) {
            // Every source and target pair is accepted here. Rows 0 and 1 are protected by
            // onItemMove and onDragFlags instead.
            return true;
        }

        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView
                .ViewHolder target, int toPos) {

        }
    };

    private OnItemStateChangedListener mOnItemStateChangedListener = new OnItemStateChangedListener() {
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                Log.d(TAG, "状态：拖拽");
            } else if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                Log.d(TAG, "状态：滑动删除");
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                Log.d(TAG, "状态：手指松开");
                /** 松手后 notifyDataSetChanged 刷新数据 */
                mDragTouchAdapter.notifyDataSetChanged();
                if (hasDragMoved) {
                    // The flag is cleared before reporting, so ACTION_DRAG fires once per drag and
                    // only after a real swap. onItemDragEnd ignores its position argument, hence
                    // -1.
                    hasDragMoved = false;
                    onItemDragEnd(viewHolder, -1);
                }
            }
        }
    };

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The list and adapter are built during initData, so subclasses must be able to answer
        // getSceneName, getPostList and getRecyclerView by then.
        preAdapter();
    }

    @Override
    protected void setStatusStyle() {
        StatusBarUtil.setTranslucentForImageView(this, 50, null);
    }


    protected void preAdapter() {
        // While loading, on failure and for an empty URI, the app logo is shown. Images are cached
        // in memory and on disk and decoded as RGB_565, which uses two bytes per pixel instead of
        // four.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_hekr_logo)
                .showImageOnFail(R.mipmap.ic_hekr_logo)
                .showImageForEmptyUri(R.mipmap.ic_hekr_logo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(100)
                .build();
        // Action cards are appended first; the two header rows are then inserted at 0 and 1, which
        // shifts the cards to start at index 2. Example: three cards from getPostList give NAME,
        // HEADER, card, card, card, a size of 5.
        for (SceneListBean bean : getPostList()) {
            postList.add(new WrapperSceneListBean(TYPE_CARD_COMMON, "", "", bean));
        }
        postList.add(0, new WrapperSceneListBean(TYPE_CARD_HEADER_NAME, getSceneName(), "", null));
        postList.add(1, new WrapperSceneListBean(TYPE_CARD_HEADER_HEADER, "", "点击场景后执行", null));
        // initAdapter must run before shouldShowBlankItem, because that method calls
        // notifyDataSetChanged on mDragTouchAdapter. With no cards the size is 2, so the BLANK row
        // is added.
        initAdapter();
        shouldShowBlankItem();
    }

    /**
     * True while the list or name has changed since the last successful save or edit request.
     */
    protected boolean hasEdited() {
        return hasEdited;
    }

    protected boolean hasSaved() {
        return hasSaved;
    }

    protected void setHasSaved(boolean hasSaved) {
        this.hasSaved = hasSaved;
    }

    /**
     * 初始化drag拖拽列表adapter
     */
    protected void initAdapter() {
        menuRecyclerView = getRecyclerView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SceneBaseActivity.this);
        // Auto-measure lets the RecyclerView size itself to its content.
        linearLayoutManager.setAutoMeasureEnabled(true);
        menuRecyclerView.setLayoutManager(linearLayoutManager);
        //侧面菜单点击
        menuRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        // The click listener is set before setAdapter because each holder copies it when it is
        // created in onCompatCreateViewHolder.
        mDragTouchAdapter = new DragTouchAdapter(postList);
        mDragTouchAdapter.setOnItemClickListener(onItemClickListener);
        menuRecyclerView.setAdapter(mDragTouchAdapter);
        //滑动菜单
        menuRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        // A long press starts a drag. onItemMovementListener decides which rows may drag or swipe,
        // onItemMoveListener applies moves, and mOnItemStateChangedListener handles release.
        menuRecyclerView.setLongPressDragEnabled(true);
        menuRecyclerView.setOnItemMoveListener(onItemMoveListener);
        menuRecyclerView.setOnItemStateChangedListener(mOnItemStateChangedListener);
        menuRecyclerView.setOnItemMovementListener(onItemMovementListener);
    }

    /**
     * 没有动作时显示空白项，有动作时移除空白项
     */
    public void shouldShowBlankItem() {
        // A size of 2 means only the two header rows remain, so a BLANK row is appended. Any other
        // size removes the first BLANK row, if one exists. Example: adding the first action gives
        // NAME, HEADER, BLANK, card (size 4), so the BLANK at index 2 is removed, leaving size 3.
        if (postList.size() != 2) {
            int position = -1;
            for (int i = 0; i < postList.size(); i++) {
                if (postList.get(i).getType() == TYPE_CARD_BLANK) {
                    position = i;
                    break;
                }
            }
            if (position != -1) {
                postList.remove(position);
                // A full refresh is used because the rows after the removed one shift position.
                mDragTouchAdapter.notifyDataSetChanged();
            }
        } else {
            postList.add(new WrapperSceneListBean(TYPE_CARD_BLANK, null, null, null));
            mDragTouchAdapter.notifyDataSetChanged();
        }
    }

    protected void setListIsEnable(boolean enable) {
        // Read by the card-tap handler and by onItemMove. While it is false, taps on cards and
        // drag moves are ignored.
        sceneEditIsEnable = enable;
    }

    @Override
    public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int position) {
    }

    @Override
    public void onItemDragMoving(RecyclerView.ViewHolder fromViewHolder, int fromPosition, RecyclerView.ViewHolder
            toViewHolder, int toPosition) {
    }

    @Override
    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int position) {
        // Hands the reordered task list to the EditSceneListener. It is reached from the release
        // handler only after a real move.
        editSceneListener(EditSceneListener.ACTION_DRAG);
    }

    protected void showProgress(boolean cancelable) {
        // The cancelable flag takes effect only when the dialog is first created; later calls show
        // the existing dialog as it was built.
        if (customProgress == null) {
            customProgress = CustomProgress.show(SceneBaseActivity.this, cancelable, null);
        } else {
            customProgress.show();
        }
    }

    protected void dismissProgress() {
        // Does nothing if no progress dialog has been created yet.
        if (customProgress != null) {
            customProgress.dismiss();
        }
    }

    /**
     * 对接口返回的list进行过滤业务处理 过滤相同设备 分类
     */
    protected List<SceneListBean> filterSameDevice(List<SceneBean.SceneTaskListBean> lists) {
        // Device tasks that target the same device are grouped into one card; every non-device
        // task becomes its own card. The LinkedHashMap keeps groups in the order in which their
        // first task appeared.
        List<SceneListBean> tempList = new ArrayList<>();
        Map<String, List<SceneBean.SceneTaskListBean>> maps = new LinkedHashMap<>();
        for (int i = 0; i < lists.size(); i++) {
            SceneBean.SceneTaskListBean sceneBean = lists.get(i);
            String newDevTidFlag;
            if (sceneBean.getTaskType() != SceneBean.SceneTaskListBean.ACTION_TYPE.TYPE_DEV) {
                // A non-device task is keyed by its index as a string, so each one gets its own
                // group.
                newDevTidFlag = String.valueOf(i);
                maps.put(newDevTidFlag, new ArrayList<SceneBean.SceneTaskListBean>());
            } else {
                //当前一个设备的标志位
                newDevTidFlag = TextUtils.concat(sceneBean.getDevTid(), " ", sceneBean.getSubDevTid()).toString();
                if (!maps.containsKey(newDevTidFlag)) {
                    maps.put(newDevTidFlag, new ArrayList<SceneBean.SceneTaskListBean>());
                }
            }
            // Each key was put into the map just above, so get does not return null here.
            maps.get(newDevTidFlag).add(sceneBean);
        }
        // One SceneListBean per group, in map order; an empty input gives an empty list.
        for (List<SceneBean.SceneTaskListBean> sceneTaskList : maps.values()) {
            tempList.add(new SceneListBean(sceneTaskList));
        }
        return tempList;
    }

    /**
     * 对接口返回的list进行过滤业务处理 重新封装实体，不做过滤以及过滤处理
     */
    protected List<SceneListBean> filterDevice(List<SceneBean.SceneTaskListBean> lists) {
        // Keeps the input order and wraps each task alone in its own card, without grouping.
        List<SceneListBean> tempList = new ArrayList<>();
        for (int i = 0; i < lists.size(); i++) {
            SceneBean.SceneTaskListBean sceneBean = lists.get(i);
            List<SceneBean.SceneTaskListBean> list = new ArrayList<>();
            list.add(sceneBean);
            tempList.add(new SceneListBean(list));
        }
        return tempList;
    }

    /**
     * 设置延时动作的popwindow
     */
    private void setTimePopupWindow(final int position) {
        // Delay and linkage cards are edited through their first task, in place. The change lives
        // in the same object that postList holds and is sent on the next save.
        final SceneBean.SceneTaskListBean taskBean = postList.get(position).getBean().getSceneTaskList().get(0);
        AgeSelectPoup popup = new AgeSelectPoup(this);
        // Opens the picker at the task's current delay.
        popup.initCurrenterInfo(taskBean.getTime());
        popup.setOnAgeSelectListener(new AgeSelectPoup.onAgeSelectListener() {
            @Override
            public void ageSelectListener(String age, String seconds) {
                String desc = String.format("延时%ss", seconds);
                // The picker returns two strings. age is parsed with Integer.valueOf into the
                // task's time, so it must be a decimal integer. seconds is used only for the text:
                // "30" gives 延时30s.
                taskBean.setTime(Integer.valueOf(age));
                taskBean.setDesc(desc);
                // Only this row is rebound to show the new description.
                mDragTouchAdapter.notifyItemChanged(position);
                hasEdited = true;
            }
        });
        popup.showPopWin(this);
    }

    /**
     * 设置联动自动化动作的popwindow
     */
    private void setLinkEnablePopupWindow(final int position) {
        final SceneBean.SceneTaskListBean taskBean = postList.get(position).getBean().getSceneTaskList().get(0);

        LinkEnablePop popup = new LinkEnablePop(SceneBaseActivity.this);
        // The switch starts checked only when the task's enable value equals ENABLE exactly, case
        // included. Any other value, including null, starts it unchecked.
        popup.setStatus(TextUtils.equals(taskBean.getEnable(), "ENABLE"), taskBean.getCustomParam().getDevName());

        popup.setOnCheckChangeListener(new LinkEnablePop.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isEnable, String desc, String enable) {
                // The popup supplies both the description and the enable value to store, and both
                // are written to the task unchanged.
                taskBean.setDesc(desc);
                taskBean.setEnable(enable);
                mDragTouchAdapter.notifyItemChanged(position);
                hasEdited = true;
            }
        });
        popup.showPopWin(SceneBaseActivity.this);
    }


    /**
     * 获取协议文件
     */
    private void getProtocolTemplate(final String parentDevTid, final String devTid,
                                     String ppk, @Nullable String mid, final int position) {
        // A cancelable progress dialog shows while the template loads. On success, changeAction
        // dismisses it. On error it is dismissed here and no message is shown.
        showProgress(true);
        // The lookup takes the device id, the parent id (empty for a plain device), the optional
        // mid and the ppk.
        hekrHttpActions.getCacheProtocolTemplate(devTid, parentDevTid, mid, ppk, new ActionAdapter<String>() {
            @Override
            public void next(String protocolTemplate) {
                super.next(protocolTemplate);
                changeAction(protocolTemplate, position);
            }

            @Override
            public void error(Call call, Response response, Exception e, int errCode) {
                super.error(call, response, e, errCode);
                dismissProgress();
            }
        });

    }

    private void changeAction(String ProtocolTemp, int position) {
        dismissProgress();
        // The template yields a list of protocol entries for the device screen and a map that is
        // searched for an infrared entry.
        ProtocolTemplateBean protocolTemplateBean = ProtocolTemplateUtil.getDeviceProtocolTemplateBean(ProtocolTemp);
        List<ProtocolBean> lists = protocolTemplateBean.getProtocolBeanArrayList();
        final Bundle bundle = new Bundle();
        bundle.putSerializable("protocolList", (Serializable) lists);

        // cmdId stays 10 and devIsIrDa stays false unless some entry reports devIsIrDa. The first
        // such entry in the map's iteration order supplies cmdId.
        int cmdId = 10;
        Map<String, ProtocolBean> maps = protocolTemplateBean.getProtocol();
        boolean devIsIrDa = false;
        for (String key : maps.keySet()) {
            ProtocolBean protocolBean = maps.get(key);
            if (protocolBean.devIsIrDa()) {
                cmdId = protocolBean.getCmdId();
                devIsIrDa = true;
                break;
            }
        }
        bundle.putSerializable("irDa", devIsIrDa);
        bundle.putInt("irDa_cmdId", cmdId);
        // The card's stored tasks are converted against the template into the command list that
        // the device screen edits.
        bundle.putSerializable("cmdList", (Serializable) ProtocolTemplateUtil.sceneRaw2Json(postList.get(position).getBean().getSceneTaskList(), protocolTemplateBean));
        startAction(bundle, position);
    }

    private void ysChange(int position) {
        final Bundle bundle = new Bundle();
        // Camera tasks are passed as the raw task list under cmdList, flagged by ys_camera, with
        // no template data.
        bundle.putBoolean("ys_camera", true);
        bundle.putSerializable("cmdList", (Serializable) postList.get(position).getBean().getSceneTaskList());
        startAction(bundle, position);
    }

    private void startAction(Bundle bundle, int position) {
        // Remembers which card is being edited, because onActivityResult replaces the card at this
        // index. postList must therefore keep its order until the result arrives.
        editViewHolderPosition = position;
        bundle.putBoolean("isEditScene", true);
        Intent intent = new Intent(SceneBaseActivity.this, SceneDevicesActivity.class);
        intent.putExtras(bundle);
        // The literal 2 equals REQUEST_CODE_EDIT, so the result reaches the edit branch.
        startActivityForResult(intent, 2);
    }

    /**
     * list重新包装
     */
    private class WrapperSceneListBean {
        /**
         * One of the TYPE_CARD_ constants.
         */
        int type;
        /**
         * Used only by the NAME row; the text watcher keeps it in sync with the name field, and
         * the save methods read it.
         */
        String name;
        /**
         * Text shown by the HEADER row only.
         */
        String header;
        /**
         * Set only for COMMON rows; null for header and BLANK rows.
         */
        SceneListBean bean;

        public WrapperSceneListBean(int type, String name, String header, SceneListBean bean) {
            this.type = type;
            this.name = name;
            this.header = header;
            this.bean = bean;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHeader() {
            return header;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public SceneListBean getBean() {
            return bean;
        }

        public void setBean(SceneListBean bean) {
            this.bean = bean;
        }

    }


    /**
     * 取出临时场景动作List
     */
    protected List<SceneBean.SceneTaskListBean> getAllSceneTaskList() {
        // Flattens the tasks of each COMMON card in current list order, skipping header and BLANK
        // rows. It always returns a new list, which is empty when there are no cards.
        List<SceneBean.SceneTaskListBean> tempList = new ArrayList<>();
        for (WrapperSceneListBean listBean : postList) {
            if (listBean.getType() == TYPE_CARD_COMMON) {
                tempList.addAll(listBean.getBean().getSceneTaskList());
            }
        }
        return tempList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent leaves the list unchanged. resultCode is not read, so only a non-empty
        // sceneTaskListBeanList causes a change.
        if (data != null) {
            List<SceneBean.SceneTaskListBean> list = (List<SceneBean.SceneTaskListBean>) data.getExtras()
                    .getSerializable("sceneTaskListBeanList");
            switch (requestCode) {
                //添加场景动作
                case REQUEST_CODE_ADD:
                    if (list != null && !list.isEmpty()) {
                        // The new card is appended after any BLANK row, and shouldShowBlankItem
                        // then removes the BLANK. The listener reads only COMMON cards, so it
                        // already sees the new tasks.
                        postList.add(new WrapperSceneListBean(TYPE_CARD_COMMON, "", "", new SceneListBean(list)));
                        editSceneListener(EditSceneListener.ACTION_ADD);
                        mDragTouchAdapter.notifyDataSetChanged();
                        hasEdited = true;
                        shouldShowBlankItem();
                    }
                    break;
                //编辑场景动作
                case REQUEST_CODE_EDIT:
                    if (list != null && !list.isEmpty()) {
                        // The returned tasks replace the whole card at the remembered position, so
                        // a grouped device card is swapped as one unit.
                        postList.set(editViewHolderPosition, new WrapperSceneListBean(TYPE_CARD_COMMON, "", "", new SceneListBean(list)));
                        editSceneListener(EditSceneListener.ACTION_EDIT);
                        mDragTouchAdapter.notifyItemChanged(editViewHolderPosition);
                        hasEdited = true;
                    }
                    break;
            }
        }
    }


    /**
     * Content views and holders are created in two steps, onCreateContentView and then
     * onCompatCreateViewHolder, with the row type chosen by getItemViewType.
     */
    private class DragTouchAdapter extends SwipeMenuAdapter<RecyclerView.ViewHolder> {

        private List<WrapperSceneListBean> actionList;

        // Item点击监听
        private SceneAllActivity.OnItemClickListener onItemClickListener;

        DragTouchAdapter(List<WrapperSceneListBean> actionList) {
            this.actionList = actionList;
        }

        @Override
        public int getItemCount() {
            // Returns the list size. Once preAdapter has run, that is at least 2 because of the
            // two header rows.
            return actionList.isEmpty() ? 0 : actionList.size();
        }

        @Override
        public View onCreateContentView(ViewGroup parent, int viewType) {
            // Any type other than the three named ones gets the BLANK layout.
            return viewType == TYPE_CARD_HEADER_NAME
                    ? LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_scene_edit_name, parent,
                    false)
                    : viewType == TYPE_CARD_HEADER_HEADER
                    ? LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_secne_header, parent,
                    false)
                    : viewType == TYPE_CARD_COMMON
                    ? LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_scene_action, parent, false)
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_scene_blank, parent, false);
        }

        @Override
        public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == TYPE_CARD_HEADER_NAME) {
                final ActionNameHolder actionNameHolder = new ActionNameHolder(realContentView);
                holder = actionNameHolder;
                // Each holder copies the adapter's click listener when it is created, so a later
                // setOnItemClickListener does not reach holders that already exist.
                actionNameHolder.mOnItemClickListener = onItemClickListener;
                actionNameHolder.tv_scene_edit_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean isFocus) {
                        // While focused, the right-hand drawable is removed and the cursor shown.
                        // On losing focus, preview_enlarge returns on the right and the cursor
                        // hides.
                        if (isFocus) {
                            actionNameHolder.tv_scene_edit_name.setCompoundDrawables(null, null, null, null);
                            actionNameHolder.tv_scene_edit_name.setCursorVisible(true);
                        } else {
                            actionNameHolder.tv_scene_edit_name.setCompoundDrawables(null, null, getResources().getDrawable(R.drawable.preview_enlarge), null);
                            actionNameHolder.tv_scene_edit_name.setCursorVisible(false);
                        }
                    }
                });
                actionNameHolder.tv_scene_edit_name.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Each text change writes the text into the NAME row, which saveScene and
                        // editScene read. hasEdited is set when the text differs from
                        // getSceneName(); typing the original name back does not clear it.
                        postList.get(0).setName(s.toString());
                        if (!TextUtils.equals(s.toString(), getSceneName())) {
                            hasEdited = true;
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                actionNameHolder.tv_scene_edit_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Done clears focus and hides the keyboard. Any other editor action
                        // returns false, so default handling applies.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            actionNameHolder.tv_scene_edit_name.clearFocus();
                            InputMethodManager imm = (InputMethodManager) MyApplication.context.getSystemService
                                    (Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(actionNameHolder.tv_scene_edit_name.getWindowToken(), 0);
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            } else if (viewType == TYPE_CARD_HEADER_HEADER) {
                ActionHeaderHolder actionHeaderHolder = new ActionHeaderHolder(realContentView);
                holder = actionHeaderHolder;
                actionHeaderHolder.mOnItemClickListener = onItemClickListener;
            } else if (viewType == TYPE_CARD_COMMON) {
                ActionItemHolder actionItemHolder = new ActionItemHolder(realContentView);
                holder = actionItemHolder;
                actionItemHolder.mOnItemClickListener = onItemClickListener;

            } else {
                ActionBlankHolder actionBlankHolder = new ActionBlankHolder(realContentView);
                holder = actionBlankHolder;
                actionBlankHolder.mOnItemClickListener = onItemClickListener;
            }


            return holder;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Rows are told apart by holder class, which was chosen from the same row type when
            // the holder was created.
            final WrapperSceneListBean bean = actionList.get(position);
            if (holder instanceof ActionNameHolder) {
                ActionNameHolder actionNameHolder = (ActionNameHolder) holder;
                // setText triggers the text watcher, which writes the same value back into the
                // NAME row.
                actionNameHolder.tv_scene_edit_name.setText(bean.getName());
            } else if (holder instanceof ActionHeaderHolder) {
                ActionHeaderHolder actionHeaderHolder = (ActionHeaderHolder) holder;
                actionHeaderHolder.tv_scene_title.setText(bean.getHeader());
            } else if (holder instanceof ActionItemHolder) {
                ActionItemHolder sceneHolder = (ActionItemHolder) holder;
                // Name and description come from the card first. For device cards, setIconAndName
                // may later replace the name and icon when the cache lookup answers.
                sceneHolder.tv_scene_action_name.setText(bean.getBean().getTaskName());
                sceneHolder.tv_scene_action_desc.setText(bean.getBean().getTaskDesc());
                switch (bean.getBean().getTaskType()) {
                    case TYPE_DEV:
                        setIconAndName(sceneHolder.iv_scene_action, sceneHolder.tv_scene_action_name,
                                bean.getBean().getSceneTaskList().get(0));
                        break;
                    case TYPE_TIME:
                        sceneHolder.iv_scene_action.setImageDrawable(ContextCompat.getDrawable(SceneBaseActivity.this,
                                R.drawable.ic_scene_time));
                        break;
                    case TYPE_IFTTT:
                        sceneHolder.iv_scene_action.setImageDrawable(ContextCompat.getDrawable(SceneBaseActivity.this,
                                R.drawable.ic_tabbar_auto));
                        break;
                }

                // Only the final row gets rounded bottom corners. Because the BLANK row exists
                // only when there are no cards, the final row is the last card. Example: with
                // NAME, HEADER, c1, c2, only c2 (position 3, which is size 4 minus 1) is rounded.
                if (position == actionList.size() - 1) {
                    sceneHolder.card_scene_action.showCorner(false, false, true, true);
                } else {
                    sceneHolder.card_scene_action.showCorner(false, false, false, false);
                }
            } else if (holder instanceof ActionBlankHolder) {
                ActionBlankHolder actionBlankHolder = (ActionBlankHolder) holder;
                actionBlankHolder.tv_scene_blank.setText("暂无动作");
            }
        }

        public void setOnItemClickListener(SceneAllActivity.OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public int getItemViewType(int position) {
            // The stored type is also the view type, which decides the layout, the holder and the
            // swipe menu built by swipeMenuCreator.
            return actionList.get(position).getType();
        }

    }

    //场景名称
    private class ActionNameHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SceneAllActivity.OnItemClickListener mOnItemClickListener;
        EditText tv_scene_edit_name;


        ActionNameHolder(View itemView) {
            super(itemView);
            tv_scene_edit_name = (EditText) itemView.findViewById(R.id.tv_scene_edit_name);
            // The whole row is clickable and reports its adapter position to the shared listener,
            // which ignores taps on this row except for moving focus.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getAdapterPosition());
                    }
            }
        }
    }

    //标题
    private class ActionHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SceneAllActivity.OnItemClickListener mOnItemClickListener;
        TextView tv_scene_title;


        ActionHeaderHolder(View itemView) {
            super(itemView);
            tv_scene_title = (TextView) itemView.findViewById(R.id.tv_scene_title);
            // Header taps reach the shared listener, which only hides the keyboard for them.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getAdapterPosition());
                    }
            }
        }
    }

    //场景动作
    private class ActionItemHolder extends TouchViewHolder implements View.OnClickListener {
        SceneAllActivity.OnItemClickListener mOnItemClickListener;
        ImageView iv_scene_action;
        TextView tv_scene_action_name;
        TextView tv_scene_action_desc;
        OptRoundCardView card_scene_action;

        ActionItemHolder(View itemView) {
            super(itemView);
            iv_scene_action = (ImageView) itemView.findViewById(R.id.iv_scene_action);
            tv_scene_action_name = (TextView) itemView.findViewById(R.id.tv_scene_action_name);
            tv_scene_action_desc = (TextView) itemView.findViewById(R.id.tv_scene_action_desc);
            card_scene_action = (OptRoundCardView) itemView.findViewById(R.id.card_scene_action);
            // Taps on the card route its adapter position to the shared listener, which opens the
            // matching editor.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_scene_action:
                    Log.d(TAG, "iv_scene_play");
                    break;
                default:
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getAdapterPosition());
                    }
            }
        }
    }

    //空白页
    private class ActionBlankHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SceneAllActivity.OnItemClickListener mOnItemClickListener;
        TextView tv_scene_blank;

        ActionBlankHolder(View itemView) {
            super(itemView);
            tv_scene_blank = (TextView) itemView.findViewById(R.id.tv_scene_blank);
            // Taps reach the shared listener, which only hides the keyboard for the BLANK row.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getAdapterPosition());
                    }
            }
        }
    }

    /**
     * ------------------ 编辑的监听封装 ------------------------
     */
    private EditSceneListener editSceneListener;

    protected void setSceneListener(EditSceneListener editSceneListener) {
        this.editSceneListener = editSceneListener;
    }

    private void editSceneListener(int action) {
        if (editSceneListener != null) {
            // Does nothing until a subclass registers a listener. Otherwise it passes a freshly
            // flattened task list along with the action code.
            editSceneListener.editScene(getAllSceneTaskList(), action);
        }
    }

    /**
     * Callback for subclasses. Each action code names the kind of change that produced the task
     * list passed with it.
     */
    protected interface EditSceneListener {
        /**
         * add action
         */
        int ACTION_ADD = 1;

        /**
         * edit action
         */
        int ACTION_EDIT = 2;

        /**
         * delete action
         */
        int ACTION_DELETE = 3;

        /**
         * drag action
         */
        int ACTION_DRAG = 4;

        /**
         * 当场景编辑时候调用 回调list
         */
        void editScene(List<SceneBean.SceneTaskListBean> sceneTaskList, int action);
    }


    /* --------------------- 抽象方法 --------------------- */

    /**
     * 设置场景名称
     *
     * @return 得到场景名称
     */
    protected abstract String getSceneName();

    /**
     * 当前已经有的场景动作 初始即可，从数据库拿出数据
     *
     * @return 现有的场景Lists
     */
    protected abstract List<SceneListBean> getPostList();

    /**
     * 获取具体的recycleview场景
     *
     * @return 具体的继承类的场景
     */
    protected abstract SwipeMenuRecyclerView getRecyclerView();

    /**
     * 保存成功且需要结束时调用
     */
    protected abstract void childFinish();

    /**
     * Receives the server's scene after a successful save or edit, before childFinish. In the add
     * case it may be null, since only the sceneId assignment checks for null.
     */
    protected abstract void setSceneBean(SceneBean sceneBean);

    /**
     * ------------------ 添加动作 ------------------------
     */
    protected void selectDevActivity(Context context) {
        // Passes the current tasks so the device screen can see what the scene already holds.
        // REQUEST_CODE_ADD makes the chosen tasks come back as a new card.
        Bundle bundle = new Bundle();
        bundle.putSerializable("scene_task_list", (Serializable) getAllSceneTaskList());
        Intent intent = new Intent(context, SceneDevicesActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_ADD);
    }

    /**
     * ------------------ 保存场景 ------------------------
     */

    // 新增场景
    protected void saveScene(final boolean isFinish) {
        // The name is read from the NAME row, which the text watcher keeps current, rather than
        // from the EditText.
        final String sceneName = postList.get(0).getName();
        if (TextUtils.isEmpty(sceneName)) {
            showToaster("请填写场景名称");
            return;
        }

        // Names made only of whitespace are refused as well.
        if (sceneName.trim().length() == 0) {
            showToaster("请填写场景名称");
            return;
        }

        // At least one task must exist across all cards.
        final List<SceneBean.SceneTaskListBean> list = getAllSceneTaskList();
        int num = 0;
        if (list != null) {
            num = list.size();
        }
        if (num == 0) {
            showToaster("请先添加场景执行动作");
            return;
        }
        // The dialog decides whether the new scene appears on the home page. Both buttons save,
        // passing true or false as showIndexPage.
        new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage
                ("是否添加到主页？").setPositiveButton("是", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveSceneInner(sceneName, list, true, isFinish);
            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveSceneInner(sceneName, list, false, isFinish);
            }
        }).create().show();
    }

    // 编辑场景
    protected void editScene(@Nullable final String sceneId, boolean isFinish) {
        // Same name and task checks as saveScene, but without the home-page question.
        final String sceneName = postList.get(0).getName();
        if (TextUtils.isEmpty(sceneName)) {
            showToaster("请填写场景名称");
            return;
        }

        if (sceneName.trim().length() == 0) {
            showToaster("请填写场景名称");
            return;
        }

        final List<SceneBean.SceneTaskListBean> list = getAllSceneTaskList();
        int num = 0;
        if (list != null) {
            num = list.size();
        }
        if (num == 0) {
            showToaster("请先添加场景执行动作");
            return;
        }
        editSceneInner(sceneName, list, sceneId, isFinish);
    }

    private void saveSceneInner(String sceneName, List<SceneBean.SceneTaskListBean> list,
                                boolean showIndexPage, final boolean isFinish) {
        // A non-cancelable progress dialog shows while the request runs.
        showProgress(false);
        hekrHttpActions.saveScene(sceneName, list, showIndexPage, new ActionAdapter<SceneBean>() {
            @Override
            public void next(SceneBean sceneBean) {
                super.next(sceneBean);
                dismissProgress();
                if (sceneBean != null) {
                    // Keeps the server id of the new scene; a null response leaves the previous
                    // id.
                    sceneId = sceneBean.getSceneId();
                }
                // Posts SCENE_ADD on the default event bus. The state is then marked saved and
                // unedited before the subclass hooks run, so childFinish already sees hasEdited()
                // as false.
                EventBus.getDefault().post(new SceneEvent(SceneEvent.SCENE_ADD));
                hasSaved = true;
                hasEdited = false;
                setSceneBean(sceneBean);
                if (isFinish) {
                    childFinish();
                }
            }

            @Override
            public void error(Call call, Response response, Exception e, int errCode) {
                super.error(call, response, e, errCode);
                dismissProgress();
                // On failure hasEdited and hasSaved stay as they were, and the message mapped from
                // the error code is shown.
                showToaster(HekrCommandUtil.errorCode2Msg(errCode));
            }
        });
    }

    protected void editSceneInner(String sceneName, List<SceneBean.SceneTaskListBean> list, @Nullable String sceneId,
                                  final boolean isFinish) {
        showProgress(false);
        // The task list sent is read from postList at the moment of the request.
        hekrHttpActions.editScene(sceneId, sceneName, getAllSceneTaskList(), new ActionAdapter<SceneBean>() {
            @Override
            public void next(SceneBean sceneBean) {
                super.next(sceneBean);
                dismissProgress();
                // Posts SCENE_EDIT instead of SCENE_ADD; sceneId is left unchanged here.
                EventBus.getDefault().post(new SceneEvent(SceneEvent.SCENE_EDIT));
                hasSaved = true;
                hasEdited = false;
                setSceneBean(sceneBean);
                if (isFinish) {
                    childFinish();
                }
            }

            @Override
            public void error(Call call, Response response, Exception e, int errCode) {
                super.error(call, response, e, errCode);
                dismissProgress();
                showToaster(HekrCommandUtil.errorCode2Msg(errCode));
            }
        });
    }

    /**
     * 设置动作的图标和名称，设备信息从本地缓存查询
     */
    private void setIconAndName(final ImageView iv_scene_action, final TextView tv_scene_action_name, final SceneBean.SceneTaskListBean
            sceneTaskListBean) {
        // Camera tasks get a fixed icon and keep the name bound from the card. Other devices are
        // looked up in the local cache using the same id rules as the card-tap handler.
        if (!TextUtils.isEmpty(sceneTaskListBean.getFunction()) && sceneTaskListBean.getFunction().contains("YS_CAMERA")) {
            iv_scene_action.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ys_camera));
        } else {
            //子设备
            String devTid = TextUtils.isEmpty(sceneTaskListBean.getSubDevTid())
                    ? sceneTaskListBean.getDevTid()
                    : sceneTaskListBean.getSubDevTid();
            String parentDevTid = "";
            if (!TextUtils.isEmpty(sceneTaskListBean.getSubDevTid())) {
                parentDevTid = sceneTaskListBean.getDevTid();
            }

            if (deviceCacheUtil == null) {
                deviceCacheUtil = new NewDeviceCacheUtil();
            }

            // The lookup answers through callbacks. A hit sets the cached logo and device name. A
            // failure falls back to the logo stored in the task's customParam and keeps the card's
            // name.
            deviceCacheUtil.queryByDevTid(devTid, parentDevTid, new NewDeviceCacheUtil.GetCommonDevice() {
                @Override
                public void getCommonDevice(CommonDeviceBean dbDevice) {
                    ImageLoader.getInstance().displayImage(dbDevice.getLogo(), iv_scene_action, options);
                    tv_scene_action_name.setText(dbDevice.getName());
                }

                @Override
                public void getCommonDeviceList(ArrayList<CommonDeviceBean> commonDeviceLists) {

                }

                @Override
                public void getFail(Throwable e) {
                    ImageLoader.getInstance().displayImage(sceneTaskListBean.getCustomParam().getDevLogo(),
                            iv_scene_action, options);
                }
            });
        }
    }


    public OnItemMovementListener onItemMovementListener = new OnItemMovementListener() {
        /**
         * Callback to find out if we can drag this viewHolder in a specific direction.
         *
         * @param recyclerView    The RecyclerView to which ItemTouchHelper is attached to.
         * @param targetViewHolder The ViewHolder for which we want to compute the flags.
         * @return A binary OR of direction flags.
         */
        @Override
        public int onDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder targetViewHolder) {
            Log.d(TAG, "Drag position: " + targetViewHolder.getAdapterPosition());
            int dragFlags = 0;
            // The name row, the header row and the BLANK row return 0, so they cannot be dragged.
            if (targetViewHolder.getAdapterPosition() == 0 || targetViewHolder.getAdapterPosition() == 1
                    || targetViewHolder instanceof ActionBlankHolder) {
                return dragFlags;
            }

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Other rows drag along the list's axis: up and down for a vertical list. A layout
            // manager that is not a LinearLayoutManager leaves 0, which disables dragging.
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayout = (LinearLayoutManager) layoutManager;
                int orientation = linearLayout.getOrientation();
                if (orientation == LinearLayoutManager.HORIZONTAL) {
                    dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else {
                    dragFlags = ItemTouchHelper.DOWN | ItemTouchHelper.UP;
                }
            }
            return dragFlags;
        }


        /**
         * Callback to find out if we can swipe this viewHolder in a specific direction.
         *
         * @param recyclerView    The RecyclerView to which ItemTouchHelper is attached to.
         * @param targetViewHolder The ViewHolder for which we want to compute the flags.
         * @return A binary OR of direction flags.
         */
        @Override
        public int onSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder targetViewHolder) {

            Log.d(TAG, "Swipe position: " + targetViewHolder.getAdapterPosition());
            int swipeFlags = 0;
            // Rows 0 and 1 cannot be swiped. Other rows swipe across the list's axis: left and
            // right for a vertical list. The BLANK row is not excluded here, but swipeMenuCreator
            // gives it no menu items.
            if (targetViewHolder.getAdapterPosition() == 0 || targetViewHolder.getAdapterPosition() == 1) {
                return swipeFlags;
            }

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayout = (LinearLayoutManager) layoutManager;
                int orientation = linearLayout.getOrientation();
                if (orientation == LinearLayoutManager.HORIZONTAL) {
                    swipeFlags = ItemTouchHelper.DOWN | ItemTouchHelper.UP;
                } else {
                    swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                }
            }
            return swipeFlags;
        }
    };
}

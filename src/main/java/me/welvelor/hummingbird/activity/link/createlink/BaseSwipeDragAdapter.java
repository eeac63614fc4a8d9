/*
 * Backs a reorderable list of link detail beans shown in a SwipeMenuRecyclerView, where each row
 * gets a right-side delete menu and long-press drag. Passing the recycler to the constructor wires
 * the menu creator, menu click, drag-state and move listeners below to it, and all of them act on
 * the same mDatas list that binding reads. Items enter through addItemBean, which also counts them
 * per view type in type_map and records their identity in LinkCreateActivity.fileters_multy;
 * removeItemBean undoes both and then switches between the list and the empty view. Subclasses
 * supply the row layout and bind each bean, while the show* helpers build row text and icons from
 * action and condition beans.
 */
package me.welvelor.hummingbird.activity.link.createlink;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.litesuits.common.utils.VibrateUtil;
import com.ixronex.library_base.utils.DensityUtils;
import com.ixronex.library_base.utils.SpanUtils;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.link.javabean.SbSbBean;
import me.welvelor.hummingbird.activity.link.javabean.up.ConditionBean;
import me.welvelor.hummingbird.util.ImagePlay;

public abstract class BaseSwipeDragAdapter<T extends LinkDetailTypeBean> extends SwipeMenuAdapter<BaseViewHolder<T>> {

    /**
     * Null until onCreateContentView takes the first parent's context; the menu creator, the drag
     * vibration and the logo helpers all read it.
     */
    private Context mContext;
    /**
     * Count of items per view type: addItemBean increments it and removeItemBean decrements it, so
     * adding two type-3 beans and removing one leaves {3=1}. changeItemBean leaves it untouched.
     */
    private LinkedHashMap<Integer, Integer> type_map = new LinkedHashMap<Integer, Integer>();
    private OnClickItemListener<T> listener;
    private DeleteListener<T> deleteListener;
    /**
     * Gives every row the same right-side menu with a single 60dp-wide, full-height delete item,
     * so that item is always at menu position 0.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int width = DensityUtils.dp2px(mContext, 60);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext).setBackgroundDrawable(R.drawable.shape_item_menu_bg)
                    .setText("删除")
                    .setTextColor(Color.RED)
                    .setWidth(width)
                    .setHeight(height);
            swipeRightMenu.addMenuItem(deleteItem);// 添加菜单到右侧。
        }
    };
    private OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // Only the two entries trade places: a move from position 2 to 3 swaps mDatas[2] and
            // mDatas[3] and tells the recycler to animate that move.
            Collections.swap(mDatas, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            return true;// 返回true表示处理了并可以换位置，返回false表示你没有处理并不能换位置。
        }

        @Override
        public void onItemDismiss(int position) {
            // 没有侧滑删除，不用处理
        }

        @Override
        public boolean shouldMoveItem(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            // A row can only be swapped with a row of the same view type.
            return srcHolder.getItemViewType() == targetHolder.getItemViewType();
        }

        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder ViewHolder, int fromPos, RecyclerView.ViewHolder target,
                int toPos) {

        }
    };
    private OnItemStateChangedListener mOnItemStateChangedListener = new OnItemStateChangedListener() {
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Gives a short vibration only when a drag starts; other state changes are ignored.
            if (actionState == OnItemStateChangedListener.ACTION_STATE_DRAG) {
                // 开始拖拽时震动提示
                VibrateUtil.vibrate(mContext, 50);
            }
        }
    };
    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            // The menu is closed on every click, whichever item was hit.
            closeable.smoothCloseMenu();// 关闭被点击的菜单。
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                // Position 0 of the right menu is the delete item built by swipeMenuCreator. The
                // adapter removes nothing itself: it only passes the bean at adapterPosition and
                // that position to deleteListener, and does nothing when no listener is set.
                if (menuPosition == 0) {// 删除按钮被点击。
                    if (deleteListener != null) {
                        deleteListener.delete(mDatas.get(adapterPosition), adapterPosition);
                    }
                }
            }
        }
    };
    /**
     * Kept so that removeItemBean can hide it when the list empties; it stays null when the
     * no-argument constructor is used.
     */
    private SwipeMenuRecyclerView menuRecyclerView;

    public BaseSwipeDragAdapter() {

    }

    /**
     * Wiring happens here, so an adapter built with the no-argument constructor has no swipe menu
     * or drag until initDragAndSwipe is called.
     */
    public BaseSwipeDragAdapter(SwipeMenuRecyclerView menuRecyclerView) {
        this();
        this.menuRecyclerView = menuRecyclerView;
        initDragAndSwipe(menuRecyclerView);
    }

    /**
     * Shown in place of the recycler by removeItemBean once the last item is gone, so it must be
     * set before any removal.
     */
    private View emptyView;

    public View getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        // Every view type inflates the same subclass layout; viewType is not used here.
        return LayoutInflater.from(mContext).inflate(getContentViewId(), parent, false);
    }

    @Override
    public BaseViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        BaseViewHolder<T> viewHolder = new BaseViewHolder<>(realContentView);
        // The holder needs the adapter to look up its bean on click and to reach the adapter's
        // OnClickItemListener.
        viewHolder.setAdapter(this);
        return viewHolder;
    }

    protected abstract void onBindViewHolder(BaseViewHolder holder, T bean, int position);

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        onBindViewHolder(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.isEmpty() ? 0 : mDatas.size();
    }

    /**
     * Creates one instance of T through its no-argument constructor and appends that same
     * reference ten times, without notifying the recycler. A reflection failure is printed and
     * leaves the list unchanged.
     */
    public void addTest() {
        try {
            T t = getTType().newInstance();
            for (int i = 0; i < 10; i++) {
                mDatas.add(t);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads T from the concrete subclass's generic superclass. This only works when that subclass
     * extends this class with an explicit type argument, as in extends
     * BaseSwipeDragAdapter<SomeBean>; otherwise the cast throws.
     */
    private Class<T> getTType() {
        Type sType = getClass().getGenericSuperclass();
        return (Class<T>) ((ParameterizedType) sType).getActualTypeArguments()[0];
    }

    private List<T> mDatas = new ArrayList<>();

    protected abstract int getContentViewId();

    public List<T> getmDatas() {
        return mDatas;
    }

    /**
     * Replaces the list reference outright, so later changes the caller makes to that list show up
     * here. type_map and fileters_multy are not rebuilt, and no notify is sent.
     */
    public void setmDatas(List<T> mDatas) {
        this.mDatas = mDatas;
    }

    public void setOnClickItemListener(OnClickItemListener<T> listener) {
        this.listener = listener;
    }

    public OnClickItemListener<T> getOnClickItemListener() {
        return listener;
    }

    public void initDragAndSwipe(SwipeMenuRecyclerView menuRecyclerView) {
        if (menuRecyclerView != null) {
            menuRecyclerView.setSwipeMenuCreator(swipeMenuCreator);// 创建Item的菜单 侧滑
            menuRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);// 菜单点击监听。侧滑
            // 拖拽排序需要调用它的Api：
            menuRecyclerView.setLongPressDragEnabled(true);// 长按拖拽,默认关闭。
            menuRecyclerView.setOnItemStateChangedListener(mOnItemStateChangedListener);// 监听拖拽，更新UI。
            menuRecyclerView.setOnItemMoveListener(onItemMoveListener);// 监听拖拽，更新UI。
        }
    }

    /**
     * 接口回调
     */
    public interface OnClickItemListener<T> {

        void onClick(T bean, int position);
    }

    public interface DeleteListener<T> {

        void delete(T bean, int position);
    }


    public void setDeleteListener(DeleteListener<T> deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * -1 means append with an insert notification, and an index below the current size replaces
     * that row; any other value is ignored. For example, with 3 items, position 3 does nothing.
     */
    public void ChangeOrAddItemBean(T linkDetailTypeBean, int position) {
        if (position == -1) {
            addItemBean(linkDetailTypeBean, true);
        } else if (position < mDatas.size()) {
            changeItemBean(linkDetailTypeBean, position);
        }
    }

    /**
     * Appends without notifying the recycler, so the caller must refresh it.
     */
    public void addItemBean(T linkDetailTypeBean) {
        addItemBean(linkDetailTypeBean, false);
    }

    public void addItemBean(T linkDetailTypeBean, boolean isFresh) {
        int type = linkDetailTypeBean.getViewType();
        if (!type_map.containsKey(type)) {
            type_map.put(type, 0);
        }
        // A type seen for the first time is seeded with 0 just above, so the count here is always
        // at least 1.
        type_map.put(type, type_map.get(type) + 1);
        mDatas.add(linkDetailTypeBean);
        // Registers the new bean's identity in the shared LinkCreateActivity.fileters_multy list,
        // built without a position (-1), as removeItemBean builds it.
        LinkCreateActivity.fileters_multy.add(linkDetailTypeBean.getIdentity(-1));
        Log.e("fileters", LinkCreateActivity.fileters_multy.get(LinkCreateActivity.fileters_multy.size() - 1));
        if (isFresh) {
            // The new item is always last, so its index is size - 1.
            notifyItemInserted(mDatas.size() - 1);
        }
    }

    /**
     * Removing and then inserting at the same index keeps the size and the neighbours in place.
     * The per-type count and the fileters_multy entry are not updated, even when the new bean's
     * type differs.
     */
    public void changeItemBean(T linkDetailTypeBean, int position) {
        mDatas.remove(position);
        mDatas.add(position, linkDetailTypeBean);
        notifyItemChanged(position);
    }

    public void removeItemBean(int position) {
        LinkDetailTypeBean viewTypeBean = mDatas.get(position);
        int type = viewTypeBean.getViewType();
        if (!type_map.containsKey(type)) {

        }
        // Removes one entry equal to the identity built the same way addItemBean built it, so the
        // bean must still report the identity it had when it was added.
        LinkCreateActivity.fileters_multy.remove(viewTypeBean.getIdentity(-1));
        type_map.put(type, type_map.get(type) - 1);
        mDatas.remove(position);
        notifyItemRemoved(position);
        // Needs both emptyView and menuRecyclerView to be set. When the last item is removed the
        // empty view replaces the list; otherwise the list stays visible.
        if (isNoData()) {
            emptyView.setVisibility(View.VISIBLE);
            menuRecyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            menuRecyclerView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds a two-line label. The device action types put the first custom parameter's device
     * name over the description, and DALAYTIME puts a fixed delay caption over it. Any other type
     * returns null, and the device types need at least one custom parameter.
     */
    public SpannableStringBuilder showDesc(SbSbBean sbSbBean) {
        SpannableStringBuilder builder = null;
        switch (sbSbBean.getType()) {
            case "APPSEND":
                builder = SpanUtils.initDefaultSpan(String.format("%s\n%s", sbSbBean.getCustomParam().get(0).getDevName(),
                        sbSbBean.getDesc()));
                break;
            case "DALAYTIME":
                builder = SpanUtils.initDefaultSpan(String.format("延时设置\n%s", sbSbBean.getDesc()));
                break;
            case "THIRD_SEND":
                builder = SpanUtils.initDefaultSpan(String.format("%s\n%s", sbSbBean.getCustomParam().get(0).getDevName(),
                        sbSbBean.getDesc()));
                break;
            case "APPSUBSEND":
                builder = SpanUtils.initDefaultSpan(String.format("%s\n%s", sbSbBean.getCustomParam().get(0).getDevName(),
                        sbSbBean.getDesc()));
                break;
            case "SCENETRIGGERSEND":
                builder = SpanUtils.initDefaultSpan(String.format("%s\n%s", sbSbBean.getCustomParam().get(0).getDevName(),
                        sbSbBean.getDesc()));
                break;
        }

        return builder;
    }

    /**
     * Sets the row icon from the same type switch as showDesc: device logos come from the first
     * custom parameter, and the delay, camera and scene types use fixed drawables. Unknown types
     * leave the view unchanged, and the type string is returned as it was.
     */
    public String showLogo(ImageView iv_show, SbSbBean sbSbBean) {
        switch (sbSbBean.getType()) {
            case "APPSEND":
                ImagePlay.showImage(mContext, iv_show, sbSbBean.getCustomParam().get(0).getDevLogo());
                break;
            case "DALAYTIME":
                iv_show.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_scene_time));
                break;
            case "THIRD_SEND":
                ImagePlay.showImage(mContext, iv_show, R.drawable.ys_camera);
                break;
            case "APPSUBSEND":
                ImagePlay.showImage(mContext, iv_show, sbSbBean.getCustomParam().get(0).getDevLogo());
                break;
            case "SCENETRIGGERSEND":
                iv_show.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_scene));
                break;
        }
        return sbSbBean.getType();
    }


    /**
     * Condition rows whose devTid is "time" get a fixed timer caption; all others show the device
     * name from the custom fields over the condition description.
     */
    public SpannableStringBuilder showSpringDes(ConditionBean conditionBean) {
        SpannableStringBuilder builder = conditionBean.getDevTid().equals("time") ?
                SpanUtils.initDefaultSpan(String.format("%s\n%s", "定时设备", conditionBean.getConDesc()))
                : SpanUtils.initDefaultSpan(String.format("%s\n%s", conditionBean.getCustomFields().getDevName(),
                conditionBean.getConDesc()));
        return builder;
    }

    /**
     * Uses the same devTid test as showSpringDes to pick either the timer icon or the loaded
     * device logo.
     */
    public void showSpringLogo(ImageView iv_show, ConditionBean conditionBean) {
        if (conditionBean.getDevTid().equals("time")) {
            iv_show.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_scene_time));
        } else {
            ImagePlay.showImage(mContext, iv_show, conditionBean.getCustomFields().getDevLogo());
        }
    }

    public boolean isNoData() {
        return mDatas.size() == 0;
    }
}

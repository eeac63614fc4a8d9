/*
 * Draggable and swipeable adapter for LinkNewBean rows, built on BaseItemDraggableAdapter.
 * enableDragAndSwipe attaches an ItemTouchHelper to a given RecyclerView, and notifyData appends
 * to or replaces the backing data and redraws.
 */
package me.welvelor.hummingbird.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;

import java.util.List;

import me.welvelor.hummingbird.activity.link.javabean.LinkNewBean;

public class LinkDragAdapter extends BaseItemDraggableAdapter<LinkNewBean, BaseViewHolder> {

    public LinkDragAdapter(List<LinkNewBean> data) {
        super(data);
    }

    public LinkDragAdapter(int layoutResId, List<LinkNewBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LinkNewBean item) {

    }

    /**
     * Each call creates and attaches a new touch helper. START | END allows swiping in both
     * directions, which is left and right in a left-to-right layout.
     */
    public void enableDragAndSwipe(RecyclerView attchRv, boolean isDrag, boolean isSwipe) {
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(attchRv);
        if (isDrag) {
            enableDragItem(itemTouchHelper);
        }
        if (isSwipe) {
            itemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
            enableSwipeItem();
        }
    }

    /**
     * 更新列表
     *
     * @param collection 新得列表
     * @param isFresh    是否是刷新的
     */
    public void notifyData(List<LinkNewBean> collection, boolean isFresh) {
        // A refresh clears the old rows first, so a refresh that returns no items shows an empty
        // list.
        if (isFresh) {
            mData.clear();
        }
        if (collection == null || collection.isEmpty()) {
            notifyDataSetChanged();
            return;
        }
        // Without a refresh, new items are appended; for example, 10 rows plus a page of 10 give
        // 20.
        mData.addAll(collection);
        notifyDataSetChanged();
    }


}

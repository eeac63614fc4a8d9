/*
 * Row holder for BaseSwipeDragAdapter that turns clicks into callbacks carrying the row's bean and
 * its adapter position. The adapter attaches itself through setAdapter when it creates the holder,
 * and the bean is looked up in the adapter's current list at click time, so a row moved by drag
 * reports its current data. Clicks are sorted by view id: the root item view, which has no id,
 * counts as an item click, and any child registered with addOnClickListener counts as a child
 * click.
 */
package me.welvelor.hummingbird.activity.link.createlink;

import android.support.annotation.IdRes;
import android.view.View;
import android.widget.TextView;

import me.welvelor.hummingbird.adapter.listener.OnClickListener;
import me.welvelor.hummingbird.ui.TouchViewHolder;

public class BaseViewHolder<T extends LinkDetailTypeBean> extends TouchViewHolder implements View.OnClickListener {
    private OnClickListener<T> listener;
    private View contentView;
    private BaseSwipeDragAdapter<T> dragAdapter;

    public BaseViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        this.contentView = itemView;
    }

    @Override
    public void onClick(View v) {
        int pos = getAdapterPosition();
        // A negative position means the holder is not currently tied to an adapter row, for
        // example during removal, so the click is dropped.
        if (pos < 0) {
            return;
        }
        T bean = dragAdapter.getmDatas().get(pos);
        switch (v.getId()) {
            // 点击事件回调监听
            default:
                if (listener != null) {
                    listener.onItemChildClick(v.getId(), bean, pos);
                }
                break;
            // 列表item点击回调监听,默认id为-1
            case View.NO_ID:
                if (listener != null) {
                    listener.onItemClick(bean, pos);
                }
                if (dragAdapter != null && dragAdapter.getOnClickItemListener() != null) {
                    dragAdapter.getOnClickItemListener().onClick(bean, pos);
                }
                break;
        }
    }

    /**
     * Returns the child cast to the caller's type, or null if the id isn't found.
     */
    public <K extends View> K addOnClickListener(@IdRes int viewId) {
        final View childView = getView(viewId);
        if (childView != null) {
            childView.setOnClickListener(this);
        }
        return (K) childView;
    }

    public <K extends View> K getView(@IdRes int viewId) {
        View v = contentView.findViewById(viewId);
        return (K) v;
    }

    public void setText(@IdRes int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);

    }


    /**
     * 设置回调监听
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnClickListener<T> onItemClickListener) {
        this.listener = onItemClickListener;
    }

    public void setAdapter(BaseSwipeDragAdapter adapter) {
        this.dragAdapter = adapter;
    }
}

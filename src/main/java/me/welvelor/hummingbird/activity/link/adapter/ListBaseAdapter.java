/*
 * Keeps the rows in mDataList, its own list that subclasses read while binding; the item count is
 * that list's size. Subclasses supply the layout inflated for every row and bind each row in
 * onBindItemHolder through a SuperViewHolder. setDataList, notify and removeItem each change the
 * list and then send the matching RecyclerView notification.
 */
package me.welvelor.hummingbird.activity.link.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list, with one item layout from getLayoutId.
 */
public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {
    protected Context mContext;
    protected List<T> mDataList = new ArrayList<>();
    private final LayoutInflater mInflater;

    public ListBaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public abstract int getLayoutId();

    public abstract void onBindItemHolder(SuperViewHolder holder, int position);

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SuperViewHolder(mInflater.inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public List<T> getDataList() {
        return mDataList;
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not show. A null list simply empties the adapter.
     */
    public void setDataList(List<T> list) {
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * With isFresh the list is replaced, otherwise the items are appended (next page).
     */
    public void notify(List<T> list, boolean isFresh) {
        // When isFresh is false and the list is null, nothing changes. Appending 5 items to 10
        // rows reports an insertion of 5 starting at position 10.
        if (isFresh) {
            setDataList(list);
        } else if (list != null) {
            int start = mDataList.size();
            mDataList.addAll(list);
            notifyItemRangeInserted(start, list.size());
        }
    }

    public void removeItem(int position) {
        // An out-of-range position is ignored instead of throwing.
        if (position < 0 || position >= mDataList.size()) {
            return;
        }
        mDataList.remove(position);
        notifyItemRemoved(position);
        // Rows after it bound their old position in click handlers, so they are rebound.
        notifyItemRangeChanged(position, mDataList.size() - position);
    }
}

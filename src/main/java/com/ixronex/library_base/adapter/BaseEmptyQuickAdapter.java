/*
 * Extends a quick RecyclerView adapter with refresh and empty-state helpers. Each list-taking
 * notifyFresh variant first ends a running pull-to-refresh on the weakly held
 * PtrClassicFrameLayout. It then either replaces or appends the rows and calls
 * notifyDataSetChanged, or falls through to notifyEmpty. notifyEmpty clears the rows with
 * setNewData(null) and shows an empty view, optionally next to headers. The activity and refresh
 * layout are held through weak references, so the adapter does not keep them reachable; both are
 * null when either of the two simpler constructors is used.
 */
package com.ixronex.library_base.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BaseEmptyQuickAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> implements View.OnClickListener {
    private WeakReference<Activity> activity;
    private LayoutInflater mLayoutInflater;
    /**
     * Refresh layout that is told to finish after each refresh. It is null unless the
     * four-argument constructor supplied it, and both the reference and its referent are checked
     * before each use.
     */
    private WeakReference<PtrClassicFrameLayout> weakReference;

    public BaseEmptyQuickAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public BaseEmptyQuickAdapter(List<T> data) {
        super(data);
    }

    public BaseEmptyQuickAdapter(Activity activity, int layoutResId, List<T> data) {
        super(layoutResId, data);
        this.activity = new WeakReference<Activity>(activity);
        mLayoutInflater = LayoutInflater.from(activity);
    }

    /**
     * The caller passes in the weak reference itself, so the adapter shares that reference instead
     * of wrapping the layout again.
     */
    public BaseEmptyQuickAdapter(Activity activity, WeakReference<PtrClassicFrameLayout> weakReference, int layoutResId, List<T> data) {
        super(layoutResId, data);
        this.activity = new WeakReference<Activity>(activity);
        this.weakReference = weakReference;
        mLayoutInflater = LayoutInflater.from(activity);
    }

    /**
     * Header和Empty两个其中一个，或者都没有
     *
     * @param freshData
     */
    public void notifyFresh(List<T> freshData) {
        // A null or empty list is always handled as the empty case without headers.
        notifyFresh(freshData, false);
    }

    public void notifyFresh(T freshData) {
        // Appends one item through addData; it does not end the refresh and has no empty handling.
        addData(freshData);
    }

    /**
     * Header和Empty两个其中一个
     *
     * @param freshData
     */
    public void notifyFresh(List<T> freshData, boolean isHeader) {
        // Ends the pull-to-refresh animation first, whether or not any rows arrived.
        if (weakReference != null && weakReference.get() != null) {
            weakReference.get().refreshComplete();
        }
        // A non-empty list replaces every row; for example, 3 old rows and 5 new ones leave 5.
        if (freshData != null && freshData.size() != 0) {
            getData().clear();
            getData().addAll(freshData);
            notifyDataSetChanged();
        } else {
            if (isHeader) {
                notifyEmpty(null, isHeader);
            } else {
                notifyEmpty(null);
            }
        }

    }

    //带刷新
    public void notifyEmptyFresh(List<T> freshData, boolean isHeader, boolean isRefresh) {
        // Unlike notifyFresh with the same flags, this has no else branch, so an empty refresh
        // result leaves the current rows and empty view as they were.
        if (weakReference != null && weakReference.get() != null) {
            weakReference.get().refreshComplete();
        }
        // Proceeds when the list is non-null and either has items or is a load-more; an empty
        // load-more list still triggers notifyDataSetChanged with nothing added.
        if (freshData != null && (freshData.size() != 0 || !isRefresh)) {
            if (isRefresh) {
                getData().clear();
            }
            getData().addAll(freshData);
            notifyDataSetChanged();
        }
    }

    //刷新扩展 isRefresh为是否刷新 否则为加载更多
    public void notifyFresh(List<T> freshData, boolean isHeader, boolean isRefresh) {
        if (weakReference != null && weakReference.get() != null) {
            weakReference.get().refreshComplete();
        }
        // With isRefresh true the rows are replaced; with false they are appended, so 10 rows plus
        // a 5-row page give 15. A null list, or an empty list on refresh, goes to the empty state;
        // an empty load-more page does not.
        if (freshData != null && (freshData.size() != 0 || !isRefresh)) {
            if (isRefresh) {
                getData().clear();
            }
            getData().addAll(freshData);
            notifyDataSetChanged();
        } else {
            if (isHeader) {
                notifyEmpty(null, isHeader);
            } else {
                notifyEmpty(null);
            }
        }
    }

    /**
     * Same flow as the three-flag variant, but the caller provides the empty view; with isHeader
     * false and a null view, any empty view already on the adapter is kept.
     */
    public void notifyFresh(List<T> freshData, View empty, boolean isHeader, boolean isRefresh) {
        if (weakReference != null && weakReference.get() != null) {
            weakReference.get().refreshComplete();
        }
        if (freshData != null && (freshData.size() != 0 || !isRefresh)) {
            if (isRefresh) {
                getData().clear();
            }
            getData().addAll(freshData);
            notifyDataSetChanged();
        } else {
            if (isHeader) {
                notifyEmpty(empty, isHeader);
            } else {
                notifyEmpty(empty);
            }
        }
    }

    /**
     * Clears the rows through setNewData(null). A given view becomes the empty view; otherwise any
     * empty view already set on the adapter stays in place.
     */
    public void notifyEmpty(View view) {
        setNewData(null);
        if (view != null) {
            setEmptyView(view);
        }
        if (view == null && getEmptyView() != null) {
            view = getEmptyView();
        }
    }

    /**
     * Clears the rows, sets whether headers show together with the empty view, then installs the
     * view, passing null straight to setEmptyView, and asks position 0 to redraw.
     */
    public void notifyEmpty(View view, boolean isHeader) {
        setNewData(null);
        setHeaderAndEmpty(isHeader);
        setEmptyView(view);
        notifyItemChanged(0);
    }

    public void notifyEmpty() {
        notifyEmpty(null);
    }

    /**
     * Same steps as notifyEmpty(view, true), except that the empty view is set before the header
     * flag.
     */
    public void notifyEmptyWithHeader(View view) {
        setNewData(null);
        setEmptyView(view);
        setHeaderAndEmpty(true);
        notifyItemChanged(0);
    }

    /**
     * pos must lie in 0..size-1 or the list throws IndexOutOfBoundsException; the whole list is
     * redrawn, not just the one row.
     */
    public void deleteItem(int pos) {
        getData().remove(pos);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (weakReference != null) {
        }
    }

    /**
     * Empties the rows but leaves the empty view and header settings unchanged.
     */
    public void clearData() {
        getData().clear();
        notifyDataSetChanged();
    }
}

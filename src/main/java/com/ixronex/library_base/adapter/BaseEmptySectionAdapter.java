/*
 * Section-list adapter with a stored empty view and simple list-editing helpers. notifyFresh
 * replaces all rows when data arrives. Otherwise it clears them and shows the view held in
 * emptyBaseView, which callers set through setEmptyBaseView beforehand. notifyOne edits the
 * backing list in place at one index and then redraws the whole list.
 */
package com.ixronex.library_base.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;

public abstract class BaseEmptySectionAdapter<T extends SectionEntity> extends BaseSectionQuickAdapter<T, BaseViewHolder> {

    /**
     * Empty view that notifyEmpty installs; it is set only through setEmptyBaseView.
     */
    private View emptyBaseView;
    private LayoutInflater mLayoutInflater;
    protected Activity activity;

    public BaseEmptySectionAdapter(int layoutResId, int sectionHeadResId, List<T> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    public BaseEmptySectionAdapter(int layoutResId, int sectionHeadResId, List<T> data, Activity activity) {
        super(layoutResId, sectionHeadResId, data);
        this.activity = activity;
        mLayoutInflater = LayoutInflater.from(activity);
    }

    public View getEmptyBaseView() {
        return emptyBaseView;
    }

    public void setEmptyBaseView(View emptyBaseView) {
        this.emptyBaseView = emptyBaseView;
    }

    /**
     * Header和Empty两个其中一个
     *
     * @param freshData
     * @param isHeader
     */
    public void notifyFresh(List<T> freshData, boolean isHeader) {
        // Non-empty data replaces the rows; null or empty data clears them and shows
        // emptyBaseView, with or without headers.
        if (freshData != null && freshData.size() != 0) {
            getData().clear();
            getData().addAll(freshData);
            notifyDataSetChanged();
        } else {
            if (isHeader) {
                notifyEmpty(isHeader);
            } else {
                notifyEmpty();
            }
        }

    }

    /**
     * The header flag is applied before the stored empty view is installed.
     */
    public void notifyEmpty(boolean isHeader) {
        setNewData(null);
        if (emptyBaseView == null) {
        }
        setHeaderAndEmpty(isHeader);
        setEmptyView(emptyBaseView);
    }

    public void notifyEmpty() {
        notifyEmpty(false);
    }

    public enum Change {
        ADD, DELETE, CHANGE
    }

    /**
     * pos must be valid for the list: 0..size for ADD and 0..size-1 for DELETE and CHANGE. CHANGE
     * removes the item and then inserts at the same index, so the size stays the same (a list of 4
     * stays 4).
     */
    public void notifyOne(T t, int pos, Change change) {
        switch (change) {
            case ADD:
                mData.add(pos, t);
                break;
            case DELETE:
                mData.remove(pos);
                break;
            case CHANGE:
                mData.remove(pos);
                mData.add(pos, t);
                break;
        }
        notifyDataSetChanged();
    }
}

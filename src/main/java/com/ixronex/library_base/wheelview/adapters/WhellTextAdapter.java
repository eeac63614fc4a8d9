package com.ixronex.library_base.wheelview.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Wheel adapter showing one string per item in a centred TextView. The item at currentItem is
 * created with maxsize text, the others with minsize; every TextView created is kept in
 * getTestViews() so callers can resize them as the selection moves.
 */
public class WhellTextAdapter implements WheelViewAdapter {
    private final Context context;
    private final List<String> list;
    private final int currentItem;
    private final int maxsize;
    private final int minsize;
    private final ArrayList<View> arrayList = new ArrayList<>();
    private final List<DataSetObserver> datasetObservers = new LinkedList<>();

    public WhellTextAdapter(Context context, List<String> list, int currentItem, int maxsize, int minsize) {
        this.context = context;
        this.list = list;
        this.currentItem = currentItem;
        this.maxsize = maxsize;
        this.minsize = minsize;
    }

    @Override
    public int getItemsCount() {
        return list == null ? 0 : list.size();
    }

    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        return list.get(index);
    }

    public ArrayList<View> getTestViews() {
        return arrayList;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView textView;
        if (cachedView instanceof TextView) {
            textView = (TextView) cachedView;
        } else {
            textView = newTextView();
        }
        textView.setText(getItemText(index));
        textView.setTextSize(index == currentItem ? maxsize : minsize);
        return textView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView instanceof TextView) {
            ((TextView) convertView).setText("");
            return convertView;
        }
        TextView empty = newTextView();
        empty.setTextSize(minsize);
        return empty;
    }

    private TextView newTextView() {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setLines(1);
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(0, padding, 0, padding);
        arrayList.add(textView);
        return textView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        datasetObservers.remove(observer);
    }
}

/*
 * Abstract list fragment that wires a RecyclerView inside a pull-to-refresh layout, both taken
 * from layout_basefresh_rv, with pulling enabled in both directions. During initSaveBundle it
 * finds the views, asks the subclass for its adapter through creatAdapter, and attaches a touch
 * listener that turns each item or child gesture into a callback carrying that row's data. It then
 * hands control to afterInit. The four click hooks are empty by default, so subclasses override
 * only the ones they need.
 */
package com.ixronex.library_base.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.ixronex.library_base.R;
import com.ixronex.library_base.adapter.BaseEmptyQuickAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRvFreshFragment_T<E extends BaseQuickAdapter<T, BaseViewHolder>, T> extends BaseFragment {
    protected RecyclerView baseRecyview;
    protected PtrClassicFrameLayout ptr_refresh;
    protected E adapter;
    protected List<T> datas = new ArrayList<>();

    @Override
    protected boolean isBind() {
        return true;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.layout_basefresh_rv;
    }

    @Override
    protected void initSaveBundle(View view_content, Bundle saveBundle) {
        baseRecyview = (RecyclerView) view_content.findViewById(R.id.xRecyclerView);
        ptr_refresh = (PtrClassicFrameLayout) view_content.findViewById(R.id.ptr_refresh);
        ptr_refresh.setMode(PtrFrameLayout.Mode.BOTH);
        setDefaultRecycle(baseRecyview);
        // The assignment stores the new adapter in the field before the listener below is
        // attached, so the listener's adapter.getData() calls read this same instance.
        baseRecyview.setAdapter(adapter = creatAdapter());
        baseRecyview.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The bean is looked up as adapter.getData().get(i) with the same position the
                // listener received; for example, position 2 passes the third element of the data
                // list.
                Click(baseQuickAdapter, view, i, adapter.getData().get(i));
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                LongClick(baseQuickAdapter, view, i, adapter.getData().get(i));
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                ChildClick(baseQuickAdapter, view, i, adapter.getData().get(i));
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                ChildLongClick(baseQuickAdapter, view, i, adapter.getData().get(i));
            }
        });

        // afterInit runs last, once the views, adapter and listener are in place, so subclasses
        // can load data or attach refresh handlers there.
        afterInit(view_content, saveBundle);
    }

    protected abstract E creatAdapter();

    protected abstract void afterInit(View view_content, Bundle saveBundle);

    //回调
    protected void Click(BaseQuickAdapter baseQuickAdapter, View view, int postion, T bean) {

    }

    protected void LongClick(BaseQuickAdapter baseQuickAdapter, View view, int postion, T bean) {

    }

    protected void ChildClick(BaseQuickAdapter baseQuickAdapter, View view, int postion, T bean) {

    }

    protected void ChildLongClick(BaseQuickAdapter baseQuickAdapter, View view, int postion, T bean) {

    }

    //测试数据
    protected List<T> testData(Class<T> t, int count) {
        List<T> testData = new ArrayList<>();
        while (count > 0) {
            try {
                testData.add(t.newInstance());
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
                break;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                break;
            }
            count--;
        }
        return testData;
    }

    //刷新
    protected void notifyFresh(List<T> data) {
        // Does nothing when the adapter has not been created yet or is not a
        // BaseEmptyQuickAdapter, because the notifyFresh call needs the cast to that type.
        if (adapter != null) {
            if (adapter instanceof BaseEmptyQuickAdapter) {
                ((BaseEmptyQuickAdapter) adapter).notifyFresh(data);
            }
        }
    }
}

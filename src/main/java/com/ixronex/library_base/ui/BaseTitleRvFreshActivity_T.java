/*
 * Abstract title-bar activity showing a list with pull-to-refresh in both directions, whose
 * adapter must be a BaseEmptyQuickAdapter. initStart finds the views, adds a gray_line divider,
 * applies setDefaultRecycle and installs creatAdapter's adapter. It maps each gesture to a
 * callback with the row's data, then calls afterInit. getData is overridden as empty so subclasses
 * need not implement it, and notifyFresh passes new data to the adapter.
 */
package com.ixronex.library_base.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.ixronex.library_base.R;
import com.ixronex.library_base.adapter.BaseEmptyQuickAdapter;
import com.ixronex.library_base.utils.DividerItemDecoration;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 带头部标题的列表界面，双刷新界面
 */

public abstract class BaseTitleRvFreshActivity_T<E extends BaseEmptyQuickAdapter<T>, T> extends BaseTitleActivity {
    protected RecyclerView baseRecyview;
    protected PtrClassicFrameLayout ptr_refresh;
    protected E adapter;

    //设置加载布局，步局同级
    @Override
    protected int setContentId() {
        return R.layout.layout_basefresh_rv;
    }

    //初始化控件，回调方法
    @Override
    protected void initStart(Bundle savedInstanceState) {
        baseRecyview = (RecyclerView) findViewById(R.id.xRecyclerView);
        ptr_refresh = (PtrClassicFrameLayout) findViewById(R.id.ptr_refresh);
        // BOTH enables pull-down and pull-up gestures; this class sets no handler for either one.
        ptr_refresh.setMode(PtrFrameLayout.Mode.BOTH);
        //1 分割线
        if (showDivider()) {
            // showDivider always returns true, so every list built here gets the divider.
            baseRecyview.addItemDecoration(new DividerItemDecoration(this, R.drawable.gray_line, 1));
        }
        //2 recyclerview 设置默认方向
        setDefaultRecycle(baseRecyview);
        //3 adapter 适配器
        baseRecyview.setAdapter(adapter = creatAdapter());
        //4 recyclerview 点击事件
        baseRecyview.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The position indexes adapter.getData() directly; for example, position 1 passes
                // the second element as t.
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
        afterInit(savedInstanceState);
    }

    /**
     * 开放的步骤到此
     */
    protected abstract E creatAdapter();

    protected abstract void afterInit(Bundle savedInstanceState);

    //回调
    protected void Click(BaseQuickAdapter baseQuickAdapter, View view, int i, T t) {

    }

    protected void LongClick(BaseQuickAdapter baseQuickAdapter, View view, int i, T t) {

    }

    protected void ChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i, T t) {

    }

    protected void ChildLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i, T t) {

    }

    @Override
    protected void getData(Bundle savedInstanceState) {

    }

    //是否显示分割线
    private boolean showDivider() {
        return true;
    }

    //测试数据
    protected List<T> testData(Class<T> t, int count) {
        List<T> testData = new ArrayList<>();
        while (count > 0) {
            try {
                testData.add(t.newInstance());
            } catch (InstantiationException e) {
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
        // The generic bound ensures the adapter has notifyFresh, so no cast is needed; before
        // initStart the adapter is null and the call is skipped.
        if (adapter != null) {
            adapter.notifyFresh(data);
        }
    }
}

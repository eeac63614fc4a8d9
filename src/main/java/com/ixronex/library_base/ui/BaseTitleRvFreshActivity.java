/*
 * Abstract activity that shows a list under the title bar from BaseTitleActivity, using
 * layout_basefresh_rv as the child layout with pull-to-refresh turned off. initStart finds the
 * refresh layout and RecyclerView, sets a vertical layout that is not reversed and installs the
 * adapter from creatAdapter. It then turns item and child gestures into typed callbacks and calls
 * afterStart. getData is left for the subclass to implement.
 */
package com.ixronex.library_base.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.ixronex.library_base.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 带头部标题的列表界面，不启用刷新
 */

public abstract class BaseTitleRvFreshActivity<E extends BaseQuickAdapter<T, BaseViewHolder>, T> extends BaseTitleActivity {
    public RecyclerView baseRecyview;
    public PtrClassicFrameLayout ptr_refresh;
    protected E adapter;
    protected List<T> testData = new ArrayList<>();

    //设置加载布局，步局同级
    @Override
    protected int setContentId() {
        return R.layout.layout_basefresh_rv;
    }

    //初始化控件，回调方法
    @Override
    protected void initStart(Bundle savedInstanceState) {
        ptr_refresh = (PtrClassicFrameLayout) findViewById(R.id.ptr_refresh);
        baseRecyview = (RecyclerView) findViewById(R.id.xRecyclerView);
        // Mode NONE disables pulling in both directions, so the refresh layout only hosts the
        // list.
        ptr_refresh.setMode(PtrFrameLayout.Mode.NONE);
        //1 recyclerview 设置默认方向
        setRecycle(baseRecyview, LinearLayoutManager.VERTICAL, false);
        //2 adapter 适配器
        baseRecyview.setAdapter(adapter = creatAdapter());
        //3 recyclerview 点击事件
        baseRecyview.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The position indexes adapter.getData() directly; for example, position 0 hands
                // the first element to Click.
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
        afterStart(savedInstanceState);
    }

    /**
     * 开放的步骤到此
     */
    protected abstract E creatAdapter();

    protected abstract void afterStart(Bundle savedInstanceState);

    //回调
    protected void Click(BaseQuickAdapter baseQuickAdapter, View view, int postion, T bean) {

    }

    protected void LongClick(BaseQuickAdapter baseQuickAdapter, View view, int postion, T bean) {

    }

    protected void ChildClick(BaseQuickAdapter baseQuickAdapter, View view, int postion, T bean) {

    }

    protected void ChildLongClick(BaseQuickAdapter baseQuickAdapter, View view, int postion, T bean) {

    }
}

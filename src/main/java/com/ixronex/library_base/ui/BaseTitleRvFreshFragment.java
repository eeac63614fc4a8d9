/*
 * Abstract title fragment whose content is layout_basefresh_rv. startSaveBundle finds the refresh
 * layout and RecyclerView, enables pulling in both directions, applies setDefaultRecycle and then
 * calls afterStart. It creates no adapter and no data, so the subclass supplies both.
 */
package com.ixronex.library_base.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixronex.library_base.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * R.layout.layout_basefresh_rv 部分的Fragment ，同级UI
 * 不做数据的初始化、刷新
 */

public abstract class BaseTitleRvFreshFragment extends BaseTitleFragment {

    public RecyclerView baseRecyview;
    public PtrClassicFrameLayout ptr_refresh;

    @Override
    protected int showContentView() {
        return R.layout.layout_basefresh_rv;
    }

    @Override
    protected void startSaveBundle(View view_content, Bundle saveBundle) {
        ptr_refresh = (PtrClassicFrameLayout) view_content.findViewById(R.id.ptr_refresh);
        baseRecyview = (RecyclerView) view_content.findViewById(R.id.xRecyclerView);
        ptr_refresh.setMode(PtrFrameLayout.Mode.BOTH);
        setDefaultRecycle(baseRecyview);
        // afterStart is the first point where a subclass can rely on both view fields being set.
        afterStart(view_content, saveBundle);
    }

    /**
     * 开放的步骤到此
     */
    protected abstract void afterStart(View view_content, Bundle saveBundle);
}

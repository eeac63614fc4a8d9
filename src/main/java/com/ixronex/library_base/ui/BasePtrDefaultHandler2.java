package com.ixronex.library_base.ui;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Pull handler that keeps the page to request: a refresh goes back to page 0 and each load-more
 * moves on to the next page before the subclass's override runs its request with getPage().
 */
public class BasePtrDefaultHandler2 extends PtrDefaultHandler2 {
    private int page = 0;

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        page = 0;
    }

    @Override
    public void onLoadMoreBegin(PtrFrameLayout frame) {
        page++;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}

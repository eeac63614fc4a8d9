/*
 * Smallest concrete BaseFragment: it asks for ButterKnife binding in onCreateView, supplies the
 * refresh-list layout as its content, and ignores the resolved bundle.
 */
package com.ixronex.library_base;

import android.os.Bundle;
import android.view.View;

import com.ixronex.library_base.ui.BaseFragment;

public class Test extends BaseFragment {
    @Override
    protected boolean isBind() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.layout_basefresh_rv;
    }

    @Override
    protected void initSaveBundle(View view_content, Bundle saveBundle) {

    }
}

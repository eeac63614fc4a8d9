/*
 * A fragment whose content comes from fra_linkcreate, with link_bottom_layout docked at the bottom
 * through the base class's addCustomView during initSaveBundle.
 */
package me.welvelor.hummingbird.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.ixronex.library_base.ui.BaseFragment;

import me.welvelor.hummingbird.R;

public class LinkCreateFragment extends BaseFragment {
    @Override
    protected boolean isBind() {
        return true;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fra_linkcreate;
    }

    @Override
    protected void initSaveBundle(View view_content, Bundle saveBundle) {
        //自定义layout

        addCustomView(R.layout.link_bottom_layout, Gravity.BOTTOM);

    }
}

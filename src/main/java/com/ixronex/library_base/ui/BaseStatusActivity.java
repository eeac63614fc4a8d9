/*
 * Abstract activity that runs a fixed startup order in onCreate: initNet, then the layout from
 * getContentId with ButterKnife binding, then initStart and initData with the bundle from
 * getSaveBundle, and finally a status bar tint in the title bar color.
 */
package com.ixronex.library_base.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import butterknife.ButterKnife;

import com.jaeger.library.StatusBarUtil;
import com.ixronex.library_base.R;

public abstract class BaseStatusActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNet();
        // A content id of 0 skips both setContentView and binding, so the subclass must build its
        // views itself.
        if (getContentId() != 0) {
            setContentView(getContentId());
            ButterKnife.bind(this);
        }
        initStart(getSaveBundle(savedInstanceState));
        initData(getSaveBundle(savedInstanceState));
        setStatusStyle();
    }

    @Override
    public void initNet() {
    }

    //子类加载：初始化顺序为  net-->content -->start  data

    protected abstract int getContentId();

    protected abstract void initStart(Bundle savedInstanceState);

    protected abstract void initData(Bundle savedInstanceState);

    @Override
    protected void setStatusStyle() {
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.color_title_bar), 50);
    }
}

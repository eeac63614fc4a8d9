package com.ixronex.library_base.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.ButterKnife;

/**
 * Base for screens without the shared title bar. onCreate order: initNet (from BaseActivity), the
 * subclass layout from getContentId with ButterKnife binding, initStart, then initData. The status
 * bar is left to the subclass (setStatusStyle).
 */
public abstract class BaseViewActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A content id of 0 sets no layout, e.g. for screens that only show a decor fragment.
        if (getContentId() != 0) {
            setContentView(getContentId());
            ButterKnife.bind(this);
        }
        initStart(getSaveBundle(savedInstanceState));
        initData(getSaveBundle(savedInstanceState));
    }

    //子类加载：初始化顺序为  net-->content -->start  data
    protected abstract int getContentId();

    protected abstract void initStart(Bundle saveBundle);

    protected abstract void initData(Bundle saveBundle);
}

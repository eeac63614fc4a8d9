/*
 * Title fragment whose setStatusPadTop override does nothing, leaving the top padding unchanged.
 */
package com.ixronex.library_base.ui;

public abstract class BaseStatusFragment extends BaseTitleFragment {
    //不设置状态栏顶部间距
    @Override
    public void setStatusPadTop(int dp_top) {
    }
}
